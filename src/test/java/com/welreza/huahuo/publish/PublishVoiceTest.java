package com.welreza.huahuo.publish;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.publish.MusicLibActivity;
import com.welreza.huahuo.function.publish.MusicSynthesisActivity;
import com.welreza.huahuo.function.publish.PublishVoiceActivity;
import com.welreza.huahuo.function.publish.PublishVoiceRecordActivity;
import com.welreza.huahuo.function.publish.upload.MomentPublisher;
import com.welreza.huahuo.function.square.bean.Moment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.api.PublishEndpoints;

import static org.junit.Assert.assertEquals;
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

    /** A microphone that hears a steady 440 Hz tone, delivered in real time (16 kHz mono). */
    private static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
        private long n;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++) data[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * n++ / 16000));
            try {
                Thread.sleep(size / 16);
            } catch (InterruptedException e) {
                return 0;
            }
            return size;
        }
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(TONE);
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
        host.tap("iv_record");
        host.settle(6000);
        host.tap("iv_record");
        assertTrue(host.texts(), host.await(3000, () -> host.view("tv_play") != null));
        host.settle(1000); // the record button ignores a second tap within its debounce time
        host.tap("iv_record");
        assertTrue(host.top() instanceof PublishVoiceActivity);
        host.type("edt_content", "听我唱");
        host.tap("发布");
        assertTrue(host.await(8000, () -> progress.contains(100)));
        Map<String, Object> m = PublishEndpoints.moments.get(PublishEndpoints.moments.size() - 1);
        assertEquals(2, m.get("momentType"));
        Map<?, ?> voice = (Map<?, ?>) ((Map<?, ?>) m.get("momentInfo")).get("voiceInfo");
        assertTrue(((String) voice.get("src")).contains("/files/"));
        assertTrue((Integer) voice.get("duration") >= 5000);
    }

    @Test
    public void backgroundTrackIsChosenAndDownloaded() {
        host.start(PublishVoiceRecordActivity.class);
        host.tap("iv_k_music");
        assertTrue(host.top() instanceof MusicLibActivity);
        RecyclerView list = (RecyclerView) host.view("rc");
        assertTrue(host.await(3000, () -> list.getAdapter().getItemCount() == PublishEndpoints.music.size() && list.getChildCount() > 0));
        assertTrue(host.texts().contains("晴天伴奏"));
        list.getChildAt(0).findViewById(com.welreza.huahuo.R.id.iv_k_music).performClick();
        // the synthesis screen opens only once the downloaded file's MD5 matches the library's
        assertTrue(host.await(5000, () -> host.top() instanceof MusicSynthesisActivity));
        assertTrue(host.texts().contains("晴天伴奏"));
    }
}
