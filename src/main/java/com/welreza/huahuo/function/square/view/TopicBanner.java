/*
 * Inflates a topic header once and fills it from a TopicInfo on each bindTopic call; callers take
 * the View from getView and add it to their own layout. The topic image loads asynchronously with
 * memory and disk caching, falling back to a default drawable.
 */
package com.welreza.huahuo.function.square.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.square.bean.TopicInfo;
import com.welreza.huahuo.utils.imageLoader.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yinglan.shadowimageview.ShadowImageView;

public class TopicBanner {

    private View rootView;
    private Context context;

    public TopicBanner(Context context) {
        this.context = context;
        // With a null parent the inflated root gets no layout params from a parent, so the
        // container it is later added to decides its size.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_topic_banner, null);
    }

    /**
     * Views are looked up on every call, so binding again overwrites text and image; counts print
     * as plain integers, for example 1200 shows "1200".
     */
    public void bindTopic(TopicInfo topicInfo) {
        TextView topicNameText = (TextView) rootView.findViewById(R.id.tv_topic_name);
        TextView momentCountText = (TextView) rootView.findViewById(R.id.tv_moment_count);
        TextView followCountText = (TextView) rootView.findViewById(R.id.tv_follow_count);
        ShadowImageView topicImage = (ShadowImageView) rootView.findViewById(R.id.iv_topic);
        topicNameText.setText(topicInfo.getTopicName());
        followCountText.setText(String.format("%d",topicInfo.getFollowCount()));
        momentCountText.setText(String.format("%d",topicInfo.getMomentCount()));
        // The same default drawable covers both a failed load and an empty image URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ic_topic_default).showImageForEmptyUri(R.drawable.ic_topic_default).build();
        AsyncImageLoader.getInstance().displayImageWithOptions(topicInfo.getTopicAvatarSrc(), topicImage.getRoundImageView(), options);
    }

    public View getView() {
        return rootView;
    }

}
