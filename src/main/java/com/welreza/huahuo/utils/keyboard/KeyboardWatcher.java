/*
 * Measures the soft keyboard height with an invisible popup: a zero-width, full-height PopupWindow
 * set to resize for input, so when the keyboard opens its window shrinks and its visible frame
 * bottom rises. Each global layout of the popup's view triggers updateKeyboardHeight, which
 * reports screen height minus that bottom to the listener. Callers construct it, set a listener,
 * call showAtContent once the activity window exists, and call release when done.
 */
package com.welreza.huahuo.utils.keyboard;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

public class KeyboardWatcher extends PopupWindow {
    /**
     * Amount by which the visible frame once extended past the reported screen height; later added
     * to positive readings.
     */
    private int keyboardOffset = 0;
    private View dummyView;
    private Activity activity;
    private KeyboardHeightListener listener;
    private int landscapeKeyboardHeight;
    private int portraitKeyboardHeight;



    private View contentView;

    public KeyboardWatcher(Activity activity) {
        super(activity);

        this.activity = activity;

        this.dummyView = new View(activity);

        setContentView(dummyView);

        setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE
                | SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setInputMethodMode(INPUT_METHOD_NEEDED);

        this.contentView = activity.findViewById(android.R.id.content);

        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);

        dummyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (dummyView != null) {
                    updateKeyboardHeight();
                }
            }
        });
    }

    public void showAtContent() {
        // A popup needs its parent to have a window token, so before the content view is attached
        // this shows nothing and must be called again.
        if (!isShowing() && this.contentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(this.contentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void release() {
        // Cleared first, so any layout callback that still arrives no longer reaches a listener.
        this.listener = null;
        dismiss();
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    private void updateKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        dummyView.getWindowVisibleDisplayFrame(rect);
        int orientation = getOrientation();

        // E.g. a screen height of 1920 with the frame bottom at 2016 gives -96 and an offset of
        // 96; a later bottom of 1100 then reports 820 + 96 = 916.
        int keyboardHeight = screenSize.y - rect.bottom;
        if (keyboardHeight < 0) {
            this.keyboardOffset = -keyboardHeight;
        }

        if (keyboardHeight == 0) {
            notifyListener(keyboardHeight, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (keyboardHeight > 0) {
                portraitKeyboardHeight = keyboardHeight + keyboardOffset;
            } else {
                // Only negative readings reach here, so this always reports 0.
                portraitKeyboardHeight = Math.max(keyboardHeight, 0);
            }
            notifyListener(portraitKeyboardHeight, orientation);
        } else {
            if (keyboardHeight > 0) {
                landscapeKeyboardHeight = keyboardHeight + keyboardOffset;
            } else {
                landscapeKeyboardHeight = Math.max(keyboardHeight, 0);
            }
            notifyListener(landscapeKeyboardHeight, orientation);
        }
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void notifyListener(int keyboardHeight, int orientation) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }
}
