/*
 * Adapter of the followed-anchor list in anchor mode, whose rows come from the inherited items
 * list and are rebuilt in full by notifyDataSetChanged. The star-king part of a row shows only
 * while previewing is on and the list is not scrolling. refreshPreview turns previewing on and
 * registers the adapter with FollowPreviewHelper; stopPreview and onDestroy turn it off, and
 * onDestroy also unregisters it.
 */
package com.zaltatro.dorvatia.follow.inone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.follow.helper.FollowPreviewHelper;
import com.zaltatro.dorvatia.follow.inone.ViewEventListener;
import com.zaltatro.dorvatia.follow.inone.base.FollowBaseAdapter;
import com.zaltatro.dorvatia.follow.inone.viewholder.CategoryAnchorViewHolder;

import java.util.List;

/**
 * 类描述：我的关注页（主播模式）的主播列表Adapter
 */
public class FollowAnchorAdapter extends FollowBaseAdapter implements FollowPreviewHelper.Preview {
    private LayoutInflater inflater = null;
    private ViewEventListener listener;
    private boolean editMode;
    // While the list flings or is dragged, rows are bound without their previews.
    private boolean scrolling;
    /**
     * Turned on by refreshPreview and off by stopPreview and onDestroy; getView reads it for every
     * row it binds.
     */
    private boolean previewing;

    public FollowAnchorAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Does not rebind the rows, so only rows bound afterwards see the new value; refreshPreview
     * redraws them all once the list is idle.
     */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Shows the previews of the bound rows again, once the list is idle.
     */
    public void refreshPreview() {
        // Ignored while scrolling; the caller has to call again after setScrolling(false), or no
        // previews come back.
        if (scrolling) {
            return;
        }
        previewing = true;
        FollowPreviewHelper.add(this);
        notifyDataSetChanged();
    }

    @Override
    public void stopPreview() {
        // Skips the full rebind when previews are already off.
        if (!previewing) {
            return;
        }
        previewing = false;
        notifyDataSetChanged();
    }

    public void removeItems(List<CategoryAnchorInfo> removed) {
        if (removed == null || removed.isEmpty()) {
            return;
        }
        // removeAll drops every element that equals any entry in removed, duplicates included.
        items.removeAll(removed);
        notifyDataSetChanged();
    }

    public void onDestroy() {
        previewing = false;
        FollowPreviewHelper.remove(this);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        CategoryAnchorViewHolder holder;
        // A recycled view is reused only if its tag holds this holder type; any other view is
        // inflated afresh.
        if (v == null || !(v.getTag() instanceof CategoryAnchorViewHolder)) {
            v = inflater.inflate(ResourceIds.layout.fx_item_player_list, parent, false);
            holder = new CategoryAnchorViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (CategoryAnchorViewHolder) v.getTag();
        }
        // Set on every bind because a recycled holder may still carry an older listener.
        holder.setListener(listener);

        CategoryAnchorInfo entity = getItem(position);
        holder.setRoomListMode(true);
        holder.setShowFollowStatus(editMode);
        // For example, with previewing true and scrolling true the row hides it; only previewing
        // true with scrolling false shows it.
        holder.setStarKingVisible(previewing && !scrolling);
        holder.bind(position, entity);
        return v;
    }
}
