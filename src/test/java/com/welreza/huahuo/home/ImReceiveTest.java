/*
 * Plays incoming IM messages through RongIMClient.receive for a logged-in user and checks what
 * each causes. A private message only raises the unread count in the foreground but posts a
 * notification in the background, and an official notice posts a notification that opens the topic
 * it names. A ban notice logs the user out, and an official text shows under the message tab. Each
 * test starts from HomeTest.home, so the user is logged in and on the home screen before any
 * message arrives.
 */
package com.welreza.huahuo.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.LoginActivity;
import com.welreza.huahuo.function.message.ImConversationActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import com.welreza.huahuo.application.MyApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import standin.api.State;
import com.welreza.huahuo.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class ImReceiveTest {
    private final Host host = new Host();

    /** The person presses home: the screen on top stops. */
    @SuppressWarnings("unchecked")
    private void toBackground() throws Exception {
        // Reads Host's private stack field, a list of activity controllers with the top screen
        // last; renaming that field throws NoSuchFieldException here.
        Field f = Host.class.getDeclaredField("stack");
        f.setAccessible(true);
        List<ActivityController<?>> stack = (List<ActivityController<?>>) f.get(host);
        // Pausing and then stopping follows the lifecycle order a home press gives, after which
        // the application must report itself in the background.
        stack.get(stack.size() - 1).pause().stop();
        assertTrue(MyApplication.getInstance().isInBackground());
    }

    private static String ext(int type, String data) {
        // data is inserted raw, so it must already be JSON; ext(3, "{}") gives
        // {"type":3,"data":{}}.
        return "{\"type\":" + type + ",\"data\":" + data + "}";
    }

    @Test
    public void privateMessageShowsANotificationThatOpensTheConversation() throws Exception {
        // The peer is created before the home screen opens, so his uid and nickname exist when the
        // messages name him.
        State.User peer = TestSupport.user("13800000022", "小红");
        HomeTest.home(host, "13800000021");
        String me = AccountManager.getInstance().getAccountInfo().getUid();
        // the service tells the app that the sender is no stranger, then the sender writes
        RongIMClient.receive(me, Conversation.ConversationType.PRIVATE, "1001", "1001", "HH:ExtentionMessage",
                ext(6, "{\"uid\":\"" + peer.uid + "\"}"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // on the home screen the message only counts as unread
        RongIMClient.receive(me, Conversation.ConversationType.PRIVATE, peer.uid, peer.uid, "RC:TxtMsg",
                "{\"content\":\"你好\"}");
        host.settle(1000);
        // While the home screen is in the foreground no notification is posted; only the unread
        // badge reads 1.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals("1", ((TextView) host.view("tv_unread_count")).getText().toString());
        toBackground();
        RongIMClient.receive(me, Conversation.ConversationType.PRIVATE, peer.uid, peer.uid, "RC:TxtMsg",
                "{\"content\":\"在吗\"}");
        assertTrue(host.await(8000, () -> shadowOf(nm).getAllNotifications().size() > 0));
        // The notification must carry the peer's nickname as title and the message text as body.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("小红", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗", n.extras.getString(Notification.EXTRA_TEXT));
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        // The intent saved in the PendingIntent is started directly, as a tap on the notification
        // would.
        RuntimeEnvironment.getApplication().startActivity(click);
        host.settle(500);
        assertTrue(host.top() instanceof ImConversationActivity);
        assertTrue(host.texts(), host.texts().contains("在吗"));
    }

    @Test
    public void officialNoticeNotificationOpensTheTopicItNames() {
        HomeTest.home(host, "13800000025");
        String me = AccountManager.getInstance().getAccountInfo().getUid();
        RongIMClient.receive(me, Conversation.ConversationType.PRIVATE, "1000", "1000", "HH:ExtentionMessage",
                ext(1, "{\"title\":\"新话题\",\"content\":\"快来看看\",\"jumpTo\":5,\"param\":{\"topicName\":\"旅行\"}}"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.await(5000, () -> shadowOf(nm).getAllNotifications().size() > 0));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新话题", n.extras.getString(Notification.EXTRA_TITLE));
        // This notification's intent is a broadcast, so it is sent with sendBroadcast instead of
        // being started as an activity.
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(host.await(5000, () -> host.top() instanceof TopicActivity));
    }

    @Test
    public void banNoticeLogsTheUserOut() {
        HomeTest.home(host, "13800000023");
        String me = AccountManager.getInstance().getAccountInfo().getUid();
        // A type 3 notice from the system account must end the session and return to the login
        // screen.
        RongIMClient.receive(me, Conversation.ConversationType.PRIVATE, "1000", "1000", "HH:ExtentionMessage",
                ext(3, "{}"));
        assertTrue(host.await(8000, () -> host.top() instanceof LoginActivity));
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void officialMessageAppearsInItsConversation() {
        HomeTest.home(host, "13800000024");
        String me = AccountManager.getInstance().getAccountInfo().getUid();
        RongIMClient.receive(me, Conversation.ConversationType.PRIVATE, "1000", "1000", "RC:TxtMsg",
                "{\"content\":\"欢迎来到花火\"}");
        // The message from the system account must appear in the list under the message tab.
        host.tap("消息");
        host.settle(500);
        assertTrue(host.texts(), host.texts().contains("欢迎来到花火"));
    }
}
