package com.welreza.huahuo.infra;

import android.Manifest;
import android.content.Intent;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.publish.PublishVoiceActivity;
import com.welreza.huahuo.function.publish.PublishVoiceRecordActivity;
import com.welreza.huahuo.function.voicecard.VoiceFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mp3 library's recorder (MP3 encoder and WAV slices) on the voice-publishing screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(TestSupport.microphone(true));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingMakesAWavAndAnMp3OfItsLength() throws Exception {
        TestSupport.loginAs(TestSupport.user("13800030301", "录音"));
        host.start(PublishVoiceRecordActivity.class);
        File dir = new File(VoiceFileUtils.getVoiceDir(host.top()));
        Set<String> rawBefore = rawPcm(dir);
        host.tap("iv_record");
        host.settle(6000);
        host.tap("iv_record");
        assertTrue(host.await(3000, () -> host.view("tv_play") != null));
        host.settle(1000);
        host.tap("iv_record");
        assertTrue(host.top() instanceof PublishVoiceActivity);
        Intent in = host.top().getIntent();
        long ms = in.getLongExtra("DURATION", 0);
        assertTrue(String.valueOf(ms), ms >= 5000);

        // the WAV opens in a standard player's reader: 16 kHz 16-bit mono, as long as the recording, the tone in it
        try (AudioInputStream wav = AudioSystem.getAudioInputStream(new File(in.getStringExtra("PATH")))) {
            AudioFormat f = wav.getFormat();
            assertEquals(16000f, f.getSampleRate(), 0);
            assertEquals(16, f.getSampleSizeInBits());
            assertEquals(1, f.getChannels());
            assertEquals(ms, wav.getFrameLength() * 1000 / 16000, 500);
            byte[] pcm = wav.readAllBytes();
            long sum = 0;
            for (int i = 0; i + 1 < pcm.length; i += 2) sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
            assertTrue(sum / (pcm.length / 2) > 1000);
        }
        // the MP3 is a whole stream of MPEG-2 Layer III frames at 16 kHz, as long as the recording
        assertEquals(ms, mp3Millis(Files.readAllBytes(new File(in.getStringExtra("MP3_PATH")).toPath())), 500);
        // the raw capture beside them is removed once the MP3 is made
        assertTrue(host.await(3000, () -> rawPcm(dir).equals(rawBefore)));
    }

    private static Set<String> rawPcm(File dir) {
        String[] names = dir.list((d, name) -> name.endsWith("temp.wav"));
        return names == null ? Set.of() : Set.of(names);
    }

    /** Walks the frame headers from the first byte to the last; fails on anything that is not a frame. */
    private static long mp3Millis(byte[] b) {
        int[] kbps = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int frames = 0, at = 0;
        while (at < b.length) {
            assertTrue("no frame at " + at, at + 4 <= b.length && (b[at] & 0xff) == 0xff && (b[at + 1] & 0xfe) == 0xf2);
            int rateIndex = (b[at + 2] >> 4) & 0xf, padding = (b[at + 2] >> 1) & 1;
            assertEquals("16 kHz", 2, (b[at + 2] >> 2) & 3);
            at += 72 * kbps[rateIndex] * 1000 / 16000 + padding;
            frames++;
        }
        assertEquals(b.length, at);
        return frames * 576L * 1000 / 16000;
    }
}
