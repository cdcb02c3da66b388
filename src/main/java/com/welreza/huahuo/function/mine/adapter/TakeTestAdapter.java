/*
 * Shows TakeTest items in item_take_test rows through BaseQuickAdapter. Each row gets the title,
 * the result text, and an icon loaded from the item's icon URL by AsyncImageLoader.
 */
package com.welreza.huahuo.function.mine.adapter;

import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.mine.entity.TakeTest;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TakeTestAdapter extends BaseQuickAdapter<TakeTest, TakeTestAdapter.TakeTestViewHolder> {


    public TakeTestAdapter(List<TakeTest> data) {
        super(R.layout.item_take_test, data);
    }

    /**
     * BaseQuickAdapter calls this for each bound row. The work is handed to bindTest, which is
     * protected, so subclasses can override how a row is filled.
     */
    @Override
    protected void convert(TakeTestViewHolder helper, TakeTest item) {
        bindTest(helper, item);
    }

    protected void bindTest(TakeTestViewHolder holder, TakeTest item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_result, item.getResult());
        ImageView iv = holder.getView(R.id.iv);
        AsyncImageLoader.getInstance().displayImage(item.getIconSrc(), iv);
    }

    class TakeTestViewHolder extends BaseViewHolder {

        public TakeTestViewHolder(View view) {
            super(view);
        }
    }
}
