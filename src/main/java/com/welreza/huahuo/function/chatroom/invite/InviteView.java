/*
 * Shows a paged list of chat-room users to pick for an invite. The constructor inflates the layout
 * and binds an item provider. It then wires refresh and load-more callbacks, which both send a
 * room-users request with the same room, play, microphone and gender values, and starts a refresh
 * at once. Both request paths share nextPage: a refresh asks with an empty page and stores the
 * next-page token from the response, and each load-more sends that token and replaces it with the
 * following one. Callers register one click listener for both buttons and read the toggled users
 * afterwards.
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
import com.welreza.huahuo.function.account.UserInfo;
import com.welreza.huahuo.function.chatroom.invite.bean.InRoomUser;
import com.welreza.huahuo.function.chatroom.invite.bean.InRoomUserWrapper;
import com.welreza.huahuo.function.chatroom.invite.request.RoomUsersRequest;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

public class InviteView extends FrameLayout {
    private HuaHuoRecyclerView<UserInfo> recyclerView;
    private Button closeButton;
    private Button goButton;
    /**
     * Next-page token from the latest response. It starts null, which RoomUsersRequest treats like
     * empty, so the page parameter is left out.
     */
    private String nextPage;

    public InviteView(Context context, final String roomId, final String playId, final int microphone, boolean showMultipleButton, final int gender) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_invite_list, this, true);

        recyclerView=findViewById(R.id.recycler);
        closeButton=findViewById(R.id.btn_close);
        goButton=findViewById(R.id.btn_go);

        // The flag only reaches the provider; this view makes no other use of it.
        InviteUserProvider inviteUsersProvider = new InviteUserProvider(showMultipleButton);
        recyclerView.bindProvider(inviteUsersProvider);

        // Adds a 15dp inset on the left and right of every item. The super call runs first, so top
        // and bottom keep whatever it sets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dpToPx(15f);
                outRect.right = DensityUtils.dpToPx(15f);
            }
        });

        // Inflated with a null parent and handed to the recycler view to show when there are no
        // items.
        recyclerView.setEmpty(LayoutInflater.from(context).inflate(R.layout.view_invite_empty,null));

        // The casts pick the loadUsers overload: refresh goes to the OnRefreshStatus version and
        // load-more to the OnLoadMoreStatus version.
        recyclerView.setOnRefresh(page -> loadUsers(roomId,playId,microphone,gender,(OnRefreshStatus) page));
        recyclerView.setRequestMore(more-> loadUsers(roomId,playId,microphone,gender,(OnLoadMoreStatus) more));

        // Fetches the first page as soon as the view is built, so callers need no separate load
        // call.
        recyclerView.callRefreshWithoutAnimation();
    }

    /**
     * Refresh path: it always sends an empty page and resets nextPage from the response.
     */
    private void loadUsers(String roomId, String playId,int microphone,int gender, OnRefreshStatus page){
        Task.create(getContext()).with(new RoomUsersRequest(new ResultListener<InRoomUserWrapper>() {
            @Override
            public void result(InRoomUserWrapper inRoomUsersWrapper) {
                handleWrapper(inRoomUsersWrapper);
            }

            public void handleWrapper(InRoomUserWrapper inRoomUsersWrapper){
                // A null wrapper or a missing usersPage counts as an error, not as an empty list.
                if(null!=inRoomUsersWrapper&&null!=inRoomUsersWrapper.getUsersPage()){
                    InRoomUser inRoomUser=inRoomUsersWrapper.getUsersPage();
                    nextPage=inRoomUser.getNextPage();
                    // A null or zero-size list shows the empty state.
                    if(null!=inRoomUser.getList()&&inRoomUser.getList().size()>0){
                        page.onComplete(inRoomUser.getList());
                    }else {
                        page.onEmpty();
                    }
                    // On refresh the end state is set on the recycler view itself. The load-more
                    // path sets it on the status object instead.
                    if(inRoomUser.isLastPage()) recyclerView.onEnd();
                }else {
                    page.onError();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                page.onError();
                ToastUtils.show(resultCode.toString());
            }
        },roomId,playId,microphone+"",gender,"")).execute();
    }

    /**
     * Load-more path: it continues from the token that the previous response stored in nextPage.
     */
    private void loadUsers(String roomId, String playId,int microphone,int gender, OnLoadMoreStatus page){
        Task.create(getContext()).with(new RoomUsersRequest(new ResultListener<InRoomUserWrapper>() {
            @Override
            public void result(InRoomUserWrapper inRoomUsersWrapper) {
                handleWrapper(inRoomUsersWrapper);
            }

            public void handleWrapper(InRoomUserWrapper inRoomUsersWrapper){
                if(null!=inRoomUsersWrapper&&null!=inRoomUsersWrapper.getUsersPage()){
                    InRoomUser inRoomUser=inRoomUsersWrapper.getUsersPage();
                    nextPage=inRoomUser.getNextPage();
                    // The list is passed on as received. Unlike refresh, there is no null or size
                    // check before completing.
                    page.onLoadMoreComplete(inRoomUser.getList());
                    if(inRoomUser.isLastPage()) page.onEnd();
                }else {
                    page.onFail();
                }
            }

            @Override
            public void fail(ResultCode resultCode) {
                page.onFail();
                ToastUtils.show(resultCode.toString());
            }
        },roomId,playId,microphone+"",gender,nextPage)).execute();
    }

    /**
     * One listener is set on both close and go, so it must tell them apart by the clicked view.
     */
    public void setListener(OnClickListener listener){
        closeButton.setOnClickListener(listener);
        goButton.setOnClickListener(listener);
    }

    /**
     * Collects the items whose toggle flag is set, in list order. It returns an empty list when
     * the recycler view has no item list.
     */
    public List<UserInfo> getToggleUsers(){
        List<UserInfo> users=new ArrayList<>();
        if(null!=recyclerView.getItemList()) {
            for (int i = 0; i < recyclerView.getItemList().size(); i++) {
                UserInfo userInfo = recyclerView.getItemList().get(i);
                if (userInfo.isToggle()) {
                    users.add(userInfo);
                }
            }
        }
        return users;
    }
}
