/*
 * Wraps a tip card row with its content view; create builds it from the shared system row layout,
 * inflated under the parent.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Tip card row (view type 120).
 */
public class TipCardHolder extends MobileChatAdapter.BaseMsgHolder {

    public TipCardHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    /**
     * Use this unless a view has already been inflated.
     */
    public static TipCardHolder create(ViewGroup parent) {
        return new TipCardHolder(ChatHolderViews.inflateSysRow(parent));
    }
}
