/*
 * Builds a one-line "wants to hear" text from the message: the nickname, then the ordered or the
 * wished phrase chosen by hasOrder, then the song name in title marks.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * "Wants to hear" row: who asked for which song, and whether it was ordered.
 */
public class WannaListenHolder extends MobileChatAdapter.BaseMsgHolder {

    public WannaListenHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public void bind(MobileChatAdapter adapter, WannaListenMsg msg, boolean largeText) {
        WannaListenMsg.WannaListenContent content = msg != null ? msg.content : null;
        // Without content the row is blanked, and the method returns before the text size step, so
        // the size from an earlier bind stays.
        if (content == null) {
            contentView.setText("");
            return;
        }
        // Example: nickName "A", songName "B" and hasOrder true give "A 点唱了 《B》"; with hasOrder
        // false the text is "A 想听 《B》".
        String text = ChatHolderViews.nonNull(content.nickName)
                + (msg.hasOrder ? " 点唱了 《" : " 想听 《") + ChatHolderViews.nonNull(content.songName) + "》";
        contentView.setText(text);
        ChatHolderViews.applyTextSize(contentView, largeText);
    }
}
