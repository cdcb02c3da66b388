/*
 * Shows a list of strings in rows built in code rather than from a layout. When the layout id is
 * 0, getItemView makes a centred 16sp TextView of full width and 50dp height, and convert only
 * sets its text.
 */
package com.welreza.huahuo.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Rows of MorePopupWindow2: one centered text per item, built in code.
 */
public class MorePopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MorePopupAdapter(List<String> items) {
        super(items);
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // A real layout id still goes through the normal inflation.
        if (layoutResId != 0) {
            return super.getItemView(layoutResId, parent);
        }
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(Color.parseColor("#2d2d2d"));
        text.setBackgroundColor(Color.WHITE);
        // 50dp in pixels; e.g. density 3 gives 150px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, parent.getResources().getDisplayMetrics());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return text;
    }

    /**
     * The cast holds because, with no layout id, each row view is the TextView built in
     * getItemView.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.itemView).setText(item);
    }
}
