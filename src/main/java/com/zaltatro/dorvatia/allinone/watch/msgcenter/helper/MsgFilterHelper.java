package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.GiftMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgFollowInfo;

/**
 * Which received messages the message centre keeps and how it treats them.
 */
public class MsgFilterHelper {

    private MsgFilterHelper() {
    }

    /** Group chats keep the ids of their messages in order (MsgSequencer). */
    public static boolean isSequencedTag(String tag) {
        return MsgHelper.isGroupChatTag(tag);
    }

    /**
     * A chat message is kept when it has not expired, its type could be read and it has a text
     * or an ext to show.
     */
    public static boolean isChatMsgValid(MsgEntityBaseForUI msg) {
        if (msg == null || msg.isExceeded() || msg.getFxMsgType() < 0) {
            return false;
        }
        return !TextUtils.isEmpty(msg.getTextContent()) || msg.msgExtInfo != null;
    }

    /** A notice is kept on the same terms as a chat message. */
    public static boolean isNoticeMsgValid(MsgEntityBaseForUI msg) {
        return isChatMsgValid(msg);
    }

    /** A message whose ext carries a gift (type 12 is a text without one). */
    public static boolean isGiftMessage(MsgEntityBaseForUI msg) {
        if (msg == null || msg.msgExtInfo == null) {
            return false;
        }
        MsgFollowInfo ext = msg.msgExtInfo.getExtBusinessData();
        return ext instanceof GiftMsgBusinessExt && ((GiftMsgBusinessExt) ext).id > 0;
    }

    /** Gift and media messages, which show no text of their own to copy. */
    public static boolean isSpecialMsg(MsgEntityBaseForUI msg) {
        return msg != null && (isGiftMessage(msg) || msg.isMediaMsg());
    }
}
