/*
 * Helpers shared by the room play tests. user prepares a server user with a gender, gold and a
 * generated avatar. enter logs that user in and opens a room through ChatRoomManager, starting
 * from a blank activity. The other helpers search view trees for texts, list rows, dialog views,
 * the latest popup and running SVGA animations. Lookups a test relies on assert non-null instead
 * of returning null.
 */
package com.welreza.huahuo.roomplay;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.function.chatroom.ChatRoomActivity;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;

import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.api.ChatRoomEndpoints;
import standin.api.RoomPlayEndpoints;
import standin.api.State;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the in-room play tests. */
final class PlaySteps {
    private PlaySteps() {
    }

    static State.User user(String mobile, String nickName, int gender, long gold) {
        State.User u = TestSupport.user(mobile, nickName);
        synchronized (ApiServer.state()) {
            u.gender = gender;
            u.gold = gold;
            // The avatar colour is 0x607D8B plus gender × 0x202020, so gender 2 gives 0x607D8B +
            // 0x404040 = 0xA0BDCB.
            u.avatarSrc = RoomPlayEndpoints.image("avatar_" + u.uid + ".png", 0x607D8B + gender * 0x202020);
        }
        return u;
    }

    /** Logs in u and enters room, as a room card does. */
    static ChatRoomActivity enter(Host host, State.User u, ChatRoomEndpoints.Room room) {
        TestSupport.loginAs(u);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A plain AppCompatActivity serves as the starting activity passed to enterRoom.
        Activity start = host.start(android.support.v7.app.AppCompatActivity.class);
        // Room and play ids are held as strings and parsed here; a non-numeric id would throw
        // NumberFormatException.
        ChatRoomManager.getInstance().enterRoom(start, Long.parseLong(room.roomId), Long.parseLong(room.playId));
        assertTrue(host.await(8000, () -> host.top() instanceof ChatRoomActivity));
        host.settle(1000);
        return (ChatRoomActivity) host.top();
    }

    /** The visible texts under v. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // isShown skips views that are hidden or under a hidden parent. Each text ends with a
        // newline, so callers can use contains checks.
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Every line of the room's chat list. */
    static String chatLines(Host host) {
        RecyclerView rv = (RecyclerView) host.view("rcv_comment");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling to each position makes the list bind that row. Each pass appends every row
            // then visible, so lines may repeat, which contains checks tolerate.
            rv.scrollToPosition(i);
            host.settle(50);
            b.append(texts(rv));
        }
        return b.toString();
    }

    static void tapInDialog(Host host, String key) {
        // The wait's result is ignored; the assertion below reports a missing view instead.
        host.await(3000, () -> Host.inDialog(key) != null);
        View v = Host.inDialog(key);
        assertNotNull("no " + key + " in the dialog", v);
        v.performClick();
        host.settle(600);
    }

    /** The content of the popup window shown last, or null when none shows. */
    static View popup() {
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that has been dismissed counts as none.
        return w == null || !w.isShowing() ? null : w.getContentView();
    }

    /** The row of a list that shows text, as a finger taps it. */
    static void tapRow(View root, String text) {
        row(root, text).performClick();
    }

    /** The list row showing text. */
    static View row(View root, String text) {
        View v = Host.find(root, text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The text a URL serves. */
    static String fetch(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // The error text is returned instead of thrown, so a caller's contains check fails on
            // it.
            return e.toString();
        }
    }

    /** Whether an effect animation runs somewhere under v. */
    static boolean effectPlays(View v) {
        // Depth-first search that stops at the first animating SVGAImageView.
        if (v instanceof SVGAImageView && ((SVGAImageView) v).isAnimating()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (effectPlays(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }
}
