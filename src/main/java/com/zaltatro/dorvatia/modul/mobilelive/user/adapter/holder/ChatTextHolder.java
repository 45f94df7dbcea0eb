package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Plain chat text row (view type 80); the adapter fills its content line.
 */
public class ChatTextHolder extends MobileChatAdapter.BaseMsgHolder {

    public ChatTextHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }
}
