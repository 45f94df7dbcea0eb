/*
 * Lists group message entries in a RecyclerView using one holder type and one layout.
 * onCreateViewHolder delegates to createGroupHolder, which inflates the layout and gives the
 * holder the adapter's current item click listener. onBindViewHolder delegates to bindGroupHolder,
 * which runs the base adapter's binding and then binds the YsGroupMsgEntity at that position.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BaseMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.YsGroupMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.YsGroupMsgEntity;

public class GroupMsgAdapter extends AdapterListeners {
    /**
     * Used both to inflate each holder's layout and to construct the holder.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindGroupHolder((BaseMsgHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createGroupHolder(viewGroup, viewType);
    }

    public GroupMsgAdapter(Context context) {
        this.context = context;
    }

    /**
     * viewType is ignored. The click listener is copied into the holder at creation, so a
     * listener set later does not reach holders already built.
     */
    public BaseMsgHolder<YsGroupMsgEntity> createGroupHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        YsGroupMsgHolder ysGroupMsgHolder = new YsGroupMsgHolder(this.context, LayoutInflater.from(this.context).inflate(ResourceIds.LayoutRes.nZ, viewGroup, false));
        ysGroupMsgHolder.setClickListener(getOnItemClickListener());
        return ysGroupMsgHolder;
    }

    public void bindGroupHolder(BaseMsgHolder<YsGroupMsgEntity> baseMsgHolder, int position) {
        // The base adapter's binding runs first; the entity is bound after it.
        super.onBindViewHolder(baseMsgHolder, position);
        baseMsgHolder.bind((YsGroupMsgEntity) getItem(position));
    }
}
