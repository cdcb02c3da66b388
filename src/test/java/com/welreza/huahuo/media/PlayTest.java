/*
 * Opens voice and video moments in the detail screen as a user other than their author, and checks
 * playback. The voice wave animation starts on tap, stops when the app goes to the background, and
 * stays stopped on return until it is tapped again. For video, the seek bar advances, the total
 * shows 8 seconds, and the bar freezes while the app is in the background; full screen opens
 * VideoActivity, whose back button returns to the detail screen. Every check on length relies on
 * the 8 s duration that setUp's media-info provider supplies.
 */
package com.welreza.huahuo.media;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.utils.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import standin.api.ApiServer;
import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
        // the host plays any media file as 8 s of sound and picture
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    /** A moment of author's with the given fields, opened in its detail screen by another user. */
    private void openMoment(Map<String, String> fields, String content) {
        State.User author = TestSupport.user("13800001931", "发布者");
        State.User me = TestSupport.user("13800001932", "观众");
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(author, fields);
        TestSupport.loginAs(me);
        MomentDetailActivity.start(host.start(android.support.v7.app.AppCompatActivity.class), m.momentId, null);
        // Waiting for the content text as well as the activity ensures the moment has loaded
        // before the tests look up its views.
        assertTrue(host.await(3000, () -> host.top() instanceof MomentDetailActivity && host.texts().contains(content)));
    }

    private static String media(String name) {
        synchronized (ApiServer.state()) {
            // Any 2048 bytes will do, since the player takes its duration from setUp's provider
            // rather than from the file.
            ApiServer.state().files.put(name, new byte[2048]);
        }
        return State.fileUrl(name);
    }

    @Test
    public void voiceMomentPlaysAndPausesWhenTheAppGoesToTheBackground() {
        openMoment(Map.of("momentType", "2", "content", "听我说", "voiceSrc", media("m1.mp3"), "voiceDuration", "8000"), "听我说");
        // A voiceDuration of 8000 ms is shown as whole seconds followed by the ″ mark.
        assertEquals("8″", ((TextView) host.view("tv_times")).getText().toString());
        GifDrawable wave = (GifDrawable) ((GifImageView) host.view("iv_wave")).getDrawable();
        assertFalse(wave.isRunning());
        host.tap("fl_wave");
        assertTrue(host.await(3000, wave::isRunning));

        host.background();
        assertFalse(wave.isRunning());
        host.foreground();
        // The half-second settle gives a player that resumes by itself time to restart, so the
        // assertion after it can catch that.
        host.settle(500);
        assertFalse("a paused voice stays paused", wave.isRunning());
        host.tap("fl_wave");
        assertTrue(host.await(3000, wave::isRunning));
    }

    @Test
    public void videoMomentPlaysWithProgressAndPausesInTheBackground() {
        openMoment(Map.of("momentType", "3", "content", "看视频", "videoSrc", media("v1.mp4"), "videoDuration", "8000",
                "videoWidth", "640", "videoHeight", "360"), "看视频");
        View start = host.view("dev_btn_start");
        assertTrue(start != null);
        start.performClick();
        host.settle(300);
        SeekBar bar = (SeekBar) host.top().findViewById(com.renrerel.devkit.R.id.dev_bottom_seek_progress);
        TextView current = host.top().findViewById(com.renrerel.devkit.R.id.dev_current);
        // Waiting for a progress of at least 20 shows that playback has moved well past its start.
        assertTrue(host.await(5000, () -> bar.getProgress() >= 20));
        assertEquals("00:08", ((TextView) host.top().findViewById(com.renrerel.devkit.R.id.dev_total)).getText().toString());
        assertFalse(current.getText().toString().equals("00:00"));

        host.background();
        // The progress at the moment of backgrounding is compared again after 1.5 s in the
        // foreground, so any advance means playback resumed without a tap.
        int at = bar.getProgress();
        host.foreground();
        host.settle(1500);
        assertEquals("paused in the background", at, bar.getProgress());

        // a touch on the picture brings the controls back; full screen plays the video in its own
        // screen, whose back button closes it
        host.view("surface_container").dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.tap("dev_full_screen");
        assertTrue(host.top() instanceof VideoActivity);
        SeekBar full = (SeekBar) host.view("dev_bottom_seek_progress");
        // The full-screen bar is a different view from the embedded one, so its own progress is
        // awaited.
        assertTrue(host.await(4000, () -> full.getProgress() > 0));
        host.tap("dev_back");
        assertTrue(host.top() instanceof MomentDetailActivity);
    }
}
