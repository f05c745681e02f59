/*
 * Drives the main screen under Robolectric and checks its views, its player and its public fields
 * after clicks, clock moves, focus changes and call states. Before each test, launch() builds a
 * fresh activity; after it, stopRun() stops any run still going and gives the playback thread time
 * to end. The play(), playTo() and wrap() helpers work together: play() captures the player that
 * the activity creates, and the other two act on that same player. Because the playback thread
 * runs on its own timer, await() and settle() keep pumping the main looper in short rounds while
 * it polls.
 */
package com.alravik.hrhk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyardasActivityTest {
    /**
     * A new instance each test, built by launch(); every helper that reads views goes through it.
     */
    private MyardasActivity activity;
    /**
     * Stays null until play() or a test assigns it; state(), playTo() and wrap() need it set
     * first, and stopRun() waits for the thread only when it is set.
     */
    private MediaPlayer player;

    @Before
    public void launch() {
        // Runs before each test, so no test sees a screen left behind by another.
        activity = start();
    }

    @After
    public void stopRun() throws InterruptedException {
        // A run left going would keep its thread and its player alive into the next test.
        if (activity.playToggle.isChecked()) {
            // Queued UI work is drained before Stop is pressed, so that the click meets an
            // up-to-date screen.
            runTasks();
            click(R.id.toggleButtontoplay);
        }
        if (player != null) {
            Thread.sleep(350); // the playback thread sees the end on its next poll and ends too
        }
    }

    /**
     * The clip's length has to be registered before the activity is built, because the activity
     * creates its player at launch. It is registered again on every call, so a second start()
     * within one test also finds it.
     */
    private static MyardasActivity start() {
        // The host's part: the media player learns the clip's length.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.alravik.hrhk/" + R.raw.hrhk),
                new ShadowMediaPlayer.MediaInfo(98245, 0));
        // A null intent is enough for the main screen.
        return start(MyardasActivity.class, null);
    }

    /** Launches without idling the looper, where the main screen's handler re-posts forever. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // These lifecycle steps follow the order of a real launch, and they end without idling the
        // looper.
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) view(id)).getCurrentTextColor();
    }

    private int picture(int id) {
        // Gives the resource id that the background drawable was made from, so tests can compare
        // it against R.drawable and R.layout ids.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Runs exactly 20 main-looper tasks, one at a time, because the screen's handler re-posts
     * without end and an idle call would never return.
     */
    private static void runTasks() {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    /** Runs the UI's queued work until the condition holds; the playback thread polls every 307 ms. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is 800 rounds of at least 5 ms of sleep each, which is about 4 s, or some 13
        // polls of 307 ms, before the test fails.
        for (int round = 0; round < 800; round++) {
            runTasks();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("the screen never reached the expected state");
    }

    /** Lets two more polls of the playback thread pass. */
    private static void settle() throws InterruptedException {
        // 700 ms covers two polls of 307 ms (614 ms) and leaves some margin.
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            runTasks();
            Thread.sleep(5);
        }
    }

    /**
     * A click on the toggle starts a run. The player is read only after that click, from the
     * activity's mediaPlayer field, because stopRun(), state() and the clock helpers all act on
     * it.
     */
    private void play() {
        click(R.id.toggleButtontoplay);
        player = activity.mediaPlayer;
        // With EMULATE, calls made in a wrong state are handled as a real player would handle
        // them, not passed over in silence.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    /** Moves the clock so that the playing clip stands at the given position. */
    private void playTo(int position) {
        // While the shadow player is started, its position moves with the shadow clock, so the
        // clock is moved by the difference. For example, from 5000, playTo(27000) moves it by
        // 22000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(position - player.getCurrentPosition()));
    }

    /** Ends passes of the clip as the player does at its end: the listener wraps to 0. */
    private void wrap(int passes) {
        for (int i = 0; i < passes; i++) {
            // 98000 stays just below the registered length of 98245 ms, so the clip does not end
            // before the listener is called.
            playTo(98000);
            shadowOf(player).invokeCompletionListener();
            runTasks(); // the seek back to 0 completes
        }
    }

    private void awaitCount(String label) throws InterruptedException {
        // textView6a shows the label as "count / target", for example "2 / 11".
        await(() -> text(R.id.textView6a).equals(label));
    }

    private State state() {
        return shadowOf(player).getState();
    }

    /** Waits for the run to end on its own: the player is released and the screen is idle. */
    private void awaitRunEnd() throws InterruptedException {
        // The toggle turns itself off when a run ends, so that is the signal to wait for.
        await(() -> !activity.playToggle.isChecked());
        // END means that the player has been released.
        assertEquals(State.END, state());
        assertIdle();
    }

    /**
     * What an idle screen shows: the default target of 11, with button1 in yellow as the chosen
     * one, the counters and the pause button hidden, and the start pictures back in place.
     */
    private void assertIdle() {
        assertFalse(activity.playToggle.isChecked());
        assertEquals(11, activity.multiple);
        assertEquals(View.GONE, view(R.id.textView6).getVisibility());
        assertEquals(View.GONE, view(R.id.textView6a).getVisibility());
        assertEquals(View.GONE, view(R.id.buttonforpause).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sharebutton).getVisibility());
        assertEquals(R.drawable.play, picture(R.id.toggleButtontoplay));
        assertEquals(R.drawable.b13, picture(R.id.button12));
        assertEquals(Color.YELLOW, color(R.id.button1));
    }

    @Test
    public void launchShowsTheIdleScreenAndCountsLaunches() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // At launch, the activity requests audio focus with itself as the listener.
        assertSame(activity, shadowOf(audio).getLastAudioFocusRequest().listener);
        assertEquals(View.VISIBLE, view(R.id.toggleButtontoplay).getVisibility());
        for (int id : new int[] {R.id.buttonforpause, R.id.pausecontinuetext, R.id.textView5,
                R.id.textView6, R.id.textView6a, R.id.isbutton}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        assertEquals(View.VISIBLE, view(R.id.sharebutton).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ratebutton).getVisibility());
        assertEquals(Color.YELLOW, color(R.id.button1));
        assertEquals(Color.CYAN, color(R.id.button4));
        // The launch counter is kept in the default shared preferences. Every launch adds one, so
        // the second start() within this test reads 2.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counterhkhr", 0));
        start();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counterhkhr", 0));
    }

    @Test
    public void mantraButtonsSwitchThePanels() {
        click(R.id.showmantra);
        // The two panels swap places: one is shown and the other is gone.
        assertEquals(View.GONE, view(R.id.layout_R1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_R2).getVisibility());
        click(R.id.showmantra1);
        assertEquals(View.VISIBLE, view(R.id.layout_R1).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_R2).getVisibility());
    }

    @Test
    public void targetButtonSetsTheTargetAndHighlight() {
        // button4 sets the target to 108, and the yellow highlight moves from button1 to button4.
        click(R.id.button4);
        // The label and the colours change only after the queued UI work has run.
        runTasks();
        assertEquals(108, activity.multiple);
        assertEquals("1 / 108", text(R.id.textView6a));
        assertEquals(Color.YELLOW, color(R.id.button4));
        assertEquals(Color.CYAN, color(R.id.button1));
    }

    @Test
    public void secondChoiceReachesStime2() {
        click(R.id.button5);
        runTasks();
        // button5 sets Stime2 to 1000, and its highlight passes to button5 in place of button6.
        assertEquals(1000, activity.Stime2);
        assertEquals(Color.YELLOW, color(R.id.button5));
        assertEquals(Color.CYAN, color(R.id.button6));
    }

    @Test
    public void playCountsAndStepsPictureAndLines() throws InterruptedException {
        play();
        assertEquals(State.STARTED, state());
        assertEquals(View.VISIBLE, view(R.id.buttonforpause).getVisibility());
        // Share and rate are hidden for as long as a run is going.
        assertEquals(View.GONE, view(R.id.sharebutton).getVisibility());
        assertEquals(View.GONE, view(R.id.ratebutton).getVisibility());
        assertEquals(R.drawable.stop, picture(R.id.toggleButtontoplay));
        // At 27000 ms, the first pass has reached count 2, picture b4, and the mantra1 and mantra2
        // colours checked below.
        playTo(27000);
        awaitCount("2 / 11");
        assertEquals("2", text(R.id.textView6));
        assertEquals(R.drawable.b4, picture(R.id.button12));
        assertEquals(Color.parseColor("#FFBBFF"), color(R.id.mantra1));
        assertEquals(Color.parseColor("#00EEEE"), color(R.id.mantra2));
        playTo(40000);
        // At 40000 ms the picture moves on to b6, and mantra3 takes the highlight colour.
        await(() -> picture(R.id.button12) == R.drawable.b6);
        assertEquals(Color.parseColor("#FFBBFF"), color(R.id.mantra3));
    }

    @Test
    public void runOfElevenEndsOnItsOwnAndResets() throws InterruptedException {
        play();
        // Every pass adds four to the count, so after two wraps the label reads 9 / 11. Playing on
        // to 80000 lets the run reach 11 and end without Stop.
        wrap(2);
        playTo(80000);
        awaitRunEnd();
    }

    @Test
    public void stopReleasesThePlayerAndResets() throws InterruptedException {
        play();
        click(R.id.button4);
        playTo(27000);
        awaitCount("2 / 108");
        // Stop is pressed while a tick is still queued, which checks that a tick arriving after
        // the release does nothing harmful.
        Thread.sleep(400); // the thread's next tick is queued when Stop is pressed
        click(R.id.toggleButtontoplay);
        runTasks();
        assertEquals(State.END, state());
        // Stop both releases the player and drops the activity's reference to it.
        assertNull(activity.mediaPlayer);
        assertEquals(Color.parseColor("#00EEEE"), color(R.id.mantra1));
        assertIdle();
    }

    @Test
    public void pauseButtonPausesAndContinues() {
        play();
        // Each click on the pause button switches between pause and continue, and its text and
        // picture change to match.
        click(R.id.buttonforpause);
        assertEquals(State.PAUSED, state());
        assertEquals("CONTINUE", text(R.id.pausecontinuetext));
        assertEquals(R.drawable.play, picture(R.id.buttonforpause));
        click(R.id.buttonforpause);
        assertEquals(State.STARTED, state());
        assertEquals("PAUSE", text(R.id.pausecontinuetext));
        assertEquals(R.drawable.pause, picture(R.id.buttonforpause));
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() throws InterruptedException {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        play();
        playTo(5000);
        // A resume depends on a position the thread has already polled, so the test waits until
        // playbackPosition is above 0.
        await(() -> activity.playbackPosition > 0);
        // A transient loss pauses the player, and a gain starts it again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(State.PAUSED, state());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.STARTED, state());
        click(R.id.buttonforpause); // a pause of the user's own holds through a gain
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.PAUSED, state());
    }

    @Test
    public void callsPauseAndIdleResumes() throws InterruptedException {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        play();
        playTo(5000);
        await(() -> activity.playbackPosition > 0);
        // A ringing call and an off-hook call both pause the player, and an idle call state starts
        // it again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.PAUSED, state());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, state());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(State.PAUSED, state());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        click(R.id.buttonforpause); // a pause of the user's own holds through a call
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.PAUSED, state());
    }

    @Test
    public void shareSendsText() {
        click(R.id.sharebutton);
        // Share sends plain text whose body holds a store link.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.hasExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void rateOpensTheMarket() {
        click(R.id.ratebutton);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // Rate opens a market details link.
        assertEquals("market", sent.getData().getScheme());
        assertEquals("details", sent.getData().getHost());
    }

    @Test
    public void aboutButtonOpensTheAboutText() {
        click(R.id.buttonleft);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // About is started for a result with request code 1; the test then launches it with that
        // intent.
        assertEquals(1, started.requestCode);
        Activity about = start(about.class, started.intent);
        assertEquals(about.getString(R.string.about_text),
                ((TextView) about.findViewById(R.id.abouttext)).getText().toString());
    }

    @Test
    public void preferencesReturnTheChosenTheme() {
        runTasks();
        click(R.id.buttonright);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Preferences is started with request code 0, and the intent carries the current mode 1 in
        // key103.
        assertEquals(0, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("key103", -1));
        Activity preferences = start(preferences.class, started.intent);
        // Choosing theme2 returns theme 2 in key1 when OK is pressed.
        preferences.findViewById(R.id.theme2).performClick();
        preferences.findViewById(R.id.okbutton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preferences).getResultCode());
        // The result is handed back to the main screen by hand, so that onActivityResult runs with
        // the data that preferences set.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preferences).getResultIntent());
        assertEquals(2, activity.prefTheme);
        assertEquals(1, activity.prefMode);
        // Theme 2 selects the gray drawable and the shape819 background, and the background is
        // applied once the queued work has run.
        assertEquals(R.drawable.gray1, activity.LL31);
        assertEquals(R.layout.shape819, activity.LL1);
        runTasks();
        assertEquals(R.layout.shape819, picture(R.id.layout_R1));
        click(R.id.buttonright);
        // A second visit sends the saved theme 2 in key101, so preferences opens with that theme
        // already checked.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("key101", -1));
    }

    @Test
    public void backAsksNoMinimiseOrYes() throws InterruptedException {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog minimise = ShadowAlertDialog.getLatestAlertDialog();
        // Minimise sends a home-category intent and does not finish the activity.
        minimise.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> !minimise.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Yes finishes the activity and kills the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void segmentsAndPassesMakeTheCount() throws InterruptedException {
        click(R.id.button4);
        play();
        playTo(20000);
        // At 20000 ms the count is 1, and each further band (40000, 60000, 90000) adds one.
        awaitCount("1 / 108");
        playTo(24000); // on a boundary no band matches and x keeps its value
        settle();
        assertEquals(1, activity.x);
        playTo(40000);
        awaitCount("2 / 108");
        playTo(60000);
        awaitCount("3 / 108");
        playTo(90000);
        awaitCount("4 / 108");
        // The wrap ends the pass and adds one more, so the count is 5. repeat goes up to 2, and x
        // goes back to 1 for the new pass.
        wrap(1);
        awaitCount("5 / 108");
        assertEquals(2, activity.repeat);
        assertEquals(1, activity.x);
    }

    @Test
    public void labelShowsTheLargerOfRepeat3AndRepeat2() {
        // With repeat3 at 7, the label shows 7. When repeat3 is set back to 0, the label falls
        // back to 1.
        activity.repeat3 = 7;
        runTasks();
        assertEquals("7", text(R.id.textView6));
        assertEquals("7 / 11", text(R.id.textView6a));
        activity.repeat3 = 0;
        runTasks();
        assertEquals("1 / 11", text(R.id.textView6a));
    }

    @Test
    public void passedTargetsAreDisabledUntilStop() throws InterruptedException {
        click(R.id.button4);
        play();
        wrap(3);
        // Three wraps give 4*3+1 = 13, which is past the 11 of button1, so button1 is disabled and
        // button2 stays enabled.
        awaitCount("13 / 108");
        assertFalse(view(R.id.button1).isEnabled());
        assertTrue(view(R.id.button2).isEnabled());
        wrap(3);
        // Six wraps give 25, which is past the 21 of button2.
        awaitCount("25 / 108");
        assertFalse(view(R.id.button2).isEnabled());
        assertTrue(view(R.id.button3).isEnabled());
        wrap(7);
        // Thirteen wraps give 53, and button3 is disabled as well.
        awaitCount("53 / 108");
        assertFalse(view(R.id.button3).isEnabled());
        assertTrue(view(R.id.button4).isEnabled());
        runTasks();
        click(R.id.toggleButtontoplay);
        // Stop enables all the passed targets again.
        assertTrue(view(R.id.button1).isEnabled() && view(R.id.button2).isEnabled() && view(R.id.button3).isEnabled());
    }

    @Test
    public void runOfTwentyOneGoesOnAtTwentyOneAndEndsAfter() throws InterruptedException {
        click(R.id.button2);
        play();
        // Five wraps give 4*5+1 = 21. The run keeps going at 21 / 21 and ends only once the clock
        // reaches 30000.
        wrap(5);
        playTo(10000);
        awaitCount("21 / 21");
        settle();
        assertEquals(State.STARTED, state());
        playTo(30000);
        awaitRunEnd();
    }

    @Test
    public void resumeOnlyWhileARunIsActive() throws InterruptedException {
        player = activity.mediaPlayer; // created at launch, never started
        // While no run is going, a gain leaves the player as it was at launch, in PREPARED.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.PREPARED, state());
        play();
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // Before the thread has polled any position, a gain does not resume playback after a loss.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN); // no position polled yet
        assertEquals(State.PAUSED, state());
        click(R.id.toggleButtontoplay);
        // After Stop, a gain finds the player already released and does not start it again.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.END, state());
    }

    @Test
    public void stopResetsThePauseParity() {
        play();
        click(R.id.buttonforpause);
        // Stopping while paused clears the pause state, so the first pause click of the next run
        // pauses again instead of continuing.
        click(R.id.toggleButtontoplay);
        play();
        click(R.id.buttonforpause);
        assertEquals(State.PAUSED, state());
        assertEquals("CONTINUE", text(R.id.pausecontinuetext));
    }
}
