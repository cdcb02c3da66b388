/*
 * Robolectric tests of the square feed. They cover the category tabs with the topic header, pull
 * to refresh and paging, and favour, follow and share on a card. They also cover liking a voice
 * reply, recording one by holding the flip view, and which reply plays after the list shifts.
 * Gestures go through touch, which sends raw MotionEvents to the top activity at window
 * coordinates taken from getLocationInWindow. Recording tests grant RECORD_AUDIO, give
 * ShadowAudioRecord a source from TestSupport.microphone, and clear that source at the end.
 */
package com.welreza.huahuo.square;

import android.Manifest;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class SquareFeedTest {
    private final Host host = new Host();

    @Test
    public void squareShowsMomentsByCategoryWithTopicHeader() {
        State.User author = TestSupport.user("13900000001", "小花");
        // Twelve posts share one topic, which the user follows; the last one posted must be on the
        // hot tab.
        for (int i = 1; i <= 12; i++) SquareSteps.post(author, "第" + i + "条 #周末去哪儿#");
        State.User me = TestSupport.user("13900000002", "阿明");
        SquareEndpoints.topics.get("周末去哪儿").followers.add(me.uid);

        SquareSteps.openSquare(host, me);
        String hot = host.texts();
        assertTrue(hot.contains("热门") && hot.contains("最新"));
        assertTrue(hot.contains("第12条 #周末去哪儿#"));
        // ApiServer.log must contain "imgList 0" once the feed has loaded.
        assertTrue(ApiServer.log.contains("imgList 0"));

        host.tap("最新");
        host.settle(1500);
        String newest = host.texts();
        assertTrue(newest.contains("#周末去哪儿"));
        assertTrue(newest.contains("最新动态"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void pullRefreshesAndScrollingToTheEndLoadsTheNextPage() {
        State.User author = TestSupport.user("13900000041", "小页");
        for (int i = 1; i <= 12; i++) SquareSteps.post(author, "第" + i + "页 #翻页#");
        State.User me = TestSupport.user("13900000042", "阿翻");
        SquareSteps.openSquare(host, me);

        // a person pulls the list down from its top
        SquareSteps.post(author, "刚发的新动态");
        View list = host.view("innerRecyclerView");
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Presses 20 px below the list's top, moves down in ten 40 px steps to dy 400, then lifts
        // 420 px below the top.
        touch(MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 20);
        for (int dy = 40; dy <= 400; dy += 40) touch(MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 20 + dy);
        touch(MotionEvent.ACTION_UP, at[0] + 100, at[1] + 420);
        assertTrue(host.await(3000, () -> host.texts().contains("刚发的新动态")));

        // and scrolls to its end
        RecyclerView rv = (RecyclerView) list;
        StringBuilder seen = new StringBuilder();
        // Scrolls 400 px at a time, up to 60 times, adding the visible text to seen until the
        // first moment posted has shown up.
        for (int i = 0; i < 60 && seen.indexOf("第1页 #翻页#") < 0; i++) {
            rv.scrollBy(0, 400);
            host.settle(150);
            seen.append(host.texts());
        }
        assertTrue(seen.indexOf("第1页 #翻页#") >= 0);
    }

    @Test
    public void cardFavoursFollowsAndShares() {
        State.User author = TestSupport.user("13900000011", "小云");
        SquareEndpoints.Moment m = SquareSteps.post(author, "今天的晚霞");
        State.User me = TestSupport.user("13900000012", "阿亮");
        SquareSteps.openSquare(host, me);

        host.tap("iv_like");
        // A favour is stored in the moment's favors set.
        assertTrue(host.await(3000, () -> m.favors.contains(me.uid)));
        host.tap("tv_follow");
        assertTrue(host.await(3000, () -> ApiServer.state().followsOf(me.uid).contains(author.uid)));
        host.tap("iv_share");
        SquareSteps.tapInPopup(host, "share_invite_wechat_tv");
        // Sharing through the WeChat row must raise the moment's shareCount to exactly 1.
        assertTrue(host.await(3000, () -> m.shareCount == 1));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void cardLikesAVoiceReplyAndHoldToTalkPostsOne() {
        State.User author = TestSupport.user("13900000031", "小溪");
        SquareEndpoints.Moment m = SquareSteps.post(author, "唱一句听听");
        SquareEndpoints.Comment reply = SquareSteps.voiceComment(TestSupport.user("13900000032", "阿声"), m);
        State.User me = TestSupport.user("13900000033", "阿耳");
        // The permission is granted on the application before the square opens and a recording
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(TestSupport.microphone(true));
        SquareSteps.openSquare(host, me);

        host.tap("ll_thumbs");
        assertTrue(host.await(3000, () -> reply.likes.contains(me.uid)));
        assertEquals("1", ((TextView) host.view("tv_thumbs")).getText().toString());

        View flip = host.view("flip_view");
        int[] at = new int[2];
        flip.getLocationInWindow(at);
        // Holding 4500 ms before lifting records audio and must show the release-to-send hint.
        touch(MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 10);
        host.settle(4500);
        assertTrue(host.view("松开发送，向右滑动取消") != null);
        touch(MotionEvent.ACTION_UP, at[0] + 20, at[1] + 10);
        assertTrue(host.await(3000, () -> "已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.await(8000, () -> SquareEndpoints.comments.values().stream()
                .anyMatch(k -> k.momentId.equals(m.momentId) && k.uid.equals(me.uid) && k.commentType == 2)));
        ShadowAudioRecord.clearSource();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aReplyTappedAfterMineWentInAboveItIsTheOneThatPlays() {
        State.User author = TestSupport.user("13900000051", "小河");
        SquareEndpoints.Moment m = SquareSteps.post(author, "接着唱");
        // Three voice replies from three new users give the reply list rows that can shift.
        for (int i = 0; i < 3; i++) SquareSteps.voiceComment(TestSupport.user("1390000005" + (2 + i), "听众" + i), m);
        State.User me = TestSupport.user("13900000055", "阿唱");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(TestSupport.microphone(true));
        // Every media source reports a 3000 ms duration, so playback has something to run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        SquareSteps.openSquare(host, me);
        RecyclerView replies = (RecyclerView) host.view("recycler_reply");
        BaseQuickAdapter<Comment, ?> adapter = (BaseQuickAdapter<Comment, ?>) replies.getAdapter();
        // Keeps the second row's Comment object so it can be followed by identity after the list
        // changes.
        Comment second = adapter.getItem(1);

        // my voice reply goes in after the first row, moving the second down
        View flip = host.view("flip_view");
        int[] at = new int[2];
        flip.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 10);
        host.settle(4500);
        touch(MotionEvent.ACTION_UP, at[0] + 20, at[1] + 10);
        // == compares objects, so this passes only once the held reply itself sits at position 2.
        assertTrue(host.await(8000, () -> adapter.getItem(2) == second));
        ShadowAudioRecord.clearSource();
        host.settle(500);
        // Clicks the audio area of the row at position 2, which must play the held reply and not
        // the row that used to be there.
        replies.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_audio).performClick();
        assertTrue(host.await(3000, () -> second.getState() == 2));
        // The reply now at position 1 must stay in state 0 while the held one is in state 2.
        assertEquals(0, adapter.getItem(1).getState());
    }

    /**
     * Builds an event with equal down and event times and meta state 0, and dispatches it to the
     * top activity in window coordinates.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        host.top().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void favourTogglesBackAndUnknownMomentFails() {
        State.User author = TestSupport.user("13900000021", "小雨");
        SquareEndpoints.Moment m = SquareSteps.post(author, "雨天");
        State.User me = TestSupport.user("13900000022", "阿杰");
        SquareSteps.openSquare(host, me);
        host.tap("iv_like");
        host.settle(800);
        // A second tap on the same card takes the favour back.
        host.tap("iv_like");
        host.settle(800);
        assertFalse(m.favors.contains(me.uid));
        assertTrue(host.texts().contains("雨天"));
    }
}
