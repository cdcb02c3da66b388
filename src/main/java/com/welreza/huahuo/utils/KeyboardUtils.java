/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager.
 */
package com.welreza.huahuo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏
 */
public class KeyboardUtils {

    public static void showKeyboard(EditText editText) {
        // Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT
        // makes the request unforced.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token rather than the view itself, with flags 0
        // adding no condition.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
