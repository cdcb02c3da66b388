/*
 * Uploads a moment's images one at a time, then submits the moment with a comma-separated list of
 * their URLs, each tagged with its image size. Every image file is checked before any upload
 * starts, and a missing one fails the whole task. Each successful upload appends to uploadedPics
 * and then starts the next index, so the list keeps the same order as the image list. The
 * annotated methods receive the server request's result or failure and end the task through
 * complete or fail.
 */
package com.welreza.huahuo.function.publish.upload;

import com.welreza.huahuo.function.publish.entity.UploadMoment;
import com.welreza.huahuo.function.publish.request.ImageMomentRequest;
import com.welreza.huahuo.function.square.bean.ImageInfo;
import com.welreza.huahuo.function.square.bean.Moment;
import com.welreza.huahuo.manager.UploadDataManager;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MomentPicUpload extends MomentUpload {

    private List<UploadedPic> uploadedPics = new ArrayList<>();

    public MomentPicUpload(Moment target, MomentPublisher publisher) {
        super(target, publisher);
    }

    @Override
    public void start() {
        List<ImageInfo> infoList = target.getMomentInfo().getImgInfoList();
        List<File> fileList = new ArrayList<>();
        boolean isExist = false;
        // The loop stops at the first missing file, so isExist being true afterwards means every
        // file was found. An empty list leaves it false, and nothing is uploaded.
        for (int i = 0; i < infoList.size(); i++) {
            ImageInfo imageInfo = infoList.get(i);
            File file = new File(imageInfo.getSrc());
            isExist = file.exists();
            fileList.add(file);
            if (!isExist) {
                fail();
                break;
            }
        }
        if (isExist) {
            uploadPicAt(0, fileList, infoList);
        }
    }

    /**
     * 逐张上传图片，全部上传后提交动态
     */
    private void uploadPicAt(final int index, final List<File> files, final List<ImageInfo> imgInfos) {
        final File file = files.get(index);
        final ImageInfo info = imgInfos.get(index);
        UploadDataManager.getInstance().uploadFileWithPath(file, new UploadDataManager.UploadCallback() {
            @Override
            public void onSuccess(String url, String key) {
                UploadedPic uploadedPic = new UploadedPic(info, url, key);
                uploadedPics.add(uploadedPic);
                // Reaching the last index means every image is in uploadedPics, so the moment can
                // be sent.
                if (index == files.size() - 1) {
                    submitMoment();
                } else {
                    uploadPicAt(index + 1, files, imgInfos);
                }
            }

            @Override
            public void onProgress(double progress) {
                // Spreads overall progress evenly over the files. With 4 files, index 2 at 0.5
                // gives (int)(50 / 4) + 200 / 4 = 12 + 50 = 62.
                reportProgress((int) (progress * 100 / files.size()) + index * 100 / files.size());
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
        // Values of 100 or more are reported as 99, so listeners only get 100 through complete.
        if (progress < 100) {
            result = (int) progress;
        }
        publisher.dispatchProgress(target, result);
    }

    private void submitMoment() {
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < uploadedPics.size(); i++) {
            UploadedPic pic = uploadedPics.get(i);
            // Each entry looks like url?p=WIDTHxHEIGHT, and entries are joined by commas with none
            // trailing.
            paths.append(pic.getUrl()).append("?p=").append(pic.imageInfo.getWidth()).append("x").append(pic.imageInfo.getHeight());
            if (i < uploadedPics.size() - 1) {
                paths.append(",");
            }
        }
        String content = target.getMomentInfo().getContent();
        Task.create(this).with(new ImageMomentRequest(content, paths.toString(), "")).execute();
    }

    @Result(ImageMomentRequest.class)
    public void onRequestResult(UploadMoment resultMoment) {
        complete();
    }

    @Fail
    public void onFail(ResultCode resultCode) {
        fail();
    }

    private class UploadedPic {
        private ImageInfo imageInfo;
        private String url;
        private String key;

        public UploadedPic(ImageInfo imageInfo, String url, String key) {
            this.imageInfo = imageInfo;
            this.url = url;
            this.key = key;
        }

        public String getUrl() {
            return url;
        }
    }
}
