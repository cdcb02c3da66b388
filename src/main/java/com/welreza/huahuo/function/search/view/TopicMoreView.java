/*
 * A tappable footer view that inflates the topic "more" layout below 20dp of top padding and
 * forwards any click on itself to the MoreClickListener given at construction.
 */
package com.welreza.huahuo.function.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welreza.huahuo.R;
import com.welreza.huahuo.utils.DensityUtils;

public class TopicMoreView extends FrameLayout {
    public TopicMoreView(Context context, MoreClickListener listener) {
        super(context);
        setPadding(0, DensityUtils.dpToPx(20.0F), 0, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_search_topic_more, this, true);
        // The click listener is on the whole frame, so a tap on any child that has no listener of
        // its own reaches onMoreClick.
        setOnClickListener(v -> dispatchMoreClick(listener, v));
    }

    private static void dispatchMoreClick(MoreClickListener listener, View v) {
        listener.onMoreClick(v);
    }

    public interface MoreClickListener {
        void onMoreClick(View v);
    }
}
