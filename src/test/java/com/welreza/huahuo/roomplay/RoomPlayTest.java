/*
 * Robolectric tests that open a chat room as a signed-in user and then check what the endpoint
 * classes recorded for punishment props, the angel effect after a gift, seat and entrance invites,
 * and mask removal. Each test first seeds users and a room through PlaySteps and the endpoints. It
 * then opens the room with PlaySteps.enter, taps views found by id or text through Host, and polls
 * with host.await so replies that arrive later have time to land. Entrance invites are checked
 * through invited, which reads RoomPlayEndpoints.ENTRANCE_INVITES under that list's own lock.
 */
package com.welreza.huahuo.roomplay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.function.chatroom.invite.InviteFollowListView;
import com.welreza.huahuo.function.chatroom.invite.InvitePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.RoomPlayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Angel effect, punishment props, invites and masks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RoomPlayTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Test
    public void ownerPunishesASeatedUserWithAProp() {
        State.User me = PlaySteps.user("13900040101", "主持人罚罚", 2, 0);
        State.User guest = PlaySteps.user("13900040102", "嘉宾受罚", 1, 0);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(me, "惩罚房", 2);
        ChatRoomEndpoints.enter(room, guest);
        // The guest is seated before the owner enters, so the manage dialog has a seated user to
        // punish.
        ChatRoomEndpoints.seat(room, guest, 1);
        PlaySteps.enter(host, me, room);
        // The manage button appears only once the room has loaded, so the test waits up to 3000 ms
        // instead of tapping at once.
        assertTrue(host.await(3000, () -> host.view("btn_manage") != null));
        host.tap("btn_manage");
        PlaySteps.tapInDialog(host, "惩罚");
        assertTrue(host.await(3000, () -> Host.inDialog("唱首歌") != null));
        PlaySteps.tapInDialog(host, "btnPositive");
        assertTrue(host.await(3000, () -> !RoomPlayEndpoints.PUNISHED.isEmpty()));
        // The first PUNISHED entry must hold exactly the room id, the owner uid, the guest uid and
        // "1", in that order.
        assertArrayEquals(new String[]{room.roomId, me.uid, guest.uid, "1"}, RoomPlayEndpoints.PUNISHED.get(0));
        // The chat line joins the guest's nickname with the prop text shown in the dialog, so both
        // must match the seeded values.
        assertTrue(host.await(3000, () -> PlaySteps.chatLines(host).contains("嘉宾受罚 被惩罚：唱首歌")));
    }

    @Test
    public void angelEffectOpensAfterAGiftAndPlaysForTheRoom() {
        State.User me = PlaySteps.user("13900040201", "主持人天使", 2, 0);
        State.User guest = PlaySteps.user("13900040202", "嘉宾小天", 1, 0);
        State.User fan = PlaySteps.user("13900040203", "送礼小使", 2, 100);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(me, "天使房", 3);
        ChatRoomEndpoints.enter(room, guest);
        ChatRoomEndpoints.enter(room, fan);
        ChatRoomEndpoints.seat(room, guest, 1);
        // Keeps the room screen's decor view so fl_effect can still be searched after dialogs have
        // opened over it.
        View screen = PlaySteps.enter(host, me, room).getWindow().getDecorView();
        assertTrue(host.await(3000, () -> host.view("btn_open_angle_effect") != null));
        // nothing lit yet: the button only asks for a light-up
        host.tap("btn_open_angle_effect");
        assertTrue(Host.inDialog("btn_go") == null);
        // A gift from the fan to the seated guest returns 0 on success, and it is what lets the
        // second tap open the dialog with btn_go.
        assertEquals(0, RoomPlayEndpoints.give(fan, guest, "2", 1, room));
        // Gives the room time to take in the gift before the button is tapped again.
        host.settle(800);
        host.tap("btn_open_angle_effect");
        // The dialog must name both the giver and the receiver.
        assertTrue(host.await(3000, () -> Host.inDialog("送礼小使") != null && Host.inDialog("嘉宾小天") != null));
        PlaySteps.tapInDialog(host, "btn_go");
        // ANGELS maps a room id to an int array, and the test waits for its second element to
        // become 1.
        assertTrue(host.await(3000, () -> RoomPlayEndpoints.ANGELS.get(room.roomId)[1] == 1));
        assertTrue(host.await(3000, () -> PlaySteps.effectPlays(Host.find(screen, "fl_effect"))));
    }

    @Test
    public void ownerInvitesARoomUserToAnEmptySeat() {
        State.User me = PlaySteps.user("13900040301", "主持人邀邀", 2, 0);
        State.User guest = PlaySteps.user("13900040302", "听众小邀", 1, 0);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(me, "邀请房", 2);
        ChatRoomEndpoints.enter(room, guest);
        PlaySteps.enter(host, me, room);
        assertTrue(host.await(3000, () -> host.view("ll_mic_default") != null));
        // With no one else seated, tapping the empty seat placeholder opens the invite popup that
        // lists users in the room.
        host.tap("ll_mic_default");
        assertTrue(host.await(3000, () -> PlaySteps.popup() != null && Host.find(PlaySteps.popup(), "听众小邀") != null));
        PlaySteps.tapRow(PlaySteps.popup(), "听众小邀");
        // The short settle lets the row selection register before btn_go is clicked.
        host.settle(300);
        Host.find(PlaySteps.popup(), "btn_go").performClick();
        // The test looks for an invite value with the guest uid in its first slot and "1" in its
        // second.
        assertTrue(host.await(3000, () -> room.invites.values().stream().anyMatch(i -> i[0].equals(guest.uid) && i[1].equals("1"))));
        assertTrue(host.await(3000, () -> PlaySteps.popup() == null));
    }

    @Test
    public void ownerInvitesMutualFollowsFromTheFriendTabToTheRoom() {
        State.User me = PlaySteps.user("13900040501", "主持人友友", 2, 0);
        State.User friend = PlaySteps.user("13900040502", "好友小朋", 1, 0);
        State.User fan = PlaySteps.user("13900040503", "粉丝小单", 1, 0);
        // The follow graph is changed while holding the ApiServer state's lock. Owner and friend
        // follow each other, but the fan follows the owner only one way, which is why the fan must
        // not appear in the friend tab.
        synchronized (ApiServer.state()) {
            ApiServer.state().followsOf(me.uid).add(friend.uid);
            ApiServer.state().followsOf(friend.uid).add(me.uid);
            ApiServer.state().followsOf(fan.uid).add(me.uid);
        }
        ChatRoomEndpoints.Room room = RoomEndpoints.create(me, "好友房", 2);
        PlaySteps.enter(host, me, room);
        assertTrue(host.await(3000, () -> host.view("ll_mic_default") != null));
        host.tap("ll_mic_default");
        assertTrue(host.await(3000, () -> PlaySteps.popup() != null));
        ((View) Host.find(PlaySteps.popup(), "好友列表").getParent()).performClick();
        assertTrue(host.await(3000, () -> Host.find(PlaySteps.popup(), "好友小朋") != null));
        assertNull(Host.find(PlaySteps.popup(), "粉丝小单"));
        View page = Host.find(PlaySteps.popup(), "好友小朋");
        while (!(page instanceof InviteFollowListView)) page = (View) page.getParent();
        // Pressing go with no row chosen must only raise the toast checked next.
        Host.find(page, "btn_go").performClick();
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());
        PlaySteps.tapRow(page, "好友小朋");
        host.settle(300);
        Host.find(page, "btn_go").performClick();
        // Invites sent from the friend tab are recorded with tab code "3".
        assertTrue(host.await(3000, () -> invited(room, me, friend, "3")));
        assertTrue(host.await(3000, () -> PlaySteps.popup() == null));
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecentTabInvitesTheSignedInUsersOutsideTheRoom() {
        State.User me = PlaySteps.user("13900040601", "主持人近近", 2, 0);
        State.User guest = PlaySteps.user("13900040602", "房里的人", 1, 0);
        State.User active = PlaySteps.user("13900040603", "活跃的人", 1, 0);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(me, "最近房", 0);
        ChatRoomEndpoints.enter(room, guest);
        Activity screen = PlaySteps.enter(host, me, room);
        // the recent tab shows only outside mic mode, where nothing in the app opens the popup yet
        new InvitePopupWindow(screen, room.roomId, room.playId, 1, 1).showAtLocation(screen.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        host.settle(300);
        ((View) Host.find(PlaySteps.popup(), "最近活跃").getParent()).performClick();
        host.settle(300);
        // Reaches the recent tab's page through the parent of its one-click text, so the btn_go
        // found next belongs to that page.
        View page = (View) Host.find(PlaySteps.popup(), "一键邀请最近活跃的用户进入房间").getParent();
        Host.find(page, "btn_go").performClick();
        // Only the signed-in user who is outside the room gets an invite with tab code "1". The
        // guest who already entered is left out.
        assertTrue(host.await(3000, () -> invited(room, me, active, "1")));
        assertFalse(invited(room, me, guest, "1"));
        assertTrue(host.await(3000, () -> PlaySteps.popup() == null));
    }

    /**
     * Reports whether ENTRANCE_INVITES holds an entry of room id, sender uid, receiver uid and tab
     * code, in that order. It holds the list's monitor while streaming because host.await polls it
     * while entries may be added.
     */
    private static boolean invited(ChatRoomEndpoints.Room room, State.User from, State.User to, String tab) {
        synchronized (RoomPlayEndpoints.ENTRANCE_INVITES) {
            return RoomPlayEndpoints.ENTRANCE_INVITES.stream().anyMatch(i -> i[0].equals(room.roomId) && i[1].equals(from.uid) && i[2].equals(to.uid) && i[3].equals(tab));
        }
    }

    @Test
    public void maskOffInviteFromTheUncoverGiftAndTheOwnersOwnMaskToggle() {
        State.User owner = PlaySteps.user("13900040401", "主持人面面", 1, 0);
        // Here the signed-in user is a seated guest, and the owner is a separate account.
        State.User me = PlaySteps.user("13900040402", "嘉宾戴面具", 2, 0);
        State.User fan = PlaySteps.user("13900040403", "揭面的人", 1, 100);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "面具房", 0);
        ChatRoomEndpoints.enter(room, me);
        ChatRoomEndpoints.enter(room, fan);
        ChatRoomEndpoints.seat(room, me, 2);
        PlaySteps.enter(host, me, room);
        // Gift "4" from the fan must bring up the mask-off invite card, with tv_accept, on the
        // guest's screen.
        assertEquals(0, RoomPlayEndpoints.give(fan, me, "4", 1, room));
        assertTrue(host.await(4000, () -> host.view("tv_accept") != null));
        // The invite card names the fan who sent the gift.
        assertTrue(PlaySteps.texts(host.view("rl_mask_off_invite")).contains("揭面的人"));
        host.tap("tv_accept");
        assertTrue(host.await(3000, () -> RoomPlayEndpoints.UNCOVERED.get(room.roomId).contains(me.uid)));
        assertTrue(host.await(3000, () -> host.view("rl_mask_off_invite") == null));

        // Leaves the room and settles before entering again as the owner.
        host.back();
        host.settle(1000);
        PlaySteps.enter(host, owner, room);
        assertTrue(host.await(3000, () -> host.view("ll_remove_mask") != null));
        // Captures what the mask status icon draws before the toggle, so the last assert proves
        // its look changed and not only its selected flag.
        List<Object> masked = Host.look(host.view("iv_mask_status"));
        host.tap("ll_remove_mask");
        assertTrue(host.await(3000, () -> RoomPlayEndpoints.UNCOVERED.get(room.roomId).contains(owner.uid)));
        assertTrue(host.await(3000, () -> host.view("iv_mask_status").isSelected()));
        assertNotEquals(masked, Host.look(host.view("iv_mask_status")));
    }
}
