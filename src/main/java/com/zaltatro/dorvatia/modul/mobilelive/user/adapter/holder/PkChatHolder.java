/*
 * Wraps a PK system row and looks up its content view once, at construction; it declares no bind
 * method of its own.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * System row of a PK message (view type 90).
 */
public class PkChatHolder extends MobileChatAdapter.BaseMsgHolder {

    public PkChatHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }
}
