/*
 * Callback that KeyboardWatcher invokes with the keyboard height and current orientation.
 */
package com.welreza.huahuo.utils.keyboard;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
