/*
 * Plays one bundled audio track in a loop, counts how far the listener has got towards a chosen
 * number of repetitions, and stops by itself when the count passes that target. Pressing Play
 * creates a fresh MediaPlayer whose completion listener restarts it and bumps mpcount, then starts
 * a background thread that polls the playback position about every 307 ms. Each poll posts a tick
 * to the main thread, which derives the quarter x and pass repeat, steps an image and highlights
 * one of four text lines. The polling thread then folds these into the overall count repeat2, and
 * a self-reposting main-thread handler keeps the counter text and target buttons in step with it.
 * Audio focus changes and phone call state pause and resume the same shared player, while Stop and
 * completion release it and reset every counter.
 */
package com.alravik.hrhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Single screen of the app; it is its own audio focus listener and also a Runnable whose run
 * method polls the player and shows toasts.
 */
public class MyardasActivity extends Activity implements Runnable,AudioManager.OnAudioFocusChangeListener
{
	/**
	 * Third value returned by the preferences screen under key3; the handler loop copies it into
	 * pi3 so it is sent back as key103.
	 */
	int prefMode=1;
	/**
	 * Taken from key10 when the preferences screen returns RESULT_OK.
	 */
	boolean interstitial_housead_shown_to_user_in_preferences=false;
	Button pauseButton;
	Button showMantraButton;
	Button showMantraAltButton;
    Button eight;
	Button seven;
	Button six;
	Button five;
	Button four;
	Button three;
	Button two;
	Button one;
	public Button buttonleft;
	public Button buttonright;
	String labelText = "jordan";
	//variable for handler processor
	Handler handler;
	Handler handler2;
	/**
	 * pi1 to pi3 are refreshed on every handler pass from prefTheme, prefCount and prefMode, and
	 * buttonright sends them to the preferences screen as key101 to key103.
	 */
	public int pi1;
	public int pi2;
	public int pi3;

	public TextView mantra1;
	public TextView mantra2;
	public TextView mantra3;
	public TextView mantra4;
	public TextView Extratext;

	String unusedTextOne;
	String unusedTextTwo;
	String unusedTextThree;
	int unusedIndex;
	int unusedLimit = 3;
	int unusedCounter = 0;

	LinearLayout L1;
	LinearLayout L2;
	LinearLayout layout2;
	LinearLayout layout21;
	LinearLayout layout3;
	LinearLayout layout310;
	LinearLayout layoutmain;
	ViewFlipper vf1;
	ViewFlipper vf2;
	ViewFlipper vf3;
	ViewFlipper vf4;
	ToggleButton unusedToggle;
	ToggleButton playToggle;
	ToggleButton isToggle;
	ToggleButton secondToggle;
	Button morebutton;
	Button Brate;
	Button Bshare;
	/**
	 * How many times onCreate has run, loaded from and saved back to default shared preferences
	 * under the same key.
	 */
	public int counterhkhr=0;

	/**
	 * Replaced on each Play and set to null by Stop; the polling thread and each UI tick test it
	 * for null before touching it.
	 */
	MediaPlayer mediaPlayer=null;

	//image resource
	int [] image= {R.drawable.b0,R.drawable.b1,R.drawable.b2,R.drawable.b3,R.drawable.b4,R.drawable.b5,R.drawable.b6,R.drawable.b7,R.drawable.b8,R.drawable.b9,R.drawable.b10,R.drawable.b11,R.drawable.b12,R.drawable.b13,R.drawable.b14,R.drawable.b15};
	int pauseToggleCount=0;
	int clickCounter=0;
	int unusedFlag=0;
	/**
	 * Overwritten with multiple2 on every handler pass.
	 */
	public int Stime2=305000;
	/**
	 * Position in milliseconds captured when the pause button pauses playback.
	 */
	int pausePosition;
	/**
	 * Latest position in milliseconds written by the polling thread and read on the main thread; a
	 * value above 0 is one of the tests for "a run is active" when focus returns or a call ends.
	 */
	int playbackPosition;
	/**
	 * Theme number from the preferences screen; values 0 to 3 pick a background set in
	 * onActivityResult.
	 */
	int prefTheme;
	int prefCount;
	/**
	 * Background resource the handler loop applies to both relative layouts on every pass, so a
	 * theme change shows up on the next pass.
	 */
	public int LL1=R.layout.shape19;
	public int LL12=R.layout.shape9;
	public int LL13=R.layout.shape119;
	public int LLR1=R.layout.shape4relative;
	public int LL31=R.drawable.blue1;
	public int rev=0;
	/**
	 * Target count, set to 11, 21, 51 or 108 by buttons one to four and reset to 11 on stop or
	 * completion; the run ends once repeat2 exceeds it.
	 */
	public int multiple=11;
	/**
	 * Second setting, chosen as 1000, 3000, 5000 or 10000 by buttons five to eight; the default
	 * 3050 matches none of them.
	 */
	public int multiple2=3050;

	/**
	 * Pass number through the track, copied from mpcount on each UI tick.
	 */
	public	int repeat=1;
	/**
	 * Quarter of the current pass, 1 to 4, derived from the playback position on each UI tick.
	 */
	public int x=1;
	/**
	 * Overall count of quarters reached, computed as ((repeat - 1) * 4) + x; in pass 2 at x = 3 it
	 * is 1 * 4 + 3 = 7.
	 */
	public int repeat2=1;
	/**
	 * Snapshot of repeat2 taken while in the fourth quarter; the counter shows it instead of
	 * repeat2 whenever it is larger.
	 */
	public int repeat3=0;
	/**
	 * Starts at 1 and is incremented by the completion listener each time the track reaches its
	 * end and restarts.
	 */
	public int mpcount=1;
	public TextView pctext;
	public TextView pstext;

	String repeatstring=null;
	/**
	 * A new thread per Play; it exits when the player is null, the position reaches 98245 ms, or
	 * any exception is thrown during its sleep or position read.
	 */
	private Thread playbackThread;
	/**
	 * True between onResume and onPause.
	 */
	private boolean app_is_in_foreground_mode;

	private FirebaseAnalytics mFirebaseAnalytics;
	private AudioManager mAudioManager;

    /**
     * Gives up audio focus and then kills its own process, which also stops the polling thread and
     * the call listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Abandon audio focus when playback complete
        mAudioManager.abandonAudioFocus(this);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Every value at or below zero is a loss of some kind, so transient and duck losses pause just
     * like a permanent one. The completion path releases the player without clearing the field,
     * and calls on a released player throw IllegalStateException, which both branches catch and
     * print.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange <= 0) {
            // Lost focus: pause playback
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // Regained focus: resume playback if it was active
            try {
                // Resumes only if a run is active, meaning the play toggle is checked and some
                // position has been polled, and the user has not paused it with the pause button
                // (an odd pauseToggleCount). A fresh player that was never started is left alone.
                if (playbackPosition > 0 && playToggle.isChecked() && mediaPlayer!=null && pauseToggleCount % 2 == 0) {
                    mediaPlayer.start();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only records that the screen is in the foreground.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        app_is_in_foreground_mode =true;
    }
    /**
     * Only records that the screen has left the foreground.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        app_is_in_foreground_mode =false;
    }

    /**
     * Builds the screen, wires every button, starts the self-reposting handler loop and registers
     * the call listener. The audio manager is set near the top because the focus listener and
     * onDestroy depend on it.
     */
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

        // Request audio focus for playback
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Focus is requested when the screen is created, and again by Play and Continue, since a
        // permanent loss brings no later gain. The same listener handles every loss and gain.
        mAudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		// counter how many times app opened
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Read, increment and commit happen together on each creation; a stored 4 becomes 5 both
		// in the field and in preferences.
		counterhkhr = sharedPreferences.getInt("counterhkhr", 0);
		SharedPreferences.Editor editorhkhr= sharedPreferences.edit();
        editorhkhr.putInt("counterhkhr", ++counterhkhr);// increment counter saved in preferences by one
		editorhkhr.commit();// save the value to shared preference manager

		// The two relative layouts show alternately through the two show-mantra buttons and both
		// receive the theme background.
		final RelativeLayout layout_R1= findViewById(R.id.layout_R1); /*Find Relative layout*/
		final RelativeLayout layout_R2= findViewById(R.id.layout_R2); /*Find Relative layout*/
		// These locals hide the fields of the same names, and every listener in this method
		// captures the locals.
		final TextView pstext=findViewById(R.id.playstoptext);
		final TextView pctext=findViewById(R.id.pausecontinuetext);
		final TextView repeatTextView=findViewById(R.id.textView6);
		final TextView repeatTextViewa=findViewById(R.id.textView6a);
			final TextView repeatimeView=findViewById(R.id.textView5);

        // Locals again hide the same-named fields; the polling ticks recolour these locals.
        final TextView mantra1= findViewById(R.id.mantra1);
        final TextView mantra2= findViewById(R.id.mantra2);
        final TextView mantra3= findViewById(R.id.mantra3);
        final TextView mantra4= findViewById(R.id.mantra4);


		// The counter views stay hidden until Play starts a run.
		repeatimeView.setVisibility(View.GONE);
		repeatTextView.setVisibility(View.GONE);
		repeatTextViewa.setVisibility(View.GONE);

		// Gives mediaPlayer a value before the first Play. Play releases it and replaces it with a
		// fresh instance, because stop and completion release the previous one.
		mediaPlayer = MediaPlayer.create(this, R.raw.hrhk);

		showMantraButton= findViewById(R.id.showmantra);
		showMantraAltButton= findViewById(R.id.showmantra1);
		// Hides the first layout and shows the second; showMantraAltButton below does the reverse.
		showMantraButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view) {
								layout_R1.setVisibility(View.GONE);
								layout_R2.setVisibility(View.VISIBLE);
							}
						}

		);
		showMantraAltButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view) {
								layout_R2.setVisibility(View.GONE);
								layout_R1.setVisibility(View.VISIBLE);
							}
						}

		);

		// The pause control starts disabled and hidden and is only enabled once Play has started a
		// player.
		pauseButton = findViewById(R.id.buttonforpause);
		pauseButton.setEnabled(false);
		pauseButton.setBackgroundResource(R.drawable.pause);
		pctext.setText("PAUSE");
		pctext.setEnabled(false);
		pauseButton.setVisibility(View.GONE);
		pctext.setVisibility(View.GONE);
		pstext.setVisibility(View.GONE);
		one = findViewById(R.id.button1);
		two = findViewById(R.id.button2);
		three = findViewById(R.id.button3);
		four = findViewById(R.id.button4);
		five = findViewById(R.id.button5);
		six = findViewById(R.id.button6);
		seven = findViewById(R.id.button7);
		eight = findViewById(R.id.button8);

		// Buttons one to four choose the target and five to eight choose multiple2. Yellow marks
		// the current choice in each group, and the starting colours match the field defaults of
		// 11 and 3000.
		one.setBackgroundColor(Color.TRANSPARENT);
		two.setBackgroundColor(Color.TRANSPARENT);
		three.setBackgroundColor(Color.TRANSPARENT);
		four.setBackgroundColor(Color.TRANSPARENT);
		five.setBackgroundColor(Color.TRANSPARENT);
		six.setBackgroundColor(Color.TRANSPARENT);
		seven.setBackgroundColor(Color.TRANSPARENT);
		eight.setBackgroundColor(Color.TRANSPARENT);

		one.setTextColor(Color.YELLOW);
		two.setTextColor(Color.CYAN);
		three.setTextColor(Color.CYAN);
		four.setTextColor(Color.CYAN);
		five.setTextColor(Color.CYAN);
		six.setTextColor(Color.YELLOW);
		seven.setTextColor(Color.CYAN);
		eight.setTextColor(Color.CYAN);

		buttonleft=findViewById(R.id.buttonleft);
		buttonright=findViewById(R.id.buttonright);

		buttonleft.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view) {
								// Opens the about screen with request code 1, which
								// onActivityResult does not handle.
								Intent i = new Intent(MyardasActivity.this, about.class);
								startActivityForResult(i, 1);
							}
						}
		);
		buttonright.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view) {

                                // Opens preferences with request code 0 so onActivityResult can
                                // read the chosen theme back.
                                Intent i = new Intent(MyardasActivity.this, preferences.class);
                                Bundle extras = new Bundle();
                                extras.putInt("key101", pi1);
                                extras.putInt("key102", pi2);
                                extras.putInt("key103", pi3);
                                i.putExtras(extras);

                                startActivityForResult(i, 0);
							}
						}
		);

		// Each target button sets multiple and recolours only buttons one to four, leaving the
		// other group's highlight alone.
		one.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple = 11;
				one.setTextColor(Color.YELLOW);
				two.setTextColor(Color.CYAN);
				three.setTextColor(Color.CYAN);
				four.setTextColor(Color.CYAN);
			}
		});
		two.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple = 21;
				one.setTextColor(Color.CYAN);
				two.setTextColor(Color.YELLOW);
				three.setTextColor(Color.CYAN);
				four.setTextColor(Color.CYAN);
			}
		});
		three.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple = 51;
				one.setTextColor(Color.CYAN);
				two.setTextColor(Color.CYAN);
				three.setTextColor(Color.YELLOW);
				four.setTextColor(Color.CYAN);
			}
		});
		four.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple = 108;
				one.setTextColor(Color.CYAN);
				two.setTextColor(Color.CYAN);
				three.setTextColor(Color.CYAN);
				four.setTextColor(Color.YELLOW);
			}
		});
		// Each of these buttons sets multiple2 and recolours only buttons five to eight.
		five.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple2 = 1000;
				five.setTextColor(Color.YELLOW);
				six.setTextColor(Color.CYAN);
				seven.setTextColor(Color.CYAN);
				eight.setTextColor(Color.CYAN);
			}
		});
		six.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple2 = 3000;
				five.setTextColor(Color.CYAN);
				six.setTextColor(Color.YELLOW);
				seven.setTextColor(Color.CYAN);
				eight.setTextColor(Color.CYAN);
			}
		});
		seven.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple2 = 5000;
				five.setTextColor(Color.CYAN);
				six.setTextColor(Color.CYAN);
				seven.setTextColor(Color.YELLOW);
				eight.setTextColor(Color.CYAN);
			}
		});
		eight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				multiple2 = 10000;
				five.setTextColor(Color.CYAN);
				six.setTextColor(Color.CYAN);
				seven.setTextColor(Color.CYAN);
				eight.setTextColor(Color.YELLOW);
			}
		});

		// Its background steps through the b0 to b15 drawables during playback and is set to b13
		// on stop or completion.
		final Button B12=findViewById(R.id.button12);

		// Checked and shown while a run plays; the polling ticks step the B12 image only while it
		// is checked.
		isToggle=findViewById(R.id.isbutton);
		isToggle.setEnabled(false);
		isToggle.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v)
			{

				if (isToggle.isChecked())
				{


				}
				else
				{

				}
			}
		});


		Bshare =findViewById(R.id.sharebutton);
    	Bshare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Builds a plain-text send intent with a subject and message and lets the system
				// chooser pick the receiving app.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				//primary subject, if it’s an email
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hare Krishna Hare Rama - Android App");// subject of message
				//text of share
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I tried Hare Krishna Hare Rama android app, It's nice devotional app. I recommend to try it once, Follow the link to install it from Google Play Market : https://play.google.com/store/apps/details?id=com.example.hrhk");
				//type and popup
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
			}
		});


    	//Rate
		Brate =findViewById(R.id.ratebutton);
    	Brate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				//rate market
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.hrhk"));
				startActivity(intent);
			}
		});

    	isToggle.setVisibility(View.GONE);

		// The toggle's checked state means "playing"; its background swaps between play and stop
		// drawables.
		playToggle=findViewById(R.id.toggleButtontoplay);
		playToggle.setBackgroundResource(R.drawable.play);
		playToggle.setTextColor(Color.TRANSPARENT);
		pstext.setText("PLAY");

		playToggle.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
				// A checked toggle after the click means the user pressed Play; unchecked means
				// Stop.
				if (playToggle.isChecked()) {	/*Is Record button stated*/
					pauseButton.setVisibility(View.VISIBLE);
					isToggle.setEnabled(true);
					isToggle.setVisibility(View.VISIBLE);
					Bshare.setVisibility(View.GONE);
					Brate.setVisibility(View.GONE);
					isToggle.setChecked(true);
					playToggle.setBackgroundResource(R.drawable.stop);
                    pstext.setText("STOP");
                    pctext.setVisibility(View.GONE);
                    pstext.setVisibility(View.GONE);

					// A run starts only while repeat is below the target. Stop and completion put
					// repeat back to 1, so even the smallest target of 11 passes this check.
					if (repeat < multiple) {
						if (mediaPlayer != null) {
							// Frees the previous instance, either the one made in onCreate or one
							// left by an earlier run, before a new one is created.
							mediaPlayer.release();
						}
						mediaPlayer = MediaPlayer.create(MyardasActivity.this, R.raw.hrhk);
						// Restarting from 0 on completion keeps the track looping indefinitely, so
						// only the repeat2 check ends a run; each loop bumps mpcount so the next
						// pass counts as a new repetition.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								mpcount++;
								player.seekTo(0);
								player.start();
							}
						});
						// Focus is requested again here because a permanent loss earlier delivers
						// no later gain.
						mAudioManager.requestAudioFocus(MyardasActivity.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
						mediaPlayer.start();

						repeatimeView.setVisibility(View.VISIBLE);
						repeatTextView.setVisibility(View.VISIBLE);
						repeatTextViewa.setVisibility(View.VISIBLE);
						pauseButton.setEnabled(true);
						pctext.setEnabled(true);
						playbackThread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Runs until Stop nulls the player or a poll sees the position
								// reach 98245 ms. Because the completion listener seeks back to 0,
								// the position normally drops below this bound again at each loop.
								while (mediaPlayer != null && playbackPosition < 98245) {
									try {
										// Polls about every 307 ms. An InterruptedException, or an
										// IllegalStateException from a released player, ends the
										// thread quietly.
										Thread.sleep(307);
										playbackPosition = mediaPlayer.getCurrentPosition();
									} catch (Exception e) {
										return;
									}

									// The position is read again and the view updates are posted
									// to the main thread, because views may only be changed there.
									if (playbackPosition >= 0) {
										playbackPosition = mediaPlayer.getCurrentPosition();
										runOnUiThread(new Runnable() {
                                            @Override
											public void run() {
												// A tick still queued when Stop released the
												// player does nothing.
												if (mediaPlayer == null) {
													return;
												}
												// Quarters end at 24000, 49000, 72500 and 98245 ms
												// with strict bounds. A position of exactly 24000
												// matches no branch and leaves x as it was; 50000
												// gives x = 3.
												if (playbackPosition < 24000) {
													x = 1;
													repeat = mpcount;
												}
												if (playbackPosition > 24000 && playbackPosition < 49000) {
													x = 2;
													repeat = mpcount;
												}
												if (playbackPosition > 49000 && playbackPosition < 72500) {
													x = 3;
													repeat = mpcount;
												}
												if (playbackPosition > 72500 && playbackPosition < 98245) {
													x = 4;
													// Taken during the fourth quarter so the display can
													// keep the larger value while repeat2 moves to the
													// next pass.
													repeat3 = repeat2;
													repeat = mpcount;
												}


												// Images change in slots of roughly six seconds, b0
												// for 10 to 6000 ms up to b15 past 91200 ms. A
												// position exactly on a slot edge leaves the
												// previous image in place.
												if (isToggle.isChecked()) {
													if (playbackPosition > 10 && playbackPosition < 6000) {
														B12.setBackgroundResource(R.drawable.b0);//0
													}
													if (playbackPosition > 6000 && playbackPosition < 12000) {
														B12.setBackgroundResource(R.drawable.b1);//1
													}
													if (playbackPosition > 12000 && playbackPosition < 18000) {
														B12.setBackgroundResource(R.drawable.b2);//2
													}
													if (playbackPosition > 18000 && playbackPosition < 24000) {
														B12.setBackgroundResource(R.drawable.b3);//3
													}
													if (playbackPosition > 24000 && playbackPosition < 30000) {
														B12.setBackgroundResource(R.drawable.b4);//4
													}
													if (playbackPosition > 30000 && playbackPosition < 36000) {
														B12.setBackgroundResource(R.drawable.b5);//5
													}
													if (playbackPosition > 36000 && playbackPosition < 42500) {
														B12.setBackgroundResource(R.drawable.b6);//6
													}
													if (playbackPosition > 42500 && playbackPosition < 49000) {
														B12.setBackgroundResource(R.drawable.b7);//7
													}
													if (playbackPosition > 49000 && playbackPosition < 55000) {
														B12.setBackgroundResource(R.drawable.b8);//8
													}
													if (playbackPosition > 55000 && playbackPosition < 61000) {
														B12.setBackgroundResource(R.drawable.b9);//9
													}
													if (playbackPosition > 61000 && playbackPosition < 67000) {
														B12.setBackgroundResource(R.drawable.b10);//10
													}
													if (playbackPosition > 67000 && playbackPosition < 73000) {
														B12.setBackgroundResource(R.drawable.b11);//11
													}
													if (playbackPosition > 73000 && playbackPosition < 79200) {
														B12.setBackgroundResource(R.drawable.b12);//12
													}
													if (playbackPosition > 79200 && playbackPosition < 85200) {
														B12.setBackgroundResource(R.drawable.b13);//13
													}
													if (playbackPosition > 85200 && playbackPosition < 91200) {
														B12.setBackgroundResource(R.drawable.b14);//14
													}
													if (playbackPosition > 91200)
													{
														B12.setBackgroundResource(R.drawable.b15);//15
													}
												}
												//change mantra color
                                                if (playbackPosition > 10 && playbackPosition < 6000) {
                                                    // The same slots cycle the highlight through the
                                                    // four lines: slot n highlights line (n mod 4) + 1,
                                                    // so 31000 ms is slot 5 and highlights mantra2,
                                                    // while the other three are reset to the plain
                                                    // colour.
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 6000 && playbackPosition < 12000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 12000 && playbackPosition < 18000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 18000 && playbackPosition < 24000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));
                                                }
                                                if (playbackPosition > 24000 && playbackPosition < 30000) {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 30000 && playbackPosition < 36000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 36000 && playbackPosition < 42500) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 42500 && playbackPosition < 49000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));
                                                }
                                                if (playbackPosition > 49000 && playbackPosition < 55000) {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 55000 && playbackPosition < 61000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 61000 && playbackPosition < 67000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 67000 && playbackPosition < 73000) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));
                                                }
                                                if (playbackPosition > 73000 && playbackPosition < 79200) {
                                                    mantra1.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 79200 && playbackPosition < 85200) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 85200 && playbackPosition < 91200) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#FFBBFF"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
                                                }
                                                if (playbackPosition > 91200) {
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#FFBBFF"));
                                                }
												// Logs position, quarter, pass, duration and mpcount
												// on every tick.
												Log.d(null, "jis" + playbackPosition + "and x is" + x + "repeatis" + repeat + "TD" + mediaPlayer.getDuration() + "mpcountis" + mpcount);
												// The tick sees repeat2 as last computed by the
												// polling thread. With target 11, pass 3 reaching
												// its fourth quarter gives 2 * 4 + 4 = 12 > 11, so
												// the run ends.
												if (repeat2 > multiple) //all repetitions completed
												{
													//song completed
													mediaPlayer.release();
													showiad();

													/*before showing resetting the color*/
                                                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                                                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
													// Counters go back to their starting values so the
													// next Play counts from 1 again.
													mpcount = 1;
													repeat3 = 0;

													isToggle.setChecked(false);
													isToggle.setEnabled(false);
													isToggle.setVisibility(View.GONE);
													Bshare.setVisibility(View.VISIBLE);
													Brate.setVisibility(View.VISIBLE);
													B12.setBackgroundResource(R.drawable.b13);
													// Re-enables the target buttons that the handler
													// loop disabled as the count passed them.
													one.setEnabled(true);
													two.setEnabled(true);
													three.setEnabled(true);
													one.setTextColor(Color.YELLOW);
													two.setTextColor(Color.CYAN);
													three.setTextColor(Color.CYAN);
													four.setTextColor(Color.CYAN);

													multiple = 11;
													repeatimeView.setVisibility(View.GONE);
													repeatTextView.setVisibility(View.GONE);
													repeatTextViewa.setVisibility(View.GONE);
													repeat = 1;
													repeat2 = 1;
													x = 1;
													playToggle.setBackgroundResource(R.drawable.play);
                                                    pstext.setText("PLAY");
													// setChecked does not fire the click listener, so
													// this only resets the toggle's state without
													// running the Stop branch.
													playToggle.setChecked(false);
													pauseButton.setVisibility(View.GONE);
                                                    pctext.setVisibility(View.GONE);

												}
											}
										});

									}
									// Runs on the polling thread after each poll, using x and
									// repeat as last set by a UI tick. In pass 4 at x = 2 it gives
									// 3 * 4 + 2 = 14.
									repeat2 = ((repeat - 1) * 4) + x;
								}

							}
						});
						playbackThread.start();
					}
				} else {
					// Stop branch: releases the player, restores the idle layout and resets every
					// counter.
					pauseButton.setVisibility(View.GONE);
					pctext.setVisibility(View.GONE);
					mediaPlayer.release();
					/*interstitial on audio stop*/
					showiad();

					/*before showing, resetting the color*/
                    mantra1.setTextColor(Color.parseColor("#00EEEE"));
                    mantra2.setTextColor(Color.parseColor("#00EEEE"));
                    mantra3.setTextColor(Color.parseColor("#00EEEE"));
                    mantra4.setTextColor(Color.parseColor("#00EEEE"));
					Bshare.setVisibility(View.VISIBLE);
					Brate.setVisibility(View.VISIBLE);
					mpcount = 1;
					repeat3 = 0;
					isToggle.setEnabled(false);
					isToggle.setChecked(false);
					isToggle.setVisibility(View.GONE);
					B12.setBackgroundResource(R.drawable.b13);
					one.setEnabled(true);
					two.setEnabled(true);
					three.setEnabled(true);
					one.setTextColor(Color.YELLOW);
					two.setTextColor(Color.CYAN);
					three.setTextColor(Color.CYAN);
					four.setTextColor(Color.CYAN);

					multiple = 11;
					repeatimeView.setVisibility(View.GONE);
					repeatTextView.setVisibility(View.GONE);
					repeatTextViewa.setVisibility(View.GONE);
					// Clearing the field makes the polling loop exit and any tick still queued
					// return early.
					mediaPlayer = null;
					repeat = 1;
					repeat2 = 1;
					x = 1;
					pauseButton.setEnabled(false);
					pauseButton.setBackgroundResource(R.drawable.pause);
					pctext.setText("PAUSE");
					playToggle.setBackgroundResource(R.drawable.play);
                    pstext.setText("PLAY");
					// An even count makes the next press of the pause button pause again.
					pauseToggleCount = 0;
				}
			}
		});

		// Shows the initial counter before any run; with repeat3 at 0 and repeat2 at 1 it reads 1
		// / 11.
		if (repeat3-repeat2>0)
		{
			repeatTextView.setText("" + repeat3);
            repeatTextViewa.setText(repeat3 + " / " + multiple);//display counter and target count
		}
		else
		{
			repeatTextView.setText("" + repeat2);
            repeatTextViewa.setText(repeat2 + " / " + multiple);//display counter and target count
		}
        
        
      //Pause textfield click

		pauseButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				
				// Even counts pause and odd counts continue, so each press flips the state. Only
				// Stop resets the count to 0.
				if (pauseToggleCount % 2 == 0)//counter even
				{
					mediaPlayer.pause();
					// Pausing also hides the image toggle and brings back the share and rate
					// buttons until playback continues.
					showiad();
					isToggle.setEnabled(false);
					isToggle.setVisibility(View.GONE);
					Bshare.setVisibility(View.VISIBLE);
					Brate.setVisibility(View.VISIBLE);
					// Read after the pause so it records where playback stopped.
					pausePosition=mediaPlayer.getCurrentPosition();

					pauseButton.setBackgroundResource(R.drawable.play);
                    pctext.setText("CONTINUE");
					pauseToggleCount++;
					
				} 
				else //counter odd,Resume button
				{
					// Focus is taken again before continuing, in case it was lost while paused.
					mAudioManager.requestAudioFocus(MyardasActivity.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
					mediaPlayer.start();
					isToggle.setEnabled(true);
					Bshare.setVisibility(View.GONE);
					Brate.setVisibility(View.GONE);
					isToggle.setVisibility(View.VISIBLE);
					pauseButton.setBackgroundResource(R.drawable.pause);
                    pctext.setText("PAUSE");
					pauseToggleCount++;
				}
			}
		});
		
		//handler code
		handler = new Handler();
        final Runnable r = new Runnable() 
		{
        	public void run() 
        	{
        		// Reposting itself with zero delay keeps r running pass after pass on the main
        		// thread for the life of the activity. Each pass reapplies the theme, disables the
        		// targets already passed and redraws the counter.
        		handler.postDelayed(this, 0);	//delay is set to 0 seconds

        		layout_R1.setBackgroundResource(LL1);
                layout_R2.setBackgroundResource(LL1);

                // A target below the current count can no longer be chosen. At repeat2 = 25,
                // buttons one (11) and two (21) are disabled while three (51) stays enabled.
                if (repeat2>51) {
                    one.setEnabled(false);two.setEnabled(false);three.setEnabled(false);}
        		else
        		{
        			if (repeat2>21) {
        				one.setEnabled(false);two.setEnabled(false); }
        			else
        			  {if (repeat2>11) 
        				{one.setEnabled(false); } 
        			}        		
        		}
        		
				
				
				// Mirrors the chosen multiple2 into Stime2 on every pass.
				Stime2=multiple2;

                pi1=prefTheme;
                pi2=prefCount;
                pi3=prefMode;

                // Prefers repeat3 while it exceeds repeat2; otherwise it shows repeat2 against the
                // target, for example 7 / 21.
                if (repeat3-repeat2>0)
				{
					repeatTextView.setText("" + repeat3);
                    repeatTextViewa.setText(repeat3 + " / " + multiple);
				}
				else
				{
					repeatTextView.setText("" + repeat2);
                    repeatTextViewa.setText(repeat2 + " / " + multiple);
				}

        	}
        };
        
        
        
        
        // First post of the loop; every later pass comes from r reposting itself.
        handler.postDelayed(r, 0);
        

        // Registered once per creation; the listener stays active until the process is killed.
        listenForCalls();

		
	}//OnCreate ends
	
	public void listenForCalls()
	{
		// Subscribes only to call state changes; the same field listener handles every change.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);// Get telephony manager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);// Start listening for PhoneState changes
	}



    // Pauses playback during calls and resumes it afterwards
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Both ringing and an ongoing call pause the player; the catch covers a player that
            // the completion path has already released.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    //Incoming or ongoing call: pause the MediaPlayer if it is playing
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            //Pause the MediaPlayer
                            mediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    break;
                // Resumes under the same conditions as regaining audio focus: a position has been
                // polled, Play is checked, and the user has not paused with the pause button.
                case TelephonyManager.CALL_STATE_IDLE:
                    //Call ended: resume playback if it was active
                    try {
                        if (playbackPosition > 0 && playToggle.isChecked() && mediaPlayer != null && pauseToggleCount % 2 == 0) {
                            mediaPlayer.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
	
	//Exit app popup
	public void onBackPressed() 
	{
		show_exit_iad();
	    // The dialog cannot be dismissed by tapping outside or pressing back, so one of its three
	    // buttons must be chosen.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setMessage("Are you sure you want to exit?");
	    builder.setCancelable(false).setTitle(" Exit Application ?").setInverseBackgroundForced(true).setPositiveButton("Yes", new DialogInterface.OnClickListener()
													{
	        @Override
	        public void onClick(DialogInterface dialog, int id)
			{	MyardasActivity.this.finish();
				android.os.Process.killProcess(android.os.Process.myPid()); // kills all instances
	        }
	    }).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
	        @Override
	        public void onClick(DialogInterface dialog, int id)
	        {
	            dialog.cancel();
	        }
	    });
		builder.setNeutralButton("Minimise App", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int id)
	        {
	            // Sends the user to the home screen; the activity stays alive, so a running player
	            // keeps playing.
	            Intent startMain = new Intent(Intent.ACTION_MAIN);
	            startMain.addCategory(Intent.CATEGORY_HOME);
	            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(startMain);
	            
	            dialog.cancel();
	        }
	    });
	    builder.create().show();
	 }
	
	
	//Method on Activing return
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only results from the preferences screen (request code 0) that come back with RESULT_OK
		// are read; the about screen's code 1 is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		/* Preference activity*/
		if(requestCode==0){
			if(resultCode==RESULT_OK)
			{
				Bundle extras = data.getExtras();
				// Each value falls back to 0 when its key is absent, which picks theme 0.
				prefTheme= extras.getInt("key1", 0);//Fetching theme from preferences
				prefCount= extras.getInt("key2", 0);
				prefMode= extras.getInt("key3", 0);
                interstitial_housead_shown_to_user_in_preferences= extras.getBoolean("key10", false);

                // Theme numbers 0 to 3 each select one background set; any other number keeps the
                // current one. The new LL1 takes effect on the next handler pass.
                if (prefTheme==0)
				{
					LL1=R.layout.shape19;LL12=R.layout.shape9;LL13=R.layout.shape119;LL31=R.drawable.blue1;
				}
				if (prefTheme==1)
				{
					LL1=R.layout.shape719;LL12=R.layout.shape709;LL13=R.layout.shape7119;LL31=R.drawable.pink1;
				}   
				if (prefTheme==2)
				{
					LL1=R.layout.shape819;LL12=R.layout.shape809;LL13=R.layout.shape8119;LL31=R.drawable.gray1;
				}
				if (prefTheme==3)
				{
					LL1=R.layout.shape919;LL12=R.layout.shape909;LL13=R.layout.shape9119;LL31=R.drawable.purple1;
				}
			}
		}
	}

	void show_exit_iad()
	{

	}
    void showiad()
    {

    }
	
	/**
	 * Shows the current position as a toast and then keeps polling once a second until
	 * playbackPosition reaches the track's duration, stopping at the first exception.
	 */
	@Override
	public void run() {
		
		Toast.makeText(this, "Value oj j:      "+playbackPosition+"   ", Toast.LENGTH_SHORT).show();
		
		// The position read inside the loop is not stored, so the loop condition changes only when
		// the polling thread updates playbackPosition.
		while (playbackPosition<mediaPlayer.getDuration())
		{
	    try {
	        Thread.sleep(1000);
	        mediaPlayer.getCurrentPosition();

	        Toast.makeText(this, "Value oj j:      "+playbackPosition+"   ", Toast.LENGTH_SHORT).show();

	    } catch (Exception ignored) {
	    	break;
	    }
	
		}
		
	}
	


}
