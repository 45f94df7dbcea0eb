/*
 * Builds a horizontally scrolling row of topic labels inside the given item view and rebuilds the
 * labels from scratch on each bind. A label's click opens the topic detail route with the topic's
 * text, its id as an int and the page type given at construction.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.entity.TopicDetailEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HotTopicEntity;

/**
 * The hot-topic row of the dynamics list: one "#topic#" label per topic in a horizontal strip; a
 * tap opens the topic's page with the list's page type as its source.
 */
public class HotTopicViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed on as the source of every topic page opened from this row.
     */
    private final int pageType;
    private final LinearLayout topicContainer;

    /**
     * itemView must be a ViewGroup, since the strip is added to it through a cast.
     */
    public HotTopicViewHolder(View itemView, int pageType) {
        super(itemView);
        this.pageType = pageType;
        Context context = itemView.getContext();
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        topicContainer = new LinearLayout(context);
        topicContainer.setOrientation(LinearLayout.HORIZONTAL);
        topicContainer.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dip2px(context, 10.0f);
        topicContainer.setPadding(padding, padding, padding, padding);
        scrollView.addView(topicContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup) itemView).addView(scrollView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bind(HotTopicEntity hotTopic) {
        // A recycled holder still carries the previous topics, so the row is emptied before
        // anything else; a null entity leaves it empty.
        topicContainer.removeAllViews();
        if (hotTopic == null) {
            return;
        }
        Context context = itemView.getContext();
        int gap = DisplayUtils.dip2px(context, 8.0f);
        for (final TopicDetailEntity topic : hotTopic.getList()) {
            // Topics without text are skipped, so the row can end up shorter than the list, or
            // empty.
            if (topic == null || TextUtils.isEmpty(topic.content)) {
                continue;
            }
            TextView label = new TextView(context);
            label.setText("#" + topic.content + "#");
            label.setSingleLine(true);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topic.id goes through StringUtils2.parseInt with 0 as the default value.
                    DorvatiaRouter.startDynamicTopicDetailActivity(v.getContext(), topic.content,
                            StringUtils2.parseInt(topic.id, 0), pageType);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every label, the last one too, gets an 8dp right margin as the gap.
            params.rightMargin = gap;
            topicContainer.addView(label, params);
        }
    }
}
