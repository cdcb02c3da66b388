/*
 * Lets the user pick one local video, or record a new one, and returns it as the activity result.
 * onCreate builds a four-column grid and posts loadVideos, which runs VideoScanTask. That task
 * reads MediaStore newest first, groups rows into an all-videos folder plus one folder per parent
 * directory name, and flags videos that break the length or size limits. It then posts the list to
 * showVideos on the main thread. Each new adapter list starts a ThumbnailTask that fills in
 * missing covers and reports each filled index back through onItemChanged. Tapping a selectable
 * video, auto-selection, or a camera recording sets selectedVideo, and onNextClick returns it
 * under "info".
 */
package com.welreza.huahuo.utils.videoSelect;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.utils.BitmapUtils;
import com.welreza.huahuo.utils.VideoActivity;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrerel.devkit.camera.VideoTakeActivity;
import com.renrerel.devkit.media.VSTinyVideoPlay;
import com.renrerel.devkit.media.jzvd.JZUtils;
import com.renrerel.devkit.schedule.ScheduleRunnable;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSelectActivity extends SystemBarTintActivity implements ItemChangeListener {
    /**
     * Filled by VideoScanTask: the all-videos folder is added first, then one folder per parent
     * directory in the order it is first seen. onFolderSelected indexes this list by position.
     */
    private List<VideoFolder> folders;
    private RecyclerView recyclerView;
    private VSTinyVideoPlay videoPlayer;
    private FrameLayout frameContainer;
    private VideoSelectAdapter adapter;
    private TextView nextView;
    private TextView emptyView;
    /**
     * The video that the next button returns. It stays null until a tap, auto-selection in
     * showVideos, or a camera result sets it, and while it is null onNextClick does nothing.
     */
    private VideoInfo selectedVideo;
    private LinearLayout albumSelectLayout;
    private SelectVideoFolderDialogFragment folderDialog;
    private TextView albumView;
    private String albumName;

    public List<VideoFolder> getFolders() {
        return folders;
    }


    public String getAlbumName() {
        return albumName;
    }

    /**
     * Updates both the stored name and the label, so it can only run after albumView has been
     * found in onCreate.
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
        albumView.setText(albumName);
    }

    /**
     * The caller receives RESULT_OK with the chosen VideoInfo in the "info" extra, set by
     * onNextClick.
     */
    public static void start(final Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoSelectActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        frameContainer = (FrameLayout) findViewById(R.id.fl_container);
        albumView = (TextView) findViewById(R.id.tv_album);
        albumSelectLayout = (LinearLayout) findViewById(R.id.ll_select_album);

        adapter = new VideoSelectAdapter();
        folders = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        nextView = (TextView) findViewById(R.id.tv_next);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        // Four cells per row; the camera placeholder always occupies the first cell of each list
        // shown.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        albumSelectLayout.setOnClickListener((view) -> showFolderDialog(view));
        // The callback passed to attach runs openPreview, which opens the full-screen preview of
        // the current selection.
        videoPlayer = new VSTinyVideoPlay(this);
        videoPlayer.attach(frameContainer, () -> openPreview());
        nextView.setOnClickListener((v) -> onNextClick(v));
        // Posting defers the scan until onCreate has finished wiring the views, since the scan's
        // results feed the adapter and the labels.
        recyclerView.post(() -> loadVideos());
        setAlbumName(getString(R.string.all_video));
    }

    /**
     * Creates a new folder-picker dialog on every click and shows it under the tag
     * "select_folder".
     */
    private void showFolderDialog(View view) {
        folderDialog = new SelectVideoFolderDialogFragment();
        folderDialog.show(getFragmentManager(), "select_folder");
    }

    /**
     * The inline player is reset first so it does not keep playing behind the full-screen preview.
     */
    private void openPreview() {
        if (videoPlayer.isLoadMedia()) {
            videoPlayer.reset();
        }
        VideoActivity.start(this, selectedVideo);

    }

    /**
     * Without a selection the click is ignored and the activity stays open; otherwise the
     * VideoInfo is returned as an extra and the activity finishes.
     */
    private void onNextClick(View v) {
        if (selectedVideo != null) {
            Intent data = new Intent();
            data.putExtra("info", selectedVideo);
            setResult(RESULT_OK, data);
            finish();
        }
    }


    /**
     * Index 0 is the camera placeholder, so more than one entry means at least one real video.
     * Index 1, the newest in scan order, becomes the selection if it is selectable. Otherwise, the
     * empty hint is shown unless an earlier selection is kept.
     */
    private void showVideos(List<VideoInfo> list) {
        adapter.setNewData(list);
        if (list.size() > 1 && (list.get(1).getIsValid() < 1 || list.get(1).getIsValid() > 3)) {
            // Auto-selection only enables the next button; unlike selectValidVideo, it does not
            // load the video into the inline player.
            selectVideo(list.get(1));

        } else {
            // A selection that is already set, such as a camera recording, is kept when the new
            // list has no selectable first video, and the hint stays as it was.
            if (null == selectedVideo)
                emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The index counts the placeholder at 0 and matches adapter positions, because ThumbnailTask
     * walks the same list that setNewData received.
     */
    @Override
    public void onItemChanged(int index) {
        if (adapter != null) {
            adapter.refreshItemAt(index);
        }
    }


    /**
     * Results come back through VideoScanTask's main-looper handler into showVideos, which also
     * starts the cover loading.
     */
    private void loadVideos() {
        Task.create(this).after(new VideoScanTask(getContentResolver()))
                .execute();
    }


    /**
     * Stops inline playback when the activity leaves the foreground, for example while the camera
     * or preview is open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer.isLoadMedia()) {
            videoPlayer.reset();
        }
    }

    /**
     * position indexes folders, so 0 is the all-videos folder. A new list is built so that the
     * placeholder prepended at index 0 is never added to the folder's own video list.
     */
    public void onFolderSelected(int position) {
        VideoFolder videoFolder = folders.get(position);
        setAlbumName(videoFolder.getName2());
        List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
        videoInfos.add(new VideoInfo(true));
        videoInfos.addAll(videoFolder.getVideos());
        showVideos(videoInfos);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.onDestroy();
    }

    /**
     * Resets the player before loading the new source, then shows the selection's cover as the
     * player thumbnail. With no selection, only the empty hint is shown.
     */
    private void updateSelectedPreview() {
        if (selectedVideo == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoPlayer.reset();
            videoPlayer.setUp(selectedVideo.getSrc());
            AsyncImageLoader.getInstance().displayImageWithDefaults(selectedVideo.getCoverSrc(), videoPlayer.getThumb());
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4321 is the request code that openCamera passes to the recorder. Missing width, height
        // or duration extras default to 0.
        if (resultCode == RESULT_OK && requestCode == 4321) {
            String path1 = data.getStringExtra("path");
            int w = data.getIntExtra("width", 0);
            int h = data.getIntExtra("height", 0);
            long duration = data.getLongExtra("duration", 0);
            String name = data.getStringExtra("name");
            // A mini thumbnail of the recorded file is cached under the recording's name, so the
            // new item has a cover as soon as it appears.
            Bitmap btp = ThumbnailUtils.createVideoThumbnail(path1, MediaStore.Video.Thumbnails.MINI_KIND);
            String coverSrc = BitmapUtils.saveBitmapToCache(btp, name);
            // Duration is narrowed from long to int. No isValid code is set, so the recording
            // counts as selectable.
            selectedVideo = new VideoInfo(name, path1, coverSrc, (int) duration, w, h);
            // Inserted at index 1, right after the camera placeholder, so it appears as the first
            // video in the grid.
            adapter.addData(1, selectedVideo);
            videoPlayer.reset();
            videoPlayer.setUp(selectedVideo.getSrc());
            AsyncImageLoader.getInstance().displayImageWithDefaults(coverSrc, videoPlayer.getThumb());
            nextView.setBackground(getResources().getDrawable(R.drawable.bg_round_yellow));
            nextView.setTextColor(getResources().getColor(R.color.video_next_color));
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
    }

    /**
     * Marks a video as chosen and styles the next button as enabled; it does not load the preview
     * player.
     */
    private void selectVideo(VideoInfo videoInfo) {
        emptyView.setVisibility(View.GONE);
        selectedVideo = videoInfo;
        nextView.setTextColor(getResources().getColor(R.color.video_next_color));
        nextView.setBackground(getResources().getDrawable(R.drawable.bg_round_yellow));
    }


    /**
     * Fills missing covers for a list in order. It tries the MediaStore thumbnail row for the
     * video id, then a cached JPEG for the name, and finally a frame grabbed with the given
     * retriever, which it caches. Each filled index is reported to the listener, and cancellation
     * is only checked between items.
     */
    public static class ThumbnailTask extends ScheduleRunnable {


        private List<VideoInfo> videos;
        private ContentResolver resolver;
        private boolean cancelled = false;
        private ItemChangeListener listener;
        private MediaMetadataRetriever retriever;


        public ThumbnailTask(ContentResolver resolver, MediaMetadataRetriever retriever, ItemChangeListener listener, List<VideoInfo> videos) {

            this.videos = videos;
            this.resolver = resolver;
            this.retriever = retriever;
            this.listener = listener;
        }

        @Override
        protected void scheduleRun() throws Exception {
            for (int i = 0; i < videos.size(); i++) {
                if (!cancelled) {
                    VideoInfo info = videos.get(i);
                    // Items that already have a cover, and the camera placeholder, are skipped and
                    // not reported.
                    if (TextUtils.isEmpty(info.getCoverSrc()) && !info.isPlaceHolder()) {
                        Cursor cursor = resolver.query(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Thumbnails.DATA},
                                MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                                new String[]{String.valueOf(info.getId())},
                                null);
                        // A null or empty cursor falls through to the cache path, which extracts a
                        // frame only when nothing is cached.
                        if (null != cursor && cursor.moveToFirst()) {
                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                            info.setCoverSrc(data);
                        } else {
                            String coverSrc = BitmapUtils.getCachedJpegPath(info.getName());
                            if (TextUtils.isEmpty(coverSrc)) {
                                // A frame is grabbed only on a cache miss, so a later scan reuses
                                // the JPEG saved under the same name.
                                Bitmap btp = BitmapUtils.getVideoFrame(retriever, info.getSrc(), MediaStore.Video.Thumbnails.MINI_KIND);
                                coverSrc = BitmapUtils.saveBitmapToCache(btp, info.getName());
                            }
                            info.setCoverSrc(coverSrc);
                        }
                        if (null != cursor) {
                            cursor.close();
                        }
                        // Reported even if the cover path came back empty, so the cell is rebound
                        // in either case.
                        listener.onItemChanged(i);
                    }
                } else {
                    // On cancel the task releases its retriever, drops its references and leaves
                    // the remaining items without covers.
                    videos = null;
                    retriever.release();
                    retriever = null;
                    resolver = null;
                    listener = null;
                    break;
                }
            }
        }

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            cancelled = true;
        }
    }

    /**
     * Inner class, so it can append to the activity's folders and hand its results to showVideos.
     */
    private class VideoScanTask extends ScheduleRunnable {
        private ContentResolver resolver;
        /**
         * Bound to the main looper so that showVideos runs on the UI thread, whatever thread runs
         * scheduleRun.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private boolean cancelled;
        private MediaMetadataRetriever retriever;

        /**
         * Columns are read by position in this array: projection[2] (DATE_ADDED) drives the sort
         * and projection[7] (SIZE) the size check, so the order must not change.
         */
        String[] projection = new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media
                .DATE_ADDED, MediaStore.Video.Media.DATA, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE
        };

        public VideoScanTask(ContentResolver contentResolver) {
            resolver = contentResolver;
            retriever = new MediaMetadataRetriever();
        }

        @Override
        protected void scheduleRun() throws Exception {
            // An empty selection applies no filter, and the DESC sort on DATE_ADDED lists the
            // newest additions first.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "", null, projection[2] +
                    " DESC");
            List<VideoInfo> videos = new ArrayList<VideoInfo>();
            // Index 0 of the delivered list is the camera placeholder, ahead of every scanned
            // video.
            videos.add(new VideoInfo(true));
            // The all-videos folder is appended before any directory folder, so every scanned
            // video lands in it as well as in its directory folder.
            VideoFolder allFolder = new VideoFolder(VideoSelectActivity.this.getResources().getString(R.string.all_video));
            folders.add(allFolder);
            Map<String, VideoFolder> foldersMap = new HashMap<>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(projection[0]));
                        String nameTitle = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                        String coverSrc = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
                        int h = cursor.getInt(cursor.getColumnIndexOrThrow(projection[5]));
                        int w = cursor.getInt(cursor.getColumnIndexOrThrow(projection[4]));
                        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(projection[6]));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(projection[7]));
                        // When MediaStore reports a negative width or height, the file's own
                        // metadata is read instead. If either value is missing, continue skips the
                        // row and moves on through moveToNext.
                        if (h < 0 || w < 0) {
                            retriever.setDataSource(coverSrc);
                            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            if (null == width || null == height) continue;
                            w = Integer.valueOf(width);
                            h = Integer.valueOf(height);
                        }

                        // Rows whose path has no parent are skipped entirely. The folder key is
                        // only the directory's name, so directories with the same name in
                        // different paths share one folder.
                        File file = new File(coverSrc);
                        if (file.getParentFile() != null) {
                            String path = file.getParentFile().getName();
                            VideoInfo info = new VideoInfo(nameTitle, coverSrc, "", (int) duration, w, h, videoId);
                            allFolder.getVideos().add(info);
                            VideoFolder videoFolder = null;
                            if (foldersMap.containsKey(path)) {
                                videoFolder = foldersMap.get(path);
                                videoFolder.getVideos().add(info);
                            } else {
                                videoFolder = new VideoFolder(path);
                                folders.add(videoFolder);
                                videoFolder.getVideos().add(info);
                                foldersMap.put(path, videoFolder);
                            }
                            // 1: shorter than 3 s, 2: longer than 60 s, 3: file larger than 60 MB
                            if (duration < 3 * 1000) {
                                info.setIsValid(1);
                            } else if (duration > 60 * 1000) {
                                info.setIsValid(2);
                            } else if (size > 62914560L) {
                                info.setIsValid(3);
                            }
                            videos.add(info);
                            // Cancellation is checked once per kept row; on cancel the loop stops
                            // and nothing is posted.
                            if (cancelled) {
                                retriever.release();
                                retriever = null;
                                resolver = null;
                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Results are dropped if the task was cancelled or the activity is already destroyed.
            if (!cancelled && !VideoSelectActivity.this.isDestroyed()) {
                handler.post(() -> deliverResults(videos));
            }
        }

        private void deliverResults(List<VideoInfo> videos) {
            showVideos(videos);
        }

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            cancelled = true;
        }
    }


    /**
     * A named bucket whose mutable list the scan fills directly through getVideos.
     */
    public static class VideoFolder {
        private String name;
        private List<VideoInfo> videos;

        public VideoFolder(String name) {
            this.name = name;
            videos = new ArrayList<>();
        }

        public String getName2() {
            return name;
        }

        public List<VideoInfo> getVideos() {
            return videos;
        }
    }

    /**
     * Binds each row either as the camera placeholder or as a video whose tap action depends on
     * its isValid code, and restarts cover loading for every new list.
     */
    private class VideoSelectAdapter extends BaseQuickAdapter<VideoInfo, HuaHuoHolder> {


        private ThumbnailTask thumbnailTask;

        public VideoSelectAdapter() {
            super(R.layout.item_video_info);
        }

        /**
         * The previous ThumbnailTask is cancelled so it stops at its next item check instead of
         * walking a list that is no longer shown. Each task gets its own retriever.
         */
        @Override
        public void setNewData(List<VideoInfo> data) {
            super.setNewData(data);
            if (null != thumbnailTask) {
                thumbnailTask.cancel();
            }
            thumbnailTask = new ThumbnailTask(getContentResolver(), new MediaMetadataRetriever(), VideoSelectActivity
                    .this, data);
            Task.create(VideoSelectActivity.this)
                    .after(thumbnailTask)
                    .execute();
        }

        @Override
        protected void convert(HuaHuoHolder helper, VideoInfo item) {
            bindItem(helper, item);

        }

        protected void bindItem(HuaHuoHolder holder, final VideoInfo videoInfo) {
            View.OnClickListener listener;
            if (!videoInfo.isPlaceHolder()) {
                holder.setText(R.id.tv_time, JZUtils.stringForTime(videoInfo.getDuration()));
                holder.setBackgroundColor(R.id.iv_video, getResources().getColor(R.color.white));
                // Codes 1 to 3 set the iv_invalid view opposite to selectable items and make a tap
                // show the matching limit message. Any other value makes the item selectable.
                switch (videoInfo.getIsValid()) {
                    case 1:
                        holder.setGone(R.id.iv_invalid, true);
                        listener = (view) -> onVideoTooShortClick(view);
                        break;
                    case 2:
                        holder.setGone(R.id.iv_invalid, true);
                        listener = (view) -> onVideoTooLongClick(view);
                        break;
                    case 3:
                        holder.setGone(R.id.iv_invalid, true);
                        listener = (view) -> onFileTooLargeClick(view);
                        break;
                    default:
                        holder.setGone(R.id.iv_invalid, false);
                        listener = (view) -> selectValidVideo(videoInfo, view);

                }
                holder.itemView.setOnClickListener(listener);

                // The cover may still be empty here; ThumbnailTask's later onItemChanged rebinds
                // this cell once the cover is filled.
                holder.setImageUrl(R.id.iv_video, videoInfo.getCoverSrc());
            } else {

                holder.itemView.setOnClickListener((view) -> openCamera(view));
                holder.setBackgroundColor(R.id.iv_video, getResources().getColor(R.color.video_take_bg));
                holder.setImageResource(R.id.iv_video, R.drawable.ic_add_video);
                holder.setText(R.id.tv_time, "");
            }

        }

        private void onVideoTooShortClick(View v) {
            ToastUtils.show(R.string.str_video_min);
        }

        private void onVideoTooLongClick(View v) {
            ToastUtils.show(R.string.str_video_max);
        }

        private void onFileTooLargeClick(View v) {
            ToastUtils.show(R.string.str_max_size);
        }

        private void selectValidVideo(VideoInfo videoInfo, View v) {
            selectedVideo = videoInfo;
            nextView.setTextColor(getResources().getColor(R.color.video_next_color));
            nextView.setBackground(getResources().getDrawable(R.drawable.bg_round_yellow));
            updateSelectedPreview();
        }


        /**
         * Uses request code 4321, which onActivityResult checks, and stops the inline player while
         * the recorder is open.
         */
        private void openCamera(View v) {
            VideoTakeActivity.startForResult(VideoSelectActivity.this, 4321);
            if (videoPlayer.isLoadMedia()) {
                videoPlayer.reset();
            }


        }

        private void notifyItemAt(int index) {
            notifyItemChanged(index);
        }


        /**
         * Posted to the RecyclerView so that notifyItemChanged runs on the UI thread even when
         * ThumbnailTask calls it.
         */
        public void refreshItemAt(int index) {
            recyclerView.post(() -> notifyItemAt(index));
        }


        @Override
        public void onViewRecycled(HuaHuoHolder holder) {
            recycleCover(holder);

        }

        /**
         * Clears the cell's bitmap so a reused cell does not show the previous video's cover
         * before its new one loads.
         */
        public void recycleCover(HuaHuoHolder helper) {
            super.onViewRecycled(helper);
            helper.setBitmap(R.id.iv_video, (Bitmap) null);

        }
    }
}
