/*
 * Non-cancelable dialog that shows an avatar, a name and a tip, with two buttons whose handlers
 * the caller supplies through setContent. dismiss then detaches both handlers.
 */
package com.welreza.huahuo.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

public class AvatarSelectionDialog extends ManagedDialog {

    public TextView tvTips;
    public Button   btnClose;
    public Button   btnGo;
    public ImageView ivAvatar;
    public TextView tvName;

    public AvatarSelectionDialog(Context context) {
        super(context);
        View root = getLayoutInflater().inflate(R.layout.dialog_two_selection_avatar, null);

        setCancelable(false);
        setContentView(root);

        tvTips = findViewById(R.id.tv_tips);
        btnClose = findViewById(R.id.btn_close);
        btnGo = findViewById(R.id.btn_go);
        tvName = findViewById(R.id.tv_name);
        ivAvatar = findViewById(R.id.iv_avatar);
    }

    /**
     * Neither button closes the dialog on its own, so the listeners passed in must call dismiss
     * when the dialog should close.
     */
    public void setContent(String imgUrl,
                           String name,
                           String tips,
                           View.OnClickListener confirm,
                           View.OnClickListener cancel){
        AsyncImageLoader.getInstance().displayImageWithDefaults(imgUrl, ivAvatar);
        tvName.setText(name);
        tvTips.setText(tips);
        btnClose.setOnClickListener(cancel);
        btnGo.setOnClickListener(confirm);

    }

    @Override
    public void dismiss() {
        // The parent dismissal, including the RoomDialogManager report, runs before the listeners
        // are cleared. Afterwards the dialog holds no reference to the caller's handlers.
        super.dismiss();
        btnClose.setOnClickListener(null);
        btnGo.setOnClickListener(null);
    }
}
