/*
 * Adapts message center items to a RecyclerView, using each item's entity type as its view type.
 * createHolder maps each known type to its holder class and layout, and any other type, including
 * -1 for a null item, gets an UnsupportedMsgHolder over an empty View. The click, long-click and
 * footer listeners are copied onto each holder when it is created, so they must be set on the
 * adapter before the list creates its holders.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BaseMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.SlotMachineHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.NotifyHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.MyTeamHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.ConversationViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.BottleMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.UnsupportedMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.ChatMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.GroupMsgCollectionsHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.NotifyMsgHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.FarmGameHolder2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.InteractiveMsgBoxHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.PrivateChatViewHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder.ShortVideoBoxHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

/**
 * 消息适配器
 */
public class MessageAdapter extends AdapterListeners<BaseMsgCenterItem> {

    private OnItemLongClickListener longClickListener;
    /**
     * Given to every holder as its item callback in createHolder.
     */
    private OnItemClickListener footerListener;

    private LayoutInflater inflater;
    private int spanCount;
    private RecyclerView recyclerView;
    /**
     * Read only when a BottleMsgHolder is created, so changing it affects new holders only.
     */
    private boolean grouped;
    /**
     * Only stored and exposed here; holders built with this adapter can read it through isEnabled.
     */
    private boolean enabled = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Safe to cast because createHolder always returns a BaseMsgHolder subclass.
        bindHolder((BaseMsgHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public MessageAdapter(Context context, RecyclerView recyclerView, int spanCount) {
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.spanCount = spanCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public BaseMsgHolder createHolder(ViewGroup viewGroup, int type) {

        BaseMsgHolder holder;
        // type 为实体类型
        switch (type) {
            // Most types share the msg_box_item layout and get a reference to this adapter. Types
            // 14, 15 and 16 use their own layouts and are built without the adapter.
            case 2:
                holder = new ConversationViewHolder(inflater.inflate(
                        ResourceIds.LayoutRes.msg_box_item, viewGroup, false), this);
                break;
            case 1:
                holder = new ChatMsgHolder(inflater.inflate(
                        ResourceIds.LayoutRes.msg_chat_item, viewGroup, false), this);
                break;
            case 3:
                holder = new NotifyHolder(inflater.inflate(
                        ResourceIds.LayoutRes.msg_box_item, viewGroup, false), this);
                break;
            case 4:
                holder = new ShortVideoBoxHolder(inflater.inflate(ResourceIds.LayoutRes.msg_box_item, viewGroup, false), this);
                break;
            case 12:
                holder = new BottleMsgHolder(inflater.inflate(ResourceIds.LayoutRes.msg_box_item, viewGroup, false), grouped, this);
                break;
            case 7:
                holder = new MyTeamHolder(inflater.inflate(ResourceIds.LayoutRes.msg_box_item, viewGroup, false), this);
                break;
            case 15:
                holder = new GroupMsgCollectionsHolder(inflater.inflate(ResourceIds.LayoutRes.msg_group_collection_item, viewGroup, false));
                break;
            case 8:
                holder = new FarmGameHolder2(inflater.inflate(ResourceIds.LayoutRes.msg_box_item, viewGroup, false), this);
                break;
            case 17:
                holder = new PrivateChatViewHolder(inflater.inflate(ResourceIds.LayoutRes.msg_box_item, viewGroup, false), this);
                break;
            case 13:
                holder = new SlotMachineHolder(inflater.inflate(ResourceIds.LayoutRes.msg_box_item, viewGroup, false), this);
                break;
            case 16:
                holder = new NotifyMsgHolder(inflater.inflate(ResourceIds.LayoutRes.msg_group_collection_item, viewGroup, false));
                break;
            case 14:
                holder = new InteractiveMsgBoxHolder(inflater.inflate(ResourceIds.LayoutRes.msg_interactive_box_item, viewGroup, false));
                break;
            default:
                // Covers every unmapped type as well as -1 from getItemViewType, so an unexpected
                // item still gets a holder instead of failing.
                holder = new UnsupportedMsgHolder(new View(viewGroup.getContext()));
                break;
        }
        // 设置点击代理
        holder.setClickListener(getOnItemClickListener());
        holder.setLongClickListener(getLongClickListener());
        holder.setItemCallback(getFooterListener());

        return holder;
    }

    public void bindHolder(BaseMsgHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        holder.bind(getItem(i));
    }

    @Override
    public int getItemViewType(int position) {
        BaseMsgCenterItem item = getItem(position);
        // A null item maps to -1, which createHolder turns into an UnsupportedMsgHolder.
        return item != null ? item.getEntityType() : -1;
    }

    public OnItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public OnItemClickListener getFooterListener() {
        return footerListener;
    }

    public void setFooterListener(OnItemClickListener footerListener) {
        this.footerListener = footerListener;
    }

    public static interface OnItemLongClickListener {

        public boolean onItemLongClick(View view, int position);
    }

}
