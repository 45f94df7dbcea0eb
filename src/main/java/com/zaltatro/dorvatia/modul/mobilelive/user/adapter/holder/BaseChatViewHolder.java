/*
 * Builds one line of text from the message content: the user's nickname, a renewed-or-opened verb
 * chosen by the renewals flag, the star's nickname, the team level name, and the month count only
 * when it is positive. A missing message or content blanks the line, so a recycled row shows no
 * old text.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Chat row that announces a marines (star team) opening or renewal (view type 120).
 */
public class BaseChatViewHolder extends MobileChatAdapter.BaseMsgHolder {

    public BaseChatViewHolder(View itemView) {
        super(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    public void bindMarinesOpen(KucyMarinesOpenMsg msg) {
        KucyMarinesOpenMsg.Content content = msg != null ? msg.content : null;
        if (content == null) {
            contentView.setText("");
            return;
        }
        // With month 3, "（3个月）" is appended; with month 0 nothing is appended. Null names become
        // empty strings.
        String text = ChatHolderViews.nonNull(content.userNickName)
                + (content.renewals ? " 续费了 " : " 开通了 ")
                + ChatHolderViews.nonNull(content.starNickName) + " 的"
                + ChatHolderViews.nonNull(content.starTeamLevelName)
                + (content.month > 0 ? "（" + content.month + "个月）" : "");
        contentView.setText(text);
    }
}
