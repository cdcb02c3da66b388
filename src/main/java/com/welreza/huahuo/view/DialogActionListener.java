/*
 * Callback for dialog outcomes: confirm, cancel and dismissal, each without arguments.
 */
package com.welreza.huahuo.view;

public interface DialogActionListener {

    void onConfirm();

    void onCancel();

    void onDismiss();
}
