/*
 * Checks that tapping the sing-along button on a voice moment sung over a library track first
 * saves the track's bytes into the sample directory and then opens MusicSynthesisActivity. When
 * the server holds no file under the track's name, a failure toast shows instead, the detail
 * screen stays on top and no file is written. Both tests build their data through
 * openMomentOverTrack, which relies on setUp having reset the process and the media player first.
 */
package com.welreza.huahuo.media;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.publish.MusicSynthesisActivity;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.api.ApiServer;
import standin.api.PublishEndpoints;
import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
        // Every media source reports 8000 ms and no preparation delay, so the voice moment's
        // player can prepare without reading the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    /** A library track whose file is served (or not) under name, and a voice moment sung over it, opened in detail. */
    private void openMomentOverTrack(String musicId, String name, byte[] data) {
        State.User author = TestSupport.user("13800001941", "歌手");
        State.User me = TestSupport.user("13800001942", "听歌人");
        synchronized (ApiServer.state()) {
            // With data null only the voice file is stored, so the track's src URL names a file
            // the server cannot serve; this is how the failure test is set up.
            if (data != null) ApiServer.state().files.put(name, data);
            ApiServer.state().files.put("v_" + musicId + ".mp3", new byte[1024]);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("musicId", musicId);
            t.put("title", "伴奏" + musicId);
            t.put("duration", 10);
            t.put("src", State.fileUrl(name));
            t.put("md5", "");
            PublishEndpoints.music.add(t);
        }
        // hasBgVoice 1 with bgVoiceId equal to musicId links the moment to the track registered
        // just above.
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(author, Map.of("momentType", "2", "content", "跟我唱",
                "voiceSrc", State.fileUrl("v_" + musicId + ".mp3"), "voiceDuration", "8000", "hasBgVoice", "1", "bgVoiceId", musicId));
        TestSupport.loginAs(me);
        MomentDetailActivity.start(host.start(android.support.v7.app.AppCompatActivity.class), m.momentId, null);
        assertTrue(host.await(3000, () -> host.top() instanceof MomentDetailActivity && host.view("iv_ktv") != null));
    }

    @Test
    public void backgroundTrackIsDownloadedBeforeTheSingAlongScreenOpens() throws Exception {
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 7);
        openMomentOverTrack("81", "track_81.mp3", data);
        File target = new File(VoiceFileUtils.getSampleDir(RuntimeEnvironment.getApplication()) + "track_81.mp3");
        // The file must be absent before the tap, so the byte comparison below proves that this
        // tap wrote it.
        assertFalse(target.exists());
        host.tap("iv_ktv");
        assertTrue(host.await(5000, () -> host.top() instanceof MusicSynthesisActivity));
        // All 10000 bytes of value 7 must arrive unchanged, so a partial or altered download fails
        // here.
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingTrackShowsLoadFailed() {
        openMomentOverTrack("82", "track_82.mp3", null);
        host.tap("iv_ktv");
        assertTrue(host.await(5000, () -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.top() instanceof MomentDetailActivity);
        // The failed download must not leave a partial file behind.
        assertFalse(new File(VoiceFileUtils.getSampleDir(RuntimeEnvironment.getApplication()) + "track_82.mp3").exists());
    }
}
