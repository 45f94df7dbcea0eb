/*
 * Wraps a system notice row and looks up its content view once, at construction; it adds no bind
 * method of its own.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * System notice row (view type 50).
 */
public class SysNoticeMsgHolder extends MobileChatAdapter.BaseMsgHolder {

    public SysNoticeMsgHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }
}
