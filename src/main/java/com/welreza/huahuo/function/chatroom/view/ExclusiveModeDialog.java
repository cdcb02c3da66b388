/*
 * A dialog for inviting one of two seated users into exclusive mode. bindRoom reads microphones 1
 * and 2 to fill the male and female slots, and it disables a slot that has no user. Tapping a
 * frame toggles its selection and clears the other side. Go sends a ChangeRoomRequest with the
 * chosen user's uid; on success the dialog shows a toast, notifies the SwitchListener and closes.
 * bindRoom must run before Go is tapped, because sendInvite reads room.
 */
package com.welreza.huahuo.function.chatroom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.chatroom.request.ChangeRoomRequest;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.function.room.bean.Room;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public class ExclusiveModeDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout femaleContent, maleContent;
    private CircleImageView maleAvatar, femaleAvatar;
    private Button goButton, closeButton;
    private FrameLayout femaleFrame, maleFrame;
    private TextView inviteDesc, maleName, femaleName, femaleEmptyText, maleEmptyText;
    private SwitchListener switchListener;
    private Room room;

    public ExclusiveModeDialog(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_exclusive_room_invite, null);
        setContentView(v);
        bindViews(v);
    }

    private void bindViews(View content) {
        femaleContent = content.findViewById(R.id.ll_content_female);
        maleContent = content.findViewById(R.id.ll_content_male);
        maleAvatar = content.findViewById(R.id.iv_male_avatar);
        femaleAvatar = content.findViewById(R.id.iv_female_avatar);
        maleName = content.findViewById(R.id.male_name);
        femaleName = content.findViewById(R.id.female_name);
        femaleEmptyText = content.findViewById(R.id.tv_empty_female);
        maleEmptyText = content.findViewById(R.id.tv_empty_male);
        goButton = content.findViewById(R.id.btn_go);
        closeButton = content.findViewById(R.id.btn_close);
        femaleFrame = content.findViewById(R.id.fl_female_content);
        maleFrame = content.findViewById(R.id.fl_male_content);
        inviteDesc = content.findViewById(R.id.tv_invite_desc);

        closeButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        // Only the content layout is marked selected here. sendInvite checks the frames, so
        // neither side counts as chosen until a frame is tapped.
        maleContent.setSelected(true);
        femaleFrame.setOnClickListener(this);
        maleFrame.setOnClickListener(this);
    }

    public void bindRoom(Room room, SwitchListener listener) {
        this.switchListener = listener;
        this.room = room;
        // The room's exclusive-mode price is formatted into the invite text.
        inviteDesc.setText(context.getString(R.string.str_exclusive_room_invite_tips, room.getPrivateModePrice()));
        List<Microphone> list = room.getMicrophones();
        // The microphone list must have at least three entries: index 1 fills the male slot and
        // index 2 fills the female slot.
        if (list.get(1).getUser() != null) {
            maleFrame.setEnabled(true);
            maleContent.setVisibility(View.VISIBLE);
            maleEmptyText.setVisibility(View.GONE);
            AsyncImageLoader.getInstance().displayImage(list.get(1).getUser().getAvatarSrc(), maleAvatar);
            maleName.setText(list.get(1).getUser().getNickName());
        } else {
            // A disabled frame gets no clicks, so an empty seat cannot be selected.
            maleFrame.setEnabled(false);
            maleContent.setVisibility(View.GONE);
            maleEmptyText.setVisibility(View.VISIBLE);
        }

        if (list.get(2).getUser() != null) {
            femaleFrame.setEnabled(true);
            femaleContent.setVisibility(View.VISIBLE);
            femaleEmptyText.setVisibility(View.GONE);
            AsyncImageLoader.getInstance().displayImage(list.get(2).getUser().getAvatarSrc(), femaleAvatar);
            femaleName.setText(list.get(2).getUser().getNickName());
        } else {
            femaleFrame.setEnabled(false);
            femaleContent.setVisibility(View.GONE);
            femaleEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_go:
                sendInvite();
                break;
            case R.id.fl_female_content:
                // A tap toggles this side and clears the other side if it is selected, so at most
                // one side ends up chosen.
                femaleFrame.setSelected(!femaleFrame.isSelected());
                if (maleFrame.isEnabled() && maleFrame.isSelected()) {
                    maleFrame.setSelected(!maleFrame.isSelected());
                }
                return;
            case R.id.fl_male_content:
                maleFrame.setSelected(!maleFrame.isSelected());
                if (femaleContent.isEnabled() && femaleFrame.isSelected()) {
                    femaleFrame.setSelected(!femaleFrame.isSelected());
                }
                return;
            default:
                break;
        }
    }

    private void sendInvite() {
        String uid = null;
        // The male side is checked first. The user is read again from room, so a seat that has
        // since been emptied leaves uid as null.
        if (maleFrame.isSelected() && room.getMicrophones().get(1).getUser() != null) {
            uid = room.getMicrophones().get(1).getUser().getUid();
        } else if (femaleFrame.isSelected() && room.getMicrophones().get(2).getUser() != null) {
            uid = room.getMicrophones().get(2).getUser().getUid();
        }
        // If no side is chosen, a toast asks the user to pick a seated user and no request is
        // sent.
        if (uid == null) {
            ToastUtils.showToast(R.string.tips_select_micro_user);
            return;
        }
        // The request carries the room id, the play id, the constant 1 and the chosen uid. The
        // result is cast to JSONObject before it is handled.
        Task.create(getContext()).after(new ChangeRoomRequest(new ResultListener() {
            @Override
            public void result(Object result) {
                handleResult((JSONObject) result);
            }

            public void handleResult(JSONObject result) {
                ToastUtils.showToast(R.string.tips_exclusive_room_invite);
                if (switchListener != null) {
                    switchListener.onSwitch();
                }
                dismiss();
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.showToast(code.getMsg());
            }
        }, room.getRoomId(), room.getPlayId(), 1, uid)).execute();
    }

    /**
     * Called after a successful invite, before the dialog closes.
     */
    public interface SwitchListener {
        void onSwitch();
    }
}
