/*
 * Shows a ranked charm list for the user whose uid arrives in the launch intent. The first three
 * entries of a refreshed page fill a fixed header with avatar, nickname and totalSentWorth, and
 * the remaining entries go into the recycler view. Refresh and load-more both send a
 * CharmListRequest through Task with uid and the nextPage cursor. The nextPage and lastPage fields
 * are shared by the two callbacks. The header must be inflated before the recycler view is set up,
 * and the first refresh is posted only after both exist.
 */
package com.welreza.huahuo.function.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.activity.SystemBarTintActivity;
import com.welreza.huahuo.function.mine.adapter.CharmProvider;
import com.welreza.huahuo.function.mine.bean.Charm;
import com.welreza.huahuo.function.mine.bean.CharmPage;
import com.welreza.huahuo.function.mine.bean.CharmWrapper;
import com.welreza.huahuo.function.mine.request.CharmListRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.welreza.huahuo.utils.recyclerview.HuaHuoRecyclerView;
import com.welreza.huahuo.view.RoundedImageView;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.OnLoadMoreStatus;
import com.renrerel.devkit.recyclerview.OnRefreshStatus;
import com.renrerel.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅力榜
 */
public class CharmListActivity extends SystemBarTintActivity {

    /**
     * Passed unchanged to every CharmListRequest; getStringExtra gives null when the extra is
     * missing.
     */
    private String uid; // 查看vice的魅力榜
    /**
     * Paging cursor. Each refresh resets it to empty, and each successful response replaces it
     * with the page's getNextPage value.
     */
    private String nextPage = "";
    /**
     * Written only by a successful refresh; loadMoreCharms reads it to skip the request entirely.
     */
    private boolean lastPage = false;

    private TextView titleText;

    /**
     * Slots for ranks one to three, indexed 1 to 3 to match list positions 0 to 2 in
     * showTopCharms.
     */
    private TextView nicknameView1;
    private TextView nicknameView2;
    private TextView nicknameView3;
    private TextView fireDotView1;
    private TextView fireDotView2;
    private TextView fireDotView3;
    private RoundedImageView avatarView1;
    private RoundedImageView avatarView2;
    private RoundedImageView avatarView3;

    private HuaHuoRecyclerView<Charm> recyclerView;
    private TextView noDataText;
    private View headerView;

    /**
     * 启动魅力榜
     *
     * @param uid vice的uid
     */
    public static void start(Context context, String uid) {
        // start writes the extra under the key "uid", which onCreate reads back.
        Intent intent = new Intent(context, CharmListActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charm_list);

        uid = getIntent().getStringExtra("uid");
        // initViews runs first because initData posts work to recyclerView, which initViews
        // assigns.
        initViews();
        initData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);

        // Inflated with no parent and kept in a field, because initRecyclerView adds it as the
        // list header and showTopCharms fills its nine views.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_charm_list, null);
        avatarView1 = (RoundedImageView) headerView.findViewById(R.id.rivAvatar1);
        avatarView2 = (RoundedImageView) headerView.findViewById(R.id.rivAvatar2);
        avatarView3 = (RoundedImageView) headerView.findViewById(R.id.rivAvatar3);
        nicknameView1 = (TextView) headerView.findViewById(R.id.tvNickname1);
        nicknameView2 = (TextView) headerView.findViewById(R.id.tvNickname2);
        nicknameView3 = (TextView) headerView.findViewById(R.id.tvNickname3);
        fireDotView1 = (TextView) headerView.findViewById(R.id.tvFireDot1);
        fireDotView2 = (TextView) headerView.findViewById(R.id.tvFireDot2);
        fireDotView3 = (TextView) headerView.findViewById(R.id.tvFireDot3);

        initRecyclerView();
    }

    private void initData() {
        // View.post queues the refresh on the UI thread's message queue, so it runs after onCreate
        // has returned.
        recyclerView.post(() -> {
            refreshList();
        });
    }

    private void refreshList() {
        recyclerView.callRefresh();
    }

    private void initRecyclerView() {
        recyclerView = (HuaHuoRecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.tvNoData);
        CharmProvider provider = new CharmProvider(this);
        recyclerView.bindProvider(provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is added once here; later refreshes only rewrite its child views.
        recyclerView.addHeader(headerView);
        recyclerView.setOnRefresh(this::refreshCharms);
        recyclerView.setRequestMore(this::loadMoreCharms);
    }

    private void refreshCharms(OnRefreshStatus callback) {
        // Reset before the request is built, because the constructor receives the cursor value at
        // that moment.
        nextPage = "";
        Task.create(this).after(new CharmListRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleWrapper((CharmWrapper) o);
            }

            public void handleWrapper(CharmWrapper wrapper) {
                CharmPage charmsPage = wrapper.getCharmsPage();
                // Concatenating with an empty string turns any title value, null included, into a
                // String for setText.
                titleText.setText("" + wrapper.getTitle());

                List<Charm> list = charmsPage.getList();
                // Receives the whole page; only its first three entries reach the header.
                showTopCharms(list);

                nextPage = charmsPage.getNextPage();
                lastPage = charmsPage.isLastPage();

                // Rows below the header skip ranks one to three. For example, 10 entries give
                // subList(3, 10), which is 7 rows, and 3 or fewer entries give an empty list.
                List<Charm> outer = new ArrayList<>();
                if (list.size() > 3) {
                    outer.addAll(list.subList(3, list.size()));
                }
                // Based on the full page, so a page of one to three entries hides the no-data text
                // even though the list below the header is empty.
                if (list.isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
                callback.onComplete(outer);
            }

            @Override
            public void fail(ResultCode e) {
                // On failure the header keeps its earlier content and nextPage stays empty, so the
                // next refresh asks for the first page again.
                callback.onError();
                ToastUtils.show(e.getMsg());
                noDataText.setVisibility(View.VISIBLE);
            }
        }, uid, nextPage)).execute();
    }

    private void loadMoreCharms(OnLoadMoreStatus callback) {
        // Stops paging without a network call once the last refresh reported its page as the last
        // one.
        if (lastPage) {
            callback.onEnd();
            return;
        }
        Task.create(this).after(new CharmListRequest(new ResultListener() {
            @Override
            public void result(Object o) {
                handleWrapper((CharmWrapper) o);
            }

            // Every entry of a later page goes into the list, because the header ranks come only
            // from the refreshed first page.
            public void handleWrapper(CharmWrapper wrapper) {
                CharmPage charmsPage = wrapper.getCharmsPage();
                List<Charm> list = charmsPage.getList();
                // Only the cursor advances here; lastPage keeps the refresh's value, and the end
                // is reported directly through onEnd below.
                nextPage = charmsPage.getNextPage();
                // An empty page adds nothing, but can still end paging through the check that
                // follows.
                if (!list.isEmpty()) {
                    callback.onLoadMoreComplete(list);
                }
                if (charmsPage.isLastPage()) {
                    callback.onEnd();
                }
            }

            @Override
            public void fail(ResultCode e) {
                // The cursor is left unchanged, so the next load-more asks for the same page.
                callback.onFail();
                ToastUtils.show(e.getMsg());
            }
        }, uid, nextPage)).execute();
    }

    /**
     * 显示前三名
     */
    private void showTopCharms(List<Charm> topList) {
        // The index selects a slot. A fourth entry hits default and returns. With fewer than three
        // entries the unused slots keep what they showed before; for example, two entries update
        // slots 1 and 2 only.
        for (int i = 0; i < topList.size(); i++) {
            Charm charm = topList.get(i);
            switch (i) {
                case 0:
                    AsyncImageLoader.getInstance().displayImageWithOptionsFirst(avatarView1, charm.getAvatarSrc());
                    avatarView1.setOnClickListener(new UserClickListener(charm.getUid()));
                    nicknameView1.setText("" + charm.getNickName());
                    fireDotView1.setText("" + charm.getTotalSentWorth());
                    break;
                case 1:
                    AsyncImageLoader.getInstance().displayImageWithOptionsFirst(avatarView2, charm.getAvatarSrc());
                    avatarView2.setOnClickListener(new UserClickListener(charm.getUid()));
                    nicknameView2.setText("" + charm.getNickName());
                    fireDotView2.setText("" + charm.getTotalSentWorth());
                    break;
                case 2:
                    AsyncImageLoader.getInstance().displayImageWithOptionsFirst(avatarView3, charm.getAvatarSrc());
                    avatarView3.setOnClickListener(new UserClickListener(charm.getUid()));
                    nicknameView3.setText("" + charm.getNickName());
                    fireDotView3.setText("" + charm.getTotalSentWorth());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Inner, non-static class, so onClick can use the enclosing activity to open UserSpaceActivity
     * for the captured uid.
     */
    class UserClickListener implements View.OnClickListener {
        private String uid;

        public UserClickListener(String uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            UserSpaceActivity.start(CharmListActivity.this, uid);
        }
    }
}
