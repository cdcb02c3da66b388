/*
 * Shows the system news messages of a private conversation whose target id comes from the intent.
 * onCreate registers a result callback and clears the conversation's unread state. It then loads
 * up to 500 recent messages, keeps only "HH:NewsMessage" ones and builds the adapter over the
 * shared messages list. Later messages arrive through onEventMainThread and are appended to that
 * same list. onStart fetches the target's nickname for the title bar. onDestroy removes the
 * registered callback.
 */
package com.welreza.huahuo.function.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.application.RongCallbackHolder;
import com.welreza.huahuo.component.CommonToolBar;
import com.welreza.huahuo.function.message.adapter.SystemMessageAdapter;
import com.welreza.huahuo.function.message.bean.ImUserBean;
import com.welreza.huahuo.function.message.bean.ImUserInfo;
import com.welreza.huahuo.function.message.event.SystemMessageEvent;
import com.welreza.huahuo.function.message.provide.MultiRichContentMessage;
import com.welreza.huahuo.function.message.provide.SystemNewsMessage;
import com.welreza.huahuo.function.message.request.ImUserInfoRequest;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 系统新闻消息
 */

public class SystemMessageActivity extends SystemBarTintActivity {
	private CommonToolBar titleBar;

	private ListView messageListView;

	private SystemMessageAdapter adapter;

	/**
	 * One list shared by the history load, the event handler and the adapter, so appended messages
	 * show up after notifyDataSetChanged.
	 */
	private LinkedList<UIMessage> messages;

	private String targetId;

	// what == 1 时用消息携带的列表更新适配器
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 1) {
				// Adds the list carried in message.obj to the front of the adapter's data.
				adapter.prependMessages((List) message.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_layout);

		messageListView = (ListView) findViewById(R.id.system_message_lv);
		titleBar = (CommonToolBar) findViewById(R.id.title_bar);

		targetId = getIntent().getStringExtra("targetId");

		messages = new LinkedList<UIMessage>();

		if (RongIM.getInstance() != null) {
			// The success result and the error are both ignored; the callback is only registered
			// with RongCallbackHolder.
			RongCallbackHolder.setUserResultCallback(new RongIMClient.ResultCallback() {
				@Override
				public void onSuccess(Object o) {
					handleResult((Boolean) o);
				}

				public void handleResult(Boolean o) {
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});

			if (RongIM.getInstance() != null) {
				// The unread clear reports through the holder's proxy, which ties it to the
				// callback registered above.
				RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, RongCallbackHolder.getResultCallbackProxy());
			}
		}

		// At most 500 recent private messages for targetId are requested.
		MessageHistoryLoader.getInstance().loadLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 500, new RongIMClient.ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((List<UIMessage>) o);
			}

			public void handleResult(List<UIMessage> uiMessages) {

				for (int i = 0; i < uiMessages.size(); i++) {

					UIMessage news = uiMessages.get(i);

					// addFirst reverses the loaded order: loaded news n1, n2, n3 ends up as n3,
					// n2, n1 in the list.
					if (news.getObjectName().equals("HH:NewsMessage")) {
						messages.addFirst(news);
					}
				}

				adapter = new SystemMessageAdapter(messages, SystemMessageActivity.this);
				messageListView.setAdapter(adapter);
				// Jumps to the last row only when there are at least two messages.
				if (messages.size() >= 2) {
					messageListView.setSelection(adapter.getCount() - 1);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// On a failed load the adapter is still built over the list, so later events have
				// an adapter to notify.
				adapter = new SystemMessageAdapter(messages, SystemMessageActivity.this);
				messageListView.setAdapter(adapter);
			}
		});

		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				UIMessage uiMessage = (UIMessage) parent.getItemAtPosition(position);
				// Items that are not news reach handleClick with null action and param.
				String action = null;
				String param = null;

				if (uiMessage.getObjectName().equals("HH:NewsMessage")) {

					SystemNewsMessage newsMessage = (SystemNewsMessage) uiMessage.getMessage().getContent();
					// Only the first entry of the news message decides the click's action and
					// param.
					MultiRichContentMessage richContentMessage = (MultiRichContentMessage) newsMessage.getNews().get(0);
					action = richContentMessage.getAction();
					param = richContentMessage.getParam();
				}

				adapter.handleClick(action, param);
			}
		});
	}


	@Override
	protected void onStart() {
		super.onStart();

		// Without a target id the title keeps its default text and no request is made.
		if (!TextUtils.isEmpty(targetId)) {
			List<String> targetIds = new ArrayList<>();
			targetIds.add(targetId);

			Task.create(this).
					after(new ImUserInfoRequest(new ResultListener() {
						@Override
						public void result(Object o) {
							handleResult((ImUserBean) o);
						}

						@Override
						public void fail(ResultCode code) {

						}

						public void handleResult(ImUserBean response) {

							// The user is looked up by targetId in the returned map, and the title
							// is set only for a non-empty nickname.
							if (!TextUtils.isEmpty(((ImUserInfo) response.getUsers().get(targetId)).getNickName())) {
								titleBar.setTitleText(((ImUserInfo) response.getUsers().get(targetId)).getNickName());
							}
						}

					}, targetIds))
					.execute();
		}
	}

	/**
	 * 接收EventBus传递过来的新消息
	 */
	public void onEventMainThread(SystemMessageEvent event) {
		UIMessage newMessage = UIMessage.obtain(event.getMessage());
		messages.addLast(newMessage);
		// The adapter is null until the history callback runs; a message arriving earlier is kept
		// in the list and shown once the adapter is built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Keeps the list scrolled to the newest row at the bottom after each new message.
		messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		messageListView.setStackFromBottom(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the registered callback so that the holder no longer points at this destroyed
		// activity.
		RongCallbackHolder.setUserResultCallback((RongIMClient.ResultCallback) null);
	}
}
