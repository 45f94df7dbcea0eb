/*
 * Rebuilds every chip on each setData call. Only entries with non-empty content are kept in
 * topics, and chip i in the container always matches topics.get(i), which lets selectTopic mark a
 * chip by its child index. Each click listener captures its topic and position when it is built,
 * so new data replaces the chips rather than updating them.
 */
package com.zaltatro.dorvatia.modul.dynamics.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicEditHotTopicEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The row of hot topics under the dynamic editor: one "#topic" chip per hot topic, scrolled
 * sideways. A click hands the topic and its position to the listener; selectTopic marks the chip
 * of a picked topic.
 */
public class DynamicEditHotTopicView extends HorizontalScrollView {

    /**
     * The scroll view's only child; all chips sit in it in topic order.
     */
    private final LinearLayout container;
    /**
     * A filtered copy of the entity's list; its positions are the ones passed to the click
     * listener and used by selectTopic.
     */
    private final List<DynamicEditHotTopicEntity.HotTopicContentEntity> topics = new ArrayList<>();
    private Function2<DynamicEditHotTopicEntity.HotTopicContentEntity, Integer, Unit> topicClickListener;

    public DynamicEditHotTopicView(Context context) {
        this(context, null);
    }

    public DynamicEditHotTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A wrap-content width lets the row grow wider than the screen, which gives the horizontal
        // scroll something to scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTopicClickListener(Function2<DynamicEditHotTopicEntity.HotTopicContentEntity, Integer, Unit> listener) {
        this.topicClickListener = listener;
    }

    /** Shows the entity's topics (a null entity empties the row). */
    public void setData(DynamicEditHotTopicEntity entity) {
        // Both the list and the chips are cleared first, so chips from an earlier call never stay
        // beside the new ones.
        topics.clear();
        container.removeAllViews();
        if (entity != null && entity.getList() != null) {
            for (DynamicEditHotTopicEntity.HotTopicContentEntity topic : entity.getList()) {
                // Null entries and entries with empty content are dropped, so a chip's index can
                // differ from its position in entity.getList(). For example, [A, "", B] gives A at
                // 0 and B at 1.
                if (topic != null && !TextUtils.isEmpty(topic.getContent())) {
                    topics.add(topic);
                }
            }
        }
        // 8dp of horizontal padding, with half of that used vertically.
        int padding = DisplayUtils.dip2px(getContext(), 8f);
        for (int i = 0; i < topics.size(); i++) {
            // These are copied into finals so each chip's listener reports its own position and
            // topic.
            final int index = i;
            final DynamicEditHotTopicEntity.HotTopicContentEntity topic = topics.get(i);
            TextView chip = new TextView(getContext());
            // A leading "#" is added only when it is missing: "music" shows as "#music", while
            // "#music" stays as it is.
            chip.setText(topic.getContent().startsWith("#") ? topic.getContent() : "#" + topic.getContent());
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener has been set, a click does nothing.
                    if (topicClickListener != null) {
                        topicClickListener.invoke(topic, index);
                    }
                }
            });
            container.addView(chip);
        }
    }

    /** Marks the chip at index as picked; the others are unmarked. */
    public void selectTopic(int index) {
        // An index that matches no child, such as -1, unmarks every chip.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(i == index);
        }
    }

    public boolean hasTopics() {
        // True only when at least one entry with content survived the filter in the last setData.
        return !topics.isEmpty();
    }
}
