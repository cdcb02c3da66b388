/*
 * Binds the header row of the comment list, showing the comment count and a switch that flips the
 * sort between two modes. Each tap changes the label and reports the new mode, 1 or 0, to the
 * listener through onCommentCountChanged.
 */
package com.welreza.huahuo.function.square.adapter;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.CommentActionListener;
import com.welreza.huahuo.function.square.bean.CommentTitle;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class CommentTitleProvider extends ItemProvider {
    private CommentActionListener sortListener;
    /**
     * Sort mode kept on the provider rather than the holder, starting at 0; toggleSort only
     * switches it between 0 and 1.
     */
    private int sortMode = 0;

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean data, int position) throws Exception {
        bindTitle(context, (HuaHuoHolder) holder, (CommentTitle) data, position);
    }

    public CommentTitleProvider(CommentActionListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public boolean isInstance(Object obj, int position) {
        // Exact class match, so only CommentTitle items are handled here.
        return obj.getClass().equals(CommentTitle.class);
    }

    public void bindTitle(Context context, HuaHuoHolder holder,
                          CommentTitle title, int position) throws Exception {
        holder.setText(R.id.tv_comment_count, String.valueOf(title.getCommentCount()));
        holder.setOnClick(R.id.ll_switch, v -> toggleSort(holder, v));
    }

    private void toggleSort(HuaHuoHolder holder, View v) {
        // From mode 0 the label becomes the amazing string, 1 is reported and the mode becomes 1;
        // from mode 1 the label becomes the newest string, 0 is reported and the mode goes back to
        // 0.
        switch (this.sortMode) {
            case 0:
                holder.setText(R.id.tv_tag, holder.getContext().getResources().getString(R.string.amazing));
                sortListener.onCommentCountChanged(1);
                sortMode = 1;
                break;
            case 1:
                holder.setText(R.id.tv_tag, holder.getContext().getString(R.string.newest));
                sortListener.onCommentCountChanged(0);
                sortMode = 0;
                break;
        }
    }

    @Override
    public int layout() {
        return R.layout.view_moment_detail_title;
    }

    @Override
    public int viewType() {
        return R.layout.view_moment_detail_title;
    }
}
