/*
 * Confirmation dialog for deleting a moment. The constructor inflates the layout and wires cancel
 * to dismiss the dialog, and the caller supplies the confirm action.
 */
package com.welreza.huahuo.function.square.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;

public class DeleteMomentDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView confirmView;
    private TextView tipsView;

    public DeleteMomentDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_moment_delete_tips);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        tipsView = (TextView) findViewById(R.id.tv_tips);
    }

    /**
     * Attaching the confirm listener also shows the dialog, so call setTips before this. Confirm
     * never dismisses the dialog by itself, so the supplied listener must do it.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
        this.show();
    }

    public void setTips(String text){
        tipsView.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            this.dismiss();
        }
    }
}
