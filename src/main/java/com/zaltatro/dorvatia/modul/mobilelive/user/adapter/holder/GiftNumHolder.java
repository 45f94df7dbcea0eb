package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * System row that tells a gift count (view type 101); the adapter fills its content line.
 */
public class GiftNumHolder extends MobileChatAdapter.BaseMsgHolder {

    public GiftNumHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }
}
