/*
 * Binds a list of system news messages to rows, picking one of two row layouts by how many news
 * entries a message carries. getItemViewType reads each message's SystemNewsMessage content, and
 * getView then inflates or recycles the matching holder and fills it from the first entry. In the
 * multi-entry layout the remaining entries go to a nested ListView backed by the inner
 * MultiItemAdapter. Every clickable part ends in handleClick, which parses the entry's JSON params
 * and opens a web page for action "1". prependMessages inserts new batches at the head of the
 * shared list and redraws.
 */
package com.welreza.huahuo.function.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.provide.MultiRichContentMessage;
import com.welreza.huahuo.function.message.provide.SystemNewsMessage;
import com.welreza.huahuo.function.webview.WebviewActivity;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ImageDisplayUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.RongDateUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, so the caller's list and this adapter see the same entries.
	 */
	private LinkedList<UIMessage> messages;
	/**
	 * Overwritten at the start of each getView and read only within that call.
	 */
	private int viewType;
	private static float ratio = 0.6837607f;
	private int picWidth;
	private int picHeight;

	public SystemMessageAdapter(LinkedList<UIMessage> messages, Context context) {
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
		// Width left for the cover after padding on both sides, e.g. a 1080 px screen with 30 px
		// picture padding and 20 px item padding gives 1080 - 60 - 40 = 980 px.
		picWidth = DensityUtils.screenWidth - this.context.getResources().getDimensionPixelSize(R.dimen.system_item_pic_padding) * 2
				- context.getResources().getDimensionPixelSize(R.dimen.system_item_padding) * 2;
		// A fixed dimension, so every cover is cropped to the same height whatever the screen
		// width.
		picHeight = context.getResources().getDimensionPixelSize
				(R.dimen.system_message_pic_height);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	/**
	 * The batch keeps its own order ahead of the existing rows, so each existing row's position
	 * grows by list.size().
	 */
	public void prependMessages(List<UIMessage> list) {
		messages.addAll(0,list);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Counts only the single-entry (0) and multi-entry (1) layouts; rows typed
		// ITEM_VIEW_TYPE_IGNORE are not recycled and need no slot here.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UIMessage uiMessage = messages.get(position);
		viewType = this.getItemViewType(position);
		if (viewType == 0) {
			SingleItemViewHolder holder = null;
			if (convertView == null) {
				// Passing the parent with false applies its layout params without attaching the
				// view, which the list does itself.
				convertView = inflater.inflate(R.layout.one_system_message_item_layout, parent, false);
				holder = new SingleItemViewHolder();
				holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
				holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
				holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
				holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
				holder.readAllLayout = (RelativeLayout) convertView.findViewById(R.id.read_all_content_ll);
				convertView.setTag(holder);
			} else {
				holder = (SingleItemViewHolder) convertView.getTag();
			}

			SystemNewsMessage news = (SystemNewsMessage) uiMessage.getMessage().getContent();
			String time = RongDateUtils.getConversationListFormatDate(uiMessage.getReceivedTime(), context);
			holder.timeView.setText(time);
			// Type 0 means the news list has exactly one entry, so index 0 always exists here.
			holder.titleView.setText(news.getNews().get(0).getTitle());
			holder.contentView.setText(news.getNews().get(0).getBrief());
			// Set on every bind, so a recycled row acts on the message it now shows rather than
			// the one it showed before.
			holder.readAllLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String type = news.getNews().get(0).getAction();
					String params = news.getNews().get(0).getParam();
					handleClick(type, params);
				}
			});

			String picUrl = news.getNews().get(0).getCover();
			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier message with no cover.
			if (TextUtils.isEmpty(picUrl)) {
				holder.picView.setVisibility(View.GONE);
			} else {
				holder.picView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(picUrl, holder.picView, ImageDisplayUtils
						.createCroppedOptions(picWidth, picHeight));
			}
		} else if (viewType == 1) {
			TwoItemViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.two_system_message_item_layout, parent, false);
				holder = new TwoItemViewHolder();
				holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
				holder.listView = (ListView) convertView.findViewById(R.id.listview);
				holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
				holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
				convertView.setTag(holder);
			} else {
				holder = (TwoItemViewHolder) convertView.getTag();
			}
			SystemNewsMessage news = (SystemNewsMessage) uiMessage.getMessage().getContent();
			String time = RongDateUtils.getConversationListFormatDate(uiMessage.getReceivedTime(), context);
			holder.timeView.setText(time);
			holder.titleView.setText(news.getNews().get(0).getTitle());
			// Entry 0 is the headline shown above; the rest are copied into the nested list, e.g.
			// four entries give a title from entry 0 and nested rows for entries 1 to 3.
			holder.listView.setAdapter(new MultiItemAdapter(new ArrayList<MultiRichContentMessage>(news.getNews().subList(1,
					news.getNews().size()))));
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Returns the MultiRichContentMessage held by the nested MultiItemAdapter at
					// the tapped position.
					MultiRichContentMessage message = (MultiRichContentMessage) parent.getItemAtPosition(position);
					String type = message.getAction();
					String params = message.getParam();
					handleClick(type, params);
				}
			});
			holder.picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String type = news.getNews().get(0).getAction();
					String params = news.getNews().get(0).getParam();
					handleClick(type, params);
				}
			});
			// In this layout the headline cover is always loaded, with the same crop size as the
			// single-entry layout.
			ImageLoader.getInstance().displayImage(news.getNews().get(0).getCover(), holder.picView, ImageDisplayUtils
					.createCroppedOptions(picWidth, picHeight));
			news.getNews();
		} else {
			// Messages with a null or empty news list get a blank view, since no layout fits them.
			convertView = new View(context);
		}
		return convertView;
	}

	class MultiItemViewHolder {
		TextView contentView;
		ImageView picView;
	}

	class TwoItemViewHolder {
		TextView timeView;
		ListView listView;
		TextView titleView;
		ImageView picView;
	}

	class SingleItemViewHolder {
		TextView timeView;
		TextView titleView;
		ImageView picView;
		TextView contentView;
		RelativeLayout readAllLayout;
	}

	/**
	 * Only action "1" does anything: it reads "url" from the params JSON and opens it in
	 * WebviewActivity when non-empty. Other actions and malformed JSON leave the screen unchanged;
	 * a JSON error is only printed.
	 */
	public void handleClick(String type, String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			if (type.equals("1")) {
				String url = jsonObject.optString("url");
				if (!TextUtils.isEmpty(url)) {
					WebviewActivity.launchWithoutFlags(context, url, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int position) {
		UIMessage message = messages.get(position);
		// Assumes every message in the list carries SystemNewsMessage content; any other content
		// type fails this cast.
		SystemNewsMessage newsMessage = (SystemNewsMessage) message.getMessage().getContent();
		if (newsMessage.getNews() != null) {
			// One entry gives type 0 and more than one gives type 1. A null or empty list is
			// ignored by recycling.
			if (newsMessage.getNews().size() == 1) {
				return 0;
			} else if (newsMessage.getNews().size() > 1) {
				return 1;
			}
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	/**
	 * Adapter for the nested list in multi-entry rows; it uses the outer adapter's inflater.
	 */
	class MultiItemAdapter extends BaseAdapter {
		private ArrayList<MultiRichContentMessage> items;

		public MultiItemAdapter(ArrayList<MultiRichContentMessage> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MultiRichContentMessage object = items.get(position);
			MultiItemViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.two_mult_message_item_layout, parent, false);
				holder = new MultiItemViewHolder();
				holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
				holder.picView = (ImageView) convertView.findViewById(R.id.pic_iv);
				convertView.setTag(holder);
			} else {
				holder = (MultiItemViewHolder) convertView.getTag();
			}
			holder.contentView.setText(object.getTitle());
			// Each nested row gets its cover from AsyncImageLoader with its default listener, not
			// the cropped options used for the headline.
			AsyncImageLoader.getInstance().displayImageWithDefaultListener(object.getCover(), holder.picView);
			return convertView;
		}
	}
}
