package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveTitleNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;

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

    /**
     * A system line with the text for the room's chat (message 997, which adds its system message
     * to the chat).
     */
    public static Message createTipMessage(String text) {
        MobileSystemMsg msg = new MobileSystemMsg();
        msg.content = text;
        return Delegate.createMessageWithObject(997, msg);
    }
}
