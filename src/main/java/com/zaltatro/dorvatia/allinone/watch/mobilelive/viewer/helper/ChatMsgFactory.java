package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveTitleNoticeMsg;

/**
 * Builds the chat entities the chat delegate adds on its own.
 */
public class ChatMsgFactory {

    /**
     * The room-title notice for an enter message, its gift image and its text colour.
     */
    public static LiveTitleNoticeMsg create(String enterMsg, String giftImg, String textColor) {
        LiveTitleNoticeMsg msg = new LiveTitleNoticeMsg();
        LiveTitleNoticeMsg.Content content = new LiveTitleNoticeMsg.Content();
        content.setEnterMsg(enterMsg);
        content.setGiftImg(giftImg);
        content.setTextColor(textColor);
        msg.setContent(content);
        return msg;
    }
}
