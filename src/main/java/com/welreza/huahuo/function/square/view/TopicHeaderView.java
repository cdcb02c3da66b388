/*
 * A header that shows followed topics in a two-column grid, with a trailing "more" cell that opens
 * topic management. setData trims the incoming list and installs a new adapter. Each cell shows
 * either a formatted topic name or the "more" link, and opens the matching screen when tapped.
 * GridSpaceDecoration adds the column gutter and row spacing, and the title row is toggled
 * separately.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.TopManageActivity;
import com.welreza.huahuo.function.square.TopicActivity;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.utils.DensityUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicHeaderView extends FrameLayout {

    private List<TopicInfo> topics;
    private TopicAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView titleView;

    public TopicHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_topic_header, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_header);
        titleView = (TextView) findViewById(R.id.tv_moment_title);
        recyclerView.addItemDecoration(new GridSpaceDecoration());
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Keeps at most the first five topics, and appends the "more" marker only when five topics
     * were present. For example, a list of 3 gives 3 cells with no marker, while a list of 8 gives
     * topics 0 to 4 plus the marker, 6 cells in all. An empty list gives no cells.
     */
    public void setData(List<TopicInfo> list) {
        final List<TopicInfo> trimList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                trimList.add(new TopicInfo(true));
            } else {
                if (i >= list.size()) {
                    break;
                }
                trimList.add(list.get(i));
            }
        }
        topics = trimList;
        adapter = new TopicAdapter(R.layout.layout_follow_topic, topics);
        recyclerView.setAdapter(adapter);
    }

    private class TopicAdapter extends BaseQuickAdapter<TopicInfo, HuaHuoHolder> {

        public TopicAdapter(int layoutResId, List<TopicInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(HuaHuoHolder helper, TopicInfo item) {
            bindItem(helper, item);
        }

        /**
         * Each branch sets the visibility of both text views, so a reused cell never shows the
         * other kind's view. Cells with isSelection true act as the "more" link; all others show
         * their topic.
         */
        protected void bindItem(HuaHuoHolder holder, final TopicInfo topic) {
            if (topic.isSelection()) {
                holder.setGone(R.id.tv_follow_more, true);
                holder.setGone(R.id.tv_follow_topic, false);
                holder.setOnClick(R.id.tv_follow_more, this::openTopicManage);
            } else {
                holder.setGone(R.id.tv_follow_topic, true);
                holder.setGone(R.id.tv_follow_more, false);
                // str_hash_start is used as a format string, with the topic name as its only
                // argument.
                holder.setText(R.id.tv_follow_topic, String.format(mContext.getString(R.string.str_hash_start), topic.getTopicName()));
                holder.setOnClick(R.id.tv_follow_topic, v -> openTopic(topic, v));
            }
        }

        private void openTopicManage(View v) {
            TopManageActivity.start(getContext());
        }

        private void openTopic(TopicInfo info, View v) {
            TopicActivity.start(getContext(), info.getTopicName());
        }

    }

    private class GridSpaceDecoration extends RecyclerView.ItemDecoration {

        public GridSpaceDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewAdapterPosition();
            if (position % 2 == 0) {
                outRect.right = DensityUtils.dp2px(5.0F);
            } else {
                outRect.left = DensityUtils.dp2px(5.0F);
            }
            if(position > 1){
                outRect.top = DensityUtils.dp2px(6f);
            }
        }
    }

}
