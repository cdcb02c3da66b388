/*
 * Binds the folder entries from SelectPictureActivity into rows that show each folder's name, its
 * cover thumbnail and its image count. convert casts each item to ImageFolder and calls
 * bindFolderItem. That method loads the cover path as a file URI and formats the count through a
 * string resource, using the context kept from construction.
 */
package com.welreza.huahuo.function.publish.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.publish.SelectPictureActivity;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PictureFolderAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindFolderItem((FolderViewHolder) holder, (SelectPictureActivity.ImageFolder) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new FolderViewHolder(view);
    }

    /**
     * Used only to resolve the image count string, and kept for the adapter's lifetime.
     */
    private Context context;

    public PictureFolderAdapter(Context context, List<SelectPictureActivity.ImageFolder> data) {
        super(R.layout.item_picture_folder, data);
        this.context = context;
    }

    protected void bindFolderItem(FolderViewHolder holder, SelectPictureActivity.ImageFolder item) {
        holder.setText(R.id.tv_name, item.getName());
        ImageView thumbnail = holder.getView(R.id.iv_thumbnail);
        AsyncImageLoader.getInstance().displayImage("file://" + item.getCover(), thumbnail);
        // The count is the size of the folder's images list at bind time; for example, 12 entries
        // fill the image_count format with 12.
        holder.setText(R.id.tv_count, context.getString(R.string.image_count, item.images.size()));
    }

    class FolderViewHolder extends BaseViewHolder {
        public FolderViewHolder(View view) {
            super(view);
        }
    }

}
