/*
 * Tests ChatRoomActivity by building rooms and users through the endpoint classes and then
 * checking both directions. Server-side pushes, seatings, kicks and closings must show on screen,
 * and taps on screen must change the room held in the ApiServer state. Every test starts with
 * enter, which logs the user in, grants CAMERA and calls ChatRoomManager.enterRoom from a plain
 * AppCompatActivity. Views are then read through texts, chatLines and seat, and dialogs are driven
 * with tapInDialog, so those helpers fix the order each test follows. Any change to a room shared
 * with the UI is made while holding the ApiServer state's lock.
 */
package com.welreza.huahuo.chatroom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.OnlineUsersActivity;
import com.welreza.huahuo.function.chatroom.PlayCharmListActivity;
import com.welreza.huahuo.function.chatroom.view.CloseRoomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.RoomPlayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360dp by 780dp screen gives the seat panes a known width, which the name and age width
 * check on the female seat relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, for the seats' room
public class ChatRoomTest {
    private final Host host = new Host();

    /**
     * Gender is written while holding the same ApiServer state lock the tests take for every other
     * change to shared users and rooms.
     */
    private static State.User user(String mobile, String nickName, int gender) {
        State.User u = TestSupport.user(mobile, nickName);
        synchronized (ApiServer.state()) {
            u.gender = gender;
        }
        return u;
    }

    /** Logs in u and enters room, as a room card does (ChatRoomManager.enterRoom from the screen on top). */
    private ChatRoomActivity enter(State.User u, ChatRoomEndpoints.Room room) {
        TestSupport.loginAs(u);
        // CAMERA is granted before the room opens, so entering does not depend on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity start = host.start(android.support.v7.app.AppCompatActivity.class);
        // The endpoint keeps room and play ids as strings, so they are parsed to longs here; a
        // non-numeric id would throw NumberFormatException before the room opens.
        ChatRoomManager.getInstance().enterRoom(start, Long.parseLong(room.roomId), Long.parseLong(room.playId));
        assertTrue(host.await(8000, () -> host.top() instanceof ChatRoomActivity));
        // The wait only sees ChatRoomActivity on top; the extra settle lets the join's follow-up
        // work fill the header and seats before callers read them.
        host.settle(800);
        return (ChatRoomActivity) host.top();
    }

    /** The visible texts under v. */
    private static String texts(View v) {
        // The tree is walked depth first in child index order, and each shown TextView adds its
        // text and a newline. A group holding a visible "A" and a hidden "B" gives "A\n".
        StringBuilder b = new StringBuilder();
        // isShown also checks the ancestors, so text inside a hidden group is left out even though
        // the walk still visits it.
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Every line of the chat list, scrolling it through as a person does. */
    private String chatLines() {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) host.view("rcv_comment");
        StringBuilder b = new StringBuilder();
        // RecyclerView binds only rows near the viewport, so the list is scrolled to each position
        // in turn and the bound rows are read after each scroll.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            host.settle(100);
            // The whole list is appended after every scroll, so lines repeat in the result;
            // callers only test it with contains.
            b.append(texts(rv));
        }
        return b.toString();
    }

    private void tapInDialog(String key) {
        // The wait's result is ignored; the assertNotNull below is what fails, with a message
        // naming the key.
        host.await(3000, () -> Host.inDialog(key) != null);
        View v = Host.inDialog(key);
        assertNotNull("no " + key + " in the dialog", v);
        v.performClick();
        // The settle lets the click's dialog dismissal and any request it sends finish before the
        // next step.
        host.settle(600);
    }

    private View seat(String pane, String id) {
        // The search starts at the pane, so the same id, such as avatar, is found on the intended
        // seat and not on another one.
        return Host.find(host.view(pane), id);
    }

    /** Taps the avatar on the seat pane and waits for the user card of nickName. */
    private void openCard(String pane, String nickName) {
        seat(pane, "avatar").performClick();
        assertTrue(host.await(3000, () -> Host.inDialog(nickName) != null));
    }

    @Test
    public void enterRoomShowsHeaderSeatsAndOnlineCounts() {
        State.User owner = user("13900000101", "主持人小花", 2);
        State.User me = user("13900000102", "游客小明", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "周末相亲", 0);
        enter(me, room);
        assertTrue(room.online.contains(me.uid));
        assertTrue(texts(host.view("rl_layout_normal")).contains("周末相亲"));
        assertTrue(texts(host.view("micro_video_main")).contains("主持人小花"));
        // Only the entering user is in the room besides the owner here, so the male count is
        // expected to read 1.
        assertTrue(texts(host.view("ll_male_count")).contains("1"));
        // the heartbeat keeps running after the join
        int before = (int) ApiServer.log.stream().filter("room/hb 0"::equals).count();
        host.settle(5500);
        assertTrue(ApiServer.log.stream().filter("room/hb 0"::equals).count() > before);
    }

    @Test
    public void pushedEntranceSeatAndNoticeShowInChatAndOnStage() {
        State.User owner = user("13900000201", "主持人阿青", 1);
        State.User me = user("13900000202", "游客阿木", 1);
        State.User guest = user("13900000203", "嘉宾小雨", 2);
        synchronized (ApiServer.state()) {
            guest.birthday = "2000-03-14";
            guest.city = "成都";
        }
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "夜聊", 0);
        enter(me, room);
        ChatRoomEndpoints.enter(room, guest);
        ChatRoomEndpoints.seat(room, guest, 2);
        // A null sender pushes the notice as the room itself; the richText HTML is expected to
        // show in the chat as plain text.
        ChatRoomEndpoints.push(room, null, "HH:RichText", Map.of("richText", "<p>房间公告：请文明聊天</p>"));
        // The wait's result is ignored; the assertions below carry the whole chat text as their
        // failure message.
        host.await(5000, () -> chatLines().contains("房间公告"));
        String chat = chatLines();
        assertTrue(chat, chat.contains("夜聊"));
        assertTrue(chat, chat.contains("嘉宾小雨"));
        assertTrue(chat, chat.contains("房间公告：请文明聊天"));
        assertTrue(texts(host.view("micro_video_female")).contains("嘉宾小雨"));
        // the half-width seat gives its guest's name and age room to be read
        for (String id : new String[]{"tv_nickname", "tv_age_city"}) {
            TextView t = (TextView) seat("micro_video_female", id);
            // Needed width is the drawn text width plus the total left and right padding; a
            // narrower view would clip or ellipsize the name or the age and city.
            float need = t.getPaint().measureText(t.getText().toString()) + t.getTotalPaddingLeft() + t.getTotalPaddingRight();
            assertTrue(id + " " + t.getText() + ": " + t.getWidth() + " < " + need, t.getWidth() >= need);
        }
        assertTrue(((TextView) seat("micro_video_female", "tv_age_city")).getText().toString().contains("成都"));
    }

    @Test
    public void applyingForASeatIsCountedForTheRoom() {
        State.User owner = user("13900000311", "主持人小月", 2);
        State.User me = user("13900000312", "游客小林", 2);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "申请上麦", 0);
        enter(me, room);
        seat("micro_video_female", "ll_mic_apply").performClick();
        // The test waits for the room's application entry for this user to reach 2, and then for
        // the apply button's label to show a count of one.
        assertTrue(host.await(3000, () -> room.applications.getOrDefault(me.uid, 0) == 2));
        assertTrue(host.await(3000, () -> host.texts().contains("申请(1)")));
    }

    @Test
    public void micInviteRefusedThenAcceptedPutsMeOnTheSeat() {
        State.User owner = user("13900000301", "主持人老周", 2);
        State.User me = user("13900000302", "游客大川", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "上麦来聊", 0);
        enter(me, room);
        // invite returns the invitation's key, which is used to check that refusing removes it
        // from the room.
        String refused = ChatRoomEndpoints.invite(room, me.uid, 1);
        host.settle(600);
        tapInDialog("btn_close");
        assertTrue(host.await(3000, () -> !room.invites.containsKey(refused)));
        // seatOf gives -1 for a user on no seat, so the refused invite must leave him standing.
        assertEquals(-1, room.seatOf(me.uid));

        ChatRoomEndpoints.invite(room, me.uid, 1);
        host.settle(600);
        tapInDialog("btn_go");
        // Accepting the second invite must seat him on seat 1, which the test expects on the male
        // pane.
        assertTrue(host.await(3000, () -> room.seatOf(me.uid) == 1));
        assertTrue(host.await(3000, () -> texts(host.view("micro_video_male")).contains("游客大川")));
        assertTrue(ChatRoomManager.getInstance().isUserOnMic(me.uid));
    }

    /** @TA on the owner's card opens the input with her name; the keyboard's send key sends what is typed after it. */
    private EditText sayToOwner(String ownerName, String words) {
        openCard("micro_video_main", ownerName);
        // Tapping @TA on the card fills the input with "@", the owner's name and a space; the
        // words are appended after that prefix.
        tapInDialog("@TA");
        EditText input = (EditText) host.view("et_input");
        assertEquals("@" + ownerName + " ", input.getText().toString());
        input.append(words);
        // The editor action with IME_ACTION_SEND stands in for the keyboard's send key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.settle(1000);
        return input;
    }

    @Test
    public void wordsSentInTheRoomShowInItsListAndGoToTheRoom() {
        State.User owner = user("13900000801", "主持人小白", 2);
        State.User me = user("13900000802", "游客小黑", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "聊天测试", 0);
        enter(me, room);
        EditText input = sayToOwner("主持人小白", "你好");
        assertTrue(ApiServer.log.contains("room/sendMsg 0"));
        // Each outbox entry holds the message type at index 0 and its content at index 1; the
        // content must carry both the words and the sender's nickname.
        assertTrue(RoomPlayEndpoints.ROOM_OUTBOX.stream().anyMatch(m -> m[0].equals("RC:TxtMsg")
                && m[1].contains("@主持人小白 你好") && m[1].contains("游客小黑")));
        String chat = chatLines();
        assertTrue(chat, chat.contains("游客小黑") && chat.contains("@主持人小白 你好"));
        // An emptied input shows the send went through, whereas the silenced case below keeps the
        // text.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aSilencedUsersWordsAreRefused() {
        State.User owner = user("13900000811", "主持人小灰", 2);
        State.User me = user("13900000812", "游客小蓝", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "禁言测试", 0);
        enter(me, room);
        synchronized (ApiServer.state()) {
            // Silencing is set on the server only after entering, so the refusal must come from
            // the send request and not from the room's state at join.
            room.silenced.add(me.uid);
        }
        EditText input = sayToOwner("主持人小灰", "你好");
        assertEquals("你已被主持人禁言", ShadowToast.getTextOfLatestToast());
        assertFalse(chatLines().contains("你好"));
        assertEquals("@主持人小灰 你好", input.getText().toString());
    }

    @Test
    public void ownerSilencesBansTakesOffMicAndKicksFromTheUserCard() {
        State.User me = user("13900000401", "主持人阿花", 2);
        State.User guest = user("13900000402", "嘉宾阿强", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(me, "管理测试", 0);
        // The guest is entered and seated before the owner opens the room, so his seat is already
        // filled on the first draw.
        ChatRoomEndpoints.enter(room, guest);
        ChatRoomEndpoints.seat(room, guest, 1);
        enter(me, room);
        // 自动邀请男嘉宾 turns on and off with the state the server answers
        Object off = Arrays.asList(Host.look(host.view("iv_rb_left")), Host.look(host.view("tv_auto_invite_left")));
        host.view("ll_rb_left").performClick();
        assertTrue(host.await(3000, () -> room.maleAutoInvite && host.view("tv_auto_invite_left").isSelected()));
        assertNotEquals(off, Arrays.asList(Host.look(host.view("iv_rb_left")), Host.look(host.view("tv_auto_invite_left"))));
        host.view("ll_rb_left").performClick();
        assertTrue(host.await(3000, () -> !room.maleAutoInvite && !host.view("tv_auto_invite_left").isSelected()));
        // the card shows a guest silenced elsewhere as silenced the first time it opens
        room.silenced.add(guest.uid);
        // The card opens on the guest already silenced, so its button must read as unsilence on
        // the first open.
        openCard("micro_video_male", "嘉宾阿强");
        assertTrue(host.await(3000, () -> Host.inDialog("解除禁言") != null));
        tapInDialog("解除禁言");
        assertTrue(host.await(3000, () -> !room.silenced.contains(guest.uid)));
        openCard("micro_video_male", "嘉宾阿强");
        tapInDialog("禁言");
        assertTrue(host.await(3000, () -> room.silenced.contains(guest.uid)));
        openCard("micro_video_male", "嘉宾阿强");
        assertTrue(host.await(3000, () -> Host.inDialog("解除禁言") != null));
        // Banning the mic leaves the guest seated; the test then expects seat 1's status to become
        // 1.
        tapInDialog("btn_micro_ban");
        assertTrue(host.await(3000, () -> room.seatStatus[1] == 1));
        openCard("micro_video_male", "嘉宾阿强");
        tapInDialog("btn_off_micro");
        assertTrue(host.await(3000, () -> room.seatOf(guest.uid) == -1));
        host.settle(600);
        host.view("ll_male_count").performClick();
        host.settle(1500);
        assertTrue(host.top() instanceof OnlineUsersActivity);
        View row = host.view("嘉宾阿强");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        host.settle(800);
        assertTrue(host.await(3000, () -> Host.inDialog("btn_kickoff") != null));
        tapInDialog("btn_kickoff");
        // btn_kickoff only asks; btn_go in the following dialog confirms the kick.
        tapInDialog("btn_go");
        assertTrue(host.await(3000, () -> room.kicked.contains(guest.uid)));
        assertFalse(room.online.contains(guest.uid));
    }

    @Test
    public void exclusiveModeShowsTheMaleGuestHisPriceAndGoldAndTheOwnerHerIncome() {
        State.User owner = user("13900000451", "主持人小琴", 2);
        State.User me = user("13900000452", "嘉宾阿东", 1);
        State.User fan = user("13900000453", "送礼的人", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "专属测试", 0);
        ChatRoomEndpoints.enter(room, fan);
        synchronized (ApiServer.state()) {
            fan.gold = 3000;
            me.gold = 100;
        }
        enter(me, room);
        ChatRoomEndpoints.seat(room, me, 1);
        // give returns 0 on success; two gifts are sent, to the guest and to the owner, before the
        // mode change.
        assertEquals(0, RoomPlayEndpoints.give(fan, me, "2", 2, room));
        assertEquals(0, RoomPlayEndpoints.give(fan, owner, "3", 2, room));
        // the owner invites him into exclusive mode and he goes
        assertEquals(0, RoomPlayEndpoints.call(owner, "room/change", Map.of("roomId", room.roomId, "mode", "1", "targetUid", me.uid)));
        tapInDialog("btn_go");
        assertTrue(host.await(7000, () -> host.view("专属模式收费10火点") != null));
        // Inside exclusive mode the guest's gold label is expected to read 20.
        assertEquals("20", ((TextView) host.view("tv_gold")).getText().toString());
        host.view("btn_close").performClick();
        // Closing from exclusive mode asks first; btn_go confirms it before the owner enters the
        // same room.
        tapInDialog("btn_go");
        enter(owner, room);
        // The owner's label shows her income as 20 followed by the yuan sign.
        assertTrue(host.await(3000, () -> "20元".equals(((TextView) host.view("tv_gold")).getText().toString())));
    }

    @Test
    public void kickedGuestOnAMicSeesTheClosedRoomDialog() {
        State.User owner = user("13900000501", "主持人小蓝", 2);
        State.User me = user("13900000502", "嘉宾小绿", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "踢人测试", 0);
        ChatRoomActivity activity = enter(me, room);
        ChatRoomEndpoints.seat(room, me, 1);
        host.settle(1500);
        // The kick arrives while he holds a mic seat; the dialog must name the owner, and only
        // dismissing it finishes the activity.
        ChatRoomEndpoints.kick(room, me.uid);
        host.settle(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CloseRoomDialog && d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).contains("主持人小蓝"));
        d.dismiss();
        host.settle(500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineUsersAndCharmListOpen() {
        State.User owner = user("13900000601", "主持人小紫", 2);
        State.User fan = user("13900000602", "送花的人", 1);
        State.User me = user("13900000603", "看客", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "魅力榜", 0);
        ChatRoomEndpoints.enter(room, fan);
        synchronized (ApiServer.state()) {
            // The charm table maps the owner to a map of giver to points, so the owner's list
            // shows the fan with 520.
            room.charm.put(owner.uid, new java.util.HashMap<>(Map.of(fan.uid, 520L)));
            fan.birthday = "2000-03-14";
        }
        enter(me, room);
        seat("micro_video_main", "rank_meili").performClick();
        host.settle(1500);
        assertTrue(host.top() instanceof PlayCharmListActivity);
        String shown = host.texts();
        assertTrue(shown, shown.contains("送花的人") && shown.contains("520"));
        host.back();
        host.view("ll_female_count").performClick();
        host.settle(1500);
        assertTrue(host.top() instanceof OnlineUsersActivity);
        // each row with its user's age, as the profile shows it
        View row = (View) host.view("送花的人").getParent();
        // Age is counted in whole years from the birthday to today, so on the day before a 24th
        // birthday it reads 23.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.parse("2000-03-14"), java.time.LocalDate.now()).getYears()),
                ((TextView) row.findViewById(com.welreza.huahuo.R.id.tvGenderAge)).getText().toString());
    }

    @Test
    public void leavingFromAMicAsksFirstAndAClosedRoomEndsWithItsDialog() {
        State.User owner = user("13900000701", "主持人小橙", 2);
        State.User me = user("13900000702", "嘉宾小黄", 1);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "离开测试", 0);
        ChatRoomActivity activity = enter(me, room);
        ChatRoomEndpoints.seat(room, me, 1);
        host.settle(1500);
        host.view("btn_close").performClick();
        host.settle(600);
        // The first tap on close only opens the leave prompt, so he must still be online until
        // btn_go confirms.
        assertTrue(room.online.contains(me.uid));
        tapInDialog("btn_go");
        assertTrue(host.await(3000, activity::isFinishing));
        assertFalse(room.online.contains(me.uid));
        assertEquals(-1, room.seatOf(me.uid));

        ChatRoomActivity again = enter(me, room);
        synchronized (ApiServer.state()) {
            // Closing is set on the server under the lock; the open room must notice it by itself
            // within 7 seconds.
            room.closed = true;
        }
        assertTrue(host.await(7000, () -> ShadowDialog.getLatestDialog() instanceof CloseRoomDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The same ChatRoomActivity must still be on top while the close dialog shows, since only
        // dismissing it ends the room.
        assertTrue(again == host.top());
    }
}
