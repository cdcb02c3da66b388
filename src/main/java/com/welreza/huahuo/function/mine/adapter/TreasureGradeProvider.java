/*
 * Binds one wealth grade row: a background striped by position, a grade icon loaded
 * asynchronously, the level text and the needed wealth text. Icons go through the project's
 * AsyncImageLoader with Universal Image Loader options that cache them in memory and on disk.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.bean.TreasureExampleListItem;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class TreasureGradeProvider extends ItemProvider {

    private Context context;

    public TreasureGradeProvider(Context context) {
        this.context = context;
    }

    @Override
    public int viewType() {
        return layout();
    }

    @Override
    public int layout() {
        return R.layout.recyclerview_item_treasure_grade;
    }

    /**
     * Claims every item, so a bean other than TreasureExampleListItem fails at the cast in
     * convert.
     */
    @Override
    public boolean isInstance(Object item, int position) {
        return true;
    }

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean item, int position) throws Exception {
        bindGrade(context, (HuaHuoHolder) holder, (TreasureExampleListItem) item, position);
    }

    public void bindGrade(Context context, HuaHuoHolder holder, TreasureExampleListItem item, int position) {
        // Even positions (0, 2, 4 and so on) get the stripe drawable, and odd positions have their
        // background cleared to 0. The clear is needed because a reused row may still carry the
        // stripe from an even position.
        if (position % 2 == 0) {
            holder.setBackgroundRes(R.id.itemView, R.drawable.bg_treasure_grade_item);
        } else {
            holder.setBackgroundRes(R.id.itemView, 0);
        }

        ImageView grade = holder.getView(R.id.ivGradeIcon);
        String url = item.getWealthLevelIconSrc();
        loadGradeIcon(grade, url);
        holder.setText(R.id.tvGrade, item.getLevelText());
        holder.setText(R.id.tvTreasureValueDesc, item.getNeedWealthText());
    }

    private void loadGradeIcon(ImageView view, String url) {
        // The options are built afresh on each bind. Caching in memory and on disk lets a repeated
        // icon URL load from cache instead of being fetched again.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        AsyncImageLoader.getInstance().displayImageWithOptions(url, view, options);
    }
}
