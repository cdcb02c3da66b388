/*
 * Tests chat built on the Rong IM client: the conversation list and its unread badge, deleting a
 * message, sending text through the server's im/send gate with and without blocks, receiving in an
 * open chat, blocking from the more menu, and system news and notice cards. Incoming messages are
 * injected with RongIMClient.receive, while outgoing ones are typed into the fragment's input and
 * sent with rc_send. othersInbox logs in as the other user to read what actually arrived; because
 * it switches the login, each test calls it last. setUp pairs fresh users, makes me follow other,
 * clears both users' blocks and sets the launch tab.
 */
package com.welreza.huahuo.message;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.message.ImConversationActivity;
import com.welreza.huahuo.function.message.ImConversationFragment;
import com.welreza.huahuo.function.message.RongMessageHelper;
import com.welreza.huahuo.function.message.SystemMessageActivity;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.function.mine.UserSpaceActivity;
import com.welreza.huahuo.manager.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import standin.api.ApiServer;
import standin.api.MineEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /** Fresh users for each test: the stand-ins keep their state for the whole run. */
    private static int run;
    private final Host host = new Host();
    private State.User me, other;

    @Before
    public void setUp() {
        // 137 with 2n and 2n+1 keeps each test's pair apart; the third user's 30000000+run is
        // reached by the pair numbers only after ten million tests.
        me = TestSupport.user("137" + (10000000 + 2 * ++run), "小明");
        other = TestSupport.user("137" + (10000001 + 2 * run), "小红");
        synchronized (ApiServer.state()) {
            ApiServer.state().followsOf(me.uid).add(other.uid);
            // BLOCKS is static and two tests add to it, so both users' entries are cleared before
            // each test.
            MineEndpoints.BLOCKS.remove(me.uid);
            MineEndpoints.BLOCKS.remove(other.uid);
        }
        TestSupport.loginAs(me);
        // the launch configuration's default tab: the message tab
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("DEFAULT_TAB", "3");
        prefs.apply();
        host.settle(200);
    }

    private void fromOther(String text) {
        // Delivers a text from the other user to me as RC:TxtMsg; the text goes into the JSON
        // unescaped, so callers must pass text without quotes or backslashes.
        RongIMClient.receive(me.uid, Conversation.ConversationType.PRIVATE, other.uid, other.uid, "RC:TxtMsg",
                "{\"content\":\"" + text + "\"}");
        host.settle(500);
    }

    /** Taps the list row that shows text, as a finger on the row does. */
    private void tapRow(String text) {
        View v = host.view(text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        // performItemClick with the row's position and id reports the tap as an AdapterView does,
        // so the list's item listener runs.
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        host.settle(800);
    }

    private void openChat() {
        RongMessageHelper.openConversation(host.top(), Conversation.ConversationType.PRIVATE, other.uid, other.nickName);
        // The send button's text shows that the input area is ready.
        assertTrue(host.await(3000, () -> host.top() instanceof ImConversationActivity && host.texts().contains("发送")));
        host.settle(800);
    }

    private void send(String text) {
        // The conversation fragment is taken to be the activity's first fragment, here and in
        // input.
        ImConversationFragment f = (ImConversationFragment) ((FragmentActivity) host.top()).getSupportFragmentManager()
                .getFragments().get(0);
        f.getExtension().getInputEditText().setText(text);
        host.tap("rc_send");
        host.settle(800);
    }

    private EditText input() {
        return ((ImConversationFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0))
                .getExtension().getInputEditText();
    }

    /** The messages other has in the conversation with me, once other connects. */
    private List<String> othersInbox() {
        TestSupport.loginAs(other);
        host.settle(500);
        List<String> texts = new ArrayList<>();
        // Only text contents are collected; the callback fills texts during the settle below, and
        // onError leaves the list empty.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, me.uid, -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    public void onSuccess(List<Message> list) {
                        for (Message m : list) if (m.getContent() instanceof TextMessage) texts.add(((TextMessage) m.getContent()).getContent());
                    }

                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        host.settle(200);
        return texts;
    }

    @Test
    public void messageTabListsConversationWithUnreadCountAndOpeningClearsIt() {
        host.start(MainActivity.class);
        host.settle(500);
        fromOther("你好呀");
        assertTrue(host.texts().contains("小红\n"));
        // The unread badge is looked up within the message's own row, reached through the text's
        // parent.
        View unread = ((View) host.view("你好呀").getParent()).findViewById(com.welreza.huahuo.R.id.unread_message_count_tv);
        assertEquals("1", ((android.widget.TextView) unread).getText().toString());
        assertEquals(View.VISIBLE, unread.getVisibility());

        tapRow("你好呀");
        assertTrue(host.top() instanceof ImConversationActivity);
        assertTrue(host.texts().contains("你好呀"));
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        unread = ((View) host.view("你好呀").getParent()).findViewById(com.welreza.huahuo.R.id.unread_message_count_tv);
        // Opening the chat marked the message read, so the same row's badge is now hidden.
        assertEquals(View.GONE, unread.getVisibility());
    }

    @Test
    public void aMessageDeletedFromItsPopupLeavesTheChatAtOnce() {
        host.start(MainActivity.class);
        openChat();
        fromOther("删掉这句");
        fromOther("留着这句");
        View bubble = host.view("删掉这句");
        while (((View) bubble.getParent()).getId() != com.welreza.huahuo.R.id.rc_content) bubble = (View) bubble.getParent();
        // The long press goes to the direct child of rc_content, found by the loop above.
        bubble.performLongClick();
        host.tap("delete_btn");
        // Checked without a settle, so the removal must show at once.
        assertFalse(host.texts().contains("删掉这句"));
        assertTrue(host.texts().contains("留着这句"));
    }

    @Test
    public void sentTextPassesTheGateShowsAndReachesTheOtherUser() {
        host.start(MainActivity.class);
        // from the other user's space, as a person opens a chat
        host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", other.uid));
        host.settle(1000);
        host.tap("btnChat");
        assertTrue(host.await(3000, () -> host.top() instanceof ImConversationActivity && host.texts().contains("发送")));
        host.settle(800);
        assertTrue(host.texts().contains("小红"));
        // the 千纸鹤 bar; with no 火点 its gift opens the pay screen
        assertTrue(host.await(3000, () -> host.view("rlCraneTipsBar") != null));
        host.tap("送出");
        host.tap("赠送");
        assertTrue(host.await(3000, () -> host.top() instanceof PayActivity));
        host.back();
        send("在吗");
        assertTrue(ApiServer.log.contains("im/send 0"));
        assertTrue(host.texts().contains("在吗"));
        // A sent message clears the input; in the block test the text stays instead.
        assertEquals("", input().getText().toString());
        assertEquals(List.of("在吗"), othersInbox());
    }

    @Test
    public void backFromASecondChatTheFirstStillSendsThroughTheGate() {
        State.User third = TestSupport.user("137" + (30000000 + run), "小蓝");
        synchronized (ApiServer.state()) {
            ApiServer.state().followsOf(me.uid).add(third.uid);
        }
        host.start(MainActivity.class);
        openChat();
        android.app.Activity first = host.top();
        // The second conversation opens on top of the first, so going back returns to that same
        // first instance.
        RongMessageHelper.openConversation(first, Conversation.ConversationType.PRIVATE, third.uid, third.nickName);
        assertTrue(host.await(3000, () -> host.top() != first && host.texts().contains("发送")));
        host.settle(800);
        host.back();
        assertTrue(host.top() == first);
        // Only log entries after this mark count, so a gate call made from the earlier chat cannot
        // satisfy the check.
        int mark = ApiServer.log.size();
        send("回来了");
        assertTrue(ApiServer.log.subList(mark, ApiServer.log.size()).contains("im/send 0"));
        assertEquals(List.of("回来了"), othersInbox());
    }

    @Test
    public void blockAnswerShowsTheServersTipAndKeepsTheTextUnsent() {
        host.start(MainActivity.class);
        openChat();
        synchronized (ApiServer.state()) {
            // me blocks the other user after the chat is open, so the refusal comes at send time.
            MineEndpoints.BLOCKS.computeIfAbsent(me.uid, k -> new HashSet<>()).add(other.uid);
        }
        send("还在吗");
        assertEquals("你已拉黑对方", ShadowToast.getTextOfLatestToast());
        assertEquals("还在吗", input().getText().toString());
        // Splitting on the text gives 2 parts when it occurs exactly once across the screen's
        // texts, that is, only in the input and not as a bubble.
        assertEquals("only in the input", 2, host.texts().split("还在吗", -1).length);
        assertTrue(othersInbox().isEmpty());
    }

    @Test
    public void whenTheTargetBlockedMeTheTextStaysOnMySideOnly() {
        host.start(MainActivity.class);
        openChat();
        synchronized (ApiServer.state()) {
            // Here the other user blocks me: the bubble still shows on my side, but nothing
            // reaches the other user's inbox.
            MineEndpoints.BLOCKS.computeIfAbsent(other.uid, k -> new HashSet<>()).add(me.uid);
        }
        send("看到了吗");
        assertTrue(host.texts().contains("看到了吗"));
        assertTrue(othersInbox().isEmpty());
    }

    @Test
    public void messageFromTheOtherUserArrivesInTheOpenChatAndIsRead() {
        host.start(MainActivity.class);
        openChat();
        fromOther("刚看到");
        assertTrue(host.texts().contains("刚看到"));
        // A one-element array lets the anonymous callback store the count; null afterwards would
        // mean the callback never ran.
        Integer[] total = {null};
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            public void onSuccess(Integer n) {
                total[0] = n;
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        host.settle(200);
        // The message arrived while its chat was open, so the unread total must be 0.
        assertEquals(Integer.valueOf(0), total[0]);
    }

    @Test
    public void blockFromTheMoreMenuClosesTheChatAndRemovesIt() {
        host.start(MainActivity.class);
        // The received message puts the conversation into the list before the chat opens.
        fromOther("你好呀");
        openChat();
        Activity chat = host.top();
        host.tap("more_icon");
        // the popup is its own window: its views are reached through the activity's popup
        com.welreza.huahuo.function.message.view.MorePopupWindow popup = morePopup(chat);
        popup.pullBlackView.performClick();
        host.settle(300);
        // The confirm button is found in the latest dialog that Robolectric recorded.
        View confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.welreza.huahuo.R.id.suer_btn);
        confirm.performClick();
        host.settle(800);
        assertTrue(chat.isFinishing());
        // The block is stored under my uid, against the other user.
        assertTrue(MineEndpoints.BLOCKS.get(me.uid).contains(other.uid));
    }

    private static com.welreza.huahuo.function.message.view.MorePopupWindow morePopup(Activity chat) {
        try {
            // Reads the private morePopup field by reflection; if that field is missing, the
            // lookup fails with an AssertionError.
            java.lang.reflect.Field f = ImConversationActivity.class.getDeclaredField("morePopup");
            f.setAccessible(true);
            return (com.welreza.huahuo.function.message.view.MorePopupWindow) f.get(chat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void systemNewsOpensItsListAndTheNewsItsPage() {
        host.start(MainActivity.class);
        host.settle(300);
        // The news entry's param is itself a JSON string inside the JSON, hence the double
        // escaping.
        RongIMClient.receive(me.uid, Conversation.ConversationType.PRIVATE, "1001", "1001", "HH:NewsMessage",
                "{\"news\":[{\"title\":\"新版本上线\",\"brief\":\"快来看看\",\"action\":\"1\",\"param\":\"{\\\"url\\\":\\\"http://127.0.0.1/news\\\"}\"}]}");
        host.settle(800);
        assertTrue(host.texts().contains("系统消息"));
        tapRow("系统消息");
        assertTrue(host.top() instanceof SystemMessageActivity);
        assertTrue(host.texts().contains("新版本上线"));
        tapRow("新版本上线");
        // The news item's url parameter leads to WebviewActivity.
        assertTrue(host.await(2000, () -> host.top() instanceof WebviewActivity));
    }

    @Test
    public void noticeCardShowsInTheChatAndOpensTheMomentItNames() {
        host.start(MainActivity.class);
        // The attachment is nested JSON whose actionURL names dynamicID 42, so tapping the card
        // must open MomentDetailActivity.
        RongIMClient.receive(me.uid, Conversation.ConversationType.PRIVATE, "1000", "1000", "HH:NotifyInfoMessage",
                "{\"notifyMsg\":\"你的动态被推荐了\",\"attachment\":\"{\\\"attachTitle\\\":\\\"去看看\\\",\\\"actionURL\\\":\\\"hh://jumpDynamic?dynamicID=42\\\"}\"}");
        host.settle(500);
        RongMessageHelper.openConversation(host.top(), Conversation.ConversationType.PRIVATE, "1000", "官方客服");
        assertTrue(host.await(3000, () -> host.top() instanceof ImConversationActivity));
        host.settle(800);
        assertTrue(host.texts().contains("你的动态被推荐了"));
        host.tap("rl_content");
        assertTrue(host.await(2000, () -> host.top() instanceof MomentDetailActivity));
    }
}
