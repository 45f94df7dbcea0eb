/*
 * Feeds a RecyclerView from a list of FollowInfo entries, binding each into a FollowInfoViewHolder
 * inflated from the same my-follow list item layout that CategoryAnchorAdapter uses. It stores the
 * caller's list itself, reads the listener only when holders are created and pushes the edit-mode
 * flag on every bind.
 */
package com.zaltatro.dorvatia.modul.myfollow.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.follow.inone.FollowActionListener;
import com.zaltatro.dorvatia.follow.inone.entity.FollowInfo;
import com.zaltatro.dorvatia.follow.inone.viewholder.FollowInfoViewHolder;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.List;

public class FollowInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private boolean editMode;
    protected final List<FollowInfo> items;
    private FollowActionListener listener;

    public FollowInfoAdapter(BaseActivity baseActivity, List<FollowInfo> list) {
        this.inflater = LayoutInflater.from(baseActivity);
        this.items = list;
    }

    public void setEditMode(boolean z) {
        this.editMode = z;
    }

    public void setListener(FollowActionListener listener2) {
        this.listener = listener2;
    }

    /**
     * Treats a null list as empty, while getItemCount and binding dereference the list directly.
     */
    public boolean isEmpty() {
        return this.items == null || this.items.size() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Room-list mode is switched on for every holder; the listener is captured here, so set it
        // before the first layout.
        FollowInfoViewHolder followInfoViewHolder = new FollowInfoViewHolder(this.inflater.inflate(ResourceIds.layout.my_follow_list_item, viewGroup, false));
        followInfoViewHolder.setListener(this.listener);
        followInfoViewHolder.setRoomListMode(true);
        return followInfoViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof FollowInfoViewHolder) {
            FollowInfoViewHolder followInfoViewHolder = (FollowInfoViewHolder) holder;
            // The position comes from RecyclerView and stays below getItemCount, so this lookup
            // skips the bounds check that getItem does.
            FollowInfo followInfo = this.items.get(i);
            followInfoViewHolder.setShowFollowStatus(this.editMode);
            followInfoViewHolder.bind(i, followInfo);
        }
    }

    /**
     * Bounds-checked lookup: a position such as -1 or items.size() gives null.
     */
    public FollowInfo getItem(int i) {
        if (i < 0 || i >= this.items.size()) {
            return null;
        }
        return this.items.get(i);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
