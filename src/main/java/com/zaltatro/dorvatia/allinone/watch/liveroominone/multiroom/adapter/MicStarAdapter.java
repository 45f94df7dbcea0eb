/*
 * Keeps its own copy of the star list and builds each row in code as a single-line TextView, 44dp
 * tall with 12dp side padding. onBindViewHolder writes the label and picks the colour by comparing
 * kugouId with the selected item. So a selection matches by id, not by object identity. Clicks are
 * forwarded with the holder's position at the time of the click.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.MicStarBriefEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the talent show's gift target picker: one star a row, its mic number before the
 * nickname, the selected star marked. The anchor's view of the room uses dark text on the light
 * panel, the viewer's view the default colours.
 */
public class MicStarAdapter extends RecyclerView.Adapter<MicStarAdapter.StarHolder> {
    private static final int COLOR_TEXT_ANCHOR = Color.parseColor("#333333");
    private static final int COLOR_TEXT_VIEWER = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF4E6B");

    private final Context context;
    /**
     * setData copies into this list, so later changes to the caller's list do not reach the
     * adapter until the next setData.
     */
    private final List<MicStarBriefEntity> items = new ArrayList<>();
    private MicStarBriefEntity selectedItem;
    private boolean anchorPerspective;
    private AdapterListeners.OnItemClickListener onItemClickListener;

    public MicStarAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MicStarBriefEntity> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectedItem(MicStarBriefEntity item) {
        // This only stores the item; rows already bound keep their colours until they bind again.
        this.selectedItem = item;
    }

    public void setAnchorPerspective(boolean anchorPerspective) {
        // Every row is rebound only when the perspective actually changes.
        if (this.anchorPerspective != anchorPerspective) {
            this.anchorPerspective = anchorPerspective;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public Object getItem(int position) {
        // Returns null instead of throwing for a position out of range.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        return new StarHolder(textView);
    }

    @Override
    public void onBindViewHolder(final StarHolder holder, int position) {
        MicStarBriefEntity item = items.get(position);
        String nickName = item.nickName == null ? "" : item.nickName;
        // A mic number of 0 or below shows the nickname alone. For example, micNo 3 and name "X"
        // give "3号麦 X".
        holder.textView.setText(item.micNo > 0 ? item.micNo + "号麦 " + nickName : nickName);
        // Because rows match on kugouId, a selected item taken from another copy of the list still
        // marks its row.
        boolean selected = selectedItem != null && selectedItem.kugouId == item.kugouId;
        int normal = anchorPerspective ? COLOR_TEXT_ANCHOR : COLOR_TEXT_VIEWER;
        holder.textView.setTextColor(selected ? COLOR_SELECTED : normal);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens because the bound position can be
                // stale after list changes. Clicks that get NO_POSITION during a pending update
                // are dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    static class StarHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        StarHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
