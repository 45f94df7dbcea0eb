/*
 * Base holder that keeps listener slots which adapters fill and subclasses read from their own
 * view callbacks.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;

/**
 * Holder base carrying the item click, item long-click and footer listeners. All stay null until
 * set, so callers check for null before using them.
 */
public abstract class BaseMsgHolder<D> extends AdapterListeners.BaseRecyclerViewHolder<D> {
    /**
     * MyTeamHolder, NotifyHolder and SlotMachineHolder read this slot inside their click handlers,
     * so the listener present at tap time is the one called. GroupMsgAdapter sets it when it
     * creates each holder.
     */
    private AdapterListeners.OnItemClickListener clickListener;
    /**
     * SlotMachineHolder returns this listener's result as its own long-click result.
     */
    private MessageAdapter.OnItemLongClickListener longClickListener;
    /**
     * Same listener type as clickListener but a separate slot, so setting one leaves the other
     * unchanged.
     */
    private AdapterListeners.OnItemClickListener itemCallback;

    public BaseMsgHolder(View view) {
        super(view);
    }

    public AdapterListeners.OnItemClickListener getClickListener() {
        return this.clickListener;
    }

    public void setClickListener(AdapterListeners.OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public MessageAdapter.OnItemLongClickListener getLongClickListener() {
        return this.longClickListener;
    }

    public void setLongClickListener(MessageAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    public AdapterListeners.OnItemClickListener getItemCallback() {
        return this.itemCallback;
    }

    public void setItemCallback(AdapterListeners.OnItemClickListener onItemClickListener) {
        this.itemCallback = onItemClickListener;
    }
}
