package com.welreza.huahuo.pay;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welreza.huahuo.Host;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

/** Steps the wallet, earnings and owner tests share: dialogs, list rows and what reached the stand-in. */
final class PaySteps {
    private PaySteps() {
    }

    /** The texts of the dialog on screen, or "" when none shows. */
    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }

    /** Taps the view with this id name or text in the dialog on screen. */
    static void tapInDialog(Host host, String key) {
        View v = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), key);
        if (v == null) throw new AssertionError("no " + key + " in the dialog: " + dialogTexts());
        v.performClick();
        host.settle(300);
    }

    /** Taps row i of the list with this id name. */
    static void tapRow(Host host, String list, int i) {
        RecyclerView rv = (RecyclerView) host.view(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        host.settle(300);
    }

    /** Swipes the wheel down by items rows, as a finger does, so it settles on an earlier row. */
    static void swipeWheel(Host host, View wheel, int items) {
        if (wheel.getHeight() == 0) {
            wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            wheel.layout(0, 0, 400, wheel.getMeasuredHeight());
        }
        float dy = wheel.getHeight() / 5f * items;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 4000, android.view.MotionEvent.ACTION_UP, 100, 10 + dy, 0));
        host.settle(500);
    }

    /** The API calls made since mark (ApiServer.log entries "path code"). */
    static List<String> callsSince(int mark) {
        synchronized (ApiServer.log) {
            return new ArrayList<>(ApiServer.log.subList(mark, ApiServer.log.size()));
        }
    }
}
