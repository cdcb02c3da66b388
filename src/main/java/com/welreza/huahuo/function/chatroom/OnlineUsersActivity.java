/*
 * A full-window list, shown like a dialog, of the users in the room and play given by the intent's
 * ids. The recycler view's refresh callback asks for the first page with an empty cursor. Its
 * load-more callback asks for the following page with the nextPage cursor stored from the previous
 * reply, and stops once lastPage is set. An empty-state view appears when the first page is empty
 * or its request fails. Tapping any user other than the signed-in one posts their uid as a
 * TextWrapper event and closes the screen.
 */
package com.welreza.huahuo.function.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.DialogActivity;
import com.welreza.huahuo.application.MyApplication;
import com.welreza.huahuo.function.account.AccountManager;
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.adapter.OnlineUserProvider;
import com.welreza.huahuo.function.chatroom.bean.PlayCharm;
import com.welreza.huahuo.function.chatroom.invite.bean.InRoomUser;
import com.welreza.huahuo.function.chatroom.invite.bean.InRoomUserWrapper;
import com.welreza.huahuo.function.chatroom.invite.request.RoomUsersRequest;
import com.welreza.huahuo.function.chatroom.payload.TextWrapper;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

/**
 * 在线人员查看
 */
public class OnlineUsersActivity extends DialogActivity {

    private String roomId;
    private String playId;
    private HuaHuoRecyclerView<PlayCharm> userList;
    /**
     * A paging cursor that starts empty and is overwritten by every successful reply, refresh or
     * load-more.
     */
    private String nextPage = "";
    /**
     * Written only by refresh replies; loadMoreUsers checks it before sending any request.
     */
    private boolean lastPage = false;
    private TextView titleView;

    /**
     * Slides in from the bottom, matching the slide-out that finish sets.
     */
    public static void start(Activity activity, String roomId, String playId) {
        Intent intent = new Intent(activity, OnlineUsersActivity.class);
        intent.putExtra("INTENT_ROOM_ID", roomId);
        intent.putExtra("INTENT_PLAY_ID", playId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("INTENT_ROOM_ID");
        playId = getIntent().getStringExtra("INTENT_PLAY_ID");
        setContentView(R.layout.activity_online_users);
        // -1 is MATCH_PARENT for width and height, and a dim amount of 0 leaves the screen behind
        // undimmed.
        getWindow().setLayout(-1, -1);
        getWindow().setDimAmount(0.f);
        initViews();
        refreshOnStart();
    }

    private void initViews() {
        bindRecyclerView();
    }

    private void bindRecyclerView() {
        userList = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        titleView = (TextView) findViewById(R.id.tvNoData);
        OnlineUserProvider provider = new OnlineUserProvider(this);
        // The cast fixes the lambda's item type as UserInfo.
        provider.setItemClickListener((ItemProvider.OnItemClickListener<UserInfo>) (view, data, position) -> {
            onUserClicked(view, data, position);
        });
        userList.bindProvider(provider);
        userList.setLayoutManager(new LinearLayoutManager(this));
        // Both callbacks get a status object, and each reply path reports success, error or end
        // through it.
        userList.setOnRefresh(this::loadUsers);
        userList.setRequestMore(this::loadMoreUsers);
    }

    private void onUserClicked(View view, UserInfo data, int position) {
        // Taps on the signed-in user's own row do nothing.
        if (!data.getUid().equals(AccountManager.getInstance().getAccountInfo().getUid())) {
            MyApplication.postEvent(new TextWrapper(data.getUid()));
            finish();
        }
    }

    private void loadUsers(OnRefreshStatus refreshStatus) {
        Task.create(this)
                .with(new RoomUsersRequest(
                        new ResultListener<InRoomUserWrapper>() {
                            @Override
                            public void result(InRoomUserWrapper val) {
                                // A null wrapper or a null page counts as an error. An empty list
                                // still completes, with the empty-state view shown.
                                if (val != null && val.getUsersPage() != null) {
                                    InRoomUser inRoomUser = val.getUsersPage();
                                    List<UserInfo> item = inRoomUser.getList();
                                    // Stored before the list is handed over, so the next load-more
                                    // continues from this reply's cursor.
                                    nextPage = inRoomUser.getNextPage();
                                    lastPage = inRoomUser.isLastPage();
                                    if (item.isEmpty()) {
                                        titleView.setVisibility(View.VISIBLE);
                                    } else {
                                        titleView.setVisibility(View.GONE);
                                    }
                                    refreshStatus.onComplete(item);
                                } else {
                                    refreshStatus.onError();
                                }
                            }

                            @Override
                            public void fail(ResultCode error) {
                                refreshStatus.onError();
                                ToastUtils.show(error.toString());
                                // The empty-state view is shown on failure as well as on an empty
                                // first page.
                                titleView.setVisibility(View.VISIBLE);
                            }
                        }, roomId, playId, "",
                        -1, "")).execute();
    }

    private void loadMoreUsers(OnLoadMoreStatus status) {
        // Ends paging at once, without a request, when the last refresh reported the final page.
        if (lastPage) {
            status.onEnd();
            return;
        }
        Task.create(this)
                .with(new RoomUsersRequest(
                        new ResultListener<InRoomUserWrapper>() {
                            @Override
                            public void result(InRoomUserWrapper val) {
                                if (val != null && val.getUsersPage() != null) {
                                    InRoomUser inRoomUser = val.getUsersPage();
                                    List<UserInfo> item = inRoomUser.getList();
                                    nextPage = inRoomUser.getNextPage();
                                    // An empty page adds no items. For example, a final empty page
                                    // only calls onEnd.
                                    if (!item.isEmpty()) {
                                        status.onLoadMoreComplete(item);
                                    }
                                    if (inRoomUser.isLastPage()) {
                                        status.onEnd();
                                    }
                                } else {
                                    status.onFail();
                                }
                            }

                            @Override
                            public void fail(ResultCode error) {
                                status.onFail();
                                ToastUtils.show(error.toString());
                            }
                        }, roomId, playId, "",
                        -1, nextPage)).execute();
    }

    private void refreshOnStart() {
        // Posted so the refresh starts after the recycler view has been attached and laid out.
        userList.post(this::refreshList);
    }

    private void refreshList() {
        userList.callRefreshWithoutAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the screen slides out to the bottom. Both clickOutside and a
        // tap on another user close through here.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * Closes the screen with the same slide-out as any other finish.
     */
    public void clickOutside(View view) {
        finish();
    }
}
