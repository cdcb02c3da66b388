/*
 * Checks the follow list screen for a user who has one follower. On the fans tab the follow button
 * follows back and then unfollows, changing both the server's follow set and the button's label;
 * on the mutual tab the chat icon opens a conversation. setUp creates a new pair of users for each
 * test and sets up one-way following before openList logs in.
 */
package com.welreza.huahuo.message;

import android.content.Intent;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.message.ImConversationActivity;
import com.welreza.huahuo.function.message.UserFollowListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
    /** Fresh users for each test: the stand-ins keep their state for the whole run. */
    private static int run;
    private final Host host = new Host();
    private State.User me, fan;

    @Before
    public void setUp() {
        // run is incremented before use, so test n uses 10000000+2n and 10000001+2n; the first
        // test gets 13610000002 and 13610000003, and no two tests share a number.
        me = TestSupport.user("136" + (10000000 + 2 * ++run), "小明");
        fan = TestSupport.user("136" + (10000001 + 2 * run), "小红");
        synchronized (ApiServer.state()) {
            // Removing first ensures that me does not yet follow fan, so the first tap on the
            // button follows.
            ApiServer.state().followsOf(me.uid).remove(fan.uid);
            ApiServer.state().followsOf(fan.uid).add(me.uid);
        }
    }

    private void openList(int tab) {
        TestSupport.loginAs(me);
        host.settle(200);
        // The to extra selects the tab: the fans test passes 0 and the mutual test passes 1.
        host.start(new Intent(RuntimeEnvironment.getApplication(), UserFollowListActivity.class).putExtra("to", tab));
        host.settle(1000);
    }

    @Test
    public void fansListFollowsBackAndUnfollows() {
        openList(0);
        assertTrue(host.texts().contains("小红"));
        // the open tab shows as open
        assertNotEquals(Host.look(host.view("tvFollowing")), Host.look(host.view("tvFollowed")));
        View attent = host.view("tvAttent");
        host.tap("tvAttent");
        // Checked straight after the tap with no wait, so the follow call must already have
        // reached the server.
        assertTrue(ApiServer.state().followsOf(me.uid).contains(fan.uid));
        assertEquals("已关注", ((android.widget.TextView) attent).getText().toString());
        host.tap("tvAttent");
        assertFalse(ApiServer.state().followsOf(me.uid).contains(fan.uid));
        assertEquals("关注", ((android.widget.TextView) attent).getText().toString());
    }

    @Test
    public void mutualListOpensTheChat() {
        synchronized (ApiServer.state()) {
            // Following back makes the pair mutual before the list opens on tab 1.
            ApiServer.state().followsOf(me.uid).add(fan.uid);
        }
        openList(1);
        assertTrue(host.texts().contains("小红"));
        host.tap("ivChat");
        assertTrue(host.await(3000, () -> host.top() instanceof ImConversationActivity));
    }
}
