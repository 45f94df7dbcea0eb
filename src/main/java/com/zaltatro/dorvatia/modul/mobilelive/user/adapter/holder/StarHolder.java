/*
 * Wraps the system row about the star; create inflates the shared system row layout under the
 * parent and passes it to the constructor.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * System row about the star (view type 142).
 */
public class StarHolder extends MobileChatAdapter.BaseMsgHolder {

    public StarHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    /**
     * Callers get a ready holder without inflating the layout themselves.
     */
    public static StarHolder create(ViewGroup parent) {
        return new StarHolder(ChatHolderViews.inflateSysRow(parent));
    }
}
