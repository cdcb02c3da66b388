/*
 * Tests the home screen: which tab it opens on and switches to, where push notification clicks
 * lead, and whether the test screens load. home logs in a new user, launches the app and waits for
 * MainActivity; ImReceiveTest reuses it. shown finds the fragment visible in the main container,
 * which the tab assertions compare against. clickPush sets a push message's private fields by
 * reflection and hands it to the app's push receiver, just as a tapped notification would be
 * delivered.
 */
package com.welreza.huahuo.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.R;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.message.ImConversationActivity;
import com.welreza.huahuo.function.message.MomentInterActionActivity;
import com.welreza.huahuo.function.message.MyPushMessageReceiver;
import com.welreza.huahuo.function.room.MakingFriendsFragment;
import com.welreza.huahuo.recommand.RecommendFragment;
import com.welreza.huahuo.room.InstantScroller;
import com.welreza.huahuo.test.TestActivity;
import com.welreza.huahuo.test.TestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;
import standin.api.ApiServer;
import standin.api.HomeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class HomeTest {
    private final Host host = new Host();

    static MainActivity home(Host host, String mobile) {
        TestSupport.loginAs(TestSupport.user(mobile, "小明"));
        host.launch();
        // Launch may pass through earlier screens, so the test waits up to 8 seconds for
        // MainActivity to reach the top.
        assertTrue(host.await(8000, () -> host.top() instanceof MainActivity));
        host.settle(300);
        return (MainActivity) host.top();
    }

    /**
     * Returns the first fragment that is added, not hidden and placed in fl_main_container, or
     * null when none is visible.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_main_container) return f;
        }
        return null;
    }

    @Test
    public void homeOpensOnTheLaunchTabAndSwitchesTabs() {
        // defaultTab is a static shared with later tests, so the finally block puts it back to "0"
        // whatever fails in between.
        HomeEndpoints.defaultTab = "1";
        try {
            // the first start stores the launch configuration; the home screen reads it on the next
            home(host, "13800000001");
            // Finishing the first home screen and settling lets the stored launch configuration
            // take effect at the second launch.
            host.top().finish();
            host.settle(200);
            MainActivity main = home(host, "13800000001");
            assertTrue(shown(main) instanceof MakingFriendsFragment);
            assertTrue(host.view("tab_room").isSelected());
            host.tap("推荐");
            assertTrue(shown(main) instanceof RecommendFragment);
            assertTrue(host.view("tab_recommend").isSelected());
            // the recommend page's "video" entry leads to the rooms tab
            host.tap("fl_video");
            assertTrue(shown(main) instanceof MakingFriendsFragment);
            for (String tab : new String[]{"消息", "我的"}) {
                host.tap(tab);
                assertNotNull(shown(main));
            }
            // selectTab(2) is expected to select the square tab, the index the test relies on.
            main.selectTab(2);
            host.settle(300);
            assertTrue(host.view("tab_square").isSelected());
        } finally {
            HomeEndpoints.defaultTab = "0";
        }
    }

    /**
     * Each named private field is set by reflection, and every value is a String; pushId and
     * pushContent are always fixed values. The receiver's boolean is returned.
     */
    private static boolean clickPush(String objectName, String data, String targetId, String name) throws Exception {
        PushNotificationMessage m = new PushNotificationMessage();
        for (String[] kv : new String[][]{{"objectName", objectName}, {"pushData", data}, {"targetId", targetId},
                {"targetUserName", name}, {"pushId", "p1"}, {"pushContent", ""}}) {
            Field f = PushNotificationMessage.class.getDeclaredField(kv[0]);
            f.setAccessible(true);
            f.set(m, kv[1]);
        }
        return new MyPushMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), PushType.RONG, m);
    }

    @Test
    public void pushClickOpensTheScreenItNames() throws Exception {
        MainActivity main = home(host, "13800000002");
        // "jumpTo 2" names the rooms tab
        assertTrue(clickPush("HH:ExtentionMessage", "{\"type\":1,\"data\":{\"jumpTo\":2}}", "1000", "系统"));
        // A new MainActivity, distinct from main, must come on top for the rooms tab to be
        // selected.
        assertTrue(host.await(8000, () -> host.top() instanceof MainActivity && host.top() != main));
        host.settle(300);
        assertTrue(host.view("tab_room").isSelected());
        // a private message's push opens its conversation
        assertTrue(clickPush("RC:TxtMsg", "", "100777", "小红"));
        assertTrue(host.await(8000, () -> host.top() instanceof ImConversationActivity));
        // likes and comments (type 5) open 互动消息
        assertTrue(clickPush("HH:ExtentionMessage", "{\"type\":5}", "1000", "系统"));
        assertTrue(host.await(8000, () -> host.top() instanceof MomentInterActionActivity));
    }

    @Test
    public void testScreensOpen() {
        TestSupport.loginAs(TestSupport.user("13800000003", "小明"));
        Activity a = host.start(TestActivity.class);
        assertEquals(View.VISIBLE, host.view("heart").getVisibility());
        FragmentActivity holder = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches TestFragment at once, so its requests start before the wait below.
        holder.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestFragment()).commitNow();
        // Both the test/aes and test/sign requests must be logged; the whole log is the failure
        // message.
        assertTrue(ApiServer.log.toString(), host.await(8000, () -> ApiServer.log.contains("test/aes 0") && ApiServer.log.contains("test/sign 0")));
        assertNotNull(a);
    }
}
