/*
 * Non-cancelable two-button dialog with an icon and two tip lines. The close button dismisses it
 * by default, while btnGo does nothing until the caller gives it a listener.
 */
package com.welreza.huahuo.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;

public class TwoSelectionDialog extends ManagedDialog {

    public ImageView ivIcon;
    public TextView  tvTips;
    public TextView  tvTips2;
    public Button    btnClose;
    public Button    btnGo;

    public TwoSelectionDialog(Context context) {
        super(context);
        View root = getLayoutInflater().inflate(R.layout.dialog_two_selection, null);

        setCancelable(false);
        setContentView(root);

        ivIcon = findViewById(R.id.iv_ic);
        tvTips = findViewById(R.id.tv_tips);
        tvTips2 = findViewById(R.id.tv_tips2);
        btnClose = findViewById(R.id.btn_close);
        btnGo = findViewById(R.id.btn_go);

        // Only the close button gets a handler here; a caller can replace it through the public
        // field.
        btnClose.setOnClickListener(this::onCloseClicked);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the icon and both listeners after the parent dismissal leaves the closed dialog
        // holding neither the caller's handlers nor the image.
        ivIcon.setImageDrawable(null);
        btnGo.setOnClickListener(null);
        btnClose.setOnClickListener(null);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }
}
