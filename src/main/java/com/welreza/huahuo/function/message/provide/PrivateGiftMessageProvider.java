/*
 * Renders private gift chat messages in the IM conversation list. newView inflates a layout
 * holding a left and a right bubble and caches their child views in a holder stored as the view's
 * tag. bindView casts the content and hands it to bindContent, which reads that tag back. Messages
 * sent by the logged-in account show on the right and all others on the left, with showGift
 * filling the chosen side's icon and text.
 */
package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent=PrivateGiftMessage.class,showProgress=false)
public class PrivateGiftMessageProvider extends IContainerItemProvider.MessageProvider {
	
	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.private_gift_message, null);

		// The holder is saved with setTag so bindContent can reach the six child views without
		// searching the view tree each time the view is bound.
		PrivateGiftViewHolder holder = new PrivateGiftViewHolder();
		
		holder.rightContainer = (LinearLayout) view.findViewById(R.id.llRight);
		holder.leftContainer = (LinearLayout) view.findViewById(R.id.llLeft);
		
		holder.rightImage = (ImageView)view.findViewById(R.id.ivGiftRight);
		holder.leftImage = (ImageView)view.findViewById(R.id.ivGiftLeft);
		
		holder.rightText = (TextView)view.findViewById(R.id.tvContentRight);
		holder.leftText = (TextView)view.findViewById(R.id.tvContentLeft);
		 
		
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View v, int position, MessageContent messageContent, UIMessage uiMessage) {
		bindContent(v, position, (PrivateGiftMessage) messageContent, uiMessage);		
	}

	@Override
	public Spannable getContentSummary(MessageContent data) {
		return buildSummary((PrivateGiftMessage) data);
	}

	@Override
	public void onItemClick(View arg0, int arg1, MessageContent data, UIMessage arg3) {
		onGiftClick(arg0, arg1, (PrivateGiftMessage) data, arg3);
	}

	public void bindContent(View v, int position, PrivateGiftMessage content, UIMessage data) {
		// 自己发送的礼物显示在右侧，对方的显示在左侧
		PrivateGiftViewHolder holder = (PrivateGiftViewHolder) v.getTag();
		
		// Compares the message's sender id with the current account's uid. Any message whose
		// sender id differs goes to the left side, including one with a null sender, since
		// equals(null) is false.
		if(AccountManager.getInstance().getAccountInfo().getUid().equals(data.getSenderUserId())){
			// Both containers are set on every bind because a view created once by newView can be
			// bound again to a message from the other side. Without this it would keep the
			// previous side visible.
			holder.rightContainer.setVisibility(View.VISIBLE);
			holder.leftContainer.setVisibility(View.GONE);
			
			showGift(content, holder.rightImage, holder.rightText);
		}else{
			holder.leftContainer.setVisibility(View.VISIBLE);
			holder.rightContainer.setVisibility(View.GONE);
			
			showGift(content, holder.leftImage, holder.leftText);
		}
		

	}

	public void onGiftClick(View v, int position, PrivateGiftMessage content, UIMessage data) {
		// 处理点击事件
	}

	public Spannable buildSummary(PrivateGiftMessage data) {
		// 返回该消息的摘要
		return null;
	}
	
	/**
	 * Loads the gift icon asynchronously into the given image view and sets the message text, so
	 * the same method serves both sides.
	 */
	private void showGift(PrivateGiftMessage content,ImageView giftIconImage,TextView text){
		AsyncImageLoader.getInstance().displayImageWithOptionsFirst(giftIconImage, content.getGiftIcon());
		text.setText(content.getContent());
	}
	
	/**
	 * Inner holder for the two mirrored bubbles; each side has its own container, icon and text
	 * view.
	 */
	class PrivateGiftViewHolder {
		LinearLayout leftContainer;
		LinearLayout rightContainer;
		
		ImageView leftImage;
		ImageView rightImage;
		
		TextView leftText;
		TextView rightText;
	}
}
