/*
 * Checks sharing from a chat room, a moment detail and the voice card screen. Each share must show
 * the success toast and be reported to WebEndpoints with the expected scene, target and platform.
 * Each test creates users and content on the server, logs in and opens the screen. It then taps
 * share, picks a platform in the share popup or on the screen, and calls awaitReported. @Config
 * gives every test a 360×780 dp screen, and setUp starts a new process and makes every media
 * source play for 8 s.
 */
package com.welreza.huahuo.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.square.MomentDetailActivity;
import com.welreza.huahuo.function.voicecard.VoiceAnalyzeActivity;
import com.welreza.huahuo.function.voicecard.VoiceCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomEndpoints;
import standin.api.SquareEndpoints;
import standin.api.State;
import standin.api.VoiceCardEndpoints;
import standin.api.WebEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ShareTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        TestSupport.newProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    private static void tapInPopup(String key) {
        // Uses the latest popup the application shadow recorded; it must still be showing. The
        // view is looked up by key through Host.find, so a missing popup and a missing entry each
        // fail with their own message.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no share popup", p != null && p.isShowing());
        View v = Host.find(p.getContentView(), key);
        assertTrue("no " + key + " in the popup", v != null);
        v.performClick();
    }

    /** Waits for the "分享成功" toast and for u's share of scene/target to be reported back today. */
    private WebEndpoints.Share awaitReported(State.User u, String scene, String targetId, String platform) {
        assertTrue(host.await(4000, () -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
        // A one-element array lets the lambda keep a match, and forEach leaves the last matching
        // share in it.
        WebEndpoints.Share[] found = new WebEndpoints.Share[1];
        assertTrue(host.await(4000, () -> {
            // Holds the server state's monitor while scanning SHARES.
            synchronized (ApiServer.state()) {
                WebEndpoints.SHARES.values().stream().filter(s -> s.uid.equals(u.uid) && s.scene.equals(scene)
                        && s.targetId.equals(targetId) && LocalDate.now().equals(s.reported)).forEach(s -> found[0] = s);
            }
            return found[0] != null;
        }));
        // The platform is checked only after a share matching user, scene, target and today's date
        // is found.
        assertEquals(platform, found[0].platformType);
        return found[0];
    }

    @Test
    public void roomShareIsReportedAndHidesTheDailyHint() {
        State.User owner = TestSupport.user("13800001911", "房主");
        State.User me = TestSupport.user("13800001912", "听众");
        ChatRoomEndpoints.Room room = RoomEndpoints.create(owner, "分享房", 0);
        TestSupport.loginAs(me);
        // The camera permission is granted before entering the room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity start = host.start(android.support.v7.app.AppCompatActivity.class);
        // enterRoom takes numeric ids, so the room's string ids are parsed as longs.
        ChatRoomManager.getInstance().enterRoom(start, Long.parseLong(room.roomId), Long.parseLong(room.playId));
        assertTrue(host.await(8000, () -> host.top() instanceof ChatRoomActivity));
        // The hint must show first, so its later disappearance is a change caused by the share.
        assertTrue(host.await(3000, () -> host.view("tvGiveGoldHint") != null));

        host.tap("btn_share");
        tapInPopup("share_invite_qq_tv");
        // The QQ entry must report scene 11, platform 3 and my own uid as the target.
        awaitReported(me, "11", me.uid, "3");
        // the daily check now answers shared: the hint goes
        assertTrue(host.await(3000, () -> host.view("tvGiveGoldHint") == null));
    }

    @Test
    public void momentShareCountsOnTheMoment() {
        State.User author = TestSupport.user("13800001913", "作者");
        State.User me = TestSupport.user("13800001914", "读者");
        SquareEndpoints.Moment m = SquareEndpoints.addMoment(author, Map.of("momentType", "0", "content", "今天天气真好"));
        TestSupport.loginAs(me);
        MomentDetailActivity.start(host.start(android.support.v7.app.AppCompatActivity.class), m.momentId, null);
        host.settle(300);
        assertTrue(host.await(3000, () -> host.top() instanceof MomentDetailActivity && host.texts().contains("今天天气真好")));
        host.tap("iv_share");
        tapInPopup("share_invite_wechatzone_tv");
        awaitReported(me, "5", m.momentId, "2");
        // The moment's share count on the server rises from 0 to 1.
        assertEquals(1, m.shareCount);
    }

    @Test
    public void voiceCardShareFromTheCardScreen() throws IOException {
        State.User me = TestSupport.user("13800001915", "声音");
        TestSupport.loginAs(me);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.wav");
        // 16000 × 12 data bytes hold 96000 16-bit samples, which is 6 s at 16 kHz. The loop fills
        // all of them with the 440 Hz tone, matching the 6000 ms DURATION extra below.
        byte[] wav = new byte[44 + 16000 * 12];
        for (int i = 0; i < 16000 * 6; i++) {
            short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            wav[44 + 2 * i] = (byte) s;
            wav[45 + 2 * i] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(wav);
        }
        // The analysis screen gets the local file by path with an empty ID. It must end on
        // VoiceCardActivity within 10 s.
        host.start(new Intent(RuntimeEnvironment.getApplication(), VoiceAnalyzeActivity.class)
                .putExtra("ID", "").putExtra("PATH", f.getAbsolutePath()).putExtra("DURATION", 6000L));
        assertTrue(host.await(10000, () -> host.top() instanceof VoiceCardActivity));
        host.tap("share_invite_weibo");
        // The share target must be my card's id, looked up through myCard.
        WebEndpoints.Share s = awaitReported(me, "3", VoiceCardEndpoints.myCard.get(me.uid), "5");
        assertFalse(s.shareId.isEmpty());
    }
}
