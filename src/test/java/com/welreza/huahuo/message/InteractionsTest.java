/*
 * Exercises the message tab's visitor and interaction entries and MomentInterActionActivity, with
 * a fresh pair of users for each test. Data is placed on the server directly, as moments, favors
 * and comments, or by one user acting while logged in. Each test then logs in as the receiving
 * user before it starts a screen, so the screen loads that user's data. The cases cover counting
 * and listing visitors, a comment notification that leads to the interactions and then the moment,
 * the likes tab, the voice reply bar and a recorded reply, clearing the unread count on opening
 * and on sign-out, empty tabs, and voice comment playback.
 */
package com.welreza.huahuo.message;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.message.MomentInterActionActivity;
import com.welreza.huahuo.function.message.RecentVisitorActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.function.square.MomentDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import standin.api.ApiServer;
import standin.api.MessageEndpoints;
import standin.api.SquareEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recent visitors, moment interactions and likes received. */
@RunWith(RobolectricTestRunner.class)
public class InteractionsTest {
    /** Fresh users for each test: the stand-ins keep their state for the whole run. */
    private static int run;
    private final Host host = new Host();
    private State.User me, other;

    @Before
    public void setUp() {
        // The 138 prefix keeps these users apart from the other classes' users, and the 2n scheme
        // keeps tests apart; the second test uses 13810000004 and 13810000005.
        me = TestSupport.user("138" + (10000000 + 2 * ++run), "小明");
        other = TestSupport.user("138" + (10000001 + 2 * run), "小红");
    }

    /** Taps the list row that shows text, as a finger on the row does. */
    private void tapRow(String text) {
        View v = host.view(text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The click is performed on the row, the RecyclerView's direct child reached by the loop
        // above, not on the text view itself.
        v.performClick();
        host.settle(500);
    }

    @Test
    public void recentVisitorsListWhoOpenedMySpaceAndOpenTheirs() {
        synchronized (ApiServer.state()) {
            // A fixed birthday lets the expected age be computed below with Period.between.
            other.birthday = "2000-03-14";
        }
        TestSupport.loginAs(other);
        host.settle(200);
        // Opening my space while logged in as the other user records the visit that the message
        // tab then counts.
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", me.uid));
        host.settle(1000);
        TestSupport.loginAs(me);
        host.settle(300);
        // the message tab's visitor row counts the visit and opens the list
        host.start(MainActivity.class);
        host.tap("消息");
        // The row's label carries the count in brackets, so waiting for this exact text checks
        // that exactly one visit was counted.
        assertTrue(host.await(3000, () -> host.view("最近访客 (1)") != null));
        host.tap("最近访客 (1)");
        assertTrue(host.await(3000, () -> host.top() instanceof RecentVisitorActivity && host.texts().contains("小红")));
        // the row shows the visitor's age
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.parse("2000-03-14"), java.time.LocalDate.now()).getYears()),
                ((android.widget.TextView) host.view("tvGenderAge")).getText().toString());
        tapRow("小红");
        assertTrue(host.await(2000, () -> host.top() instanceof UserSpaceActivity));
        // The uid extra proves that the row opened the visitor's space and not my own.
        assertEquals(other.uid, host.top().getIntent().getStringExtra("uid"));
    }

    @Test
    public void commentNoticeOpensTheInteractionsAndTheMoment() {
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "今天天气不错"));
        TestSupport.loginAs(me);
        host.start(MainActivity.class);
        host.settle(500);
        // The app is sent to the background before the comment arrives, so the comment is
        // announced by a system notification.
        host.background();
        MessageEndpoints.comment(other, Map.of("momentId", m.momentId, "commentType", "0", "content", "真好看"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, hence the wait.
        assertTrue(host.await(5000, () -> shadowOf(nm).getAllNotifications().size() > 0));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("小红评论了你的动态", n.extras.getString(Notification.EXTRA_TEXT));
        // the system starts a notification's screen in its task
        RuntimeEnvironment.getApplication().startActivity(shadowOf(n.contentIntent).getSavedIntent()
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle(1000);
        // The notification's intent opens the interactions list, not the moment directly; the
        // moment is reached through the row.
        assertTrue(host.top() instanceof MomentInterActionActivity);
        assertTrue(host.texts(), host.texts().contains("小红") && host.texts().contains("真好看"));
        tapRow("真好看");
        assertTrue(host.await(2000, () -> host.top() instanceof MomentDetailActivity));
    }

    @Test
    public void likesTabListsWhoLikedMyMoment() {
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "周末去爬山"));
        synchronized (ApiServer.state()) {
            // Adding the other user's uid to favors directly is enough for the likes tab to list
            // that user.
            m.favors.add(other.uid);
        }
        TestSupport.loginAs(me);
        host.settle(300);
        host.start(new Intent(RuntimeEnvironment.getApplication(), MomentInterActionActivity.class));
        host.settle(800);
        // The likes tab is reached through its label text.
        host.tap("赞");
        host.settle(800);
        assertTrue(host.texts().contains("小红"));
        assertTrue(host.texts().contains("赞了你的动态"));
    }

    @Test
    public void replyButtonTogglesTheVoiceBarAndTheLikesTabClosesIt() {
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "晚安"));
        MessageEndpoints.comment(other, Map.of("momentId", m.momentId, "commentType", "0", "content", "晚安呀"));
        TestSupport.loginAs(me);
        host.settle(300);
        host.start(MomentInterActionActivity.class);
        host.settle(1000);
        View bar = host.view("ll_voice_reply");
        // The voice bar is absent until ivReply is first tapped; the same view is then kept, so
        // later checks read its visibility.
        assertNull(bar);
        host.tap("ivReply");
        bar = host.top().findViewById(com.welreza.huahuo.R.id.ll_voice_reply);
        assertEquals(View.VISIBLE, bar.getVisibility());
        host.tap("ivReply");
        assertEquals(View.GONE, bar.getVisibility());
        // Reopens the bar so that the likes tab tap has something to close.
        host.tap("ivReply");
        host.tap("赞");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void holdingTheReplyBarPostsTheVoiceAsAReplyToThatComment() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Recording needs both the permission and a microphone source; the source is removed again
        // once the reply has posted.
        ShadowAudioRecord.setSource(TestSupport.microphone(true));
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "海边小屋"));
        MessageEndpoints.comment(other, Map.of("momentId", m.momentId, "commentType", "0", "content", "好美的小屋"));
        // The comment's id is kept so the reply can be matched through its toCommentId.
        String commentId = SquareEndpoints.comments.values().stream().filter(c -> c.momentId.equals(m.momentId)).findFirst().get().commentId;
        TestSupport.loginAs(me);
        host.settle(300);
        host.start(MomentInterActionActivity.class);
        host.settle(1000);
        host.tap("ivReply");
        // The 4 s hold is long enough to pass the minimum recording length.
        host.hold("按住回复", 4000);
        assertTrue(host.await(8000, () -> SquareEndpoints.comments.values().stream().anyMatch(c ->
                c.uid.equals(me.uid) && commentId.equals(c.toCommentId) && c.commentType == 2 && c.voiceSrc.contains("/files/"))));
        // Removed here rather than in an @After, which this class has not got.
        ShadowAudioRecord.clearSource();
        // Once the reply is posted the bar hides and its hint returns to the hold prompt.
        assertEquals(View.GONE, host.top().findViewById(com.welreza.huahuo.R.id.ll_voice_reply).getVisibility());
        assertEquals("按住回复", ((android.widget.TextView) host.top().findViewById(com.welreza.huahuo.R.id.tvHint)).getText().toString());
        // the reply shows under the comment in the moment's detail
        tapRow("好美的小屋");
        // The ″ mark is how a voice length shows, so its presence means the voice reply is listed
        // under the comment.
        assertTrue(host.await(3000, () -> host.top() instanceof MomentDetailActivity && host.texts().contains("″")));
    }

    @Test
    public void openingTheInteractionsClearsTheirCountAndSigningOutClearsIt() {
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "看日出"));
        TestSupport.loginAs(me);
        host.start(MainActivity.class);
        host.tap("消息");
        // The comment arrives while the message tab is open, so the count must update live.
        MessageEndpoints.comment(other, Map.of("momentId", m.momentId, "commentType", "0", "content", "真早"));
        // Both the count in the label and the separate unread badge must show.
        assertTrue(host.await(3000, () -> host.view("互动消息 (1)") != null && host.view("tv_unread_count") != null));
        host.tap("互动消息 (1)");
        assertTrue(host.top() instanceof MomentInterActionActivity);
        host.back();
        // After returning, the label loses its count and the badge is removed.
        assertTrue(host.await(3000, () -> host.view("互动消息") != null && host.view("tv_unread_count") == null));
        // a count left when signing out does not carry over to the next account
        MessageEndpoints.comment(other, Map.of("momentId", m.momentId, "commentType", "0", "content", "再看一次"));
        assertTrue(host.await(3000, () -> host.view("互动消息 (1)") != null));
        // Signs out with one interaction still unread; the next account must start at zero.
        AccountManager.getInstance().logout(host.top());
        host.settle(300);
        TestSupport.loginAs(other);
        host.start(MainActivity.class);
        host.tap("消息");
        assertTrue(host.await(3000, () -> host.view("互动消息") != null && host.view("tv_unread_count") == null));
    }

    @Test
    public void withNothingReceivedBothTabsSayIt() {
        TestSupport.loginAs(me);
        host.settle(300);
        host.start(MomentInterActionActivity.class);
        host.settle(1000);
        // Each tab has its own empty text.
        assertTrue(host.texts().contains("暂无互动消息"));
        host.tap("赞");
        host.settle(800);
        assertTrue(host.texts().contains("还没有人赞过你"));
    }

    @Test
    public void voiceCommentShowsItsLengthAndPlaysAndPauses() {
        // The player reports 8000 ms but the comment says 5000 ms, so the 5″ label shows that the
        // length comes from the comment's voiceDuration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(me, Map.of("momentType", "0", "content", "听我唱歌"));
        MessageEndpoints.comment(other, Map.of("momentId", m.momentId, "commentType", "2", "voiceSrc", State.fileUrl("reply.mp3"),
                "voicePcmSrc", State.fileUrl("reply.pcm"), "voiceDuration", "5000"));
        TestSupport.loginAs(me);
        host.settle(300);
        host.start(MomentInterActionActivity.class);
        host.settle(1000);
        assertTrue(host.texts(), host.texts().contains("5″"));
        host.tap("ll_voice_interation");
        // ll_playing shows while the voice plays; a second tap replaces it with ll_pause.
        assertNotNull(host.view("ll_playing"));
        host.tap("ll_voice_interation");
        assertNull(host.view("ll_playing"));
        assertNotNull(host.view("ll_pause"));
    }
}
