/*
 * Uploads a voice comment's MP3 and PCM recordings one after the other through UploadDataManager,
 * then posts the comment with both returned URLs. The PCM upload starts only from the MP3 success
 * callback, and submitComment runs only from the PCM one. This way both url fields are set before
 * the request reads them.
 */
package com.welreza.huahuo.function.publish.upload;

import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.square.bean.Comment;
import com.welreza.huahuo.function.square.bean.PostComment;
import com.welreza.huahuo.function.square.request.PostCommentRequest;
import com.welreza.huahuo.manager.UploadDataManager;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

public class CommentUpload extends UploadTask<Comment> {
    private String pcmUrl;
    private String pcmKey;
    private String audioUrl;
    private String audioKey;

    public CommentUpload(Comment target, MomentPublisher publisher) {
        super(target, publisher);
    }

    @Override
    public void start() {
        String MP3 = target.getCommentInfo().getVoiceSrc();
        String PCM = target.getCommentInfo().getVoicePcmSrc();
        final File mp3File = new File(MP3);
        final File pcmFile = new File(PCM);

        // Both local files must exist; otherwise nothing is uploaded and no request is sent.
        if (!mp3File.exists() || !pcmFile.exists()) return;

        UploadDataManager.getInstance().uploadFileKind2(mp3File, new UploadDataManager.UploadCallback() {
            @Override
            public void onSuccess(String url, String key) {
                // Kept in fields because submitComment reads them later, from inside the nested
                // callback.
                audioUrl = url;
                audioKey = key;
                Logger.log("CommentUpload", "mp3 ok");
                UploadDataManager.getInstance().uploadFileKind2(pcmFile, new UploadDataManager.UploadCallback() {
                    @Override
                    public void onSuccess(String url, String key) {
                        Logger.log("CommentUpload", "pcm ok");
                        pcmUrl = url;
                        pcmKey = key;
                        submitComment();
                    }

                    @Override
                    public void onProgress(double progress) {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void submitComment() {
        Comment toComment = target.getToComment();
        // A top-level comment has no comment it replies to, so an empty id is sent in that case.
        String commentId = toComment != null ? toComment.getCommentId() : "";
        Task.create(this)
                .with(new PostCommentRequest(new ResultListener() {
                    @Override
                    public void result(Object o) {
                        // The listener gets an untyped result and casts it to PostComment before
                        // handling it.
                        handleResult((PostComment) o);
                    }

                    public void handleResult(PostComment postComment) {
                        Logger.log("CommentUpload", "ok");
                        // Only a reply that includes a comment refreshes the target; otherwise the
                        // local copy stays as it was.
                        if (postComment.getComment() != null) {
                            target.copy(postComment.getComment());
                        }
                    }

                    @Override
                    public void fail(ResultCode resultCode) {
                        Logger.log("CommentUpload", resultCode.toString());
                    }
                }, target.getMomentId(), commentId, 2, audioUrl, pcmUrl, target.getCommentInfo().getVoiceDuration(), null)).execute();
    }
}
