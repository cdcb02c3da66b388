/*
 * Shows an upgrade prompt in a dimmed dialog with no title, sized to the shorter screen side. The
 * constructor sets up the window and the content view, so the setters can find their views right
 * after construction. Callers supply the description and the button listeners, or hide the cancel
 * button.
 */
package com.welreza.huahuo.function.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;

public class UpgradeDialog extends Dialog {

    private Context context;

    public UpgradeDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        // 获得Window配置文件
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Using the shorter side keeps the width the same in either orientation, e.g. 1080 by 1920
        // gives 1080.
        lp.width = Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // This assignment replaces any existing flags with only the dim flag; 0.5 dims the
        // background halfway.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        setContentView(R.layout.upgrade_dialog);


    }

    /**
     * 设置提示文本
     */
    public void setDescription(String content) {
        TextView info = findViewById(R.id.tv_dialog_description);
        if (info != null) {
            // A null description hides the text view rather than showing empty text.
            if (content == null) {
                info.setVisibility(View.GONE);
            } else {
                info.setText(content);
            }
        }
    }

    public void hideCancelButton() {
        findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
