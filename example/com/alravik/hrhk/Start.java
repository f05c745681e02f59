package com.alravik.hrhk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: launches MyardasActivity under Robolectric, which stands in for the phone, and prints
 * each view that the main screen shows, with its text. Run it with `mvn -B -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        // The host's part: Robolectric's MediaPlayer learns the clip's length (98245 ms).
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.alravik.hrhk/" + R.raw.hrhk),
                new ShadowMediaPlayer.MediaInfo(98245, 0));
        Activity activity = Robolectric.buildActivity(MyardasActivity.class)
                .create().start().postCreate(null).resume().get();
        print(activity.findViewById(R.id.layout_R1).getRootView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
