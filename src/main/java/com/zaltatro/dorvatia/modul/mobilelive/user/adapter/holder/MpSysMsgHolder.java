/*
 * create inflates the shared system-message row layout and wraps it. The constructor takes any row
 * and finds its content line through ChatHolderViews, adding a text view when the layout has none.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * System row of the mini program games (view types 106 and 107).
 */
public class MpSysMsgHolder extends MobileChatAdapter.BaseMsgHolder {

    public MpSysMsgHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public static MpSysMsgHolder create(ViewGroup parent) {
        return new MpSysMsgHolder(ChatHolderViews.inflateSysRow(parent));
    }
}
