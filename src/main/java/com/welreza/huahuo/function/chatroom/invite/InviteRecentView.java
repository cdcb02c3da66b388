/*
 * Inflates a fixed page with a close and a go button and no data of its own; setListener gives
 * both buttons one listener, which tells them apart by view id.
 */
package com.welreza.huahuo.function.chatroom.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;

public class InviteRecentView extends FrameLayout {

	private Button closeButton;
	private Button goButton;

	public InviteRecentView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_invite_recent, this, true);
		closeButton = (Button) findViewById(R.id.btn_close);
		goButton = (Button) findViewById(R.id.btn_go);
	}

	public void setListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
		goButton.setOnClickListener(listener);
	}
}
