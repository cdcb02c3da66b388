/*
 * Lists followed topics with their name and moment count, and each row has a button to stop
 * following. A tap sends a FollowTopicRequest for that topic. When the response says the topic is
 * no longer followed, the rows with the matching topic id are removed from the adapter.
 */
package com.welreza.huahuo.function.square.adapter;

import android.content.Context;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.Follow;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.function.square.request.FollowTopicRequest;
import com.welreza.huahuo.utils.ToastUtils;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.httplibrary.error.ResultCode;
import com.renrerel.devkit.httplibrary.util.ResultListener;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;
import com.renrerel.devkit.schedule.Task;

public class TopicProvider extends ItemProvider {

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean data, int position) throws Exception {
        bindTopic(context, (HuaHuoHolder) holder, (TopicInfo) data, position);
    }

    @Override
    public boolean isInstance(Object obj, int position) {
        // Matches every item regardless of type, so each item passed to convert is cast to
        // TopicInfo.
        return true;
    }

    public void bindTopic(Context context, HuaHuoHolder holder, TopicInfo data, int position) {
        holder.setText(R.id.tv_topic_name, data.getTopicName());
        holder.setText(R.id.tv_topic_follow_count
                , holder.formatString(R.string.str_moment_count, String.valueOf(data.getMomentCount())));
        // The click handler captures this row's TopicInfo, so the request carries the id bound at
        // this time.
        holder.setOnClick(R.id.tv_quit_follow, v -> quitFollow(context, data, v));
    }

    private void quitFollow(Context context, TopicInfo data, View v) {
        Task.create(context).after(new FollowTopicRequest(new ResultListener<Follow>() {
            @Override
            public void result(Follow follow) {
                applyFollow(follow);
            }

            @Override
            public void fail(ResultCode code) {
                // On failure the result code's text is shown as a toast and the list is left
                // unchanged.
                ToastUtils.show(code.toString());
            }

            public void applyFollow(Follow follow) {
                // Compares each non-null row's topic id with the one in the response and removes
                // the row only when the response reports not following; a still-following answer
                // leaves the list as it is.
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    TopicInfo temp = (TopicInfo) mAdapter.getItem(i);
                    if (temp != null) {
                        if (temp.getTopicId().equals(follow.getTopicId())) {
                            if (!follow.isFollowing()) {
                                mAdapter.remove(i);
                            }
                        }
                    }
                }
            }
        }, data.getTopicId())).execute();
    }

    @Override
    public int layout() {
        return R.layout.item_follow_topic;
    }

    @Override
    public int viewType() {
        return R.layout.item_follow_topic;
    }
}
