/*
 * A BaseDialog that shows the share invite layout across the full width and calls afterShow once
 * it has been shown at a location.
 */
package com.welreza.huahuo.function.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.dialog.BaseDialog;

public class ShareInviteDialog extends BaseDialog implements View.OnClickListener {

    public ShareInviteDialog(Context context) {
        super(context, R.layout.share_invite_dialog);
        // MATCH_PARENT makes the dialog span the full width of its parent.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupData() {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Runs only after the superclass call has returned, so the dialog has already been shown
        // when afterShow runs.
        afterShow();
    }

    @Override
    public void onClick(View v) {

    }
}
