/*
 * Non-cancelable one-button dialog whose icon, tip and special-mode views are public for the
 * caller to fill; its close button dismisses it.
 */
package com.welreza.huahuo.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;

public class SingleSelectionDialog extends ManagedDialog {

    public ImageView ivIcon;
    public TextView  tvTips;
    public Button    btnClose;
    public TextView  tvSpecialMode;

    public SingleSelectionDialog(Context context) {
        super(context);
        View root = getLayoutInflater().inflate(R.layout.dialog_single_selection, null);

        setCancelable(false);
        setContentView(root);

        ivIcon = findViewById(R.id.iv_ic);
        tvTips = findViewById(R.id.tv_tips);
        btnClose = findViewById(R.id.btn_close);
        tvSpecialMode = findViewById(R.id.tv_special_mode);

        // Dismissing here also runs ManagedDialog's report to RoomDialogManager.
        btnClose.setOnClickListener(this::onCloseClicked);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        btnClose.setOnClickListener(null);
        // Clearing the drawable and the listener releases what the closed dialog still referenced.
        ivIcon.setImageDrawable(null);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }
}
