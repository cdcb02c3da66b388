/*
 * A version of the compact voice-reply widget that uses the interaction layout and adds a delete
 * marker. The marker is shown only in the deleted state.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;

public class ReplyMiniInteraction extends ReplyMini {
    /**
     * Has no initializer, so the value set by initViews during the base constructor is kept. An
     * initializer would reset it to null after that call.
     */
    private LinearLayout deleteLayout;

    public ReplyMiniInteraction(Context context) {
        super(context);
    }

    public ReplyMiniInteraction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyMiniInteraction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
    }

    /**
     * Each base state method calls this, so the interaction layout must contain ll_delete or every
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
        return R.layout.layout_voice_mini_interaction;
    }
}
