/*
 * Shows point records in a RecyclerView, styling each row as a deduction when pointType is 1 and
 * as an addition otherwise, with a prefixed content line that can be expanded. bindItemView
 * measures the content once per item against contentWidth, which onCreateViewHolder sets. It
 * stores that outcome and the expand state on the item itself, so recycled rows restore them.
 * setItems replaces the list and appendItems adds to its end, and each one notifies the adapter.
 */
package com.zaltatro.dorvatia.modul.information.violation;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.modul.information.entity.ViolationItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ViolationAdapter extends RecyclerView.Adapter<ViolationAdapter.ItemViewHolder> {
    /**
     * List owned by the adapter. setItems and appendItems add entries into it rather than keeping
     * the caller's list.
     */
    private List<ViolationItemEntity> items = new ArrayList<>();
    /**
     * Screen width minus 30dp, in pixels. It stays zero until the first view holder is created.
     */
    private int contentWidth;
    private final int grayColor = Color.parseColor("#888888");
    private final int redColor = Color.parseColor("#FF6479");
    /**
     * Theme color, read once when the adapter is built. It colors the type text of addition rows.
     */
    private final int accentColor = Color.parseColor(AppConfig.getThemeColor());

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View convertView = View.inflate(parent.getContext(), ResourceIds.LayoutRes.violation_item, null);
        ItemViewHolder holder = new ItemViewHolder(convertView);

        // Recomputed on each holder creation. Example: a 1080 px screen at density 3 gives 1080 -
        // 90 = 990 px.
        contentWidth = DisplayUtils.getScreenWidth(convertView.getContext())
                - DisplayUtils.dip2px(convertView.getContext(), 30.0F);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private void bindItemView(final ItemViewHolder holder, int position) {
        if (items == null || items.isEmpty() || position < 0 || position > items.size()) {
            return;
        }

        final ViolationItemEntity item = items.get(position);
        if (item == null) {
            return;
        }

        // Deduction rows (pointType 1) show description, category and tag, with the type in red.
        // Any other value counts as an addition and hides those views. Holders are reused, so each
        // branch must set every view the other branch changes.
        if (item.pointType == 1) {
            holder.typeView.setTextColor(redColor);
            holder.descView.setText(item.penaltyDesc);
            holder.descView.setVisibility(View.VISIBLE);
            holder.categoryView.setText(item.violateCategory);
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.pointsView.setText(String.format("%d分", item.points));
            holder.pointsLabelView.setText("本次扣分：");
        } else {
            holder.typeView.setTextColor(accentColor);
            holder.descView.setVisibility(View.GONE);
            holder.categoryView.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
            holder.pointsView.setText(String.format("%d分", item.points));
            holder.pointsLabelView.setText("本次加分：");
        }

        holder.typeView.setText(item.penaltyType);
        holder.timeView.setText(item.violateTime);

        holder.contentView.setSingleLine(item.isSingleLine);

        // Deductions show violateDetail and additions show penaltyRemark, after a prefix that
        // keeps the default color. The gray span starts at prefix.length(), which is 5 for this
        // five-character prefix, and runs to the end.
        String prefix = item.pointType == 1 ? "违规内容：" : "加分原因：";
        SpannableString spannableString = new SpannableString(String.format("%s%s", prefix,
                item.pointType == 1 ? item.violateDetail : item.penaltyRemark));
        spannableString.setSpan(new ForegroundColorSpan(grayColor), prefix.length(),
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.contentView.setText(spannableString);

        // 首次绑定时按文字宽度判断是否需要展开按钮
        if (item.showMore == -1) {
            // Measures the whole styled text as one line. showMore -1 means not yet measured, and
            // the result is cached on the item so later binds skip measuring.
            float width = holder.contentView.getPaint().measureText(spannableString, 0,
                    spannableString.length());
            if (contentWidth < width) {
                item.showMore = 1;
            } else {
                item.showMore = 0;
            }
        }

        if (item.showMore == 0) {
            holder.expandView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.expandView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);

            if (item.isSingleLine) {
                holder.expandView.setText("点击展开");
                holder.expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        ResourceIds.TabIconRes.expand_arrow, 0);
            } else {
                holder.expandView.setText("点击收起");
                holder.expandView
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.TabIconRes.collapse_arrow, 0);
            }

            // The listener flips isSingleLine on the item itself, so the expanded or collapsed
            // state survives scrolling and rebinding.
            holder.expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isSingleLine = !item.isSingleLine;
                    holder.contentView.setSingleLine(item.isSingleLine);
                    if (item.isSingleLine) {
                        holder.expandView.setText("点击展开");
                        holder.expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                ResourceIds.TabIconRes.expand_arrow, 0);
                    } else {
                        holder.expandView.setText("点击收起");
                        holder.expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                ResourceIds.TabIconRes.collapse_arrow, 0);
                    }

                }
            });
        }
    }

    /**
     * Replaces every row and redraws the whole list.
     */
    public void setItems(List<ViolationItemEntity> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<ViolationItemEntity> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Inserting at the old size appends, and notifyItemRangeInserted tells RecyclerView that
        // only the new rows changed. Example: 10 existing rows plus 5 new ones notifies positions
        // 10 to 14.
        int startPosition = this.items.size();
        this.items.addAll(startPosition, items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    /**
     * Looks up each row view once, so binding does no view searches.
     */
    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView descView;
        TextView timeView;
        TextView categoryView;
        TextView tagView;
        TextView contentView;
        TextView pointsView;
        TextView pointsLabelView;
        TextView expandView;
        View dividerView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            typeView = itemView.findViewById(ResourceIds.ViewIds.violation_type);
            descView = itemView.findViewById(ResourceIds.ViewIds.violation_desc);
            timeView = itemView.findViewById(ResourceIds.ViewIds.violation_time);
            categoryView = itemView.findViewById(ResourceIds.ViewIds.violation_category);
            tagView = itemView.findViewById(ResourceIds.ViewIds.violation_tag);
            pointsView = itemView.findViewById(ResourceIds.ViewIds.violation_points);
            pointsLabelView = itemView.findViewById(ResourceIds.ViewIds.violation_points_label);
            contentView = itemView.findViewById(ResourceIds.ViewIds.violation_content);

            expandView = itemView.findViewById(ResourceIds.ViewIds.violation_expand);
            dividerView = itemView.findViewById(ResourceIds.ViewIds.violation_divider);
        }

    }

}
