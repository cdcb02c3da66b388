/*
 * Confirmation dialog for a pull-black action. The constructor only stores the caller's click
 * listener; onCreate inflates the layout, makes cancel dismiss the dialog, and hands confirm
 * clicks straight to that listener.
 */
package com.welreza.huahuo.function.message.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;

public class PullBlackDialog extends BaseDialog {

    private View.OnClickListener confirmListener;
    private Button cancelBtn;
    private Button confirmBtn;

    /**
     * The listener is only kept here and is attached in onCreate, so it has to be supplied when
     * the dialog is constructed.
     */
    public PullBlackDialog(Context context, View.OnClickListener confirmClickListener) {
        super(context);
        this.confirmListener = confirmClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_pull_black_dialog);

        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn = findViewById(R.id.suer_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The dialog does not dismiss itself on confirm; closing it then is left to the passed
        // listener.
        confirmBtn.setOnClickListener(confirmListener);
    }
}
