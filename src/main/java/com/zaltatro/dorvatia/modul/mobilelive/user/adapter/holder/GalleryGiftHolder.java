/*
 * create inflates the shared system-message row layout and wraps it. The constructor serves
 * layouts given by the caller, taking whichever text view ChatHolderViews finds as the content
 * line.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Row announcing a gallery gift obtained.
 */
public class GalleryGiftHolder extends MobileChatAdapter.BaseMsgHolder {

    public GalleryGiftHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public static GalleryGiftHolder create(ViewGroup parent) {
        return new GalleryGiftHolder(ChatHolderViews.inflateSysRow(parent));
    }
}
