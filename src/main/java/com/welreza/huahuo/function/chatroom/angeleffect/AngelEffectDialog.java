/*
 * Shows a two-sided pairing dialog in which each side gets an asynchronously loaded avatar, a name
 * and a list of portrait borders passed to a FrameContainerView. The static factory binds content,
 * then frames, then shows. The close button only dismisses. The go button hands the click and the
 * dialog to a caller-supplied GoClickListener, which decides what happens next. Dismissing clears
 * that button's listener, so a reused instance needs bindContent again before go responds.
 */
package com.welreza.huahuo.function.chatroom.angeleffect;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.base.BaseDialog;
import com.welreza.huahuo.function.mine.bean.PortraitBorders;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.view.FrameContainerView;

import java.util.List;

public class AngelEffectDialog extends BaseDialog {

	private FrameContainerView leftFrame,rightFrame;
	private ImageView leftAvatar,rightAvatar;
	private TextView leftName,rightName;
	private Button closeButton,goButton;

	/**
	 * Returns the dialog already shown, so callers keep the reference only if they need to dismiss
	 * it later.
	 */
	public static AngelEffectDialog createAndShow(Context context,
                                                  String leftAvatarSrc, String rightAvatarSrc,
                                                  String leftName, String rightName,List<PortraitBorders> leftFrame ,List<PortraitBorders> rightFrame,
                                                  GoClickListener listener) {
		AngelEffectDialog rechargeDialog = new AngelEffectDialog(context);
		rechargeDialog.bindContent(leftAvatarSrc,rightAvatarSrc,leftName,rightName ,listener);
		rechargeDialog.setFrames(leftFrame,rightFrame);
		rechargeDialog.show();
		return rechargeDialog;
	}

	/**
	 * @param context  上下文的引用
	 */
	private AngelEffectDialog(Context context) {
		super(context);
		View contentView = getLayoutInflater().inflate(R.layout.dialog_angel_effect, null);
		// The back key cannot cancel it; the close button, or the go listener calling dismiss on
		// the dialog it is given, are the ways out.
		setCancelable(false);
		setContentView(contentView);
		leftFrame = (FrameContainerView) contentView.findViewById(R.id.fl_left);
		rightFrame = (FrameContainerView)contentView.findViewById(R.id.fl_right);
		leftAvatar = (ImageView)contentView.findViewById(R.id.iv_avatar_left);
		rightAvatar = (ImageView)contentView.findViewById(R.id.iv_avatar_right);
		leftName = (TextView) contentView.findViewById(R.id.tv_name_left);
		rightName = (TextView) contentView.findViewById(R.id.tv_name_right);
		closeButton = (Button) contentView.findViewById(R.id.btn_close);
		goButton = (Button) contentView.findViewById(R.id.btn_go);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setFrames(List<PortraitBorders> leftFrame ,List<PortraitBorders> rightFrame) {
		this.leftFrame.setFrame(leftFrame);
		this.rightFrame.setFrame(rightFrame);
	}


	public void bindContent(String leftAvatarSrc, String rightAvatarSrc,
							String leftNameStr, String rightNameStr ,GoClickListener listener) {
		AsyncImageLoader.getInstance().displayImage(leftAvatarSrc,leftAvatar);
		AsyncImageLoader.getInstance().displayImage(rightAvatarSrc,rightAvatar);
		leftName.setText(leftNameStr);
		rightName.setText(rightNameStr);
		// A null listener is accepted; onGoClick then ignores the tap and leaves the dialog open.
		goButton.setOnClickListener(view -> onGoClick(listener,view));
	}

	private void onGoClick(GoClickListener listener, View v) {
		if (listener!=null) {
			listener.click(v,this);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after super.dismiss; detaching the listener drops the reference to the caller's
		// GoClickListener once the dialog is gone.
		goButton.setOnClickListener(null);
	}

	public interface GoClickListener {
		void click(View view, Dialog dialog);
	}
}
