/*
 * Robolectric test of the home screen's recommend tab. A listed user is followed from their row,
 * the rank list opens, and the row of a user with an open room leads into that room. It seeds
 * users and one room, signs in, starts MainActivity, and checks the follow graph in ApiServer
 * state and which activity is on top.
 */
package com.welreza.huahuo.square;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.recommand.RankListActivity;
import com.welreza.huahuo.room.InstantScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import standin.api.RoomEndpoints;
import standin.api.State;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class RecommendTest {
    private final Host host = new Host();

    @Test
    public void recommendTabListsUsersFollowsOneAndOpensTheRankList() {
        State.User other = TestSupport.user("13900000401", "推荐的人");
        State.User me = TestSupport.user("13900000402", "阿看");
        // This room's owner is the user whose row is tapped at the end to enter the room.
        RoomEndpoints.create(TestSupport.user("13900000403", "开房的人"), "周末相亲", 0);
        TestSupport.loginAs(me);
        host.start(MainActivity.class);
        host.tap("tab_recommend");
        host.settle(1500);
        assertTrue(host.texts().contains("推荐的人"));
        android.view.View name = host.view("推荐的人");
        android.view.View row = (android.view.View) name.getParent();
        while (Host.find(row, "ll_follow") == null) row = (android.view.View) row.getParent();
        Host.find(row, "ll_follow").performClick();
        assertTrue(host.await(3000, () -> ApiServer.state().followsOf(me.uid).contains(other.uid)));

        host.tap("ivRank");
        assertTrue(host.await(3000, () -> host.top() instanceof RankListActivity));
        host.settle(1000);
        assertTrue(host.texts().contains("财富榜"));

        // a user with an open room: the row enters the room
        host.back();
        host.tap("开房的人");
        // Entering the room is given up to 8000 ms, longer than the other waits.
        assertTrue(host.await(8000, () -> host.top() instanceof ChatRoomActivity));
    }
}
