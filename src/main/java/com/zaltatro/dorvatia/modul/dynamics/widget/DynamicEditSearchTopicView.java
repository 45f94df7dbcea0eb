/*
 * Shows the panel's rows in a vertical RecyclerView whose single adapter reads items directly, so
 * setData, clearData and setHasResult each end with notifyDataSetChanged to rebind every row.
 * Unlike the hot topic row, the entity's list is taken unfiltered, so the position given to the
 * click listener is the position in that list. hasResult changes only the text of title rows.
 * setData also makes the view visible, while clearData empties it and resets hasResult without
 * touching visibility.
 */
package com.zaltatro.dorvatia.modul.dynamics.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicEditHotTopicEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The topic list of the dynamic editor's topic panel: search results or hot topics. A row is a
 * topic, the "create topic" entry for the typed keyword (TYPE_ADD_TOPIC), or a title row before
 * recommended topics (TYPE_NO_TOPIC / TYPE_RECOMMEND_TITLE), which cannot be clicked.
 */
public class DynamicEditSearchTopicView extends RecyclerView {

    /**
     * The entity's list as given, titles included; the adapter position equals the index here.
     */
    private final List<DynamicEditHotTopicEntity.HotTopicContentEntity> items = new ArrayList<>();
    private final TopicAdapter adapter = new TopicAdapter();
    private Function2<DynamicEditHotTopicEntity.HotTopicContentEntity, Integer, Unit> topicClickListener;
    /** False when the search found nothing and the list shows recommendations instead. */
    private boolean hasResult = true;

    public DynamicEditSearchTopicView(Context context) {
        this(context, null);
    }

    public DynamicEditSearchTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnTopicClickListener(Function2<DynamicEditHotTopicEntity.HotTopicContentEntity, Integer, Unit> listener) {
        this.topicClickListener = listener;
    }

    /** Shows the entity's rows and makes the list visible; a null entity shows an empty list. */
    public void setData(DynamicEditHotTopicEntity entity) {
        items.clear();
        if (entity != null && entity.getList() != null) {
            items.addAll(entity.getList());
        }
        // A full rebind, because the whole list may have changed.
        adapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
    }

    public void clearData() {
        items.clear();
        // Reset so the title row shows the plain hot topic heading until setHasResult says
        // otherwise.
        hasResult = true;
        adapter.notifyDataSetChanged();
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
        // Only title rows depend on this flag, yet every row is rebound.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only these two types are headings; every other type becomes a clickable row.
     */
    private static boolean isTitle(DynamicEditHotTopicEntity.HotTopicContentEntity item) {
        return item.getType() == DynamicEditHotTopicEntity.TYPE_NO_TOPIC
                || item.getType() == DynamicEditHotTopicEntity.TYPE_RECOMMEND_TITLE;
    }

    private class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row is the same plain TextView. The view type is not overridden, so any holder
            // can bind any item.
            TextView row = new TextView(parent.getContext());
            int padding = DisplayUtils.dip2px(parent.getContext(), 12f);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DynamicEditHotTopicEntity.HotTopicContentEntity item = items.get(position);
            // This cast holds because onCreateViewHolder makes only TextViews.
            TextView row = (TextView) holder.itemView;
            final int index = position;
            if (isTitle(item)) {
                // When hasResult is true the title reads as a hot topic heading; when it is false
                // it says nothing was found and offers the hot topics below.
                row.setText(hasResult ? "热门话题" : "没有找到相关话题，试试这些热门话题");
                row.setTextColor(Color.GRAY);
                // The listener must be cleared because holders are recycled: a holder that earlier
                // showed a topic would otherwise keep its old click.
                row.setOnClickListener(null);
                return;
            }
            // Null content shows as a bare "#".
            String content = item.getContent() == null ? "" : item.getContent();
            String topic = content.startsWith("#") ? content : "#" + content;
            // The create entry puts the create label before the tag; for example, keyword "cat"
            // shows the label followed by "#cat".
            row.setText(item.isAddTopicType() ? "创建话题 " + topic : topic);
            // The color is set on every bind because a recycled holder may still be gray from a
            // title row.
            row.setTextColor(Color.BLACK);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicClickListener != null) {
                        // Passes the item and the position captured when the row was bound.
                        topicClickListener.invoke(item, index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
