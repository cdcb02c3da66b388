/*
 * Checks voice moments: a recording made on the record screen and published, and a background
 * track taken from the music library that is downloaded, decoded, mixed with the recording and
 * encoded to MP3. setUp grants the microphone permission, feeds AudioRecord from
 * TestSupport.microphone, makes every MediaPlayer source report 30 s, and registers a progress
 * listener on the MomentPublisher singleton. The mixing test builds the expected MP3 itself with
 * LameUtil from the uploaded PCM and the decoded music, and compares it byte for byte with the
 * published file.
 */
package com.welreza.huahuo.publish;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.publish.MusicLibActivity;
import com.welreza.huahuo.function.publish.MusicSynthesisActivity;
import com.welreza.huahuo.function.publish.PublishVoiceActivity;
import com.welreza.huahuo.function.publish.PublishVoiceRecordActivity;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;
import com.quaretor.mp3.utils.LameUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.api.ApiServer;
import standin.api.PublishEndpoints;
import standin.api.SquareEndpoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishVoiceTest {
    private final Host host = new Host();
    private final List<Integer> progress = new ArrayList<>();
    private final MomentPublisher.PublishListener listener = new MomentPublisher.PublishListener() {
        public void onProgress(Moment target, int p) {
            progress.add(p);
        }

        public void onFail(Moment target) {
            progress.add(-1);
        }
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Recording reads its samples from this source; tearDown clears it so the source does not
        // carry into later tests.
        ShadowAudioRecord.setSource(TestSupport.microphone(true));
        // the host plays any sound file as 30 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        TestSupport.loginAs(TestSupport.user("13800000152", "小声"));
        MomentPublisher.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        MomentPublisher.getInstance().removeListener(listener);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedVoiceIsPublished() {
        host.start(PublishVoiceRecordActivity.class);
        // The first tap starts recording and the tap after 6 s of host time stops it.
        host.tap("iv_record");
        host.settle(6000);
        host.tap("iv_record");
        // tv_play appears only once recording has stopped; host.texts() becomes the failure
        // message.
        assertTrue(host.texts(), host.await(3000, () -> host.view("tv_play") != null));
        host.settle(1000); // the record button ignores a second tap within its debounce time
        // With a recording present, this third tap moves on to the publish screen.
        host.tap("iv_record");
        assertTrue(host.top() instanceof PublishVoiceActivity);
        host.type("edt_content", "听我唱");
        host.tap("发布");
        assertTrue(host.await(8000, () -> progress.contains(100)));
        SquareEndpoints.Moment m = SquareEndpoints.moments.get(0);
        // Type 2 is a voice moment; 6 s of recording must give at least 5000 ms, which leaves
        // slack for start and stop timing.
        assertEquals(2, m.momentType);
        assertTrue(m.voiceSrc, m.voiceSrc.contains("/files/"));
        assertTrue(m.voiceDuration >= 5000);
    }

    @Test
    public void backgroundTrackIsChosenDownloadedAndMixed() throws Exception {
        host.start(PublishVoiceRecordActivity.class);
        host.tap("iv_k_music");
        assertTrue(host.top() instanceof MusicLibActivity);
        RecyclerView list = (RecyclerView) host.view("rc");
        // Waits until the adapter holds every track the server lists and at least one row is laid
        // out, so that getChildAt(0) below exists.
        assertTrue(host.await(3000, () -> list.getAdapter().getItemCount() == PublishEndpoints.music.size() && list.getChildCount() > 0));
        assertTrue(host.texts().contains("晴天伴奏"));
        // The row's own iv_k_music button starts the download of that track.
        list.getChildAt(0).findViewById(com.welreza.huahuo.R.id.iv_k_music).performClick();
        // the synthesis screen opens only once the downloaded file's MD5 matches the library's
        assertTrue(host.await(5000, () -> host.top() instanceof MusicSynthesisActivity));
        // The 00:30 length comes from the 30 s MediaPlayer info set in setUp.
        assertTrue(host.texts(), host.texts().contains("晴天伴奏") && host.texts().contains("00:30"));
        // the device reads the downloaded track as a 220 Hz tone
        DeviceMedia.mp3(host.top().getIntent().getStringExtra("PATH"), 30, 220);
        // the host's music volume starts at 0: the person turns it up on the screen's volume bar
        ((SeekBar) host.view("seek_bar")).setProgress(10);
        host.tap("iv_record");
        host.settle(6000);
        host.tap("iv_record");
        // Mixing runs after recording stops, and the "合成成功" toast marks its end.
        assertTrue(host.await(8000, () -> "合成成功".equals(ShadowToast.getTextOfLatestToast())));
        host.settle(1000);
        host.tap("iv_record");
        assertTrue(host.top() instanceof PublishVoiceActivity);
        host.type("edt_content", "伴奏版");
        host.tap("发布");
        assertTrue(host.await(8000, () -> progress.contains(100)));
        SquareEndpoints.Moment m = SquareEndpoints.moments.get(0);
        assertEquals("伴奏版", m.content);
        // hasBgVoice 1 and bgVoiceId "1" record that the first library track was used.
        assertEquals(1, m.hasBgVoice);
        assertEquals("1", m.bgVoiceId);

        // the music was decoded to 16 kHz mono; the published MP3 is the recording with it mixed in at the music volume
        File[] decoded = new File(VoiceFileUtils.getVoiceDir(RuntimeEnvironment.getApplication())).listFiles((d, n) -> n.endsWith("decode.pcm"));
        // Raw little-endian 16-bit PCM with no header, so offset 0; 30 s at 16 kHz mono is 480000
        // samples.
        short[] music = shorts(Files.readAllBytes(decoded[0].toPath()), 0);
        assertEquals(30 * 16000, music.length);
        // Skips a 44-byte header on the uploaded voice PCM. The mix covers 20 frames of 576
        // samples, which is 11520 samples or 0.72 s at 16 kHz.
        short[] voice = shorts(file(m.voicePcmSrc), 44), mixed = new short[20 * 576];
        // 10/15 is divided in float and then widened, giving about 0.6667.
        double vol = (float) 10 / 15;
        // The sum is a double; the cast to short truncates toward zero and keeps the low 16 bits.
        for (int i = 0; i < mixed.length; i++) mixed[i] = (short) (voice[i] + music[i] * vol);
        byte[] published = file(m.voiceSrc), alone = mp3(Arrays.copyOf(voice, mixed.length)), withMusic = mp3(mixed);
        // Only a prefix as long as the expected bytes is compared, since the published file
        // encodes the whole recording and not just these 20 frames.
        assertArrayEquals(withMusic, Arrays.copyOf(published, withMusic.length));
        // The voice alone must not produce the same frames, so the match above shows that the
        // music was mixed in.
        assertFalse(Arrays.equals(alone, Arrays.copyOf(published, alone.length)));
    }

    private static byte[] file(String url) {
        // The server's files map is keyed by the URL's last path segment.
        return ApiServer.state().files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private static short[] shorts(byte[] b, int offset) {
        // Integer division drops an odd trailing byte.
        short[] s = new short[(b.length - offset) / 2];
        ByteBuffer.wrap(b, offset, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** The MP3 frames the app's encoder makes of whole granules of 16 kHz mono samples. */
    private static byte[] mp3(short[] pcm) {
        // One output byte per input sample is more than enough: at 32 kbps, 11520 samples take
        // 2880 bytes.
        byte[] out = new byte[pcm.length];
        LameUtil.init(16000, 1, 16000, 32, 7);
        // Passes the same samples for both channel arguments; n is the number of bytes written,
        // which is what the copy keeps.
        int n = LameUtil.encode(pcm, pcm, pcm.length, out);
        LameUtil.close();
        return Arrays.copyOf(out, n);
    }
}
