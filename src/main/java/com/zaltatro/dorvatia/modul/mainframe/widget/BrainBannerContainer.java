package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainRoomEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.BrainBannerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home brain banner: one page per room, made by the adapter, flipping every flip interval
 * while more than one room is shown; a tap on a page tells the listener which room it shows.
 */
public class BrainBannerContainer extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int pos, GuideBrainRoomEntity entity);
    }

    private final List<GuideBrainRoomEntity> rooms = new ArrayList<>();
    private BrainBannerAdapter adapter;
    private OnItemClickListener listener;

    public BrainBannerContainer(Context context) {
        super(context);
    }

    public BrainBannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BrainBannerAdapter adapter) {
        this.adapter = adapter;
        rebuildPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<GuideBrainRoomEntity> getRooms() {
        return rooms;
    }

    /** Shows these rooms instead of the earlier ones, from the first. */
    public void setRooms(List<GuideBrainRoomEntity> newRooms) {
        rooms.clear();
        if (newRooms != null) {
            rooms.addAll(newRooms);
        }
        rebuildPages();
    }

    private void rebuildPages() {
        stopFlipping();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < rooms.size(); i++) {
            final int pos = i;
            final GuideBrainRoomEntity room = rooms.get(i);
            View page = adapter.createView(this);
            adapter.bindView(page, room);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(pos, room);
                    }
                }
            });
            addView(page);
        }
        if (rooms.size() > 1) {
            startFlipping();
        }
    }
}
