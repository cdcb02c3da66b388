/*
 * Exercises the create-room screen, reached from the room tab or started directly. It covers
 * creating a room in each of four modes, refusing non-leaders and empty names, sending a leader
 * back into a room already in play, and buying a mask with gold before creating. RoomSteps logs
 * users in with a gold balance and a leader flag, waits for the room screen, and counts API calls
 * by name, so tests compare call counts before and after an action. The mask helpers find the mask
 * dialog by its fragment tag and climb from a named view to its RecyclerView row.
 */
package com.welreza.huahuo.room;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.activity.MainActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.CreateRoomActivity;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.RoomState;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Creating a room: from the hall's button, in each mode, with a mask bought with gold. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class CreateRoomTest {
    /**
     * Indexed by mode number 0 to 3, so create(title, mode) clicks that mode's button.
     */
    private static final String[] MODE_BUTTONS = {"btn_create_normal", "btn_create_exclusive", "btn_create_friend_mode",
            "btn_create_angel"};
    private final Host host = new Host();

    /**
     * Fills in the name, clicks the mode button and returns the RoomHeartBean that RoomSteps reads
     * from the opened room screen.
     */
    private RoomHeartBean create(String title, int mode) {
        assertTrue(host.await(5000, () -> host.top() instanceof CreateRoomActivity));
        host.type("et_room_name", title);
        host.view(MODE_BUTTONS[mode]).performClick();
        return RoomSteps.awaitRoomScreen();
    }

    @Test
    public void leaderCreatesRoomsInEachModeAndEntersThem() {
        State.User u = RoomSteps.login("13900000301", "团长一号", 0, true);
        host.start(MainActivity.class);
        host.tap("tab_room");
        host.tap("tvNewRoom");
        RoomHeartBean bean = create("第一个房间", 0);
        assertEquals("第一个房间", bean.getRoom().getTitle());
        assertTrue(bean.isOwner());
        // Each mode uses a new leader, since a leader with a room in play is sent back into it;
        // mode 2, for example, logs in as 13900000312.
        for (int mode = 1; mode < 4; mode++) {
            RoomSteps.login("1390000031" + mode, "团长" + mode, 0, true);
            int multi = RoomSteps.apiCalls("room/multi/hb 0");
            host.start(CreateRoomActivity.class);
            bean = create("模式" + mode, mode);
            assertEquals(mode, bean.getRoom().getMode());
            // Modes 2 and 3 must add multi heartbeat calls, and modes 0 and 1 must not.
            assertEquals(mode >= 2, RoomSteps.apiCalls("room/multi/hb 0") > multi);
        }
        // The last room, in mode 3, must list at least one online user after its creator enters.
        assertTrue(ChatRoomEndpoints.find(bean.getRoom().getRoomId()).online.size() > 0);
        assertFalse(u.uid.isEmpty());
    }

    @Test
    public void nonLeaderGetsLeaderTipsAndEmptyNameIsRefused() {
        RoomSteps.login("13900000320", "普通用户", 0, false);
        host.start(MainActivity.class);
        host.tap("tab_room");
        host.tap("tvNewRoom");
        // A non-leader gets a dialog containing "成为团长" instead of the create screen.
        assertTrue(host.await(5000, () -> Host.inDialog("成为团长") != null));
        assertFalse(host.top() instanceof CreateRoomActivity);

        RoomSteps.login("13900000321", "团长空名", 0, true);
        host.start(CreateRoomActivity.class);
        host.tap("btn_create_normal");
        assertEquals("请输入房间名", ShadowToast.getTextOfLatestToast());
        // No room is owned by that user, so the refused name never reached the server.
        assertFalse(ChatRoomEndpoints.ROOMS.values().stream().anyMatch(r -> r.ownerUid.equals(
                ApiServer.state().byMobile("13900000321").uid)));
    }

    @Test
    public void leaderWithRoomInPlayIsTakenBackIntoIt() {
        State.User u = RoomSteps.login("13900000322", "团长回房", 0, true);
        // The room is created on the server before the screen opens, so the screen finds it
        // already in play.
        ChatRoomEndpoints.Room room = RoomEndpoints.create(u, "还在进行", 0);
        host.start(CreateRoomActivity.class);
        assertEquals(room.roomId, RoomSteps.awaitRoomScreen().getRoom().getRoomId());
        assertEquals("你有正在进行的房间", ShadowToast.getTextOfLatestToast());
    }

    private View maskItem(String name) {
        // The mask picker is a DialogFragment added under the tag roomMaskTag; assertNotNull fails
        // early if it was not shown.
        DialogFragment f = (DialogFragment) ((CreateRoomActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("roomMaskTag");
        assertNotNull(f);
        View decor = f.getDialog().getWindow().getDecorView();
        // Mask items load asynchronously, so this waits up to 8 s for the named one.
        assertTrue(host.await(8000, () -> Host.find(decor, name) != null));
        View v = Host.find(decor, name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private void pickMask(String name) {
        host.tap("btn_mask");
        Host.find(maskItem(name), "image").performClick();
        host.settle(300);
        // The price is read from RoomState's mask catalogue; a mask costing 50 gives the text
        // "购买面具需要50火点".
        assertNotNull(Host.inDialog("购买面具需要" + RoomState.get().masks.values().stream()
                .filter(m -> m.name.equals(name)).findFirst().get().gold + "火点"));
        Host.inDialog("购买").performClick();
    }

    @Test
    public void maskBoughtWithGoldIsWornInTheNewRoom() {
        State.User u = RoomSteps.login("13900000330", "戴面具的团长", 100, true);
        host.start(CreateRoomActivity.class);
        pickMask("兔耳朵");
        host.settle(300);
        // Mask id 2 counts as bought, and 100 gold minus its price leaves 50.
        assertTrue(host.await(8000, () -> RoomState.get().boughtOf(u.uid).contains(2)));
        assertEquals(50, u.gold);
        View dialog = ((DialogFragment) ((CreateRoomActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("roomMaskTag")).getDialog().getWindow().getDecorView();
        // the open tab, 更换面具, shows as open
        assertNotEquals(Host.look(Host.find(dialog, "mask_change")), Host.look(Host.find(dialog, "mask_remove")));
        View ok = Host.find(dialog, "btn_ok");
        ok.performClick();
        // btn_ok wears the mask, so the user's current mask becomes 2 before the room is created.
        assertTrue(host.await(5000, () -> Integer.valueOf(2).equals(RoomState.get().currentMask.get(u.uid))));
        create("面具房", 0);
        // The new room must have made at least one heartbeat call.
        assertTrue(RoomSteps.apiCalls("room/hb 0") > 0);
    }

    @Test
    public void maskWithoutEnoughGoldOpensThePaySheet() {
        State.User u = RoomSteps.login("13900000331", "没钱的团长", 10, true);
        host.start(CreateRoomActivity.class);
        pickMask("猫咪");
        // With 10 gold the purchase opens the pay screen; nothing is bought and the gold is
        // unchanged.
        assertNotNull(RoomSteps.awaitStart(PayActivity.class));
        assertFalse(RoomState.get().boughtOf(u.uid).contains(3));
        assertEquals(10, u.gold);
    }
}
