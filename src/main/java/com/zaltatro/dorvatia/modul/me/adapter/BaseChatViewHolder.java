package com.zaltatro.dorvatia.modul.me.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The row of system messages of type 44 (view type 2 of SystemMsgAdapter).
 */
public class BaseChatViewHolder extends BaseMsgViewHolder {

    private BaseChatViewHolder(View itemView) {
        super(itemView);
    }

    public static BaseChatViewHolder create(ViewGroup parent) {
        return new BaseChatViewHolder(inflate(parent));
    }
}
