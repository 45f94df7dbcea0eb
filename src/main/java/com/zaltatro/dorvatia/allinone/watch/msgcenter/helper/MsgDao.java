/*
 * Contract for message storage and dispatch in the message center. It covers paging and lookup of
 * MsgEntity rows by chat tag, uid and id, status updates, saving and deleting, and sending text,
 * system, extra-data, gift and multi-text messages. It also covers privilege and permission checks
 * and one factory for a chat presenter. Instances are obtained per Context through
 * MsgHelperProvider.getMsgDao.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.app.Activity;
import android.util.Pair;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftAndMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendMsgParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatPresenterBase;

import java.util.List;

/**
 * 消息数据访问接口
 */
public interface MsgDao {
    long getFirstMsgId(String name, long toUid);

    List<MsgEntity> listMsgsPageFiltered(String tag, long timestampSeconds, long lastMessageId, int limit, boolean isLoadMore);

    List<MsgEntity> listMsgsPage(String name, long toUid, long uid, int direction);

    void updateMsgStatus(int status, long fromUid, long messageId, String name, int LastMsgTime);

    MsgEntity getFirstMsg(String tag, long msgId);

    void sendSystemMsg(long uid, String type, String desc, int status);

    void sendMsgWithExtra(long uid, String type, String desc, int status, long duration, int chatWindowStatus);

    boolean checkMsg(long totalCount, String session, long unreadCount);

    boolean ensureChatState(long uid, String session, long msgId, boolean isChatting, boolean isFromChat);

    /**
     * The gift-plus-message send carries a SendIntimacyGiftAndMsgEntity; the plain gift send below
     * takes a SendIntimacyGiftEntity.
     */
    void sendGiftAndMsg(long receiver, String name, String giftJson, long resultJson, long intactList, SendIntimacyGiftAndMsgEntity entity);

    void saveMsgRecord(long uid, long messageSize, String message, String accountJson, int name);

    void saveMultiTextMsgRecord(long uid, long toUid, String text1, String text2, String text3, String text4, int msgType);

    void showAlert(Activity activity, String realAccountJson, String targetPhone);

    void sendTextMsg(long uid, String session, long totalCount, String accountName);

    long getMaxMsgId(String name, long toUid);

    /**
     * The only member that returns a UI object: a ChatPresenterBase for the given Activity and
     * ChatHost.
     */
    ChatPresenterBase createChatDialog(Activity activity, ChatHost chatActivity);

    boolean hasPrivilege(long uid, long privilege, String name);

    /**
     * Unlike the other send methods, this one takes all its inputs bundled in a SendMsgParams
     * object.
     */
    void sendMsg(SendMsgParams params);

    boolean isAllowed(long uid, int result, int callType);

    boolean deleteOldMsgs(String name, long toUid, long msgId);

    /**
     * Works on MsgEntityBaseForUI, the wrapper type MsgEntityFactory builds; saveMsg takes the
     * same type and returns a long.
     */
    void updateUi(MsgEntityBaseForUI entity, long fromUid, boolean isFromChat, int isShowMsgBox);

    /**
     * Each request is a pair of a String and a Long, checked together in one call.
     */
    boolean batchCheck(long uid, List<Pair<String, Long>> requests, boolean isBatch, boolean fromChat);

    long saveMsg(MsgEntityBaseForUI entity);

    MsgEntity findMsg(long toUid, long uid);

    void sendGiftMsg(long oppositeId, String name, long groupId, SendIntimacyGiftEntity entity);

    MsgEntity findMsgByTag(String name, long id, boolean isGroup);

    long getLastMsgId(String targetId, long period);

    List<MsgEntity> listMsgs(long uid, boolean isFromChat);

    List<MsgEntity> listMsgsSince(String targetId, long period, long uid, long since);
}
