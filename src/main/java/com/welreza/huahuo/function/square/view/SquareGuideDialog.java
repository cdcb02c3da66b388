/*
 * Shows a full-screen guide dialog over a dimmed background. Tapping its button dismisses it,
 * while taps elsewhere on the guide are absorbed by the root layout.
 */
package com.welreza.huahuo.function.square.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;

public class SquareGuideDialog extends Dialog {

    private FrameLayout rootLayout;
    private Button btnKnow;

    public SquareGuideDialog(Context context) {
        super(context, R.style.CallVoiceAndVideoStyle);
        Window window = getWindow();
        // Zero decor padding plus MATCH_PARENT width and height stretch the content over the whole
        // window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Dims whatever lies behind the dialog to 60 percent.
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);
        setContentView(R.layout.view_guide_square);
        btnKnow = (Button) findViewById(R.id.btn_i_know);
        btnKnow.setOnClickListener(this::onKnowClick);
        rootLayout = (FrameLayout) findViewById(R.id.fl_guide_root);
        rootLayout.setOnClickListener(SquareGuideDialog::onRootClick);
    }

    private void onKnowClick(View v){
        dismiss();
    }

    // Consumes clicks on the guide background so they do nothing
    private static void onRootClick(View v){
    }

}
