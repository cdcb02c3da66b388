/*
 * Shared helpers for the square tests. They seed moments and voice comments through
 * SquareEndpoints, sign in and open the square tab, and click a view inside the latest popup or
 * dialog. The tap helpers throw an AssertionError naming the key when there is no popup or dialog
 * or no matching view, and they settle 500 ms after each click.
 */
package com.welreza.huahuo.square;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.welreza.huahuo.Host;
import com.welreza.huahuo.TestSupport;
import com.welreza.huahuo.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.api.SquareEndpoints;
import standin.api.State;

/** Shared steps of the square tests: moments posted through the stand-in, the square tab, popups and dialogs. */
final class SquareSteps {
    private SquareSteps() {
    }

    /**
     * Adds a moment of type "0" with the given content; the square tests read topics by name from
     * SquareEndpoints.topics right after such a post.
     */
    static SquareEndpoints.Moment post(State.User author, String content) {
        return SquareEndpoints.addMoment(author, Map.of("momentType", "0", "content", content));
    }

    /**
     * Adds a comment of type "2" on the moment, with voice file URLs and a 3000 ms duration.
     */
    static SquareEndpoints.Comment voiceComment(State.User u, SquareEndpoints.Moment m) {
        return SquareEndpoints.addComment(u, Map.of("momentId", m.momentId, "commentType", "2",
                "voiceSrc", State.fileUrl("reply.mp3"), "voicePcmSrc", State.fileUrl("reply.pcm"), "voiceDuration", "3000"));
    }

    /** Logs in as me, opens the home screen and its square tab. */
    static void openSquare(Host host, State.User me) {
        TestSupport.loginAs(me);
        host.start(MainActivity.class);
        host.settle(300);
        host.tap("tab_square");
        host.settle(1500);
    }

    static void tapInPopup(Host host, String key) {
        // Only the most recent popup window is searched, so a view in an earlier popup is not
        // found.
        PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = p == null ? null : Host.find(p.getContentView(), key);
        if (v == null) throw new AssertionError("no " + key + " in the popup");
        v.performClick();
        host.settle(500);
    }

    static void tapInDialog(Host host, String key) {
        // Only the latest dialog's decor view is searched.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : Host.find(d.getWindow().getDecorView(), key);
        if (v == null) throw new AssertionError("no " + key + " in the dialog");
        v.performClick();
        host.settle(500);
    }
}
