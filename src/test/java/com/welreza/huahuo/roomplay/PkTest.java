/*
 * Covers a PK run by the owner from the more popup. In the first round, a fan's gift must raise
 * the score shown under micro_list. After the server's countDown the result dialog appears, and
 * closing it removes the score view. In the second round, the same popup entry now reads 结束PK; the
 * owner uses it to end the PK early, and the server must mark that same PK over. resultShows looks
 * only at the latest dialog.
 */
package com.welreza.huahuo.roomplay;

import android.app.Dialog;
import android.view.View;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.function.chatroom.pk.PkResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.RoomPlayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PkTest {
    private final Host host = new Host();

    /**
     * Only the most recent dialog is checked, so an older result dialog that is still open does
     * not count.
     */
    private static boolean resultShows() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof PkResultDialog && d.isShowing();
    }

    @Test
    public void ownerStartsAPkScoresArriveItEndsWithItsResultAndTheOwnerClosesTheNext() {
        State.User me = PlaySteps.user("13900030101", "主持人阿PK", 2, 0);
        State.User red = PlaySteps.user("13900030102", "红队小王", 1, 0);
        State.User blue = PlaySteps.user("13900030103", "蓝队小张", 1, 0);
        State.User fan = PlaySteps.user("13900030104", "土豪阿福", 1, 5000);
        ChatRoomEndpoints.Room room = RoomEndpoints.create(me, "PK房", 2);
        for (State.User u : new State.User[]{red, blue, fan}) ChatRoomEndpoints.enter(room, u);
        ChatRoomEndpoints.seat(room, red, 1);
        // The red and blue guests sit on seats 1 and 4, and the gift goes to the red one.
        ChatRoomEndpoints.seat(room, blue, 4);
        PlaySteps.enter(host, me, room);
        host.tap("btn_more");
        assertTrue(host.await(3000, () -> PlaySteps.popup() != null));
        Host.find(PlaySteps.popup(), "fl_start_pk").performClick();
        host.settle(300);
        PlaySteps.tapInDialog(host, "btn_go");
        assertTrue(host.await(3000, () -> RoomPlayEndpoints.PKS.containsKey(room.roomId)));
        assertTrue(host.await(3000, () -> host.view("view_pk_score") != null));

        // give returns 0 on success, and 1000 must then appear among the seat texts.
        assertEquals(0, RoomPlayEndpoints.give(fan, red, "3", 1, room));
        assertTrue(host.await(3000, () -> PlaySteps.texts(host.view("micro_list")).contains("1000")));
        // After countDown on the server, the result dialog must show within 4 s.
        RoomPlayEndpoints.countDown(room, 1);
        assertTrue(host.await(4000, PkTest::resultShows));
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PlaySteps.texts(result).contains("1000"));
        Host.find(result, "iv_close").performClick();
        host.settle(300);
        assertTrue(host.await(3000, () -> host.view("view_pk_score") == null));

        // a second PK, closed by the owner before its time
        host.tap("btn_more");
        Host.find(PlaySteps.popup(), "fl_start_pk").performClick();
        host.settle(300);
        PlaySteps.tapInDialog(host, "btn_go");
        // The second PK's id is kept so the end check proves this same PK was closed, not replaced
        // by a new one.
        String second = RoomPlayEndpoints.PKS.get(room.roomId).id;
        assertTrue(host.await(3000, () -> host.view("view_pk_score") != null));
        host.tap("btn_more");
        assertTrue(PlaySteps.texts(PlaySteps.popup()).contains("结束PK"));
        // While a PK runs, the same fl_start_pk entry ends it instead of starting one.
        Host.find(PlaySteps.popup(), "fl_start_pk").performClick();
        host.settle(300);
        PlaySteps.tapInDialog(host, "btn_go");
        assertTrue(host.await(4000, PkTest::resultShows));
        assertTrue(RoomPlayEndpoints.PKS.get(room.roomId).over());
        assertEquals(second, RoomPlayEndpoints.PKS.get(room.roomId).id);
    }
}
