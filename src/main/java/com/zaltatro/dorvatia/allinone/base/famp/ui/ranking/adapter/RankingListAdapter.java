/*
 * setItems copies the given list into the adapter's own list and redraws every row.
 * onCreateViewHolder makes an empty 68dp LinearLayout, ItemHolder fills it with rank, avatar and
 * name views, and onBindViewHolder binds the item and sets its place as position + 1. ItemHolder
 * also accepts other containers, into which it appends a row of its own. Night mode is fixed when
 * the adapter is constructed.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.ranking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity.MPRankingListItem;
import com.zaltatro.dorvatia.allinone.common.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a mini program's ranking list: place, avatar and nickname of each ranked user, in the
 * order the mini program sent them. The ranking dialog's "mine" row is bound by the same holder.
 */
public class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.ItemHolder> {

    private final boolean nightMode;
    /**
     * The adapter's own copy, so changes to the caller's list show only after the next setItems
     * call.
     */
    private final List<MPRankingListItem> items = new ArrayList<>();

    public RankingListAdapter(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setItems(List<MPRankingListItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // The whole list is refreshed because any row may have changed place.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Left empty on purpose: ItemHolder uses an empty LinearLayout directly as its row.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(parent.getContext(), 68f)));
        return new ItemHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bind(items.get(position), nightMode);
        // Set after bind, since bind never touches the rank text; position 0 shows "1".
        holder.setRank(position + 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One ranked user. The row's views are built into the given container when it holds none yet.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final TextView rankView;
        private final ImageView avatarView;
        private final TextView nameView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ViewGroup container = (ViewGroup) itemView;
            Context context = itemView.getContext();
            LinearLayout row;
            // Any other container, or a LinearLayout that already has children, gets a new row
            // appended after its existing children.
            if (container instanceof LinearLayout && container.getChildCount() == 0) {
                row = (LinearLayout) container;
            } else {
                row = new LinearLayout(context);
                container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(context, 68f)));
            }
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = DensityUtils.dpToPx(context, 12f);
            row.setPadding(pad, 0, pad, 0);

            rankView = new TextView(context);
            rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rankView.setGravity(Gravity.CENTER);
            // A fixed 32dp width keeps avatars and names lined up however many digits the rank
            // has.
            row.addView(rankView, new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 32f),
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            avatarView = new ImageView(context);
            int avatarSize = DensityUtils.dpToPx(context, 40f);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            avatarParams.leftMargin = pad;
            row.addView(avatarView, avatarParams);

            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            // Width 0 with weight 1 gives the name all remaining width; longer names are cut with
            // an ellipsis.
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            nameParams.leftMargin = pad;
            row.addView(nameView, nameParams);
        }

        /** The place in the list, 1 for the first; the "mine" row is bound without one. */
        public void setRank(int rank) {
            rankView.setText(String.valueOf(rank));
        }

        public void bind(MPRankingListItem item, boolean nightMode) {
            Context context = itemView.getContext();
            // The colors are set on every bind, so a recycled holder takes the adapter's mode even
            // when the item is missing.
            int textColor = nightMode ? ContextCompat.getColor(context, AppResources.color.mp_ranking_light)
                    : ContextCompat.getColor(context, AppResources.color.mp_ranking_title);
            rankView.setTextColor(textColor);
            nameView.setTextColor(textColor);
            // Clears the name and avatar so a recycled holder shows nothing left over from an
            // earlier row.
            if (item == null || item.userInfo == null) {
                nameView.setText("");
                avatarView.setImageDrawable(null);
                return;
            }
            nameView.setText(item.userInfo.nickName == null ? "" : item.userInfo.nickName);
            if (!TextUtils.isEmpty(item.userInfo.userLogo)) {
                // Clears the gray placeholder background that an earlier bind may have set.
                avatarView.setBackground(null);
                ImageLoader.with2(context).buildRequest(item.userInfo.userLogo).circleCrop().into(avatarView);
            } else {
                // Removes the previous row's avatar before showing the gray placeholder.
                avatarView.setImageDrawable(null);
                avatarView.setBackgroundColor(Color.LTGRAY);
            }
        }
    }
}
