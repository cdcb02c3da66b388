/*
 * Non-cancelable invite dialog that shows a main avatar and name, plus the occupants of seats 1
 * and 2 from a microphone list, each with an avatar, a nickname and an age/city line. showContent
 * fills everything in one call. An occupant block appears only for a seat with a user, and two
 * empty seats hide the seat area and switch the button texts. jumpType decides the description and
 * whether the price block shows. Both buttons share one listener, which dismiss later detaches.
 */
package com.welreza.huahuo.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.room.bean.Microphone;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import java.util.List;

public class BigAvatarSelectionDialog extends ManagedDialog {

    public TextView tvTips;
    public Button   btnClose;
    public Button   btnGo;
    public ImageView ivAvatar;
    public TextView tvName;
    public ImageView ivLeft;
    public ImageView ivRight;
    public TextView   tvLeftName;
    public TextView   tvRightName;
    public TextView   tvLeft;
    public TextView   tvRight;
    public TextView   tvSpecialMode;
    public TextView   tvDescription;
    public TextView   tvPrice;
    public LinearLayout llExclusiveMode;

    public BigAvatarSelectionDialog(Context context) {
        super(context);
        View root = getLayoutInflater().inflate(R.layout.dialog_two_selection_big_avatar, null);

        setCancelable(false);
        setContentView(root);

        tvTips = findViewById(R.id.tv_tips);
        btnClose = findViewById(R.id.btn_close);
        btnGo = findViewById(R.id.btn_go);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        tvLeftName = findViewById(R.id.tv_left_name);
        tvRightName = findViewById(R.id.tv_right_name);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvSpecialMode = findViewById(R.id.tv_special_mode);
        tvDescription = findViewById(R.id.tv_des);
        tvPrice = findViewById(R.id.tv_price);
        llExclusiveMode = findViewById(R.id.ll_exclusive_mode);
    }

    /**
     * A non-null list must have at least three entries, since indices 1 and 2 are read and index 0
     * is not. A null list returns after the avatar and name are set, before any listener is
     * attached or the description is set.
     */
    public void showContent(int jumpType, long dismatchGoldPrice, String imgUrl,String name,
                            List<Microphone> microphones, View.OnClickListener listener){

        AsyncImageLoader.getInstance().displayImageWithDefaults(imgUrl, ivAvatar);
        tvName.setText(name);

        if (microphones == null)
            return;

        AccountManager.getInstance().getAccountInfo().getGender();

        Microphone leftMicrophone = microphones.get(1);
        Microphone rightMicrophone = microphones.get(2);

        if (leftMicrophone != null && leftMicrophone.getUser() != null) {
            String nickName = leftMicrophone.getUser().getNickName();
            int age = leftMicrophone.getUser().getAge();
            String address = leftMicrophone.getUser().getCity();
            String avatarSrc = leftMicrophone.getUser().getAvatarSrc();
            AsyncImageLoader.getInstance().displayImageWithDefaults(avatarSrc, ivLeft);
            tvLeftName.setText(nickName);
            // The format resource receives the age as a string first and the city second.
            tvLeft.setText(String.format(getContext().getResources().getString(R.string.str_combine_with_space), String.valueOf(age), address));

            // The occupant block is only ever made visible here; with no user it keeps the
            // visibility the layout gives it.
            findViewById(R.id.ll_left_content).setVisibility(View.VISIBLE);

        }

        if (rightMicrophone != null && rightMicrophone.getUser() != null) {
            String nickName = rightMicrophone.getUser().getNickName();
            int age = rightMicrophone.getUser().getAge();
            String address = rightMicrophone.getUser().getCity();
            String avatarSrc = rightMicrophone.getUser().getAvatarSrc();
            AsyncImageLoader.getInstance().displayImageWithDefaults(avatarSrc, ivRight);
            tvRightName.setText(nickName);
            tvRight.setText(String.format(getContext().getResources().getString(R.string.str_combine_with_space), String.valueOf(age), address));

            findViewById(R.id.ll_right_content).setVisibility(View.VISIBLE);
        }

        // Applies only when both seat entries exist and both lack users; a null entry on either
        // side skips this step.
        if (leftMicrophone != null && leftMicrophone.getUser() == null
                && rightMicrophone != null && rightMicrophone.getUser() == null){
            findViewById(R.id.layout_micro_content).setVisibility(View.GONE);

            btnGo.setText(context.getString(R.string.title_single_bye));
            btnClose.setText(context.getString(R.string.title_single_continue));
        }

        // Only jumpType 1 shows the exclusive-mode block, with dismatchGoldPrice filled into the
        // charge text.
        if (jumpType == 1){  //特殊情况-不足金额
            llExclusiveMode.setVisibility(View.VISIBLE);
            tvPrice.setText(context.getString(R.string.tips_exclusive_mode_charge,dismatchGoldPrice));
        }

        // This runs after the empty-seat check, so for jumpType 0 or 1 the seat area is shown
        // again even if it was hidden above, while the swapped button texts stay. For example, two
        // empty seats with jumpType 0 give a visible seat area and the single-mode button texts.
        if (jumpType == 0 || jumpType == 1){
            findViewById(R.id.layout_micro_content).setVisibility(View.VISIBLE);
            tvDescription.setText(R.string.title_room_invite_desc);
        } else {
            tvDescription.setText(R.string.title_room_invite_desc_p7);
        }

        // One listener serves both buttons, so a listener that acts differently for each button
        // has to check which view it receives.
        btnGo.setOnClickListener(listener);
        btnClose.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        btnClose.setOnClickListener(null);
        btnGo.setOnClickListener(null);
    }
}
