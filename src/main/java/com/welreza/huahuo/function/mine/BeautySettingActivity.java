/*
 * Full-screen beauty preview. A GLSurfaceView draws camera frames through a CreateRoomRenderer,
 * which calls back into this activity as its RenderListener when rendering is created, for each
 * frame, and when it is destroyed. Each callback goes to the face-effect control built in onCreate
 * with a device-dependent default level, and that control also receives changes from the
 * BeautyControlView panel. Taps switch between the button row and that panel, switch camera,
 * complete or leave. The renderer is resumed and paused together with the activity.
 */
package com.welreza.huahuo.function.mine;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.IActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.common.DebouncedClickListener;
import com.welreza.huahuo.function.chatroom.render.CreateRoomRenderer;
import com.welreza.huahuo.function.chatroom.render.FaceUnityController;
import com.welreza.huahuo.function.chatroom.render.RenderListener;
import com.welreza.huahuo.view.CommonDialog;
import com.welreza.huahuo.utils.DeviceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.faceunity.a_2;
import com.faceunity.beautycontrolview.BeautyControlView;

public class BeautySettingActivity extends IActivity implements RenderListener {

    protected FaceUnityController renderer;
    private GLSurfaceView glSurfaceView;
    private FrameLayout contentLayout;
    private LinearLayout controlLayout;
    private ImageView
            switchCameraBtn,
            completeBtn,
            beautyBtn,
            backBtn;

    private BeautyControlView controlView;
    private Context activity;
    private a_2 faceUnityControl;
    protected int defaultLevel;
    private boolean beautyEnabled = true;
    /**
     * Picks which of the two paths onProcessFrame takes; nothing in this class sets it, so there
     * it stays false and the copy path runs.
     */
    protected volatile boolean enableBeauty = false;
    /*相机帧数据的副本*/
    protected byte[] cachedBuffer;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BeautySettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_beauty_setting);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.fu_base_gl_surface);
        //创建OpenGl ES环境的兼容版本
        glSurfaceView.setEGLContextClientVersion(com.faceunity.a.a.b_2.a(this));
        renderer = new CreateRoomRenderer(this, glSurfaceView, this);
        defaultLevel = DeviceUtils.getDefaultLevel();
        a_2.a(MyApplication.getAppContext());
        faceUnityControl = new a_2.a_3(this).a(defaultLevel).a();
        // setEGLContextClientVersion must come before setRenderer, and setRenderer may only be
        // called once per surface.
        glSurfaceView.setRenderer(renderer);
        // In RENDERMODE_WHEN_DIRTY the surface draws only when requestRender is called, not
        // continuously.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        contentLayout = (FrameLayout) findViewById(R.id.rl_beauty_setting_content);
        controlLayout = (LinearLayout) findViewById(R.id.ll_beauty_control);
        switchCameraBtn = (ImageView) findViewById(R.id.btn_switch_camera);
        completeBtn = (ImageView) findViewById(R.id.btn_complete);
        beautyBtn = (ImageView) findViewById(R.id.btn_beauty_setting);
        backBtn = (ImageView) findViewById(R.id.back_icon);
        controlView = (BeautyControlView) findViewById(R.id.faceunity_control);
        // Changes made on the panel go straight to the control built above.
        controlView.setOnFaceUnityControlListener(faceUnityControl);
        bindClickListeners();
        faceUnityControl.b(new com.faceunity.entity.a_2("", 0, ""));
    }


    private void bindClickListeners() {
        contentLayout.setOnClickListener(clickListener);
        switchCameraBtn.setOnClickListener(clickListener);
        completeBtn.setOnClickListener(clickListener);
        beautyBtn.setOnClickListener(clickListener);
        backBtn.setOnClickListener(clickListener);
    }

    /**
     * One debounced listener serves all five views and picks the action by view id.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {

                case R.id.btn_switch_camera://切换摄像头
                    if (renderer != null) {
                        renderer.switchCamera();
                    }
                    break;
                // The call to a_2.b() and the save-success toast happen only when a_2.a() returns
                // true; the activity finishes either way.
                case R.id.btn_complete:
                    if (a_2.a()) {
                        a_2.b();
                        ToastUtils.show(R.string.title_tips_save_success);
                    }
                    finish();
                    break;
                case R.id.back_icon:
                    // The back icon always asks for confirmation, whereas the system back key asks
                    // only when a_2.a() is true.
                    showExitDialog();
                    break;
                case R.id.btn_beauty_setting:
                    controlLayout.setVisibility(View.GONE);
                    controlView.setVisibility(View.VISIBLE);
                    break;

                // The button row and the panel are shown one at a time; tapping the content area
                // while the panel is open swaps back to the row.
                case R.id.rl_beauty_setting_content:
                    if (controlView.getVisibility() == View.VISIBLE) {
                        controlView.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onSurfaceChanged(int screenWidth, int screenHeight) {

    }

    @Override
    public void onPreviewSizeChanged(int screenWidth, int screenHeight) {

    }

    /**
     * Paired with onRenderDestroyed: c() runs when rendering is created and d() when it is
     * destroyed.
     */
    @Override
    public void onRenderCreated() {
        faceUnityControl.c();
    }

    @Override
    public int onProcessFrame(byte[] tex, int texId, int texWidth, int texHeight,
                              float[] matrix, float[] matrix1,
                              long timeStamp) {
        // With enableBeauty off and a null tex, the method returns 0 without calling the control.
        int fuTex = 0;
        if (enableBeauty) {
            fuTex = faceUnityControl.a(tex, texId, texWidth, texHeight);
        } else {
            if (tex != null) {
                // 初始化cachedBuffer
                if (cachedBuffer == null || cachedBuffer.length != tex.length) {
                    cachedBuffer = new byte[tex.length];
                }
                //复制数据
                System.arraycopy(tex, 0, cachedBuffer, 0, tex.length);
                // The control receives the copy, so anything done to cachedBuffer leaves tex
                // itself untouched.
                fuTex = faceUnityControl.a(cachedBuffer, texWidth, texHeight);
            }
        }
        return fuTex;
    }

    @Override
    public void onRenderDestroyed() {
        faceUnityControl.d();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The renderer follows the activity lifecycle: it is resumed here and paused in onPause.
        renderer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        renderer.pause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (a_2.a()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Back and outside taps cannot close this dialog, so the user must pick a button: OK finishes
     * the activity, and cancel only closes the dialog.
     */
    private void showExitDialog() {
        final CommonDialog.CommonDialogBuilder dialog = new CommonDialog.CommonDialogBuilder(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleRes(R.string.title_tips_beauty_setting);
        dialog.setPositiveButton(R.string.str_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog.setNegativeButton(R.string.str_dialog_cancle, null);
        dialog.show();
    }
}
