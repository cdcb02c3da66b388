/*
 * Provides the IM list view for system news messages. newView inflates a layout with a title, a
 * picture and a news list and keeps them in a holder set as the view's tag. The overridden
 * framework callbacks cast the content to SystemNewsMessage and forward it to typed methods of the
 * same shape. The conversation summary is the title of the first news item.
 */
package com.welreza.huahuo.function.message.provide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreza.huahuo.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent=SystemNewsMessage.class,showProgress=false)
public class SystemNewsMessageProvider extends IContainerItemProvider.MessageProvider {
	
	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.two_system_message_item_layout, null);

		// The holder's views are looked up once here and later read back from the view's tag by
		// bindNews.
		SystemNewsViewHolder holder = new SystemNewsViewHolder();
		
		holder.titleText = (TextView) view.findViewById(R.id.title_tv);
		holder.picImage = (ImageView) view.findViewById(R.id.pic_iv);
		holder.newsList = (ListView) view.findViewById(R.id.listview);
		
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View v, int position, MessageContent messageContent, UIMessage uiMessage) {
		bindNews(v, position, (SystemNewsMessage) messageContent, uiMessage);		
	}

	@Override
	public Spannable getContentSummary(MessageContent data) {
		return buildSummary((SystemNewsMessage) data);
	}

	@Override
	public void onItemClick(View arg0, int arg1, MessageContent data, UIMessage arg3) {
		onNewsClick(arg0, arg1, (SystemNewsMessage) data, arg3);
	}

	@Override
	public void onItemLongClick(View arg0, int arg1, MessageContent data, UIMessage arg3) {
		onNewsLongClick(arg0, arg1, (SystemNewsMessage) data, arg3);
	}

	public void bindNews(View v, int position, SystemNewsMessage content, UIMessage data) {
		SystemNewsViewHolder holder = (SystemNewsViewHolder) v.getTag();
		
	}


	public void onNewsClick(View v, int position, SystemNewsMessage content, UIMessage data) {
		// 处理点击事件
	}

	public void onNewsLongClick(View v, int position, SystemNewsMessage content, UIMessage data) {
		 
	}
	
	/**
	 * Uses the title of the first entry of the news list as the summary, and returns null when the
	 * list is null. A non-null list is expected to hold at least one entry, because index 0 is
	 * read without a size check.
	 */
	public Spannable buildSummary(SystemNewsMessage data) {
		// 返回该消息的摘要
		
		if(data.getNews() != null){
			return new SpannableString(data.getNews().get(0).getTitle());
		}
		
		return null;
	}
	
	/**
	 * Inner holder caching the title, picture and list views of one inflated item.
	 */
	class SystemNewsViewHolder{
		TextView titleText;
		ImageView picImage;
		ListView newsList;
	}
}
