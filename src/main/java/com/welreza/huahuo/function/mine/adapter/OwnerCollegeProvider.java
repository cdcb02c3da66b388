/*
 * Binds one college book row with its title, description and cover image. A tap on the cover opens
 * the book's jump link in WebviewActivity, launched with the context stored at construction.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.OwnerCollege;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class OwnerCollegeProvider extends ItemProvider {
    private Context context;

    public OwnerCollegeProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return layout();
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_owner_college_book;
    }

    /**
     * Claims every item, so a bean other than OwnerCollege fails at the cast in convert.
     */
    @Override
    public boolean isInstance(Object item, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean item, int position) throws Exception {
        bindCollege(context, (HuaHuoHolder) holder, (OwnerCollege) item, position);
    }

    public void bindCollege(Context context, HuaHuoHolder holder, OwnerCollege item, int position) throws Exception {
        holder.setText(R.id.tv_name, item.getTitle());
        holder.setText(R.id.tv_desc, item.getDesc());
        holder.setImageUrl(R.id.iv_book, item.getImgSrc());
        // Each binding registers a listener that captures this row's item, so the tap opens the
        // link of the book the row currently shows.
        holder.setOnClick(R.id.iv_book, view -> onBookClick((OwnerCollege)item, view));
    }

    private void onBookClick(OwnerCollege college, View view) {
        openWebPage(college.getJumpLink());
    }

    private void openWebPage(String url) {
        WebviewActivity.launchWithoutFlags(this.context, url,false);
    }
}
