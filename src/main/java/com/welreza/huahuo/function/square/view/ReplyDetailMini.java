/*
 * A version of the compact voice-reply widget that uses the detail layout and adds a delete
 * marker. The marker is shown only in the deleted state.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;

public class ReplyDetailMini extends ReplyMini {

    /**
     * Has no initializer on purpose: the base constructor calls initViews and sets this field
     * first, and an initializer would run afterward and wipe it to null.
     */
    private LinearLayout deleteLayout;

    public ReplyDetailMini(Context context) {
        super(context);
    }

    public ReplyDetailMini(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyDetailMini(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
    }

    /**
     * Each base state method calls this, so the detail layout must contain ll_delete or every
     * state change fails.
     */
    @Override
    protected void setDelete(boolean delete) {
        if (delete) {
            deleteLayout.setVisibility(VISIBLE);
        } else {
            deleteLayout.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_voice_detail;
    }
}
