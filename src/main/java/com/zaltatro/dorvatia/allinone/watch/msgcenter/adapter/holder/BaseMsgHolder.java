package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;

/**
 * Holder base carrying two listeners. Both stay null until set, so callers check for null before
 * using them.
 */
public abstract class BaseMsgHolder<D> extends AdapterListeners.BaseRecyclerViewHolder<D> {
    private MessageAdapter.OnItemLongClickListener clickListener;
    private AdapterListeners.OnItemClickListener itemCallback;

    public BaseMsgHolder(View view) {
        super(view);
    }

    public MessageAdapter.OnItemLongClickListener getClickListener() {
        return this.clickListener;
    }

    public void setClickListener(MessageAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.clickListener = onItemLongClickListener;
    }

    public AdapterListeners.OnItemClickListener getItemCallback() {
        return this.itemCallback;
    }

    public void setItemCallback(AdapterListeners.OnItemClickListener onItemClickListener) {
        this.itemCallback = onItemClickListener;
    }
}
