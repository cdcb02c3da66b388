/*
 * Shows a draggable grid of local image paths, and taps on a row or its delete control go to one
 * OnImageActionListener. The library binds each data row through convert, which casts the holder
 * and item and calls bindImageItem. onBindViewHolder sends every bind, header and footer included,
 * through bindItemView. That method runs the superclass bind first and then adjusts the last row
 * and the footer. The casts work because createBaseViewHolder only ever builds ImageViewHolder.
 */
package com.welreza.huahuo.function.publish.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ImageGridAdapter extends BaseItemDraggableAdapter {

    /**
     * Receives every root and delete tap and is called without a null check, so the constructor
     * must get a non-null listener.
     */
    private OnImageActionListener listener;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindImageItem((ImageViewHolder) holder, (String) item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemView((ImageViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ImageViewHolder(view);
    }

    public interface OnImageActionListener {
        void onClick(View v, String data, int position);
    }

    public ImageGridAdapter(List<String> data, OnImageActionListener listener) {
        super(R.layout.item_image_grid, data);
        this.listener = listener;
    }

    public void bindItemView(ImageViewHolder viewHolder, int position) {
        // Runs first so that the changes below override whatever the superclass bind attached to
        // this row.
        super.onBindViewHolder(viewHolder, position);

        // getItemCount counts header and footer rows too, so this targets the final adapter row,
        // which is not always the final image; clearing its tag and long-click listener stops that
        // row from reacting to a long press.
        if (position == getItemCount() - 1) {
            viewHolder.itemView.setTag(null);
            viewHolder.itemView.setOnLongClickListener(null);
        }

        // Caps the grid at nine images: with 8 paths the footer stays visible, and with 9 or more
        // it is hidden.
        if (getData().size() >= 9) {
            getFooterLayout().setVisibility(View.GONE);
        } else {
            getFooterLayout().setVisibility(View.VISIBLE);
        }
    }

    protected void bindImageItem(ImageViewHolder holder, String item) {
        // The position is data-relative because the header count is subtracted. Callbacks read it
        // again at click time, so they report the holder's current position.
        final int position = holder.getLayoutPosition() - getHeaderLayoutCount();

        // Empty paths skip the image load and the delete toggle entirely.
        if (!TextUtils.isEmpty(item)) {
            ImageView iv = holder.getView(R.id.iv);
            // The path gets a file scheme in front, so item is expected to be a local filesystem
            // path.
            AsyncImageLoader.getInstance().displayImage("file://" + item, iv);
            holder.setGone(R.id.iv_delete, true);
        }
        // Both lambdas capture the holder and work out the position again at tap time, so a row
        // moved by dragging reports its current data index.
        holder.setOnClickListener(R.id.rl_image_root,
                (v) -> onRootClicked(item, holder.getLayoutPosition() - getHeaderLayoutCount(), v));
        holder.setOnClickListener(R.id.iv_delete,
                (v) -> onDeleteClicked(item, holder.getLayoutPosition() - getHeaderLayoutCount(), v));

    }

    private void onRootClicked(String item, int position, View view) {
        listener.onClick(view, item, position);
    }

    /**
     * Uses the same callback as the root tap, so the listener can tell the two apart only through
     * the view passed in.
     */
    private void onDeleteClicked(String item, int position, View view) {
        listener.onClick(view, item, position);
    }

    class ImageViewHolder extends BaseViewHolder {

        public ImageViewHolder(View view) {
            super(view);
        }
    }
}
