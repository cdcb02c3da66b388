/*
 * Screen for creating a chat room over a live camera preview. A GLSurfaceView is drawn by
 * CreateRoomRenderer, which gets this activity as its RenderListener; each frame is passed to the
 * faceUnity object and the texture id it returns is handed back. On start the screen loads the
 * user's current mask, checks for a room that is already playing and starts a keyboard watcher
 * that moves the form above the keyboard. A choice made in the RoomMaskSetting dialog is applied,
 * bought first or sent to payment. The resulting selectedMaskId goes with room creation, and the
 * created room is joined through ChatRoomManager.
 */
package com.welreza.huahuo.function.chatroom;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.IActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.log.Logger;
import com.welreza.huahuo.function.chatroom.bean.MaskIdsBean;
import com.welreza.huahuo.function.chatroom.bean.Masks;
import com.welreza.huahuo.function.chatroom.bean.RoomHeartBean;
import com.welreza.huahuo.function.chatroom.bean.RoomPlayingBean;
import com.welreza.huahuo.function.chatroom.render.CreateRoomRenderer;
import com.welreza.huahuo.function.chatroom.render.FaceUnityController;
import com.welreza.huahuo.function.chatroom.render.RenderListener;
import com.welreza.huahuo.function.chatroom.request.AlreadyBoughtMasksRequest;
import com.welreza.huahuo.function.chatroom.request.CreateRoomRequest;
import com.welreza.huahuo.function.chatroom.request.MaskBuyRequest;
import com.welreza.huahuo.function.chatroom.request.MaskSettingRequest;
import com.welreza.huahuo.function.chatroom.request.RoomPlayingRequest;
import com.welreza.huahuo.function.chatroom.view.RoomMaskSetting;
import com.welreza.huahuo.function.pay.PayActivity;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.h5.TermManager;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.DeviceUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.keyboard.KeyboardHeightListener;
import com.welreza.huahuo.utils.keyboard.KeyboardWatcher;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;

public class CreateRoomActivity extends IActivity implements View.OnClickListener, RenderListener, KeyboardHeightListener {

    /**
     * Volatile because onProcessFrame reads it on every frame. When true, frames go to faceUnity together
     * with their texture id; otherwise a copy of the bytes is passed.
     */
    protected volatile boolean useDirectRender = false;

    /**
     * Built once in onCreate from the camera facing. The render callbacks, onResume and the mask
     * handlers all use it, so it must exist before the renderer starts.
     */
    protected com.faceunity.a_2 faceUnity;
    protected FaceUnityController faceController;

    protected int cameraFacing;
    /**
     * Target for copying camera bytes. It is reused and reallocated only when the byte length of a
     * frame changes.
     */
    protected byte[] frameBuffer;

    private ImageView closeButton;
    private EditText roomNameInput;
    private Button createNormalButton;
    private Button createExclusiveButton;
    private Button createAngelButton;
    private Button createFriendButton;
    private GLSurfaceView glSurfaceView;
    private View baseLayout;
    private TextView maskButton;
    /**
     * selectedMask is set only when a loaded mask is picked and is reapplied on every resume.
     */
    private com.faceunity.entity.a_2 selectedMask;
    /**
     * The string id sent with room creation. It can be set by the loaded current mask, a picked
     * mask or a mask setting, and it stays null if none of these has happened.
     */
    private String selectedMaskId;
    private FrameLayout rootLayout;
    private RoomMaskSetting maskSettingDialog;
    private KeyboardWatcher keyboardWatcher;
    /**
     * A one-element list holding the last picked loaded mask. It is passed to faceUnity.a either
     * at once, for a fixed mask, or after a successful purchase.
     */
    private ArrayList<com.faceunity.entity.a_2> selectedMasks;

    private final String TAG = "CreateRoomActivity";

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateRoomActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags come before setContentView, because Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_room);

        glSurfaceView = (GLSurfaceView) findViewById(R.id.fu_base_gl_surface);
        // GLSurfaceView requires the client version to be set before setRenderer. The value comes
        // from com.faceunity.a.a.b_2.a.
        glSurfaceView.setEGLContextClientVersion(com.faceunity.a.a.b_2.a(this));
        faceController = new CreateRoomRenderer(this, glSurfaceView, this);
        cameraFacing = DeviceUtils.getCameraFacing();
        // This is the same static call that ChatRoomActivity's init task makes, but here it runs
        // synchronously before faceUnity is built.
        com.faceunity.a_2.a(MyApplication.getAppContext());
        faceUnity = new com.faceunity.a_2.a_3(this)
                .a(cameraFacing)
                .a();
        glSurfaceView.setRenderer(faceController);
        // In RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, not continuously.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        closeButton = (ImageView) findViewById(R.id.btn_close);
        createNormalButton = (Button) findViewById(R.id.btn_create_normal);
        roomNameInput = (EditText) findViewById(R.id.et_room_name);
        baseLayout = findViewById(R.id.base_layout);
        maskButton = (TextView) findViewById(R.id.btn_mask);
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        createNormalButton.setOnClickListener(this);
        createExclusiveButton = (Button) findViewById(R.id.btn_create_exclusive);
        createAngelButton = (Button) findViewById(R.id.btn_create_angel);
        createFriendButton = (Button) findViewById(R.id.btn_create_friend_mode);
        createAngelButton.setOnClickListener(this);
        createFriendButton.setOnClickListener(this);
        createExclusiveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        maskButton.setOnClickListener(this);

        keyboardWatcher = new KeyboardWatcher(this);
        // Posted to the root view's queue, so showAtContent runs after the layout is attached
        // rather than during onCreate.
        rootLayout.post(this::startKeyboardWatch);

        loadMasks();

        // Runs alongside loadMasks. If the user already has a room playing, they are sent into it.
        checkPlayingRoom();
    }

    private void startKeyboardWatch() {
        keyboardWatcher.showAtContent();
    }

    @Override
    public void onClick(View view) {
        // Each create button maps to a room type passed to createRoom: normal 0, exclusive 1,
        // friend mode 2, angel 3.
        switch (view.getId()) {
            case R.id.btn_create_normal:
                createRoom(roomNameInput.getText().toString(), 0);
                break;
            case R.id.btn_create_exclusive:
                createRoom(roomNameInput.getText().toString(), 1);
                break;
            case R.id.btn_create_friend_mode:
                createRoom(roomNameInput.getText().toString(), 2);
                break;
            case R.id.btn_create_angel:
                createRoom(roomNameInput.getText().toString(), 3);
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_mask:
                // The form is hidden while the mask dialog is open, and the dialog's onDismiss
                // shows it again.
                baseLayout.setVisibility(View.GONE);
                showMaskSetting();
                break;
            default:
                break;
        }
    }

    /**
     * 加载用户当前购买的面具
     */
    private void loadMasks() {

        // Fetches the ids of the masks the user has bought, then loads the current mask through
        // MaskManager. Only a non-null entity is passed to faceUnity.b and has its id recorded; a
        // failed request shows the server message.
        Task.create(this)
                .after(new AlreadyBoughtMasksRequest(
                new ResultListener<MaskIdsBean>() {
                    @Override
                    public void result(MaskIdsBean val) {
                        MaskManager.getInstance().loadMask(
                            val.getUserCurrentMaskId(),
                            this::onCurrentMaskLoaded
                        );
                    }

                    private void onCurrentMaskLoaded(com.faceunity.entity.a_2 entity) {
                        if (faceUnity != null && entity != null) {
                            faceUnity.b(entity);
                            selectedMaskId = entity.c();
                        }
                    }

                    @Override
                    public void fail(ResultCode error) {
                        ToastUtils.show(error.getMsg());
                    }
                })).execute();
    }

    /**
     * 展示面具
     */
    private void showMaskSetting() {
        // The dialog is created once and reused, and its listeners are set again on each open. The
        // isAdded check stops a second show of a fragment that is already attached.
        if (maskSettingDialog == null) {
            maskSettingDialog = RoomMaskSetting.newInstance();
        }
        maskSettingDialog.setCancelable(true);
        maskSettingDialog.setMaskEffectListener(this::onMaskSelected);
        maskSettingDialog.setMaskSettingListener(new RoomMaskSetting.MaskSettingListener() {
            @Override
            public void onDismiss() {
                baseLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMaskSelected(Masks.Mask mask) {
                if (mask != null) {
                    // Records the id and sends MaskSettingRequest with a null listener. A null
                    // mask changes nothing.
                    applyMaskSetting(mask.getId());
                }
            }
        });
        if (!maskSettingDialog.isAdded()) {
            maskSettingDialog.show(getSupportFragmentManager(), "roomMaskTag");
        }
    }

    // 面具是否加载，需要购买；是否立即设置（加载）
    private void onMaskSelected(com.faceunity.entity.a_2 mask, boolean isLoaded, boolean fixed) {
        // There are three cases. A loaded, fixed mask goes straight to faceUnity.a as a
        // one-element list. A loaded mask that is not fixed is bought first and applied once the
        // purchase succeeds. A mask that is not loaded opens PayActivity with 1000, plus 21 in mic
        // mode or 11 otherwise.
        if (isLoaded) {
            selectedMasks = new ArrayList<>();
            selectedMasks.add(mask);
            selectedMask = mask;
            selectedMaskId = mask.c();
            if (fixed) {
                faceUnity.a(selectedMasks);
            } else { // buy it
                buyMask(mask.c());
            }
        } else {
            PayActivity.startWithHint(this,
                1000,
                ChatRoomManager.getInstance().isMicMode()
                    ? 21 : 11, false);
        }
    }

    @Override
    public void onRenderCreated() {
        // The renderer's created and destroyed events are forwarded to faceUnity.c and
        // faceUnity.d.
        faceUnity.c();
    }

    @Override
    public int onProcessFrame(byte[] bytes, int texId, int width,
                                int height, float[] mtx, float[] tex, long timeStamp) {
        // Returns 0 when the copy path gets null bytes. Otherwise it returns the texture id from
        // one of the two faceUnity.a overloads.
        int fuTex = 0;
        if (useDirectRender) {
            fuTex = faceUnity.a(bytes, texId, width, height);
        } else {
            if (bytes != null) {
                // For example, a first frame of 1382400 bytes allocates the buffer, later frames
                // of that length only copy into it, and a frame of a different length allocates a
                // new buffer.
                if (frameBuffer == null || frameBuffer.length != bytes.length) {
                    frameBuffer = new byte[bytes.length];
                }
                System.arraycopy(bytes, 0, frameBuffer, 0, bytes.length);
                fuTex = faceUnity.a(
                    frameBuffer, width, height);
            }
        }
        return fuTex;
    }

    @Override
    public void onRenderDestroyed() {
        faceUnity.d();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the last picked mask after a pause, then resumes rendering. The keyboard
        // listener is attached only while resumed, and onPause removes it.
        if (selectedMask != null) {
            faceUnity.a(selectedMask);
        }
        faceController.resume();
        keyboardWatcher.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        faceController.pause();
        keyboardWatcher.setListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the watcher started in onCreate.
        keyboardWatcher.release();
    }

    private void createRoom(String roomName, int roomType) {
        // isEmpty covers null and an empty name, and the trim check rejects names made only of
        // spaces, such as "   ".
        if (TextUtils.isEmpty(roomName) || roomName.trim().length() == 0) {
            ToastUtils.show(R.string.tips_input_room_name);
            return;
        }
        Task.create(this).after(
            new CreateRoomRequest(new ResultListener<RoomHeartBean>() {
                @Override
                public void result(RoomHeartBean bean) {
                    // Joins with the mask id chosen so far, which is still null if no mask was
                    // loaded or picked.
                    ChatRoomManager.getInstance().checkAndJoinWithTips(
                        CreateRoomActivity.this, bean.getRoom(), selectedMaskId, 0, 0);
                }

                @Override
                public void fail(ResultCode error) {
                    ToastUtils.show(error.getMsg());
                }
            }, roomName, roomType)).execute();
    }

    private void checkPlayingRoom() {
        Task.create(this)
                .after(new RoomPlayingRequest(
                        new ResultListener<RoomPlayingBean>() {
                            @Override
                            public void result(RoomPlayingBean bean) {
                                // A room id of 0 is treated as no room playing; any other id shows
                                // a tip and enters that room. A failed check is ignored.
                                if (bean.getRoomId() != 0) {
                                    ToastUtils.show(R.string.str_has_playing_room);
                                    ChatRoomManager.getInstance().enterRoom(
                                                    CreateRoomActivity.this, bean.getRoomId(), 0);
                                }
                            }

                            @Override
                            public void fail(ResultCode error) {

                            }
                        }
                )).execute();
    }

    private void openUrl(String url) {
        WebviewActivity.launchWithoutFlags(this, url, false);
    }

    /**
     * 直播协议
     */
    public void toLiveProtocol(View view) {
        // Fetches the term URL for type 3, and openUrl opens it in a web view without extra flags.
        TermManager.fetchTermUrl(
                3,
                this::openUrl);
    }

    private void applyMaskSetting(int maskId) {
        // Stores the id as a string, so 7 becomes "7", the same form as the ids that come from
        // mask entities.
        selectedMaskId = String.valueOf(maskId);
        Task.create(this).after(new MaskSettingRequest(null, maskId)).execute();
    }

    private void buyMask(String maskKey) {
        // Uses the same 21-or-11 choice as the payment path, sent as the gift value together with
        // the mask key.
        int gift = ChatRoomManager.getInstance().isMicMode() ?
                21 : 11;
        Task.create(this).after(new MaskBuyRequest(
                new ResultListener<Void>() {
                    @Override
                    public void result(Void val) {
                        Logger.info("buy mask success");
                        // Applies whatever selectedMasks holds when the reply arrives. A failed
                        // purchase applies nothing.
                        faceUnity.a(selectedMasks);
                    }

                    @Override
                    public void fail(ResultCode error) {

                    }
                }, maskKey, gift)).execute();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A height of 0 or less falls back to 128 dp converted to pixels, so the form keeps a
        // bottom margin.
        if (height <= 0) {
            height = DensityUtils.dp2px(128.f);
        }
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) baseLayout.getLayoutParams();
        // The form's bottom margin follows the reported keyboard height, which lifts the form
        // above the keyboard.
        layoutParams.bottomMargin = height;
        baseLayout.setLayoutParams(layoutParams);
    }

    public void onKeyboardShown(int height, int orientation) {

    }

    public void onKeyboardHidden(int height, int orientation) {

    }
}
