package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * System tip row (view type 43); a tap on its content counts toward the double tap.
 */
public class SysTipHolder extends MobileChatAdapter.BaseMsgHolder {

    public SysTipHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public static SysTipHolder create(ViewGroup parent) {
        return new SysTipHolder(ChatHolderViews.inflateSysRow(parent));
    }
}
