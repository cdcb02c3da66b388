/*
 * Shows system tip messages as centered lines of text in the IM list and builds their conversation
 * summary from the same tip string. The tip is parsed as HTML both when binding and when
 * summarizing, so markup in it becomes styling rather than visible tags. newView caches the single
 * TextView in a holder on the view's tag for bindTips to use.
 */
package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreza.huahuo.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * The annotation ties this provider to SystemTipsMessage content and sets the display flags it
 * names, such as horizontal centering and no portrait.
 */
@ProviderTag(messageContent=SystemTipsMessage.class,showSummaryWithName=false,showPortrait=false,showProgress=false, showWarning=false, centerInHorizontal=true)
public class SystemTipsMessageProvider extends IContainerItemProvider.MessageProvider {
	
	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.im_system_tips_message, null);
		
		SystemTipsViewHolder holder = new SystemTipsViewHolder();
		holder.tipsText = (TextView)view.findViewById(R.id.msg_tips_tv);
		
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View v, int position, MessageContent messageContent, UIMessage uiMessage) {
		
		bindTips(v, position, (SystemTipsMessage)messageContent, uiMessage);
	}

	@Override
	public Spannable getContentSummary(MessageContent data) {
		return buildSummary((SystemTipsMessage)data);
	}

	@Override
	public void onItemClick(View arg0, int arg1, MessageContent data, UIMessage arg3) {
		onTipsClick(arg0, arg1, (SystemTipsMessage)data, arg3);
	}

	@Override
	public void onItemLongClick(View arg0, int arg1, MessageContent data, UIMessage arg3) {
		
		onTipsLongClick(arg0, arg1, (SystemTipsMessage)data, arg3);
	}

	public void bindTips(View v, int position, SystemTipsMessage content, UIMessage data) {
		SystemTipsViewHolder holder = (SystemTipsViewHolder) v.getTag();
		
		// Html.fromHtml turns tags in the tip into spans; for example, a tip of "<b>Hi</b>" shows
		// "Hi" in bold.
		holder.tipsText.setText(Html.fromHtml(content.getTips()));
	}


	public void onTipsClick(View v, int position, SystemTipsMessage content, UIMessage data) {
		// 处理点击事件
	}

	public void onTipsLongClick(View v, int position, SystemTipsMessage content, UIMessage data) {
		 
	}
	
	public Spannable buildSummary(SystemTipsMessage data) {
		// 返回该消息的摘要
		return new SpannableString(Html.fromHtml(data.getTips()));
	}
	
	class SystemTipsViewHolder{
		TextView tipsText;
	}
}
