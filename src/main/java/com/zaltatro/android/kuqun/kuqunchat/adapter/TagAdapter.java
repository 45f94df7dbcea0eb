/*
 * Shows tag strings in a RecyclerView, each on a rounded background that changes colour while
 * pressed, and passes a tapped tag's text to the OnTagClickListener. applyColors derives both
 * background colours and the shape size from one palette colour. Each bind then builds a fresh
 * StateListDrawable from those values. Until applyColors runs, the two colours and the size stay
 * 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> tags;
    private int selectedColor;
    private int normalColor;
    private int tagPadding;
    private OnTagClickListener listener;

    public TagAdapter(Context context, OnTagClickListener listener) {
        this.context = context;
        this.tags = new ArrayList<>();
        this.listener = listener;
    }

    public void applyColors(int paletteColor, boolean refresh) {
        tagPadding = context.getResources().getDimensionPixelSize(KuqunResources.DimenRes.tag_corner_radius);
        // Both colours come from one palette colour with alpha fractions 0.6 and 0.4; rows already
        // bound pick them up only when refresh is true or on their next bind.
        this.selectedColor = ColorUtils2.withAlphaFraction(paletteColor, 0.6f);
        this.normalColor = ColorUtils2.withAlphaFraction(paletteColor, 0.4f);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void setTags(List<String> tags) {
        // Only a list that ListUtils.hasItems accepts replaces the tags; otherwise the current
        // tags and rows stay as they are.
        if (ListUtils.hasItems(tags)) {
            this.tags.clear();
            this.tags.addAll(tags);
            notifyDataSetChanged();
        }
    }

    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the position stored by bindViewHolder, which is used to look up the
            // text in the current list.
            int index = (Integer) v.getTag();
            String tag = tags.get(index);
            if (listener != null) {
                listener.onTagClick(tag);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        bindViewHolder(tagViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TagViewHolder tagViewHolder = createTagViewHolder(parent, viewType);
        return tagViewHolder;
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_tag_item, parent, false);
        TagViewHolder holder = new TagViewHolder(itemView);
        return holder;
    }

    public void bindViewHolder(TagViewHolder holder, int position) {
        holder.tagText.setText(tags.get(position));
        // A new drawable is built per bind, so no two rows share one StateListDrawable instance
        // and its state.
        Drawable drawable = createBackground(selectedColor, normalColor, tagPadding);
        holder.tagText.setBackgroundDrawable(drawable);
        holder.tagText.setOnClickListener(clickHandler);
        // The position tag is refreshed on every bind, so a recycled view reports its new index.
        holder.tagText.setTag(position);
    }

    public static StateListDrawable createBackground(int selectedColor, int normalColor, int tagPadding) {
        StateListDrawable info = new StateListDrawable();
        Drawable selectedDrawable = LevelStyleHelper.createSolidDrawableRaw(selectedColor, tagPadding);
        Drawable normalDrawable = LevelStyleHelper.createSolidDrawableRaw(normalColor, tagPadding);
        // States are matched in the order they are added: with applyColors' values, a pressed row
        // shows the 0.4 colour passed as normalColor and any other row shows the 0.6 one passed as
        // selectedColor.
        info.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
        info.addState(new int[]{-android.R.attr.state_pressed}, selectedDrawable);
        return info;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(KuqunResources.IdRes.tag_item_text);
            // Lets the text itself take presses, so its background can show the pressed state.
            tagText.setClickable(true);
        }

    }
}
