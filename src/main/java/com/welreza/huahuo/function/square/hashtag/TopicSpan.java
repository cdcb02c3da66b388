/*
 * Turns a span of text into a colored, clickable link that opens either the report screen or the
 * topic screen. Which screen opens depends on the id of the view that was clicked.
 */
package com.welreza.huahuo.function.square.hashtag;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welreza.huahuo.R;
import com.welreza.huahuo.function.report.ReportActivity;
import com.welreza.huahuo.function.square.TopicActivity;

/**
 * Both constructors store the display color. The two-argument one leaves reportId null, so that
 * form is only meant for spans shown outside the header tips view.
 */
public class TopicSpan extends ClickableSpan {

    private int color;
    private String topicId;
    private String reportId;

    public TopicSpan(int color, String topicId) {
        this.color = color;
        this.topicId = topicId;
    }

    public TopicSpan(int color, String topic, String reportId) {
        this.color = color;
        this.topicId = topic;
        this.reportId = reportId;
    }

    @Override
    public void onClick(View widget) {
        // A click on the header tips view opens the report screen with reportId. A click on any
        // other view opens the topic screen for topicId.
        switch (widget.getId()) {
            case R.id.im_header_tips:
                ReportActivity.start(widget.getContext(),reportId, 7, 0);
                break;
            default:
                TopicActivity.start(widget.getContext(), topicId);
        }
    }

    /**
     * Only the color is set and super is not called, so the text takes the fixed color without
     * ClickableSpan's default underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
    }
}
