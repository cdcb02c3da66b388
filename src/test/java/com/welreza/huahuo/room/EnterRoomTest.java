/*
 * Enters rooms owned by other users from the room hall, then checks which server calls the app
 * made and which screen it ends on. Each test first closes all rooms with RoomHallTest.closeAll
 * and creates one room on the server with RoomEndpoints.create. It then logs in a visitor and taps
 * the owner's card. The cases are a normal room, a seven-seat room found on the hall's second
 * page, an exclusive room confirmed with enough gold or refused and then paid for, and a room
 * closed after its card was shown.
 */
package com.welreza.huahuo.room;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.pay.PayActivity;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Entering another user's room from the hall: check, confirm or pay, first heartbeat, room screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class EnterRoomTest {
    private final Host host = new Host();

    /**
     * The visitor is named "访客" plus the mobile's digits from index 9, so 13900000402 gives
     * "访客02"; then it waits up to 8 s for a card showing the given text.
     */
    private void hall(String mobile, long gold, String card) {
        RoomSteps.login(mobile, "访客" + mobile.substring(9), gold, false);
        host.start(MainActivity.class);
        host.tap("tab_room");
        assertTrue(host.await(8000, () -> host.view(card) != null));
    }

    private RoomHeartBean roomScreen() {
        return RoomSteps.awaitRoomScreen();
    }

    @Test
    public void cardOpensTheRoomAfterCheckAndFirstHeartbeat() {
        // Closing every room first leaves only this test's room in the hall.
        RoomHallTest.closeAll();
        ChatRoomEndpoints.Room room = RoomEndpoints.create(RoomSteps.login("13900000401", "普通房主", 0, true), "聊聊天", 0);
        // Records the heartbeat count before entering, so the later check sees the calls made on
        // entry.
        int hb = RoomSteps.apiCalls("room/hb 0");
        hall("13900000402", 0, "普通房主");
        RoomSteps.tapCard(host, "普通房主");
        RoomHeartBean bean = roomScreen();
        assertEquals(room.roomId, bean.getRoom().getRoomId());
        assertFalse(bean.isOwner());
        assertTrue(RoomSteps.apiCalls("room/check 0") > 0);
        assertTrue(RoomSteps.apiCalls("room/hb 0") > hb);
    }

    @Test
    public void sevenSeatCardJoinsWithTheMultiHeartbeat() {
        RoomHallTest.closeAll();
        ChatRoomEndpoints.Room room = RoomEndpoints.create(RoomSteps.login("13900000403", "七人房主甲", 0, true), "天使派对", 3);
        int multi = RoomSteps.apiCalls("room/multi/hb 0");
        RoomSteps.login("13900000404", "访客七", 0, false);
        host.start(MainActivity.class);
        host.tap("tab_room");
        ((ViewPager) host.view("vpRoom")).setCurrentItem(1);
        assertTrue(host.await(8000, () -> host.view("天使派对") != null));
        RoomSteps.tapCard(host, "天使派对");
        assertEquals(room.roomId, roomScreen().getRoom().getRoomId());
        assertTrue(RoomSteps.apiCalls("room/multi/hb 0") > multi);
    }

    @Test
    public void exclusiveRoomAsksToConfirmThenJoins() {
        RoomHallTest.closeAll();
        ChatRoomEndpoints.Room room = RoomEndpoints.create(RoomSteps.login("13900000405", "专属房主", 0, true), "一对一", 1);
        // The returned user supplies the uid for the online check; hall logs in the same mobile
        // again with the same gold.
        State.User me = RoomSteps.login("13900000406", "有钱访客", 100, false);
        hall("13900000406", 100, "专属房主");
        RoomSteps.tapCard(host, "专属房主");
        host.settle(300);
        assertTrue(host.await(5000, () -> Host.inDialog("该房间为专属房间") != null));
        // The dialog must also state the 10-gold fee.
        assertNotNull(Host.inDialog("专属模式收费10火点"));
        Host.inDialog("立即申请").performClick();
        assertEquals(room.roomId, roomScreen().getRoom().getRoomId());
        assertTrue(room.online.contains(me.uid));
    }

    @Test
    public void exclusiveRoomWithoutGoldOpensPaySheetAndRefuseStays() {
        RoomHallTest.closeAll();
        ChatRoomEndpoints.Room room = RoomEndpoints.create(RoomSteps.login("13900000407", "收费房主", 0, true), "付费房", 1);
        hall("13900000408", 0, "收费房主");
        RoomSteps.tapCard(host, "收费房主");
        host.settle(300);
        assertTrue(host.await(5000, () -> Host.inDialog("拒绝") != null));
        // Refusing closes the dialog and leaves the visitor in the hall.
        Host.inDialog("拒绝").performClick();
        host.settle(300);
        assertTrue(host.top() instanceof MainActivity);
        RoomSteps.tapCard(host, "收费房主");
        host.settle(300);
        assertTrue(host.await(5000, () -> Host.inDialog("立即申请") != null));
        Host.inDialog("立即申请").performClick();
        assertNotNull(RoomSteps.awaitStart(PayActivity.class));
        // The visitor must not be among the room's online users.
        assertTrue(room.online.isEmpty() || !room.online.contains(ApiServer.state().byMobile("13900000408").uid));
    }

    @Test
    public void closedRoomIsNotEntered() {
        RoomHallTest.closeAll();
        ChatRoomEndpoints.Room room = RoomEndpoints.create(RoomSteps.login("13900000409", "关门房主", 0, true), "要关了", 0);
        hall("13900000410", 0, "关门房主");
        // The card was listed while the room was open; closing it now, under the ApiServer state
        // lock, makes the tap reach a closed room.
        synchronized (ApiServer.state()) {
            room.closed = true;
        }
        RoomSteps.tapCard(host, "关门房主");
        host.settle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("房间已关闭"));
        assertFalse(host.top() instanceof ChatRoomActivity);
    }
}
