/*
 * Shows string tags as a horizontal row of at most three chips, however many are stored.
 * bindHolder assigns margins so the first chip has the edge margin at its start and the last has
 * it at its end, with inner margins between. Each holder fixes its highlighted style when created,
 * from the adapter's gradient flag, night mode and PlayerState.ready. Tag text goes through
 * FAImMainSdkWrapper's transform before display.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

public class TagAdapter extends AdapterListeners {

    private Context context;
    /**
     * Margins are converted to pixels once in the constructor: 15dp at the outer edges and 6dp
     * between tags.
     */
    private int edgeMargin;
    private int innerMargin;
    protected boolean gradient;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((TagHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    private final int maxCount = 3;

    public TagAdapter(Context context, boolean gradient) {
        this.context = context;
        edgeMargin = DisplayUtils.dip2px(context, 15.0F);
        innerMargin = DisplayUtils.dip2px(context, 6.0F);
        this.gradient = gradient;
    }

    public TagHolder createHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.msg_tag_item, viewGroup, false);
        TagHolder holder = new TagHolder(itemView, this);
        holder.setOnItemClickListener(getOnItemClickListener());
        return holder;
    }

    @Override
    public int getItemCount() {
        // Caps the visible count at maxCount; getRawItemCount below returns the uncapped base
        // count.
        return Math.min(dataList.size(), maxCount);
    }

    public int getRawItemCount() {
        return super.getItemCount();
    }

    /**
     * 移除列表项
     */
    public void removeItem(int position) {
        // Out-of-range positions are ignored. No notify call is made here, so callers must refresh
        // the adapter themselves.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
        }
    }

    public void bindHolder(TagHolder holder, int position) {

        super.onBindViewHolder(holder, position);

        // Positions beyond dataList are skipped, leaving the holder as it was.
        if (holder != null && position >= 0 && position < dataList.size()) {

            holder.bind((String) getItem(position));

            // With five tags, three are shown: position 0 gets 15dp and 6dp, position 1 gets 0 and
            // 6dp, and position 2 gets 0 and 15dp. A single tag takes the first branch, so its end
            // margin is 6dp.
            if (position == 0) {
                holder.setSpacing(edgeMargin, innerMargin);
            } else if (position == getItemCount() - 1) {
                holder.setSpacing(0, edgeMargin);
            } else {
                holder.setSpacing(0, innerMargin);
            }

        }
    }

    public boolean getGradient() {
        return gradient;
    }

    public static class TagHolder extends BaseRecyclerViewHolder<String>{

        public TextView label;
        public boolean highlighted;

        public TagHolder(View itemView, TagAdapter adapter) {

            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnItemClickListener() != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION while a change is
                        // pending, and that value is passed on unchanged.
                        getOnItemClickListener().onItemClick(view, getAdapterPosition());
                    }
                }
            });

            label = itemView.findViewById(ResourceIds.IdRes.tag_text);
            // Evaluated once per holder, so a later change in night mode or player readiness only
            // restyles rows whose holders are created afterwards.
            highlighted = adapter.getGradient() && NightModeManager.getInstance().isNightMode() && PlayerState.ready;

        }

        @Override
        public void bind(String text) {
            SpannableString spannableString =
                    FAImMainSdkWrapper.getInstance().getTransformText(itemView.getContext(), false, label, text);
            label.setText(spannableString);
            int background = highlighted
                    ? ResourceIds.DrawableRes.tag_bg_highlight : ResourceIds.DrawableRes.tag_bg_normal;
            label.setBackgroundResource(background);
            if (highlighted) {
                label.setTextColor(label.getContext().getResources().getColor(ResourceIds.ColorIds.tag_text_highlight));
            } else {
                label.setTextColor(label.getContext().getResources().getColor(ResourceIds.ColorIds.tag_text_normal));
            }
        }

        /**
         * 动态更新 margin
         */
        public void setSpacing(int prev, int next) {
            ViewGroup.LayoutParams params = label.getLayoutParams();
            // Only margin-capable layout params are changed. The params object is changed in place
            // with no setLayoutParams call, so the new margins take effect when the label is next
            // laid out.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMarginStart(prev);
                ((ViewGroup.MarginLayoutParams) params).setMarginEnd(next);
            }
        }

    }

}
