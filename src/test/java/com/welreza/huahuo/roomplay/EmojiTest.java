/*
 * Checks that room effects reach the screen. In the first test, an emoji picked from the popup
 * must be sent as im/sendEmoji, posted to the room outbox as HH:DynamicEmoji, close the popup and
 * animate under micro_video_male. In the second, another user's entrance with a raised wealth
 * level must animate fl_effect and add their chat line. Users and room entry come from PlaySteps,
 * and every check polls through host.await with a timeout.
 */
package com.welreza.huahuo.roomplay;

import android.view.View;

import com.welreza.huahuo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.RoomPlayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class EmojiTest {
    private final Host host = new Host();

    @Test
    public void emojiFromThePopupGoesToTheRoomAndPlaysOnMySeat() {
        State.User owner = PlaySteps.user("13900020101", "主持人小云", 2, 0);
        State.User me = PlaySteps.user("13900020102", "嘉宾阿飞", 1, 0);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "表情测试", 0);
        ChatRoomEndpoints.enter(room, me);
        // Seating at 1 is what puts the emoji's animation under micro_video_male, the view checked
        // below.
        ChatRoomEndpoints.seat(room, me, 1);
        View stage = PlaySteps.enter(host, me, room).getWindow().getDecorView();
        host.tap("btn_emoji");
        assertTrue(host.await(3000, () -> PlaySteps.popup() != null && Host.find(PlaySteps.popup(), "鼓掌") != null));
        PlaySteps.tapRow(PlaySteps.popup(), "鼓掌");
        assertTrue(host.await(3000, () -> ApiServer.log.contains("im/sendEmoji 0")));
        // Each outbox entry is an array whose first element names the message type.
        assertTrue(host.await(3000, () -> RoomPlayEndpoints.ROOM_OUTBOX.stream().anyMatch(m -> m[0].equals("HH:DynamicEmoji"))));
        assertTrue(host.await(3000, () -> PlaySteps.popup() == null));
        assertTrue(host.await(3000, () -> PlaySteps.effectPlays(Host.find(stage, "micro_video_male"))));
        assertTrue(PlaySteps.chatLines(host).contains("嘉宾阿飞"));
    }

    @Test
    public void aWealthyUsersEntranceEffectPlaysForTheRoom() {
        State.User owner = PlaySteps.user("13900020201", "主持人迎迎", 2, 0);
        State.User me = PlaySteps.user("13900020202", "看客小迎", 1, 0);
        State.User rich = PlaySteps.user("13900020203", "富豪阿贵", 1, 0);
        synchronized (ApiServer.state()) {
            // The wealth level is set under the state lock before this user enters. The entrance
            // happens only after the screen is open, so the effect arrives live.
            rich.wealthLevelInt = 3;
        }
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "进场房", 0);
        View screen = PlaySteps.enter(host, me, room).getWindow().getDecorView();
        ChatRoomEndpoints.enter(room, rich);
        assertTrue(host.await(4000, () -> PlaySteps.effectPlays(Host.find(screen, "fl_effect"))));
        assertTrue(PlaySteps.chatLines(host).contains("富豪阿贵"));
    }
}
