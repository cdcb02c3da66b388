/*
 * Plays a voice moment from the square feed and checks the audio panel's progress and duration.
 * The test stores a 2048-byte file on the test server, adds a moment that points at it with an
 * 8000 ms duration, and logs in as a second user. It then opens the square tab, taps the wave, and
 * waits for the panel to show with the seek bar advanced. Setup tells ShadowMediaPlayer to treat
 * every source as 8 seconds long, so the file's bytes do not matter.
 */
package com.welreza.huahuo.infra;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import standin.api.ApiServer;
import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A sound file from the stand-in played by the devkit media controller, its progress on the square's panel. */
@RunWith(RobolectricTestRunner.class)
public class PlayProgressTest {
    private final Host host = new Host();

    @Before
    public void newProcess() {
        TestSupport.newProcess();
        // the phone plays any sound file as 8 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @Test
    public void voiceInTheFeedPlaysWithProgressOnThePanel() {
        State.User author = TestSupport.user("13800030401", "唱歌的");
        synchronized (ApiServer.state()) {
            // The put is made while holding the server state's monitor, as these tests do for
            // other writes to ApiServer.state().
            ApiServer.state().files.put("song.mp3", new byte[2048]);
        }
        SquareEndpoints.addMoment(author, Map.of("momentType", "2", "content", "听听这首", "voiceSrc", State.fileUrl("song.mp3"),
                "voiceDuration", "8000"));
        TestSupport.loginAs(TestSupport.user("13800030402", "听众"));
        host.start(MainActivity.class);
        host.settle(300);
        host.tap("tab_square");
        assertTrue(host.await(3000, () -> host.texts().contains("听听这首")));
        host.tap("fl_wave");
        View panel = host.view("ll_audio_panel");
        SeekBar progress = (SeekBar) host.view("progress_panel");
        // Waits until the panel is visible and playback has moved the seek bar to at least 20.
        assertTrue(host.await(3000, () -> panel.getVisibility() == View.VISIBLE && progress.getProgress() >= 20));
        // 8000 ms shows as 00:08, matching both the moment's voiceDuration and the player's
        // length.
        assertEquals("00:08", ((TextView) host.view("tv_panel_duration")).getText().toString());
    }
}
