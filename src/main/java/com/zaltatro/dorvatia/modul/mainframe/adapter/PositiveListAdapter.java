/*
 * Backs a RecyclerView of room covers and MV videos kept in the dataList it inherits. Each
 * position gets its view type from getData(position, MvVideoEntity.class) first and
 * getRoom(position) second. onCreateViewHolder maps that type to an MV or a room holder, both on
 * the same card layout, and onBindViewHolder binds the item and sends taps to the
 * ItemClickListener. Within this class only setData and clearData change the list, each followed
 * by notifyDataSetChanged; getData returns the same list object, so a caller that edits it must
 * notify the adapter itself. The range helpers turn a span of positions into the rooms or videos
 * in it.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.MvVideoViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.RoomCoverHolder;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the positive energy column: room covers and MV videos in a grid. setData appends a
 * page; a refresh clears the list first.
 */
public class PositiveListAdapter extends MainFrameAdapter {
    /**
     * The view type of an item that is neither an MV nor a room; onCreateViewHolder gives it a
     * zero-sized view.
     */
    private static final int TYPE_OTHER = -1;
    private static final int TYPE_MV = 13;
    private static final int TYPE_ROOM = 14;

    private final Activity activity;
    /**
     * May stay null; taps are then ignored.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onRoomClick(HomeRoom room, int position);

        void onMvClick(MvVideoEntity mv, int position);
    }

    public PositiveListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** The items shown, live. */
    public List<HomeListUiEntity> getData() {
        return dataList;
    }

    public void setData(List<HomeListUiEntity> list) {
        // A null or empty page returns before notifying, leaving the list and its views untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Pages are appended after what is already there; without clearData a reloaded first page
        // would follow the old items.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public boolean isDataEmpty() {
        return dataList.isEmpty();
    }

    /** The position of room in the list (the same object), or -1. */
    public int getRoomPosition(HomeRoom room) {
        for (int i = 0; i < dataList.size(); i++) {
            // Identity comparison: an equal but different HomeRoom object is not found and gives
            // -1.
            if (getRoom(i) == room) {
                return i;
            }
        }
        return -1;
    }

    /** The rooms at positions first..last inclusive. */
    public List<HomeRoom> getRoomsInRange(int first, int last) {
        List<HomeRoom> rooms = new ArrayList<>();
        // Positions are clamped to the list: with first = -2, last = 5 and 4 items, i runs from 0
        // to 3; positions holding no room are skipped rather than added as null.
        for (int i = Math.max(first, 0); i <= last && i < dataList.size(); i++) {
            HomeRoom room = getRoom(i);
            if (room != null) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    /** The MV videos at positions first..last inclusive. */
    public List<MvVideoEntity> getMvsInRange(int first, int last) {
        List<MvVideoEntity> mvs = new ArrayList<>();
        for (int i = Math.max(first, 0); i <= last && i < dataList.size(); i++) {
            MvVideoEntity mv = getData(i, MvVideoEntity.class);
            if (mv != null) {
                mvs.add(mv);
            }
        }
        return mvs;
    }

    @Override
    public int getItemViewType(int position) {
        // The MV test comes first, so an item for which both lookups return something is shown as
        // an MV.
        if (getData(position, MvVideoEntity.class) != null) {
            return TYPE_MV;
        }
        if (getRoom(position) != null) {
            return TYPE_ROOM;
        }
        return TYPE_OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is used when the adapter was built with a null activity.
        LayoutInflater inflater = LayoutInflater.from(activity != null ? activity : parent.getContext());
        if (viewType == TYPE_MV) {
            return new MvVideoViewHolder(this, inflater.inflate(R.layout.fx_category_card_fr, parent, false));
        } else if (viewType == TYPE_ROOM) {
            return new RoomCoverHolder(this, inflater.inflate(R.layout.fx_category_card_fr, parent, false));
        }
        // Items of any other kind take no room.
        View empty = new View(parent.getContext());
        empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        return new RecyclerView.ViewHolder(empty) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MvVideoViewHolder) {
            // The item is captured at bind time, but the position given to the listener is read
            // when tapped. It follows later inserts and removals and can be
            // RecyclerView.NO_POSITION while the item is leaving the list.
            final MvVideoEntity mv = getData(position, MvVideoEntity.class);
            ((MvVideoViewHolder) holder).bind(mv, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMvClick(mv, holder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof RoomCoverHolder) {
            final HomeRoom room = getRoom(position);
            ((RoomCoverHolder) holder).bind(room, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onRoomClick(room, holder.getAdapterPosition());
                    }
                }
            });
        }
    }
}
