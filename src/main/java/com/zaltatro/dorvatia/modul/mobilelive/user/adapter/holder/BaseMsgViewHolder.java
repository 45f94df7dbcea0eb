/*
 * Fills the row's single text line from the guard message content, using a first-guard wording
 * when isFirst is 1. A missing message or content blanks the line.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Guard rank row (view type 38 on the bind side): who guards which star and for how many days.
 */
public class BaseMsgViewHolder extends MobileChatAdapter.BaseMsgHolder {

    public BaseMsgViewHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public void bind(GuardRankMsg msg, boolean largeText) {
        GuardRankMsg.Content content = msg != null ? msg.content : null;
        if (content == null) {
            contentView.setText("");
            return;
        }
        // The day count is always shown, even when it is 0; with days 30 the line ends in "30天".
        String text = ChatHolderViews.nonNull(content.nickName)
                + (content.isFirst == 1 ? " 首次守护了 " : " 守护了 ")
                + ChatHolderViews.nonNull(content.starNickName) + " " + content.days + "天";
        contentView.setText(text);
        // The size is set after the text, from the adapter's mapping of a 14 dip base for the
        // large-text setting; the blank case keeps whatever size the row had.
        ChatHolderViews.applyTextSize(contentView, largeText);
    }
}
