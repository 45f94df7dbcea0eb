/*
 * Holds the views of one song-order row and routes taps on its pay view and order button to
 * listeners that the adapter sets later. Both click handlers read the row's SongOrderEntity from
 * the tapped view's tag, so the binding code must tag payView and orderView with that entity. A
 * tap on an untagged view, or on one with another tag type, does nothing. Listeners are read at
 * tap time, so setListener and setCallback may be called after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.UserSongPayView;

public class SongOrderViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView coverView;
    public TextView singerView;
    public LinearLayout actionLayout;
    public ImageView iconView;
    public TextView durationView;
    public TextView orderView;
    public ImageView statusView;
    public ImageView badgeView;
    public TextView countView;
    public UserSongPayView payView;
    /**
     * Set by setListener; it handles pay-view taps and, when song pay is enabled, order-button
     * taps.
     */
    public SongOrderAdapter.OrderActionListener listener;
    public SongOrderAdapter.ItemClickListener callback;

    public SongOrderViewHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.song_order_name);
        coverView = view.findViewById(R.id.song_order_cover);
        singerView = view.findViewById(R.id.song_order_singer);
        durationView = view.findViewById(R.id.song_order_duration);
        orderView = view.findViewById(R.id.song_order_order_btn);
        actionLayout = view.findViewById(R.id.song_order_action_layout);
        iconView = view.findViewById(R.id.song_order_icon);
        statusView = view.findViewById(R.id.song_order_status);
        badgeView = view.findViewById(R.id.song_order_badge);
        countView = view.findViewById(R.id.song_order_count);
        payView = view.findViewById(R.id.song_order_pay_view);
        // A pay-view tap goes only to onOrderPrimary; with no listener set, the tap is dropped.
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof SongOrderEntity && listener != null) {
                    listener.onOrderPrimary((SongOrderEntity) v.getTag());
                }
            }
        });
        orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof SongOrderEntity) {
                    SongOrderEntity tag = (SongOrderEntity) v.getTag();
                    // The branches are tried in order, so when song pay is on and a listener
                    // exists, the callback is never reached. If pay is on but the listener is
                    // null, the callback branches still apply. Example: pay off, tag.hasOrder()
                    // false, and the tag is the login user's order with orderType "2" (matched
                    // ignoring case): onOrderClick is called.
                    if (LiveRoomInOneStaticCache.isSongPayEnabled() && listener != null) {
                        listener.onOrderSecondary(tag);
                    } else if (callback != null && tag.hasOrder()) {
                        callback.onOrderClick(tag);
                    } else if (callback != null && tag.isLoginUserOrder() && "2".equalsIgnoreCase(tag.orderType)) {
                        callback.onOrderClick(tag);
                    }
                }
            }
        });
    }

    public void setListener(SongOrderAdapter.OrderActionListener listener) {
        this.listener = listener;
    }

    public void setCallback(SongOrderAdapter.ItemClickListener orderSong) {
        this.callback = orderSong;
    }
}
