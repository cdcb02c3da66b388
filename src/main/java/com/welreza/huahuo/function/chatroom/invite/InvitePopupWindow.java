/*
 * Shows a full-screen popup with tabs of candidate users to invite into a chat room and sends the
 * invite request for the tab whose go button is pressed. The window stores the room ids, invite
 * type and mic index, and the inner pager adapter builds every page once, in a fixed order that
 * must match the tab titles. Each page reports clicks on its close and go buttons to a handler
 * that either dismisses the window or collects the selected user ids and calls sendInviteRequest
 * or sendInviteWithPayFlag. Those requests close the window on a successful reply and toast the
 * error message otherwise.
 */
package com.welreza.huahuo.function.chatroom.invite;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.component.PagerSlidingTabStrip;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.ChatRoomManager;
import com.welreza.huahuo.function.chatroom.request.EntranceInviteRequest;
import com.welreza.huahuo.function.chatroom.request.InviteRequest;
import com.welreza.huahuo.function.message.bean.UserFollowBean;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.view.CustomDialogFragment;
import com.welreza.huahuo.view.DialogActionListener;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InvitePopupWindow extends PopupWindow {
	private Context             context;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager           viewPager;

	private String roomId;
	private String roomNo;
	private int inviteType;
	private int    micIndex;

	public InvitePopupWindow(Context context, String roomId, String roomNo, int inviteType, int micIndex) {
		super(context);
		this.context = context;
		this.roomId = roomId;
		this.roomNo = roomNo;
		this.inviteType = inviteType;
		// In mic mode the mic index is forced to 0 whatever the caller passed, and every page
		// built later receives this value.
		this.micIndex = ChatRoomManager.getInstance().isMicMode() ? 0 : micIndex;

		View view = LayoutInflater.from(context).inflate(R.layout.view_room_invite, null);
		setContentView(view);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setTouchable(true);

		// A non-null background drawable is set so the focusable popup can be dismissed with the
		// back key on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());

		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tab_strip);
		viewPager = (ViewPager) view.findViewById(R.id.vp);

		tabStrip.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

		// The same isMicMode check decides both the tab titles in the adapter and whether the
		// recent page is built, so titles and pages stay aligned: three tabs in mic mode, four
		// otherwise.
		viewPager.setAdapter(new InvitePagerAdapter(!ChatRoomManager.getInstance().isMicMode()));
		// Pages are all built once in initPages and handed back unchanged, so swiping between tabs
		// never recreates a list or reloads its data.
		viewPager.setOffscreenPageLimit(1);
		tabStrip.setViewPager(viewPager);
		tabStrip.setCanSetTabBG(false);
	}

	/**
	 * Supplies both the pages and the custom tab views; pageViews and tabTitles are indexed by the
	 * same position, so getCount, which reads tabTitles, must equal the number of pages built.
	 */
	private class InvitePagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
		private String[]    tabTitles;
		private List<View>  pageViews = new ArrayList<>();
		private CustomDialogFragment dialog;
		/**
		 * Pay choice sent with a direct invite, as 1 when true and 0 when false; it starts true
		 * and keeps the last answer given in the pay dialog.
		 */
		private boolean                     free      = true;

		public InvitePagerAdapter(boolean withRecentuser) {

			if (withRecentuser) {
				tabTitles = new String[]
						{
								context.getResources().getString(R.string.str_in_room),
								context.getResources().getString(R.string.str_recent_active),
								context.getResources().getString(R.string.str_mic_before),
								context.getResources().getString(R.string.str_friend_list)
						};
			}
			else {
				tabTitles = new String[]
						{
								context.getResources().getString(R.string.str_in_room),
								context.getResources().getString(R.string.str_mic_before),
								context.getResources().getString(R.string.str_friend_list)
						};
			}
			initPages();
		}

		/**
		 * Builds every page up front in tab order: in-room list, recent page (outside mic mode
		 * only), before-mic list, then follow list. The two InviteView pages differ only in the
		 * 0/true and 1/false arguments passed to their constructor.
		 */
		private void initPages() {
			InviteView roomListView = new InviteView(context, roomId, roomNo, 0, true, micIndex);
			pageViews.add(roomListView);

			if (!ChatRoomManager.getInstance().isMicMode()) { // 排除麦模式
				InviteRecentView recentView = new InviteRecentView(context);
				pageViews.add(recentView);
				recentView.setListener(v -> onInviteClick(v));
			}

			InviteView beforeMicListView = new InviteView(context, roomId, roomNo, 1, false, micIndex);
			pageViews.add(beforeMicListView);
			InviteFollowListView followListView = new InviteFollowListView(context, micIndex);
			pageViews.add(followListView);

			// Each list page gets its own handler because each sends a different kind of request;
			// the before-mic page goes to onFriendListClick.
			roomListView.setListener(v -> onRoomListClick(roomListView, v));
			beforeMicListView.setListener(v -> onFriendListClick(beforeMicListView, v));
			followListView.setListener(v -> onFollowListClick(followListView, v));
		}

		/**
		 * The recent page has no user list, so go sends an entrance invite with no user ids and
		 * source 1; any other button closes the window.
		 */
		private void onInviteClick(View view) {
			if (view.getId() == R.id.btn_go) {
				sendInviteRequest(null, 1);
			}
			else {
				dismiss();
			}
		}

		private void onRoomListClick(InviteView listView, View v) {
			if (v.getId() == R.id.btn_go) {
				// Only the first selected user is invited, even when more are ticked.
				if (listView.getToggleUsers().size() > 0) {
					String uid = listView.getToggleUsers().get(0).getUid();

					// Outside mic mode with inviteType 1 the user first picks paid or free in a
					// dialog, which then sends the request itself; in every other case the request
					// goes out with the current free flag and the window closes at once without
					// waiting for the reply.
					if(inviteType == 1 && !ChatRoomManager.getInstance().isMicMode()) {
						// if is mic invite, we should show tips.
						showPayTips(uid);
					} else {
						sendInviteWithPayFlag(uid);
						dismiss();
					}
				}
				else {
					ToastUtils.show(R.string.tips_please_select_user);
				}
			}
			else {
				dismiss();
			}
		}

		private void onFriendListClick(InviteView listView, View v) {
			if (v.getId() == R.id.btn_go) {
				// The capacity argument is only an initial size; the text grows as ids are
				// appended.
				StringBuffer uids = new StringBuffer(listView.getToggleUsers().size());
				// Produces the ids joined by commas with a trailing comma, e.g. users a and b give
				// "a,b,"; this page reports source 2.
				for (UserInfo user : listView.getToggleUsers()) {
					uids.append(user.getUid());
					uids.append(",");
				}

				if (listView.getToggleUsers().size() > 0) {
					sendInviteRequest(uids.toString(), 2);
				}
				else {
					ToastUtils.show(R.string.tips_please_select_user);
				}
			}
			else {
				dismiss();
			}
		}

		private void onFollowListClick(InviteFollowListView listView, View v) {
			if (v.getId() == R.id.btn_go) {
				StringBuilder uids = new StringBuilder(listView.getToggleUsers().size());
				for (UserFollowBean user : listView.getToggleUsers()) {
					uids.append(user.getUid());
					uids.append(",");
				}

				if (listView.getToggleUsers().size() > 0) {
					// Same id format as the before-mic page, e.g. "a,b,", but reported with source
					// 3.
					sendInviteRequest(uids.toString(), 3);
				}
				else {
					ToastUtils.show(R.string.tips_please_select_user);
				}
			}
			else {
				dismiss();
			}
		}

		/**
		 * Sends an entrance invite with the room, the ids string (null from the recent page),
		 * inviteType and the source number; on failure the server message is shown and the window
		 * stays open so the user can try again.
		 */
		private void sendInviteRequest(String invitedId, int from) {
			Task.create(context)
					.after(new EntranceInviteRequest(new ResultListener<JSONObject>() {
						@Override
						public void result(JSONObject data) {
							handleResult(data);
						}

						public void handleResult(JSONObject result) {
							ToastUtils.show(R.string.tips_invite_success);
							dismiss();
						}

						@Override
						public void fail(ResultCode code) {
							ToastUtils.show(code.getMsg());
						}
					}, roomId, roomNo, invitedId, inviteType, from)).execute();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are built once and kept in pageViews, so removing one here only detaches it;
			// the identity check skips removal when the object is not the page held at that
			// position.
			if (object == pageViews.get(position)) {
				container.removeView((View) object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves are the keys returned by instantiateItem, so identity is
			// the match.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public View createTabView(int position) {
			FrameLayout tabView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_invite_tag, null);
			((TextView) tabView.findViewById(R.id.tv_tab_title)).setText(getPageTitle(position));

			return tabView;
		}

		/**
		 * Applies the selected look (tab_selected colour, normal_text size, bold) to topView and
		 * the unselected look to normalView; either may be null and is then skipped.
		 */
		@Override
		public void updateTabStyles(View normalView, View topView) {

			if (topView != null) {
				TextView textView = (TextView) ((FrameLayout) topView).findViewById(R.id.tv_tab_title);
				textView.setTextColor(context.getResources().getColor(R.color.tab_selected));
				// getDimension already returns pixels, so the size is set in pixel units to avoid
				// scaling it a second time.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.normal_text));
				textView.setTypeface(Typeface.DEFAULT_BOLD);
			}
			if (normalView != null) {
				TextView textView = (TextView) ((FrameLayout) normalView).findViewById(R.id.tv_tab_title);
				textView.setTextColor(context.getResources().getColor(R.color.tab_unselected));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.minimum_text));
				textView.setTypeface(Typeface.DEFAULT);
			}
		}

		@Override
		public LinearLayout.LayoutParams createTabLayoutParams() {
			return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		/**
		 * Both dialog buttons send the invite: confirm, labelled as paid, sets free to false and
		 * sends 0, cancel, labelled as free, sets free to true and sends 1; onDismiss sends
		 * nothing.
		 */
		private void showPayTips(String uid) {
			dialog = CustomDialogFragment.newInstance(R.drawable.icon_invite_micro, null,
					context.getString(R.string.tips_invite_micro),
					context.getString(R.string.title_is_pay),
					context.getString(R.string.title_is_free));
			dialog.setActionListener(new DialogActionListener() {
				@Override
				public void onConfirm() {
					free = false;
					sendInviteWithPayFlag(uid);
				}

				@Override
				public void onCancel() {
					free = true;
					sendInviteWithPayFlag(uid);
				}

				@Override
				public void onDismiss() {
				}
			});
			// The context must be a FragmentActivity here, otherwise this cast throws.
			dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "payTips");
		}

		/**
		 * Sends a direct invite to a single user with the pay flag taken from free; success toasts
		 * and closes the window, failure toasts the server message.
		 */
		private void sendInviteWithPayFlag(String invitedId) {
			Task.create(context).after(new InviteRequest(new ResultListener<JSONObject>() {
				@Override
				public void result(JSONObject data) {
					handleResult(data);
				}

				public void handleResult(JSONObject result) {
					ToastUtils.show(R.string.tips_invite_success);
					dismiss();
				}

				@Override
				public void fail(ResultCode code) {
					ToastUtils.show(code.getMsg());
				}
			}, roomId, roomNo, inviteType, invitedId, free ? 1 : 0)).execute();
		}
	}
}
