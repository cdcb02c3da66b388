/*
 * Lets the user pick a short video and returns it to the caller. A background VideoScanTask
 * queries MediaStore for videos longer than 3 and at most 60 seconds, newest first, and posts them
 * to a four-column grid. Row 0 of the grid is a placeholder that starts VideoTakeActivity to
 * record a new video. Picking a row stores it in selectedVideo, restyles the Next button and plays
 * it in an inline VSTinyVideoPlay, and Next returns it as the "info" extra. After posting the
 * list, the scan task resolves each cover on its own thread and asks for row index + 1 to be
 * redrawn.
 */
package com.welreza.huahuo.utils;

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
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrerel.devkit.camera.VideoTakeActivity;
import com.renrerel.devkit.media.VSTinyVideoPlay;
import com.renrerel.devkit.media.jzvd.JZUtils;
import com.renrerel.devkit.schedule.ScheduleRunnable;
import com.renrerel.devkit.schedule.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends SystemBarTintActivity {

    private VideoInfo selectedVideo;
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    private TextView nextButton;
    private FrameLayout container;
    private VSTinyVideoPlay player;

    /**
     * Called from the scan task's worker thread; the adapter posts the actual notifyItemChanged to
     * the RecyclerView so it runs on the main thread.
     */
    private void refreshItem(int position){
        if(adapter != null) {
            adapter.refreshItemAt(position);
        }
    }

    /**
     * Started through recyclerView.post in onCreate, so the scan begins once the view is attached.
     */
    private void loadLocalVideos() {
        Task.create(this).after(new VideoScanTask(this , getContentResolver())).execute();
    }

    /**
     * Requires selectedVideo to be set. reset comes first so any previously loaded clip is dropped
     * before the new source and cover are set.
     */
    private void playSelected(){
        player.reset();
        player.setUp(selectedVideo.getSrc());
        AsyncImageLoader.getInstance().displayImage(selectedVideo.getCoverSrc() , player.getThumb());
        player.start();
    }

    public static void startForResult(Activity activity , int requestCode){
        Intent intent = new Intent(activity , VideoSelectActivity.class);
        activity.startActivityForResult(intent , requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4321 is the request code the placeholder row uses to start VideoTakeActivity. The
        // recording comes back as path, width, height, duration and name extras, with 0 as the
        // default for missing numbers.
        if(resultCode == RESULT_OK && requestCode == 4321){
            String videoPath = data.getStringExtra("path");
            int width = data.getIntExtra("width" , 0);
            int height = data.getIntExtra("height" , 0);
            long duration = data.getLongExtra("duration" , 0);
            String videoName = data.getStringExtra("name");

            // A mini thumbnail is taken from the recorded file and cached under the video name to
            // serve as its cover.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            String picPath = BitmapUtils.saveBitmapToCache(bitmap, videoName);
            selectedVideo = new VideoInfo(videoName, videoPath, picPath , (int) duration, width, height);
            // Inserted at index 1, just after the placeholder, so the new recording becomes the
            // first real video, ahead of the scanned ones.
            adapter.addData(1 , selectedVideo);

            // The recording plays at once, without the one-second delay used for automatic
            // selection, and the empty hint is hidden because a video now exists.
            player.reset();
            player.setUp(selectedVideo.getSrc());
            AsyncImageLoader.getInstance().displayImage(picPath, player.getThumb());
            player.start();
            nextButton.setBackground(getResources().getDrawable(R.drawable.bg_round_yellow));
            nextButton.setTextColor(getResources().getColor(R.color.video_next_color));
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        container = findViewById(R.id.fl_container);
        adapter = new VideoAdapter();
        recyclerView = findViewById(R.id.recycler);
        nextButton = findViewById(R.id.tv_next);
        recyclerView.setLayoutManager(new GridLayoutManager(this , 4));
        recyclerView.setAdapter(adapter);
        player = new VSTinyVideoPlay(this);

        // The callback given to attach resets any loaded inline playback before opening
        // VideoActivity for the selected video, so the clip does not keep playing behind it.
        player.attach(container, ()->{
            if(player.isLoadMedia()){
                player.reset();
            }
            VideoActivity.start(this, selectedVideo);
        });
        // Next does nothing until a video has been picked; the chosen VideoInfo is returned under
        // the "info" key.
        nextButton.setOnClickListener(v ->{
            if(selectedVideo != null){
                Intent data = new Intent();
                data.putExtra("info" , this.selectedVideo);
                setResult(RESULT_OK , data);
                finish();
            }
        });
        recyclerView.post(this::loadLocalVideos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A loaded preview is reset when the activity leaves the foreground, for example while
        // VideoTakeActivity records, so it does not keep playing.
        if(player.isLoadMedia()){
            player.reset();
        }
    }

    /**
     * Static so that the static VideoScanTask, which holds the activity only weakly, can reach the
     * private showVideos; it must run on the main thread.
     */
    static void pushVideoList(VideoSelectActivity activity, List<VideoInfo> videos){
        activity.showVideos(videos);
    }

    private void showVideos(List<VideoInfo> videos){
        adapter.setNewData(videos);
        // Index 0 is always the placeholder, so size > 1 means at least one real video, and the
        // newest one, at index 1, is picked automatically. With only the placeholder, the empty
        // hint shows unless a recorded video is already selected.
        if(videos.size()>1){
            selectVideo(videos.get(1));
        }else{
            if(selectedVideo == null) {
                findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            }
        }
    }

    private void selectVideo(VideoInfo videoInfo){
        this.selectedVideo = videoInfo;
        nextButton.setTextColor(getResources().getColor(R.color.video_next_color));
        nextButton.setBackground(getResources().getDrawable(R.drawable.bg_round_yellow));
        // Autoplay is delayed by one second. The posted runnable reads selectedVideo only when it
        // runs, so a tap in the meantime changes what plays.
        nextButton.postDelayed(this::playSelected, 1000L);//1秒后自动播放
    }

    /**
     * Pairs a scanned VideoInfo with its MediaStore id and its index among the scanned videos,
     * counted from 0 without the placeholder.
     */
    private static class VideoCoverTask{

        private VideoInfo video;
        private int position;
        private long videoId;

        public VideoCoverTask(int position , VideoInfo video, long videoId) {
            this.position = position;
            this.video = video;
            this.videoId = videoId;
        }

        /**
         * Looks for a cover in three steps: the MediaStore video thumbnail for videoId, then a
         * JPEG already cached under the video name, then a frame pulled with the retriever and
         * cached under that name. It runs on the scan thread and returns position unchanged for
         * the caller to map to a row.
         */
        public int resolveCover(ContentResolver resolver , MediaMetadataRetriever retriever){
            Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String cover = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                video.setCoverSrc(cover);
            }else{
                String cover = BitmapUtils.getCachedJpegPath(video.getName());
                if(TextUtils.isEmpty(cover)) {
                    Bitmap bitmap = BitmapUtils.getVideoFrame(retriever, video.getSrc() ,1);
                    cover = BitmapUtils.saveBitmapToCache(bitmap, video.getName());
                }
                video.setCoverSrc(cover);
            }
            // The cursor is closed on both branches, including when the thumbnail query found no
            // row.
            if(cursor != null){
                cursor.close();
            }
            return position;
        }

        /**
         * Drops this task's reference once the cover is set; the adapter's list still holds the
         * same VideoInfo object.
         */
        protected void clearVideo(){
            video = null;
        }

    }

    /**
     * An inner class rather than a static one, because its binds and clicks update the activity's
     * selectedVideo, nextButton and player.
     */
    private class VideoAdapter extends BaseQuickAdapter<VideoInfo , HuaHuoHolder>{

        public VideoAdapter() {
            super(R.layout.item_video_info);
        }

        @Override
        protected void convert(HuaHuoHolder helper, VideoInfo item) {
            // A real video shows its formatted duration and cover; a tap selects it and plays it
            // at once.
            if(!item.isPlaceHolder()) {
                helper.setText(R.id.tv_time, JZUtils.stringForTime(item.getDuration()));
                helper.setBackgroundColor(R.id.iv_video, getResources().getColor(R.color.white));
                helper.itemView.setOnClickListener(v -> {
                    selectedVideo = item;
                    nextButton.setTextColor(getResources().getColor(R.color.video_next_color));
                    nextButton.setBackground(getResources().getDrawable(R.drawable.bg_round_yellow));
                    playSelected();
                });
                helper.setImageUrl(R.id.iv_video, item.getCoverSrc());
            }else {
                // The placeholder shows the add icon on its own background with no time, and a tap
                // starts recording with request code 4321 and resets any loaded preview.
                helper.itemView.setOnClickListener(v -> {
                    VideoTakeActivity.startForResult(VideoSelectActivity.this,4321);
                    if(player.isLoadMedia()){
                        player.reset();
                    }
                });
                helper.setBackgroundColor(R.id.iv_video,getResources().getColor(R.color.video_take_bg));
                helper.setImageResource(R.id.iv_video,R.drawable.ic_add_video);
                helper.setText(R.id.tv_time,"");
            }
        }

        public void refreshItemAt(int position){
            // Posted because refreshItem is called from the scan thread, and adapter notifications
            // must happen on the main thread.
            recyclerView.post(()-> notifyItemChanged(position));
        }

        @Override
        public void onViewRecycled(HuaHuoHolder holder) {
            super.onViewRecycled(holder);
            // Clears the cover so a recycled cell does not show a stale image before its next
            // bind.
            holder.setImageBitmap(R.id.iv_video,null);
        }
    }

    /**
     * Runs the MediaStore scan off the main thread. It holds the activity only through a
     * WeakReference, so a finished activity can be collected. The cancelled flag, set by cancel or
     * onDestroy, is checked while reading rows and while resolving covers.
     */
    private static class VideoScanTask extends ScheduleRunnable{

        private boolean cancelled;
        /**
         * Columns are read by index below: 0 id, 1 name, 2 date added (the sort key), 3 file path,
         * 4 width, 5 height, 6 duration.
         */
        String[] projection = {
                MediaStore.Video.Media._ID ,
                MediaStore.Video.Media.DISPLAY_NAME ,
                MediaStore.Video.Media.DATE_ADDED ,
                MediaStore.Video.Media.DATA ,
                MediaStore.Video.Media.WIDTH ,
                MediaStore.Video.Media.HEIGHT ,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE
        };

        private WeakReference<VideoSelectActivity> activityRef;
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private ContentResolver resolver;
        private MediaMetadataRetriever retriever;

        public VideoScanTask(VideoSelectActivity videoSelectActivity, ContentResolver resolver) {
            this.resolver = resolver;
            this.activityRef = new WeakReference<VideoSelectActivity>(videoSelectActivity);
            retriever = new MediaMetadataRetriever();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        /**
         * Marks the task cancelled, then releases the MediaMetadataRetriever and drops the
         * resolver.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
            cancelled = true;
            retriever.release();
            retriever = null;
            resolver = null;
        }

        @Override
        protected void scheduleRun() throws Exception {
            // Duration is in milliseconds, so a 3000 ms clip is left out and a 60000 ms clip is
            // kept; the newest additions come first.
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection , projection[6]+">3000" + " AND "+ projection[6]+"<=60000", null,projection[2] + " DESC");

            final List<VideoInfo> result = new ArrayList<>();
            final List<VideoCoverTask> coverTasks = new ArrayList<>();
            // The placeholder at index 0 shifts every scanned video down by one row, which is why
            // cover positions get + 1 later.
            result.add(new VideoInfo(true)); // add a place holder data

            if (cursor != null) {
                if(cursor.getCount()>0) {
                    cursor.moveToFirst();
                    int index = 0;
                    do {
                        long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(projection[0]));
                        String videoName = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                        String videoSrc = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
                        int videoHeight = cursor.getInt(cursor.getColumnIndexOrThrow(projection[5]));
                        int videoWidth = cursor.getInt(cursor.getColumnIndexOrThrow(projection[4]));
                        long videoDuration = cursor.getLong(cursor.getColumnIndexOrThrow(projection[6]));


                        VideoInfo info = new VideoInfo(videoName, videoSrc, "", (int) videoDuration, videoWidth, videoHeight);
                        result.add(info);
                        coverTasks.add(new VideoCoverTask(index, info, videoId));
                        // Checked after the row is added, so a cancel keeps the current video and
                        // stops before reading the next.
                        if(cancelled){
                            break;
                        }
                        index++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            VideoSelectActivity activity = this.activityRef.get();
            // The list is handed to the main thread only if the activity is still alive. Cover
            // paths are filled into the same VideoInfo objects afterwards and shown through
            // per-row refreshes.
            if(!cancelled && activity != null && !activity.isDestroyed()) {
                mainHandler.post(() -> pushVideoList(activity, result));
            }

            if(!cancelled) {
                for (int i = 0 ; i < coverTasks.size() ; i++) {

                    if(cancelled){
                        break;
                    }

                    // The activity is looked up again for each cover. Once it is gone, the
                    // remaining covers are skipped, but the loop runs on until the end or a
                    // cancel.
                    VideoSelectActivity current = this.activityRef.get();
                    if(current != null){
                        VideoCoverTask coverTask = coverTasks.get(i);
                        // Example: the third scanned video has index 2 and is redrawn at row 3,
                        // after the placeholder.
                        int pos = coverTask.resolveCover(resolver, retriever) + 1;
                        current.refreshItem(pos);
                        coverTask.clearVideo();
                    }
                }
            }

        }
    }
}
