/*
 * Feeds a RecyclerView from a list of CategoryAnchorInfo rows, each shown in a
 * FollowAnchorViewHolder inflated from the my-follow list item layout. The adapter stores the
 * caller's list itself rather than a copy, so the caller's changes show once the RecyclerView is
 * notified. The listener is read only when holders are created, and edit mode only when rows are
 * bound.
 */
package com.zaltatro.dorvatia.modul.myfollow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.follow.inone.FollowActionListener;
import com.zaltatro.dorvatia.follow.inone.viewholder.FollowAnchorViewHolder;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;

import java.util.List;

public class CategoryAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    protected final List<CategoryAnchorInfo> anchors;
    private boolean editMode;
    private FollowActionListener listener;

    public CategoryAnchorAdapter(Activity activity, List<CategoryAnchorInfo> list) {
        this.anchors = list;
        this.inflater = activity.getLayoutInflater();
    }

    public void setEditMode(boolean z) {
        this.editMode = z;
    }

    public void setListener(FollowActionListener listener2) {
        this.listener = listener2;
    }

    public boolean isEmpty() {
        return this.anchors == null || this.anchors.size() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The listener is handed to each holder when it is created, so setListener must run before
        // the RecyclerView creates holders; holders made earlier keep the old listener.
        FollowAnchorViewHolder followAnchorViewHolder = new FollowAnchorViewHolder(this.inflater.inflate(ResourceIds.layout.my_follow_list_item, viewGroup, false));
        followAnchorViewHolder.setListener(this.listener);
        followAnchorViewHolder.setRoomListMode(true);
        return followAnchorViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof FollowAnchorViewHolder) {
            FollowAnchorViewHolder followAnchorViewHolder = (FollowAnchorViewHolder) holder;
            CategoryAnchorInfo anchor = getAnchor(i);
            // Edit mode is pushed into the holder on every bind, so toggling it takes a notify to
            // reach rows already on screen.
            followAnchorViewHolder.setShowFollowStatus(this.editMode);
            followAnchorViewHolder.bind(i, anchor);
        }
    }

    /**
     * Returns null for indexes outside 0..size-1 instead of throwing; for a 3-item list,
     * getAnchor(3) and getAnchor(-1) both give null.
     */
    public CategoryAnchorInfo getAnchor(int i) {
        if (i < 0 || i >= this.anchors.size()) {
            return null;
        }
        return this.anchors.get(i);
    }

    @Override
    public int getItemCount() {
        return this.anchors.size();
    }
}
