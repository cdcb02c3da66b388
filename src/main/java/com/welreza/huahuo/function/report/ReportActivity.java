/*
 * Lets the user report another user. The user picks one of four reasons and must type a text; a
 * picture is optional. The launch helpers put the target's uid, scene, targetType and optionally
 * targetId into extras, which readIntent copies into fields. Without a picture, submit sends a
 * ReportRequest at once. With one, the file is uploaded through UploadDataManager first and its
 * returned URL goes into the request. Pictures come back through onActivityResult, are compressed
 * and shown. Success shows a toast and closes the screen; failure shows the result code.
 */
package com.welreza.huahuo.function.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.report.request.ReportRequest;
import com.welreza.huahuo.manager.UploadDataManager;
import com.welreza.huahuo.utils.ImageFileUtils;
import com.welreza.huahuo.utils.BitmapUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.AvatarPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renrerel.devkit.httplibrary.annotations.Fail;
import com.renrerel.devkit.httplibrary.annotations.Result;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.schedule.Task;

import java.io.File;

/**
 * Description:举报页面
 */

public class ReportActivity extends SystemBarTintActivity {

    private String uid;
    private CheckBox reason1CheckBox;
    private CheckBox reason2CheckBox;
    private CheckBox reason3CheckBox;
    private CheckBox reason4CheckBox;
    /**
     * The order matters: index i is sent as reportType i+1.
     */
    private CheckBox[] reasonBoxes;
    private EditText reasonInput;
    private TextView counterView;
    /**
     * Filled with two numbers, the current text length and 50.
     */
    private String counterFormat;
    private ImageView picView;
    /**
     * Chooses whether a tap on the picture offers to add one or to delete the current one.
     */
    private boolean hasPic = false;
    private AvatarPopupWindow photoDialog;
    /**
     * Null drawables mean no placeholder is shown while loading, for an empty URI or on failure.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading((Drawable) null)
            .showImageForEmptyUri(null)
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .build();

    /**
     * The compressed picture to upload; while null the report is sent without imgSrc.
     */
    private File picFile;
    private ReportRequest reportRequest;
    private int scene;
    private String targetId;
    private int targetType;

    /**
     * A uid of "-1" opens nothing.
     */
    public static void startWithTarget(Context context, String uid, int scene, String targetId,
                                       int targetType) {
        if ("-1".equals(uid)) {
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("UID", uid);
        intent.putExtra("scene", scene);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetType", targetType);
        context.startActivity(intent);
    }

    /**
     * Like startWithTarget but without targetId, so readIntent gets null and ReportRequest leaves
     * targetId out.
     */
    public static void start(Context context,String uid,int scene,int  targetType){
        if ("-1".equals(uid)) {
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("UID", uid);
        intent.putExtra("scene", scene);
        intent.putExtra("targetType", targetType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
        readIntent();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        reason1CheckBox=(CheckBox) findViewById(R.id.cb_reason1);
        reason2CheckBox=(CheckBox) findViewById(R.id.cb_reason2);
        reason3CheckBox=(CheckBox) findViewById(R.id.cb_reason3);
        reason4CheckBox=(CheckBox) findViewById(R.id.cb_reason4);
        picView=(ImageView)findViewById(R.id.iv_add_pic);
        // Must match the order of the four click handlers, which pass indices 0 to 3.
        reasonBoxes=new CheckBox[]{reason1CheckBox,reason2CheckBox,reason3CheckBox,reason4CheckBox};
        reasonInput=(EditText)findViewById(R.id.edt_reasons);
        counterView=(TextView)findViewById(R.id.tv_counter);
        counterFormat=getResources().getString(R.string.viewpager_indicator);
        findViewById(R.id.rl_reason1).setOnClickListener(v -> onReason1Click(v));
        findViewById(R.id.rl_reason2).setOnClickListener(v -> onReason2Click(v));
        findViewById(R.id.rl_reason3).setOnClickListener(v -> onReason3Click(v));
        findViewById(R.id.rl_reason4).setOnClickListener(v -> onReason4Click(v));
        findViewById(R.id.btn_report).setOnClickListener(v -> onSubmitClick(v));
        picView.setOnClickListener(v -> onPicClick(v));
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 typed characters give format(counterFormat, 12, 50).
                counterView.setText(String.format(counterFormat,reasonInput.getText().toString().length(),50));
            }
        });

    }

    private void onBackClick(View v) {
        finish();
    }

    private void onReason1Click(View v){
        selectReason(0);
    }

    private void onReason2Click(View v){
        selectReason(1);
    }

    private void onReason3Click(View v){
        selectReason(2);
    }

    private void onReason4Click(View v){
        selectReason(3);
    }

    private void onSubmitClick(View v){
        submitReport();
    }

    private void onPicClick(View v){
        // With no picture the dialog only offers adding; otherwise it also offers delete, handled
        // by photoListener.
        if (!hasPic) {
            showPhotoDialog(getString(R.string.str_handlepic_addpic),false,null);
        } else {
            showPhotoDialog(getString(R.string.str_handlepic_tag), true, photoListener);
        }
    }

    /**
     * Returns to the "add picture" state, so the next submit goes without an image.
     */
    private AvatarPopupWindow.OnDeleteListener photoListener = new AvatarPopupWindow.OnDeleteListener() {
        @Override
        public void onDelete() {
            hasPic = false;
            picView.setImageResource(R.drawable.addid_btn_selector);
            picFile = null;
        }
    };

    private void showPhotoDialog(String title, boolean delete, AvatarPopupWindow.OnDeleteListener listener) {
        // Created once and reused, because onActivityResult later reads the image file from this
        // same instance.
        if (photoDialog == null) {
            photoDialog = new AvatarPopupWindow(this, false);
        }
        // A second tap while the dialog is open is ignored.
        if (photoDialog.isShowing()) {
            return;
        }
        photoDialog.show(findViewById(R.id.cl_root), title, delete, listener);
    }

    private void readIntent(){
        uid=getIntent().getStringExtra("UID");
        // Missing int extras default to 0.
        scene=getIntent().getIntExtra("scene",0);
        targetId=getIntent().getStringExtra("targetId");
        targetType=getIntent().getIntExtra("targetType",0);
    }

    /**
     * Makes the checkboxes act like a radio group, so exactly one ends up checked.
     */
    private void selectReason(int which){
       for(int i=0;i<reasonBoxes.length;++i){
           if(i==which){
               reasonBoxes[i].setChecked(true);
           }else{
               reasonBoxes[i].setChecked(false);
           }
       }
    }

    /**
     * Returns the first checked index; with none checked it returns 0, so reason 1 is sent.
     */
    private int getSelectedReason(){
        for(int i=0;i<reasonBoxes.length;++i){
            if(reasonBoxes[i].isChecked())return i;
        }
        return 0;
    }

    private void submitReport(){
        String thiReason=reasonInput.getText().toString();
        // The typed reason is required, and an empty text stops here before any upload starts.
        if(TextUtils.isEmpty(thiReason)){
            ToastUtils.showToast(R.string.input_reason);
            return;
        }
        if (picFile == null) {
            // The third box gives reportType 3, for example; imgSrc is null, so the form has no
            // imgSrc field.
            reportRequest=new ReportRequest(uid,getSelectedReason()+1,thiReason,null, targetType+"", scene, targetId);
            // The reply is delivered to the methods marked @Result(ReportRequest.class) and @Fail
            // below.
            Task.create(this).after(reportRequest).execute();
        } else {
            uploadAndSubmit();
        }
    }

    private void uploadAndSubmit(){
        // The report is only sent after the upload succeeds; a failed upload just shows a toast.
        UploadDataManager.getInstance().uploadFileWithPath(picFile, new UploadDataManager.UploadCallback() {
            @Override
            public void onProgress(double rate) {

            }

            @Override
            public void onSuccess(String resourceUrl, String requestUrl) {
                // Reads the text again when the callback runs, so edits made during the upload are
                // included.
                String thiReason=reasonInput.getText().toString();
                // An empty URL ends here silently, with no report and no toast.
                if(TextUtils.isEmpty(resourceUrl)){
                return;
                }
                Task.create(ReportActivity.this).after(new ReportRequest(uid,getSelectedReason()+1,thiReason,resourceUrl, targetType+"", scene, targetId)).execute();
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(R.string.str_upload_failure);
            }
        });
    }

    @Result(ReportRequest.class)
    public void onReportResult(Void empty){
        ToastUtils.showToast(R.string.str_jubao_success);
        finish();
    }

    @Fail
    public void onFail(ResultCode code) {
        ToastUtils.showToast(code.toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result shows "cancel" and keeps the current picture, whatever the request
        // code.
        if (Activity.RESULT_OK != resultCode) {
            ToastUtils.showToast(R.string.cancel);
            return;
        }
        switch (requestCode) {
            // Request 103 returns a file path in the "image_path" extra; an empty path changes
            // nothing.
            case 103:
                if (data != null) {
                    String path = data.getStringExtra("image_path");
                    if (!TextUtils.isEmpty(path)) {
                        // The compressed copy is both shown and later uploaded.
                        picFile = BitmapUtils.compressImage(new File(path));
                        AsyncImageLoader.getInstance().displayFile(picFile, picView, imageOptions);
                        hasPic = true;
                    }
                }
                break;
            // Request 10000 takes the file held by the popup window; if there is none, it shows
            // "cancel".
            case 10000: {
                if (photoDialog != null && photoDialog.getImageFile() != null)
                {
                    picFile = BitmapUtils.compressImage(photoDialog.getImageFile());
                    AsyncImageLoader.getInstance().displayFile(picFile, picView, imageOptions);
                    hasPic = true;
                } else {
                    ToastUtils.showToast(R.string.cancel);
                }
            }

            break;
            // Request 10001 returns a content Uri, which is resolved to a file path; a null path
            // returns with no change.
            case 10001: {
                if (data != null && null != data.getData()) {
                    String path = ImageFileUtils.getPath(this, data.getData());
                    if (path == null) return;
                    picFile = BitmapUtils.compressImage(new File(path));
                    AsyncImageLoader.getInstance().displayFile(picFile, picView, imageOptions);
                    hasPic = true;
                }
            }
            break;
            default:
                break;
        }
    }
}
