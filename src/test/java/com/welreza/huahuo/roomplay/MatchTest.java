/*
 * Tests the pairing quiz in a room where both guests are seated. One test drives the app as the
 * male guest, while the owner and the female guest act through RoomPlayEndpoints.call, each call
 * required to return 0. The other test has the owner start the game from the title bar. The first
 * flow runs start, answer, reply, skip, answer, reply and then the result screen, with question
 * ids formed as the match id plus -1, -2 and -3 in turn.
 */
package com.welreza.huahuo.roomplay;

import android.view.View;

import com.welreza.huahuo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.RoomPlayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MatchTest {
    private final Host host = new Host();

    /** Taps the answer that shows text, as a finger on the option does. */
    private void answer(String text) {
        assertTrue(host.await(4000, () -> host.view(text) != null));
        ((View) host.view(text).getParent()).performClick();
        host.settle(500);
    }

    @Test
    public void matchGameRunsAQuestionARepliesAndASkipToItsResult() {
        State.User owner = PlaySteps.user("13900050101", "主持人配配", 2, 0);
        State.User me = PlaySteps.user("13900050102", "男嘉宾阿对", 1, 0);
        State.User her = PlaySteps.user("13900050103", "女嘉宾小对", 2, 0);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "配对房", 0);
        ChatRoomEndpoints.enter(room, me);
        ChatRoomEndpoints.enter(room, her);
        ChatRoomEndpoints.seat(room, me, 1);
        ChatRoomEndpoints.seat(room, her, 2);
        PlaySteps.enter(host, me, room);
        host.settle(1000);
        assertEquals(0, RoomPlayEndpoints.call(owner, "room/match/start", Map.of("roomId", room.roomId, "playId", room.playId)));
        // m is the server's live match object, so later checks see its answers, over and same as
        // they change.
        RoomPlayEndpoints.Match m = RoomPlayEndpoints.MATCHES.get(room.roomId);
        // the board opens from its title bar
        host.tap("fl_title");
        assertTrue(host.await(4000, () -> host.view("周末更喜欢？") != null));
        answer("宅在家");
        // The app's answer 宅在家 must reach the server as option A for this user.
        assertTrue(host.await(3000, () -> "A".equals(m.answers.get(me.uid))));
        // The other guest answers question -1 with the same option A, which completes the first
        // question and brings up the second.
        assertEquals(0, RoomPlayEndpoints.call(her, "room/match/reply", Map.of("matchId", m.id, "questionId", m.id + "-1", "option", "A")));
        // both answers show, then the next question
        assertTrue(host.await(4000, () -> host.view("更喜欢哪种宠物？") != null));
        // The owner skips question -2, sending num 2, and the third question must follow.
        assertEquals(0, RoomPlayEndpoints.call(owner, "room/match/skip", Map.of("matchId", m.id, "num", "2", "questionId", m.id + "-2")));
        assertTrue(host.await(4000, () -> host.view("吃火锅选？") != null));
        answer("辣锅");
        assertEquals(0, RoomPlayEndpoints.call(her, "room/match/reply", Map.of("matchId", m.id, "questionId", m.id + "-3", "option", "A")));
        assertTrue(host.await(4000, () -> host.view("揭面成功") != null));
        assertTrue(m.over);
        // Questions 1 and 3 were answered alike, and the skipped question counts for neither,
        // giving same = 2.
        assertEquals(2, m.same);
    }

    @Test
    public void ownerStartsTheGameWithBothGuestsSeated() {
        State.User owner = PlaySteps.user("13900050201", "主持人开局", 2, 0);
        State.User him = PlaySteps.user("13900050202", "男嘉宾阿开", 1, 0);
        State.User her = PlaySteps.user("13900050203", "女嘉宾小开", 2, 0);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "开局房", 0);
        // Both guests enter before taking seats.
        for (State.User u : new State.User[]{him, her}) ChatRoomEndpoints.enter(room, u);
        ChatRoomEndpoints.seat(room, him, 1);
        ChatRoomEndpoints.seat(room, her, 2);
        PlaySteps.enter(host, owner, room);
        host.tap("fl_title");
        // The start button is found by its text on the opened board.
        host.tap("开始游戏");
        assertTrue(host.await(4000, () -> host.view("周末更喜欢？") != null));
        assertNotNull(RoomPlayEndpoints.MATCHES.get(room.roomId));
    }
}
