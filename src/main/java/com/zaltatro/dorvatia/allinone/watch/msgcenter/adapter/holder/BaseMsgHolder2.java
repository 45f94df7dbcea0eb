/*
 * Base for chat items that inflate their own view instead of receiving one. The adapter calls
 * createView once to build and wire the item, then calls bindData for each message shown in it.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;

public abstract class BaseMsgHolder2<T extends MsgEntityBaseForUI> {
    Context context;
    protected ChatMsgAdapter adapter;
    protected LayoutInflater inflater;

    public BaseMsgHolder2(Context context, ChatMsgAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // The inflater comes from the given context, so subclasses inflate with that context's
        // theme.
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bindData(T data);
}
