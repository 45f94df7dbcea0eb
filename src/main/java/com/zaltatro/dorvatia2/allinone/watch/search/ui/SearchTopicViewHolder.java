/*
 * Binds one TopicItemEntity to a row and turns a click on the row into a route to the topic detail
 * page. The constructor looks up the three views once and installs a click listener that reads the
 * topic field. Rows are reused, and each bind replaces that field, so a click always acts on the
 * last topic bound. The compact flag is fixed at construction; on each bind it decides whether the
 * picture and heat are shown and loaded.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.search.KeywordHighlighter;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;

import java.util.Locale;

/**
 * A topic in the search results: its picture, name (the keyword highlighted when the topic comes
 * from a search) and heat; a click opens the topic's page.
 */
public class SearchTopicViewHolder extends RecyclerView.ViewHolder {

    private final boolean compact;
    private final ImageView imageView;
    private final TextView nameView;
    private final TextView heatView;
    private TopicItemEntity topic;

    /** compact: the holder shows the name only (no picture or heat). */
    public SearchTopicViewHolder(View itemView, boolean compact) {
        super(itemView);
        this.compact = compact;
        imageView = (ImageView) itemView.findViewById(R.id.fx_search_topic_img);
        nameView = (TextView) itemView.findViewById(R.id.fx_search_topic_name);
        heatView = (TextView) itemView.findViewById(R.id.fx_search_topic_heat);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that was never bound, or was last bound to null, ignores clicks. A click
                // that the throttle check refuses is also dropped.
                if (topic == null || !ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                // The entity's id is a string. Integer.parseInt throws NumberFormatException for
                // null as well as for text such as "abc", so either case routes with id 0 instead
                // of failing.
                int topicId = 0;
                try {
                    topicId = Integer.parseInt(topic.getId());
                } catch (NumberFormatException e) {
                    topicId = 0;
                }
                DorvatiaRouter.startDynamicTopicDetail(v.getContext(), topic.getContent(), topicId);
            }
        });
    }

    /** isSearch: the topic came from a search for keyword, which is highlighted in its name. */
    public void bind(TopicItemEntity entity, boolean isSearch, String keyword) {
        // The field is set before the null check, so a recycled row rebound to null stops opening
        // the previous topic.
        this.topic = entity;
        // On null the views are not touched and keep what the previous bind left in them.
        if (entity == null) {
            return;
        }
        String name = entity.getContent() != null ? entity.getContent() : "";
        SpannableString display = new SpannableString(name);
        if (isSearch && !TextUtils.isEmpty(keyword)) {
            // Lowercased copies of the keyword and the name are passed, both in the same default
            // locale, while display keeps the name in its original case.
            KeywordHighlighter.highlight(keyword.toLowerCase(Locale.getDefault()), name.toLowerCase(Locale.getDefault()), display, 0, nameView);
        }
        nameView.setText(display);
        imageView.setVisibility(compact ? View.GONE : View.VISIBLE);
        heatView.setVisibility(compact ? View.GONE : View.VISIBLE);
        // In compact mode no image request is made and the heat text is not updated.
        if (!compact) {
            ImageLoader.with2(itemView.getContext()).load(entity.getImg()).into(imageView);
            // For example, a heat of 1200 is shown as "1200热度".
            heatView.setText(entity.getHeat() + "热度");
        }
    }
}
