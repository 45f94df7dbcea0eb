/*
 * Instances come only from create, which inflates the shared system-message row and ties the
 * holder to the adapter given. That adapter stays readable through getAdapter for as long as the
 * holder lives.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * New-task row (view type 38), built for the adapter that shows it.
 */
public class NewTaskHolder extends MobileChatAdapter.BaseMsgHolder {

    private final MobileChatAdapter adapter;

    /**
     * Private, so every holder gets its row from inflateSysRow and carries an adapter.
     */
    private NewTaskHolder(android.view.View itemView, MobileChatAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public static NewTaskHolder create(ViewGroup parent, MobileChatAdapter adapter) {
        return new NewTaskHolder(ChatHolderViews.inflateSysRow(parent), adapter);
    }

    public MobileChatAdapter getAdapter() {
        return adapter;
    }
}
