package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.PublicScreenEnterRoomViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.PublicScreenEnterRoomEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The room-entry rows of the mobile live public screen, one PublicScreenEnterRoomViewHolder a
 * message. The holder renders the row and records its style (rich level, mount) on the entity.
 */
public class EnterRoomAdapter extends RecyclerView.Adapter<PublicScreenEnterRoomViewHolder> {

    private final Activity activity;
    private final LiveViewerHelper viewerHelper;
    private final List<PublicScreenEnterRoomEntity> entities = new ArrayList<>();

    public EnterRoomAdapter(Activity activity, LiveViewerHelper viewerHelper) {
        this.activity = activity;
        this.viewerHelper = viewerHelper;
    }

    /**
     * Adds the message as the newest row and returns its entity; replace drops the rows shown
     * before, so only this entry stays on screen.
     */
    public PublicScreenEnterRoomEntity addEnterMsg(EnterRoomMsg msg, boolean replace) {
        PublicScreenEnterRoomEntity entity = new PublicScreenEnterRoomEntity(msg);
        if (replace && !entities.isEmpty()) {
            entities.clear();
            entities.add(entity);
            notifyDataSetChanged();
        } else {
            entities.add(entity);
            notifyItemInserted(entities.size() - 1);
        }
        return entity;
    }

    /** Binds every row again, e.g. after the room's display mode changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public PublicScreenEnterRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fa_mobile_live_enter_room_item, parent, false);
        return new PublicScreenEnterRoomViewHolder(view, viewerHelper);
    }

    @Override
    public void onBindViewHolder(PublicScreenEnterRoomViewHolder holder, int position) {
        holder.bind(entities.get(position));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
