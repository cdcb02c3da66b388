/*
 * Exercises the paid actions of a room: the gift board, a seat's mask button, the seat heart and
 * the one-tap rose. After each one it checks the gold taken from the sender's server user, the
 * last entry of RoomPlayEndpoints.SENT, and the effect animating on the receiving seat. Most tests
 * give the sender just enough gold for one purchase, then show that the next purchase opens the
 * pay sheet or is refused with a toast. A refused purchase must add nothing to SENT and leave gold
 * unchanged.
 */
package com.welreza.huahuo.roomplay;

import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.function.gift.GiftsBoardActivity;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.RoomPlayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class GiftTest {
    private final Host host = new Host();

    @Test
    public void giftFromTheBoardCostsGoldShowsInChatAndPlaysOnTheSeat() {
        State.User owner = PlaySteps.user("13900010101", "主持人小桃", 2, 0);
        State.User guest = PlaySteps.user("13900010102", "嘉宾小李", 2, 0);
        // 1500 gold pays for the 1000 跑车 once, leaving 500, so the second give must fail.
        State.User me = PlaySteps.user("13900010103", "送礼的阿金", 1, 1500);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "送礼测试", 0);
        ChatRoomEndpoints.enter(room, guest);
        // Seating at 2 puts this guest under micro_video_female, the seat checked after the gift.
        ChatRoomEndpoints.seat(room, guest, 2);
        View stage = PlaySteps.enter(host, me, room).getWindow().getDecorView();
        host.tap("btn_gift_bottom");
        assertTrue(host.await(5000, () -> host.top() instanceof GiftsBoardActivity && host.view("跑车") != null));
        // The board shows the sender's balance of 1500 before anything is spent.
        assertTrue(host.await(3000, () -> host.texts().contains("1500")));
        // a gift's help opens its description page
        host.tap("ivHelp");
        // The loaded URL is fetched over the network, and its body must contain 礼物说明.
        host.tap("tvHowToPlay");
        assertTrue(host.await(3000, () -> host.top() instanceof WebviewActivity));
        assertTrue(PlaySteps.fetch(shadowOf((android.webkit.WebView) host.view("webview")).getLastLoadedUrl()).contains("礼物说明"));
        host.back();
        // the second recipient is the guest on the female seat
        PlaySteps.tapRow(host.top().getWindow().getDecorView(), "女");
        PlaySteps.tapRow(host.top().getWindow().getDecorView(), "跑车");
        // the chosen gift and receiver show as chosen
        View board = host.top().getWindow().getDecorView();
        // Host.look compares how rows appear: the chosen gift and receiver must look different
        // from the unchosen ones.
        assertNotEquals(Host.look(PlaySteps.row(board, "玫瑰")), Host.look(PlaySteps.row(board, "跑车")));
        assertNotEquals(Host.look(Host.find(board, "房主")), Host.look(Host.find(board, "女")));
        host.tap("tvGive");
        // Gold is read from the server's user object: 1500 − 1000 = 500.
        assertTrue(host.await(5000, () -> me.gold == 500));
        assertTrue(host.await(3000, () -> host.texts().contains("500")));
        // the effect plays on the receiver's seat behind the board
        View seat = Host.find(stage, "micro_video_female");
        assertTrue(host.await(3000, () -> PlaySteps.effectPlays(seat)));
        // In the last SENT entry, index 1 holds the receiver's uid and index 5 the room id, as the
        // assertions below check.
        String[] sent = RoomPlayEndpoints.SENT.get(RoomPlayEndpoints.SENT.size() - 1);
        assertEquals(guest.uid, sent[1]);
        assertEquals(room.roomId, sent[5]);
        assertTrue(RoomPlayEndpoints.ROOM_OUTBOX.stream().anyMatch(m -> m[0].equals("HH:ChatRoomGift") && m[1].contains("跑车")));
        host.view("tvGive").performClick();
        // 500 left for a 1000 gift: the pay sheet opens with its hint and nothing is sent
        assertTrue(host.await(5000, () -> host.top() instanceof PayActivity && host.texts().contains("火点不足，请先充值")));
        assertEquals(500, me.gold);
        // The two backs close the pay sheet and then the board, returning to the room, where the
        // earlier gift's chat line must show.
        host.back();
        host.back();
        assertTrue(host.await(3000, () -> PlaySteps.chatLines(host).contains("送礼的阿金 送礼物 嘉宾小李")));
    }

    @Test
    public void maskEffectFromASeatsMaskButtonGoesToThatSeatElseThePaySheetOpens() {
        State.User owner = PlaySteps.user("13900010501", "主持人面面", 2, 0);
        State.User guest = PlaySteps.user("13900010502", "嘉宾小面", 2, 0);
        // With 250 gold, the first mask leaves 50 (per the check below), and 50 is too little for
        // the next mask.
        State.User me = PlaySteps.user("13900010503", "送面具的人", 1, 250);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "面具房", 0);
        ChatRoomEndpoints.enter(room, guest);
        ChatRoomEndpoints.seat(room, guest, 2);
        View seat = Host.find(PlaySteps.enter(host, me, room).getWindow().getDecorView(), "micro_video_female");
        // The mask button is taken from inside the seat, so the mask goes to that seat's guest.
        Host.find(seat, "btn_mask").performClick();
        assertTrue(host.await(3000, () -> Host.inDialog("猫耳面具") != null));
        PlaySteps.tapInDialog(host, "btn_send");
        assertTrue(host.await(3000, () -> me.gold == 50));
        String[] sent = RoomPlayEndpoints.SENT.get(RoomPlayEndpoints.SENT.size() - 1);
        assertEquals(guest.uid, sent[1]);
        assertEquals("6", sent[2]);
        assertEquals("14", sent[3]);
        assertTrue(host.await(3000, () -> PlaySteps.effectPlays(seat)));
        // the right arrow picks the next mask; 50 gold is too little for it: the pay sheet opens
        int count = RoomPlayEndpoints.SENT.size();
        Host.find(seat, "btn_mask").performClick();
        assertTrue(host.await(3000, () -> Host.inDialog("猫耳面具") != null));
        PlaySteps.tapInDialog(host, "iv_right");
        PlaySteps.tapInDialog(host, "btn_send");
        assertTrue(host.await(5000, () -> host.top() instanceof PayActivity && host.texts().contains("火点不足，请先充值")));
        assertEquals(count, RoomPlayEndpoints.SENT.size());
        assertEquals(50, me.gold);
    }

    @Test
    public void oneTapRoseGoesToTheOppositeSeatAfterConfirming() {
        State.User owner = PlaySteps.user("13900010201", "主持人阿兰", 2, 0);
        State.User guest = PlaySteps.user("13900010202", "嘉宾小美", 2, 0);
        // With 10 gold and a rose costing 1, as the dialog says, the two roses leave 9 and then 8.
        State.User me = PlaySteps.user("13900010203", "送花的阿强", 1, 10);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "送花测试", 0);
        ChatRoomEndpoints.enter(room, guest);
        ChatRoomEndpoints.seat(room, guest, 2);
        PlaySteps.enter(host, me, room);
        host.tap("btn_rose");
        assertTrue(host.await(3000, () -> Host.inDialog("赠送需要1火点") != null));
        PlaySteps.tapInDialog(host, "赠送");
        assertTrue(host.await(3000, () -> me.gold == 9));
        String[] sent = RoomPlayEndpoints.SENT.get(RoomPlayEndpoints.SENT.size() - 1);
        assertEquals(guest.uid, sent[1]);
        assertEquals("16", sent[3]);
        // the first confirm turned the hint off: the next rose goes at once
        host.tap("btn_rose");
        assertTrue(host.await(3000, () -> me.gold == 8));
    }

    @Test
    public void burstLightFromASeatsHeartLightsItAndPlaysOnTheSeat() {
        State.User owner = PlaySteps.user("13900010301", "主持人爆爆", 2, 0);
        State.User guest = PlaySteps.user("13900010302", "嘉宾小灯", 2, 0);
        State.User me = PlaySteps.user("13900010303", "爆灯的人", 1, 150);
        // The heart costs 100, as the dialog shows: 150 − 100 = 50.
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "爆灯房", 2);
        ChatRoomEndpoints.enter(room, guest);
        ChatRoomEndpoints.seat(room, guest, 1);
        PlaySteps.enter(host, me, room);
        assertTrue(host.await(3000, () -> host.view("rl_heart") != null));
        host.tap("rl_heart");
        assertTrue(host.await(3000, () -> Host.inDialog("爆灯") != null && Host.inDialog("100") != null));
        PlaySteps.tapInDialog(host, "btn_send");
        assertTrue(host.await(3000, () -> me.gold == 50));
        String[] sent = RoomPlayEndpoints.SENT.get(RoomPlayEndpoints.SENT.size() - 1);
        assertEquals(guest.uid, sent[1]);
        assertEquals("13", sent[3]);
        // The burst's effect is looked for anywhere under micro_list, not on one named seat.
        assertTrue(host.await(3000, () -> PlaySteps.effectPlays(host.view("micro_list"))));
        // the next heartbeat lights the heart
        assertTrue(host.await(7000, () -> host.view("onlight") != null));
    }

    @Test
    public void uncoverGiftsNeedTheSenderOnAMicAndNoOneGivesToHimself() {
        State.User owner = PlaySteps.user("13900010401", "主持人规规", 1, 0);
        State.User me = PlaySteps.user("13900010402", "台下小规", 1, 500);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "规则房", 0);
        PlaySteps.enter(host, me, room);
        // Baseline SENT size; both refusals below must leave it unchanged.
        int sent = RoomPlayEndpoints.SENT.size();
        host.tap("btn_gift_bottom");
        assertTrue(host.await(5000, () -> host.top() instanceof GiftsBoardActivity && host.view("揭面") != null));
        // the tab, as a finger on it
        ((View) host.view("揭面").getParent()).performClick();
        host.settle(300);
        assertTrue(host.await(3000, () -> host.view("揭面花") != null));
        PlaySteps.tapRow(host.top().getWindow().getDecorView(), "揭面花");
        host.tap("tvGive");
        // The toast is read right after the tap, with no wait, so the refusal must happen
        // synchronously in the click.
        assertEquals("上麦后才能赠送该礼物", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, RoomPlayEndpoints.SENT.size());
        host.back();
        // on a mic the owner's own card offers no gift to himself
        ChatRoomEndpoints.seat(room, me, 1);
        host.settle(1500);
        host.tap("btn_gift_bottom");
        assertTrue(host.await(5000, () -> host.top() instanceof GiftsBoardActivity && host.view("揭面") != null));
        // With the sender seated at 1, the 男 receiver is the sender himself, so giving is refused
        // and gold stays at 500.
        PlaySteps.tapRow(host.top().getWindow().getDecorView(), "男");
        PlaySteps.tapRow(host.top().getWindow().getDecorView(), "玫瑰");
        host.tap("tvGive");
        assertEquals("不能送给自己", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, RoomPlayEndpoints.SENT.size());
        assertEquals(500, me.gold);
    }
}
