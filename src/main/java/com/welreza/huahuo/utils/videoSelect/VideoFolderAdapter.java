/*
 * Binds video folders to rows showing name, cover and video count. The constructor collects the
 * first video of each non-empty folder and schedules a ThumbnailTask for that list, passing itself
 * as the ItemChangeListener. onItemChanged posts a row refresh to the main thread, so a changed
 * cover is rebound. onDestroy cancels the task.
 */
package com.welreza.huahuo.utils.videoSelect;

import android.app.Fragment;
import android.content.ContentResolver;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrerel.devkit.schedule.Dispose;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频时候的相册adapter
 */
public class VideoFolderAdapter extends BaseQuickAdapter implements ItemChangeListener, Dispose {

    private VideoSelectActivity.ThumbnailTask loader;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoFolderAdapter(Fragment fragment, ContentResolver cr, List<VideoSelectActivity.VideoFolder> data) {
        super(R.layout.item_picture_folder,data);
        // With null data no task is created, which is why onDestroy checks for a null loader.
        if (data != null) {
            List<VideoInfo> coverList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                VideoSelectActivity.VideoFolder videoFolder = data.get(i);
                // Empty folders contribute no cover, so an index in coverList can differ from the
                // folder's row position once an empty folder appears.
                if(videoFolder.getVideos().size()>0){
                    coverList.add(videoFolder.getVideos().get(0));
                }
            }
            loader = new VideoSelectActivity.ThumbnailTask(cr, new MediaMetadataRetriever(), this, coverList);
            // Scheduled through the devkit Task bound to the given fragment.
            Task.create(fragment).after(loader).execute();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The casts hold because createBaseViewHolder always returns FolderViewHolder and the data
        // list holds VideoFolder objects.
        bindFolder((FolderViewHolder) helper, (VideoSelectActivity.VideoFolder) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new FolderViewHolder(view);
    }

    protected void bindFolder(FolderViewHolder holder, VideoSelectActivity.VideoFolder folder) {
        holder.setText(R.id.tv_name, folder.getName2());
        ImageView iv_head = holder.getView(R.id.iv_thumbnail);
        // Cleared first so that a recycled row does not keep the previous folder's cover when this
        // folder has no cover or is still loading it.
        iv_head.setImageDrawable(null);
        if(folder.getVideos().size()>0){
            VideoInfo videoInfo = folder.getVideos().get(0);
            if (!TextUtils.isEmpty(videoInfo.getCoverSrc())) {
                AsyncImageLoader.getInstance().displayImageWithDefaults(videoInfo.getCoverSrc(), iv_head);
            }
        }
        // The count is formatted into the image_count string resource with the folder's video
        // total.
        holder.setText(R.id.tv_count, mContext.getString(R.string.image_count, folder.getVideos().size()));
    }

    class FolderViewHolder extends BaseViewHolder {
        public FolderViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onItemChanged(final int position) {
        // The listener may be called from the loading thread, but RecyclerView notifications must
        // happen on the main thread, so they are posted to the main looper.
        mainHandler.post(() -> notifyItemAt(position));
    }

    private void notifyItemAt(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        // Stops thumbnail work once its owner is destroyed.
        if (loader != null) {
            loader.cancel();
        }
    }
}
