/*
 * Dialog-style screen showing one user's charm score ranking in a room and play, with that user's
 * total above the list. start passes the user id, nickname, room id and play id as extras, which
 * onCreate reads before building the views. A refresh reloads the total and the first page.
 * Load-more then fetches pages through the server's nextPage cursor until the last page is
 * reached. Tapping outside, or any finish, closes the screen with a fade.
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
import com.welreza.huahuo.function.chatroom.adapter.PlayCharmProvider;
import com.welreza.huahuo.function.chatroom.bean.PlayCharm;
import com.welreza.huahuo.function.chatroom.bean.PlayCharmPage;
import com.welreza.huahuo.function.chatroom.bean.PlayCharmWrapper;
import com.welreza.huahuo.function.chatroom.bean.TotalCharm;
import com.welreza.huahuo.function.chatroom.request.CharmScoreRankingRequest;
import com.welreza.huahuo.function.chatroom.request.TotalCharmScoreRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.List;

public class PlayCharmListActivity extends DialogActivity  {

    private HuaHuoRecyclerView<PlayCharm> recyclerView;
    private TextView emptyView;
    private TextView titleView;
    private TextView totalCharmView;
    private String uid,nickname,roomId,playId;
    /**
     * Server paging cursor; the empty string asks for the first page.
     */
    private String nextPage = "";
    /**
     * Set only from the refresh reply; load-more reports the end through status.onEnd instead.
     */
    private boolean lastPage = false;

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static void start(Activity activity,String uid,String nickname,String roomId,String playId){
        Intent intent = new Intent(activity,PlayCharmListActivity.class);
        intent.putExtra("uid",uid);
        intent.putExtra("nickname",nickname);
        intent.putExtra("roomId",roomId);
        intent.putExtra("playId",playId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alpha_in,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_charm_list);
        uid = getIntent().getStringExtra("uid");
        nickname = getIntent().getStringExtra("nickname");
        roomId = getIntent().getStringExtra("roomId");
        playId = getIntent().getStringExtra("playId");
        initViews();
        initData();
    }

    private void initViews() {

        titleView = findViewById(R.id.tvTitle);
        totalCharmView = findViewById(R.id.tvTotalCharm);
        initRecyclerView();
    }

    private void initData() {
        titleView.setText(getString(R.string.nickname_play_charm_placeholder,nickname));
        // The refresh is posted to the view, so it runs on the UI thread after onCreate returns.
        recyclerView.post(()-> refreshList());
    }

    private void refreshList(){
        recyclerView.callRefreshWithoutAnimation();
    }


    /**
     * Failures are ignored, so the total keeps its previous text.
     */
    private void loadTotalCharm() {

        TotalCharmScoreRequest request = new TotalCharmScoreRequest(new ResultListener<TotalCharm>() {
            @Override
            public void result(TotalCharm result) {
                showTotalCharm(result);
            }

            @Override
            public void fail(ResultCode error) {

            }
        },roomId,playId,uid);
        Task.create(this).with(request).execute();
    }

    private void showTotalCharm(TotalCharm totalCharm) {


        totalCharmView.setText(totalCharm.getTotalCharmScore()+"");


    }

    private void initRecyclerView() {

        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.tvNoData);
        PlayCharmProvider provider = new PlayCharmProvider(this);
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnRefresh(status -> onRefresh(status));
        recyclerView.setRequestMore(status -> onLoadMore(status));
    }


    private void onRefresh(OnRefreshStatus status){
        loadTotalCharm();
        // Cleared before the request is built, because the request reads nextPage when it is
        // created.
        nextPage = "";
        CharmScoreRankingRequest request = new CharmScoreRankingRequest(new ResultListener<PlayCharmWrapper>() {
            @Override
            public void result(PlayCharmWrapper result) {
                bindPage(result);
            }

            @Override
            public void fail(ResultCode error) {
                status.onError();
                ToastUtils.show(error.getMsg());
                emptyView.setVisibility(View.VISIBLE);
            }

            private void bindPage(PlayCharmWrapper result){
                PlayCharmPage page = result.getUsersPage();
                List<PlayCharm> list = page.getList();
                nextPage = page.getNextPage();
                lastPage = page.isLastPage();
                // An empty first page, or a failed refresh, shows the no-data view.
                if(list.isEmpty()){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.GONE);
                }
                status.onComplete(list);
            }
        },roomId,playId,uid,nextPage);
        Task.create(this).after(request).execute();
    }

    private void onLoadMore(OnLoadMoreStatus status) {

        // This flag comes from the last refresh, so a first page that was also the last one ends
        // paging at once.
        if(lastPage){
            status.onEnd();
            return;
        }

        CharmScoreRankingRequest request = new CharmScoreRankingRequest(new ResultListener<PlayCharmWrapper>() {
            @Override
            public void result(PlayCharmWrapper result) {
                appendPage(result);
            }

            @Override
            public void fail(ResultCode error) {
                status.onFail();
                ToastUtils.show(error.getMsg());
            }

            private void appendPage(PlayCharmWrapper result){

                PlayCharmPage page = result.getUsersPage();
                List<PlayCharm> list = page.getList();
                // The cursor moves on even when the returned list is empty.
                nextPage = page.getNextPage();
                if(!list.isEmpty()){
                    status.onLoadMoreComplete(list);
                }
                if(page.isLastPage()){
                    status.onEnd();
                }
            }
        },roomId,playId,uid,nextPage);

        Task.create(this).after(request).execute();
    }

    /**
     * Takes a View so it can act as a click handler; it just finishes the screen.
     */
    public void clickOutside(View view) {
        finish();
    }

    /**
     * The fade-out pairs with the fade-in set in start.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.alpha_out);
    }
}
