/*
 * Uploads a moment's video file, then submits the moment with the returned URL and the video's
 * duration and size. Upload progress is forwarded to the publisher. The annotated methods receive
 * the moment request's result or failure and end the task through complete or fail.
 */
package com.welreza.huahuo.function.publish.upload;

import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.welreza.huahuo.function.publish.request.VideoMomentRequest;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.function.square.bean.VideoInfo;
import com.welreza.huahuo.manager.UploadDataManager;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

/**
 * 发布视频
 */
public class MomentVideoUpload extends MomentUpload {

    public MomentVideoUpload(Moment target, MomentPublisher publisher) {
        super(target, publisher);
    }

    @Override
    public void start() {

        File file = new File(target.getMomentInfo().getVideoInfo().getSrc());
        if (!file.exists()) {
            publisher.dispatchFail(target);
        }
        UploadDataManager.getInstance().uploadFileKind3(file, new UploadDataManager.UploadCallback() {
            @Override
            public void onSuccess(String url, String key) {
                submitVideo(url);
            }

            @Override
            public void onProgress(double progress) {
                // The callback gives a fraction, which is scaled here to a percentage;
                // reportProgress caps it at 99 until completion.
                reportProgress(progress * 100);
            }

            @Override
            public void onFailure() {
                fail();
            }
        });
    }

    /**
     * 通报上传进度
     */
    public void reportProgress(double progress) {
        int result = 99;
        // A fraction of 1.0 becomes 100 and is reported as 99, which leaves 100 to complete.
        if (progress < 100) {
            result = (int) progress;
        }
        publisher.dispatchProgress(target, result);
    }

    private void submitVideo(String videoSrc) {
        String content = target.getMomentInfo().getContent();
        VideoInfo videoInfo = target.getMomentInfo().getVideoInfo();
        // The local path on the shared VideoInfo is replaced with the uploaded URL before the
        // request is built.
        videoInfo.setSrc(videoSrc);
        Task.create(this)
                .after(new VideoMomentRequest(content, videoSrc, videoInfo.getDuration(), videoInfo.getWidth(), videoInfo.getHeight(), ""))
                .execute();
    }

    @Result(VideoMomentRequest.class)
    public void onVoiceResult(UploadMoment resultMoment) {
        complete();
    }

    @Fail
    public void onFail(ResultCode resultCode) {
        fail();
    }
}
