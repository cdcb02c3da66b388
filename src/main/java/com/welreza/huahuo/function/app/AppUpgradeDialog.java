package com.welreza.huahuo.function.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welreza.huahuo.R;

public class AppUpgradeDialog extends Dialog {

    /**
     * The context is kept only for the check in show(). A non-Activity context means the dialog
     * never appears.
     */
    private Context context;

    public AppUpgradeDialog(Context context, boolean isForceUpgrade) {
        super(context, R.style.app_dialog);
        // A forced upgrade cannot be cancelled; an optional one can.
        setCancelable(!isForceUpgrade);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_upgrade_dialog);

    }

    @Override
    public void show() {
        // Only shown while attached to a live Activity
        if(this.context != null && this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
            super.show();
        }
    }
}
