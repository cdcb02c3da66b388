/*
 * DialogFragment that shows a custom blacklist confirmation layout inside an AlertDialog. It
 * reports which of its two buttons was pressed to an optional DialogActionListener and dismisses
 * itself in both cases.
 */
package com.welreza.huahuo.function.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.view.DialogActionListener;

public class AddBlacklistDialogFragment extends DialogFragment {

    private DialogActionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_add_blacklist, null);
        // The dialog uses the layout's own buttons instead of builder buttons, so their clicks are
        // wired by hand below.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        view.findViewById(R.id.btn_ok).setOnClickListener(view1 -> this.onConfirmClick(view1));
        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> this.onCancelClick(view1));
        return dialog;
    }

    /**
     * The listener is notified before dismiss; with no listener set, the button still closes the
     * dialog.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    /**
     * The listener lives only in this field, not in the fragment's arguments or saved state.
     */
    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
}
