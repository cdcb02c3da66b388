/*
 * Single shared entry point for publishing moments and comments, which also fans their progress
 * out to registered listeners. publish stamps the moment with the current account's avatar and
 * nickname. It then picks an upload task by moment type when the matching media is present, or
 * sends a text-only request otherwise. Upload tasks call back into dispatchProgress,
 * dispatchComplete and dispatchFail, which notify every listener in registration order.
 */
package com.welreza.huahuo.function.publish.upload;

import com.welreza.huahuo.function.account.AccountInfo;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.welreza.huahuo.function.publish.request.TextMomentRequest;
import com.welreza.huahuo.function.square.bean.PublishMomentEvent;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.utils.ToastUtils;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MomentPublisher {
    private static final MomentPublisher INSTANCE = new MomentPublisher();

    private List<PublishListener> listeners = new ArrayList<>();

    public static MomentPublisher getInstance() {
        return INSTANCE;
    }

    private MomentPublisher() {
    }

    public void addListener(PublishListener listener) {
        // Adding a listener that is already present does nothing, so each one is notified at most
        // once per dispatch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PublishListener listener) {
        listeners.remove(listener);
    }

    public void dispatchProgress(Moment target, int progress) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onProgress(target, progress);
        }
    }

    public void dispatchComplete(Moment target) {
        for (int i = 0; i < listeners.size(); i++) {
            // Completion has no separate callback: listeners receive it as progress 100.
            listeners.get(i).onProgress(target, 100);
        }
    }

    public void dispatchFail(Moment target) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFail(target);
        }
    }

    public void publish(final Moment moment) {
        UserInfo fromUserInfo = new UserInfo();
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        fromUserInfo.setAvatarSrc(accountInfo.getAvatarSrc());
        fromUserInfo.setNickName(accountInfo.getNickName());
        moment.setFromUserInfo(fromUserInfo);
        UploadTask<Moment> uploadTask = null;
        int momentType = moment.getMomentType();
        // Types 1, 2 and 3 need an image list, a voice source and a video source respectively. A
        // type without its media, or any other type, is published as text.
        switch (momentType) {
            case 1:
                if (moment.getMomentInfo().getImgInfoList() != null && moment.getMomentInfo().getImgInfoList().size() > 0)
                    uploadTask = new MomentPicUpload(moment, this);
                else publishWithoutFiles(moment);
                break;
            case 2:
                if (moment.getMomentInfo().getVoiceInfo() != null && moment.getMomentInfo().getVoiceInfo().getSrc() != null)
                    uploadTask = new MomentVoiceUpload(moment, this);
                else publishWithoutFiles(moment);
                break;
            case 3:
                if (moment.getMomentInfo().getVideoInfo() != null && moment.getMomentInfo().getVideoInfo().getSrc() != null)
                    uploadTask = new MomentVideoUpload(moment, this);
                else publishWithoutFiles(moment);
                break;
            default:
                publishWithoutFiles(moment);
        }

        // Stays null when the text path was taken, because that path already sent its own request.
        if (uploadTask != null)
            uploadTask.start();

        // Posted as soon as publishing has started, not when the upload or request finishes.
        EventBus.getDefault().post(new PublishMomentEvent());
    }

    private void publishWithoutFiles(final Moment moment) {
        // The text path has no upload to measure, so listeners see a fixed 20 before the request
        // is sent.
        dispatchProgress(moment, 20);
        Task.create(this)
                .with(new TextMomentRequest(moment.getMomentInfo().getContent(), new ResultListener() {
                    @Override
                    public void result(Object o) {
                        onUploaded((UploadMoment) o);
                    }

                    public void onUploaded(UploadMoment uploadMoment) {
                        dispatchComplete(moment);
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        dispatchFail(moment);
                        ToastUtils.show(resultCode.toString());
                    }
                }))
                .execute();
    }

    /**
     * 发表评论处理
     */
    public void publishComment(Comment comment) {
        // Comment uploads report nothing through the listeners; this publisher is only handed to
        // the task.
        CommentUpload uploadTask = new CommentUpload(comment, this);
        uploadTask.start();
    }

    /**
     * 动态发布监听
     */
    public interface PublishListener {
        /**
         * progress runs from 0 to 100, where 100 means the moment was published.
         */
        void onProgress(Moment target, int progress);

        void onFail(Moment target);
    }
}
