/*
 * Binds each TakeTest to an item_take_test row: the title and result go into two TextViews, and
 * the icon URL is loaded into the ImageView through the shared AsyncImageLoader.
 */
package com.welreza.huahuo.function.mine;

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
     * BaseQuickAdapter calls this for each row it binds, so the icon is loaded again into the
     * reused ImageView on every bind.
     */
    @Override
    protected void convert(TakeTestViewHolder helper, TakeTest item) {
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_result,item.getResult());
        ImageView imageView =  helper.getView(R.id.iv);
        AsyncImageLoader.getInstance().displayImage(item.getIconSrc(),imageView);
    }


    /**
     * Holder type given as the adapter's second type parameter; it adds nothing to BaseViewHolder.
     */
    class TakeTestViewHolder extends BaseViewHolder {
        public TakeTestViewHolder(View itemView) {
            super(itemView);
        }
    }
}
