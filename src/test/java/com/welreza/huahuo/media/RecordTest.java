/*
 * Drives the hold-to-talk bar on a moment's detail screen with raw touch events and checks the
 * voice comments that reach the server. A press on flip_view opens the recording overlay, while
 * the moves and the lift go to the activity. Lifting after more than 3 s posts a type 2 comment
 * with an uploaded file. Sliding to x 400 switches the overlay to its cancel prompt and posts
 * nothing, and a one-second hold shows the too-short toast. setUp grants the microphone permission
 * and installs a microphone source, which tearDown removes again.
 */
package com.welreza.huahuo.media;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.square.MomentDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private final Host host = new Host();
    private static final String HOLD_HINT = "松开发送，向右滑动取消";
    /**
     * The moment being commented on and the commenting user, both read by voiceComments for its
     * filter.
     */
    private SquareEndpoints.Moment moment;
    private State.User me;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Supplies samples to AudioRecord so that a recording under Robolectric has content to
        // upload.
        ShadowAudioRecord.setSource(TestSupport.microphone(true));
        State.User author = TestSupport.user("13800001921", "发帖人");
        me = TestSupport.user("13800001922", "评论人");
        moment = SquareEndpoints.addMoment(author, Map.of("momentType", "0", "content", "说说你的声音"));
        TestSupport.loginAs(me);
        MomentDetailActivity.start(host.start(android.support.v7.app.AppCompatActivity.class), moment.momentId, null);
        assertTrue(host.await(3000, () -> host.top() instanceof MomentDetailActivity && host.texts().contains("说说你的声音")));
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, and y stays at 10, so only x changes from
        // one event to the next.
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    /** Presses the hold-to-talk bar at x until the recording overlay shows. */
    private void press(float x) {
        host.view("flip_view").dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x));
        // The 800 ms settle lets the overlay appear before its hint is looked up.
        host.settle(800);
        assertTrue("the recording overlay did not show", host.view(HOLD_HINT) != null);
    }

    /** The finger moves to x and lifts there; the screen hands every move to the recorder. */
    private void release(float x) {
        host.top().dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x));
        host.top().dispatchTouchEvent(event(MotionEvent.ACTION_UP, x));
        host.settle(300);
    }

    private long voiceComments() {
        // Counts only voice comments (type 2) by me on this moment, so comments from other moments
        // or users leave the count unchanged.
        return SquareEndpoints.comments.values().stream()
                .filter(c -> c.momentId.equals(moment.momentId) && c.uid.equals(me.uid) && c.commentType == 2).count();
    }

    @Test
    public void holdRecordsAndReleasePostsTheVoiceComment() {
        press(100);
        host.settle(4500);
        // the overlay counts the seconds
        View box = (View) host.view(HOLD_HINT).getParent().getParent();
        // The 0.8 s press settle plus the 4.5 s settle must have counted at least 3 seconds.
        assertTrue(Integer.parseInt(((android.widget.TextView) box.findViewById(R.id.tv_time)).getText().toString()) >= 3);
        release(150);
        assertTrue(host.await(6000, () -> "已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.view(HOLD_HINT) == null);
        assertTrue(host.await(8000, () -> voiceComments() == 1));
        SquareEndpoints.Comment c = SquareEndpoints.comments.values().stream()
                .filter(k -> k.momentId.equals(moment.momentId) && k.commentType == 2).findFirst().get();
        assertTrue(c.voiceSrc, c.voiceSrc.contains("/files/"));
        // About 5.3 s of holding (800 + 4500 ms) must yield a recorded length of at least 4000 ms.
        assertTrue(String.valueOf(c.voiceDuration), c.voiceDuration >= 4000);
    }

    @Test
    public void slidingAwayCancelsAndShortHoldShowsTheMessage() {
        press(100);
        host.settle(4000);
        // x 400 is 300 px to the right of the press, which switches the overlay to its cancel
        // prompt while the finger is still down.
        host.top().dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 400));
        host.settle(100);
        assertTrue(host.view("松开手指，取消发送") != null && host.view(HOLD_HINT) == null);
        release(400);
        assertTrue(host.view(HOLD_HINT) == null);
        host.settle(2000);
        assertEquals(0, voiceComments());

        press(100);
        host.settle(1000);
        release(100);
        // The 0.8 s press settle plus the 1 s settle stays under 3 s, so the too-short message is
        // expected and nothing is posted.
        assertTrue(host.await(6000, () -> "录音不能少于3秒".equals(ShadowToast.getTextOfLatestToast())));
        host.settle(1000);
        assertEquals(0, voiceComments());
        View flip = host.top().findViewById(R.id.flip_view);
        // After the short hold the bar is shown again, ready for another try.
        assertTrue(flip.isShown());
    }
}
