/*
 * Collects feedback text and an optional picture. The picture comes from SelectPictureActivity
 * through onActivityResult and is uploaded at once through UploadDataManager. The last path
 * segment of the uploaded file's URL is stored and sent with the text in a FeedbackRequest.
 * onCommitSuccess, annotated with @Result for FeedbackRequest, shows a toast and closes the
 * screen. With no successful upload, the request carries a null image name.
 */
package com.welreza.huahuo.function.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.request.FeedbackRequest;
import com.welreza.huahuo.function.publish.SelectPictureActivity;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.ProgressDialogHelper;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

/**
 * 意见反馈
 */
public class FeedbackActivity extends SystemBarTintActivity {

    private EditText contentInput;
    private ImageView addImageView;
    private ImageView imageView;

    /**
     * Replaced on each picture returned from the picker, just before it is uploaded.
     */
    private File imageFile; //图片文件
    /**
     * Null until an upload succeeds. For example, a URL ending in "a/b/abc.jpg" stores "abc.jpg".
     */
    private String uploadedImageName; //上传后的图片文件名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();
    }

    private void initViews() {
        contentInput = (EditText) findViewById(R.id.etContent);
        addImageView = (ImageView) findViewById(R.id.ivAddImage);
        imageView = (ImageView) findViewById(R.id.ivImage);
    }

    /**
     * 添加图片
     */
    public void addImage(View view) {
        SelectPictureActivity.startSingle(this);
    }

    /**
     * 提交
     */
    public void commit(View view) {
        String content = contentInput.getText().toString();
        // Whitespace-only text is rejected, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.show(R.string.feedback_no_content_hint);
            return;
        }

        Task.create(this).after(new FeedbackRequest(content, uploadedImageName)).execute();
    }

    @Result(FeedbackRequest.class)
    public void onCommitSuccess(Void aVoid) {
        ToastUtils.show(R.string.commit_success);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only request code 103 with non-null data is handled; other results are ignored.
        if (requestCode == 103
                && resultCode == RESULT_OK && data != null) {
            // 选择图片返回
            String path = data.getStringExtra("image_path");
            // Without an "image_path" extra nothing changes, and no upload starts.
            if (path == null) {
                return;
            }

            imageFile = new File(path);
            // 上传图片
            uploadImage();
        }
    }

    /**
     * 上传图片，单张图片
     */
    private void uploadImage() {
        if (imageFile == null) {
            return;
        }
        // The progress dialog stays up until the success or failure callback dismisses it.
        ProgressDialogHelper.getInstance().show(this, false);
        UploadDataManager.getInstance().uploadFileWithPath(imageFile, new UploadDataManager.UploadCallback() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String fileUrl, String localPath) {
                //获取文件名
                uploadedImageName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                // Swaps the add-picture placeholder for a preview of the uploaded image.
                addImageView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageDisplayUtils.display(fileUrl, imageView);
                ProgressDialogHelper.getInstance().dismiss();
            }

            @Override
            public void onFailure() {
                // On failure the preview and uploadedImageName keep their earlier state, so any
                // picture uploaded before is still the one sent.
                ToastUtils.show(R.string.str_upload_failure);
                ProgressDialogHelper.getInstance().dismiss();
            }
        });
    }

    @Override
    public void back(View v) {
        finish();
    }
}
