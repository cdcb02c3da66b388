/*
 * Ties DevkitRecyclerView to HuaHuoHolder. Every item view gets a plain HuaHuoHolder unless a
 * ViewHolderCreator was set with setCreator; in that case the creator builds the holder and its
 * result is cast.
 */
package com.welreza.huahuo.utils.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrerel.devkit.recyclerview.DevkitRecyclerView;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.ViewHolderCreator;

public class HuaHuoRecyclerView<T extends ItemBean> extends DevkitRecyclerView<T, HuaHuoHolder> {


    private ViewHolderCreator holderCreator;

    public HuaHuoRecyclerView(Context context) {
        super(context);
    }

    public HuaHuoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuaHuoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public HuaHuoHolder create(View itemView) {
        return createHolder(itemView);
    }

    public HuaHuoHolder createHolder(View itemView){
        // A creator must return a HuaHuoHolder or a subclass; anything else throws
        // ClassCastException at the cast.
        return (HuaHuoHolder) (holderCreator == null?new HuaHuoHolder(itemView):holderCreator.create(itemView));
    }

    public void setCreator(ViewHolderCreator creator){
        // Affects only holders created after this call.
        this.holderCreator=creator;
    }
}
