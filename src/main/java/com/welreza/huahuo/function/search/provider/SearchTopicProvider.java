/*
 * Topic row for search results that reuses TopicItemProvider's layout, click handling and listener
 * but always shows the moment count.
 */
package com.welreza.huahuo.function.search.provider;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;

public class SearchTopicProvider extends TopicItemProvider {


    @Override
    public void bindTopic(Context context, HuaHuoHolder holder, TopicInfo topic, int position) {
        holder.setText(R.id.tv_topic_name,topic.getTopicName());
        holder.setText(R.id.tv_topic_count,holder.formatString(R.string.str_moment_count,
                String.valueOf(topic.getMomentCount())));

    }

    public SearchTopicProvider(TopicSelectListener listener) {
        super(listener);
    }

}
