package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Chat row of the star live room (view type 42); a tap on its content opens the message.
 */
public class LiveRoomHolder extends MobileChatAdapter.BaseMsgHolder {

    public LiveRoomHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }
}
