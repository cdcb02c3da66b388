/*
 * Renders a topic row in the item_heat_topic layout and forwards taps to a TopicSelectListener.
 * convert and onClick cast the generic item to TopicInfo and hand it to bindTopic and selectTopic,
 * which subclasses override to change the display. isInstance accepts any item, so only TopicInfo
 * items may be routed to this provider.
 */
package com.welreza.huahuo.function.search.provider;

import android.content.Context;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.utils.recyclerview.HuaHuoHolder;
import com.renrerel.devkit.recyclerview.ItemBean;
import com.renrerel.devkit.recyclerview.provider.ItemProvider;
import com.renrerel.devkit.recyclerview.view.DevViewHolder;

public class TopicItemProvider extends ItemProvider {

    /**
     * Dereferenced on every tap, so the constructor must be given a non-null listener.
     */
    private TopicSelectListener listener;

    @Override
    public void convert(Context context, DevViewHolder holder, ItemBean itemBean, int position) throws Exception {
        bindTopic(context,(HuaHuoHolder)holder,(TopicInfo)itemBean,position);
    }

    @Override
    public void onClick(Context context, DevViewHolder holder, ItemBean itemBean, int position) {
        selectTopic(context,(HuaHuoHolder)holder,(TopicInfo) itemBean,position);
    }

    @Override
    public int viewType() {
        return R.layout.item_heat_topic;
    }

    @Override
    public int layout() {
        return R.layout.item_heat_topic;
    }

    @Override
    public boolean isInstance(Object itemBean, int position) {
        return true;
    }

    public TopicItemProvider(TopicSelectListener listener) {
        this.listener = listener;
    }

    public void bindTopic(Context context, HuaHuoHolder holder, TopicInfo topic, int position){
        holder.setText(R.id.tv_topic_name,topic.getTopicName());
        // A new topic shows the str_new_topic text in the count view; otherwise a count such as 12
        // is passed as "12" into str_moment_count.
        if(topic.isNew()){
            holder.setText(R.id.tv_topic_count,context.getResources().getString(
                    R.string.str_new_topic));
        }else {
            holder.setText(R.id.tv_topic_count,holder.formatString(R.string.str_moment_count,
                    String.valueOf(topic.getMomentCount())));
        }

    }

    public void selectTopic(Context context, HuaHuoHolder holder, TopicInfo topic, int position){
        // Runs the base click handling first, then passes only the topic name to the listener.
        super.onClick(context,holder,topic,position);
        listener.onSelected(topic.getTopicName());
    }



    public interface TopicSelectListener{
        void onSelected(String name);
    }

}
