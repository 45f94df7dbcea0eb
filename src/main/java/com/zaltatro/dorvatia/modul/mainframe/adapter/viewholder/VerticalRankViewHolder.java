/*
 * Lays out the rank card in code: bindData replaces the room list and reuses a pool of RowViews,
 * one per room, adding rows only when the list grows. rooms is shared with every row's click
 * listener and with bindPkIcon, so both see the list last bound. bindPkIcon updates just the PK
 * marks of rows already bound, without rebinding names or avatars.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.entity.VerticalRankListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical rank card of a home tab (fx_home_tab_event_layout): one row per ranked room with its
 * rank, avatar, name and a PK mark while the room is in a PK. A tap on a row enters the room with
 * the whole ranked list.
 */
public class VerticalRankViewHolder extends RecyclerView.ViewHolder {

    private final HomeListAdapter adapter;
    private final LinearLayout rowsLayout;
    /**
     * Pool of row views; it only grows, and rows past the current list are hidden rather than
     * removed.
     */
    private final List<RowViews> rows = new ArrayList<RowViews>();
    /**
     * Read when a row is tapped, so a tap passes the list from the latest bindData.
     */
    private List<HomeRoom> rooms = new ArrayList<HomeRoom>();
    private HomeListAdapter.HomeListListener listener;

    public VerticalRankViewHolder(View itemView, HomeListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        rowsLayout = new LinearLayout(itemView.getContext());
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(rowsLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void bindData(VerticalRankListEntity entity) {
        // A null entity or list becomes an empty list, which hides the whole card.
        rooms = entity != null && entity.list != null ? entity.list : new ArrayList<HomeRoom>();
        itemView.setVisibility(rooms.isEmpty() ? View.GONE : View.VISIBLE);
        // Example: binding 5 rooms creates 5 rows; binding 3 later keeps all 5, shows rows 0 to 2
        // and hides rows 3 and 4.
        while (rows.size() < rooms.size()) {
            RowViews row = new RowViews(itemView.getContext());
            rows.add(row);
            rowsLayout.addView(row.root);
        }
        for (int i = 0; i < rows.size(); i++) {
            RowViews row = rows.get(i);
            if (i < rooms.size()) {
                row.root.setVisibility(View.VISIBLE);
                row.bind(rooms.get(i), i);
            } else {
                row.root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes only the PK marks from the rooms' real-time info.
     */
    public void bindPkIcon() {
        // Stops at the shorter of rows and rooms, so hidden pool rows are left alone.
        for (int i = 0; i < rows.size() && i < rooms.size(); i++) {
            rows.get(i).bindPk(rooms.get(i));
        }
    }

    public void setViewClickListener(HomeListAdapter.HomeListListener listener) {
        this.listener = listener;
    }

    /**
     * Views of one ranked row, built in code and bound by position.
     */
    private class RowViews {
        final LinearLayout root;
        final TextView rankView;
        final ImageView avatarView;
        final TextView nameView;
        final TextView pkView;

        RowViews(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DisplayUtils.dip2px(context, 6);
            root.setPadding(padding, padding, padding, padding);
            rankView = new TextView(context);
            avatarView = new ImageView(context);
            nameView = new TextView(context);
            nameView.setSingleLine(true);
            pkView = new TextView(context);
            pkView.setText("PK");
            int avatarSize = DisplayUtils.dip2px(context, 36);
            // The rank column is 24dp wide and the avatar 36dp square; the name gets width 0 with
            // weight 1 so it fills what is left, pushing the PK mark to the end.
            root.addView(rankView, new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 24), ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // The row padding of 6dp also serves as the gap between avatar and name.
            nameParams.leftMargin = padding;
            root.addView(nameView, nameParams);
            root.addView(pkView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(final HomeRoom room, final int index) {
            // The rank is one-based: index 0 shows "1".
            rankView.setText(String.valueOf(index + 1));
            nameView.setText(room.getNickName());
            ImageLoader.with2(avatarView.getContext())
                    .load(ImageUrlHelper.getThumbnailUrl(room.getUserLogo(), "100x100"))
                    .circle()
                    .into(avatarView);
            bindPk(room);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the room and index captured at bind time, the current list, and
                        // the tap time from elapsedRealtime.
                        listener.onRoomListClick(room, rooms, index, SystemClock.elapsedRealtime());
                    }
                }
            });
        }

        void bindPk(HomeRoom room) {
            // Shown when either PK flag is set; a null room hides the mark.
            pkView.setVisibility(room != null && (room.isNowPk() || room.isPK()) ? View.VISIBLE : View.GONE);
        }
    }
}
