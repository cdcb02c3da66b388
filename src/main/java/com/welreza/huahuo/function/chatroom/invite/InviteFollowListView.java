/*
 * Shows the followed users that can be invited, paging them from the server through
 * UserFollowsRequest and letting the user tick several of them. The constructor wires
 * FollowUserProvider, an empty view and the refresh and load-more callbacks, then starts the first
 * refresh at once. refresh and loadMore share the page field: refresh resets it to 1, and each
 * non-null response advances it so the next load asks for the following page. The owner attaches
 * one listener to both buttons and reads the ticked rows with getToggleUsers.
 */
package com.welreza.huahuo.function.chatroom.invite;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.message.bean.UserFollowBean;
import com.welreza.huahuo.function.message.bean.UserFollowsBean;
import com.welreza.huahuo.function.message.request.UserFollowsRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class InviteFollowListView extends FrameLayout {

	private HuaHuoRecyclerView<UserFollowBean> recycler;
	private Button closeButton;
	private Button goButton;

	/**
	 * Number of the next page to request; it advances only after a non-null response, so a failed
	 * load asks for the same page again.
	 */
	private int page = 1;

	public InviteFollowListView(Context context, int micIndex) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_invite_list, this, true);
		recycler = (HuaHuoRecyclerView) findViewById(R.id.recycler);
		closeButton = (Button) findViewById(R.id.btn_close);
		goButton = (Button) findViewById(R.id.btn_go);
		recycler.bindProvider(new FollowUserProvider());
		recycler.setEmpty(LayoutInflater.from(context).inflate(R.layout.view_invite_empty, null));
		// Adds 15 dp of inset on the left and right of every row; top and bottom keep the default
		// offsets.
		recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.left = DensityUtils.dp2px(15.0F);
				outRect.right = DensityUtils.dp2px(15.0F);
			}
		});

		recycler.setOnRefresh(status -> {
			refresh(micIndex, status);
		});
		recycler.setRequestMore(status -> {
			loadMore(micIndex, status);
		});
		recycler.callRefreshWithoutAnimation();
	}

	private void refresh(int micIndex, OnRefreshStatus status) {

		// The page is reset before the request is built, so page + "" below is captured as "1";
		// after a successful refresh the field is 2 and the first loadMore asks for page 2.
		page = 1;

		Task.create(getContext())
				.with(new UserFollowsRequest(new ResultListener<UserFollowsBean>() {
					@Override
					public void result(UserFollowsBean data) {
						handleResult(data);
					}

					public void handleResult(UserFollowsBean result) {
						if (result != null) {
							List<UserFollowBean> userList = result.getList();
							page++;

							// A null list and an empty list are both reported as empty, which lets
							// the recycler show the empty view set in the constructor.
							if (userList != null && userList.size() > 0) {
								status.onComplete(userList);
							}
							else {
								status.onEmpty();
							}
							// Marks the end right after the first page when the server reports no
							// more pages, so no load-more request follows.
							if (result.isLastPage()) {
								recycler.onEnd();
							}
						}
						else {
							status.onError();
						}
					}

					@Override
					public void fail(ResultCode code) {
						status.onError();
					}
				}, 1, micIndex, page + "")).execute();
	}

	private void loadMore(int micIndex, OnLoadMoreStatus status) {
		Task.create(getContext())
				.with(new UserFollowsRequest(new ResultListener<UserFollowsBean>() {
					@Override
					public void result(UserFollowsBean data) {
						handleResult(data);
					}

					public void handleResult(UserFollowsBean result) {
						if (result != null) {
							List<UserFollowBean> userList = result.getList();

							// Example: after a refresh page is 2; this load sends "2" and, on a
							// non-null reply, moves page to 3.
							page++;

							status.onLoadMoreComplete(userList);

							if (result.isLastPage()) {
								status.onEnd();
							}
						}
						else {
							status.onFail();
						}
					}

					@Override
					public void fail(ResultCode code) {
						status.onFail();
					}
				}, 1, micIndex, page + "")).execute();
	}

	/**
	 * Both buttons share one listener, so the listener has to tell them apart by view id,
	 * btn_close or btn_go.
	 */
	public void setListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
		goButton.setOnClickListener(listener);
	}


	/**
	 * Scans every loaded item and returns a new list of those with isToggle set, in list order;
	 * the result is empty when nothing is ticked or no items are loaded.
	 */
	public List<UserFollowBean> getToggleUsers() {
		List<UserFollowBean> selectedUsers = new ArrayList<>();
		if (recycler.getItemList() != null) {
			for (int i = 0; i < recycler.getItemList().size(); i++) {
				UserFollowBean user = recycler.getItemList().get(i);
				if (user.isToggle()) {
					selectedUsers.add(user);
				}
			}
		}
		return selectedUsers;
	}
}
