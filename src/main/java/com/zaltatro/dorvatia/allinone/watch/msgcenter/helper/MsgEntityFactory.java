/*
 * Builds MsgEntity objects for messages created on this device and wraps them in UI entities. Text
 * messages get fresh negative ids from generateMsgId and a JSON body from MsgTextBuilder or
 * MsgMultiTextBuilder. The self row, placeholder and card row instead use fixed negative ids with
 * msgtypes 10003, 10001 and 10002 and an empty MsgBuilder body. generateMsgId keeps the last id it
 * issued per chat tag in a static map shared by every caller and combines it with the smallest
 * stored id from MsgCenterDataStore, so successive ids keep falling. findPlaceholderPair locates
 * the 10001 row that createPlaceholderMsg makes.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.sync.MsgSeqProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息实体工厂
 */
public class MsgEntityFactory {
    /** 各聊天窗口最近一次生成的本地消息ID */
    private static ConcurrentHashMap<String, Long> lastMsgIdByTag = new ConcurrentHashMap<>();

    // ==================== 消息实体创建 ====================

    /**
     * 以当前登录用户创建消息实体（msgtype 10003）
     */
    public static ChatMsgEntityForUI createSelfMsg(String chatId, long addTime) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.tag = chatId;
        // Sender and owner both come from GlobalUser, not from a parameter.
        msgEntity.myuid = GlobalUser.getUserId();
        msgEntity.uid = GlobalUser.getUserId();
        // A fixed id, so this row never takes a number from generateMsgId's per-chat sequence.
        msgEntity.msgid = -10000001L;
        msgEntity.msgtype = 10003;
        msgEntity.addtime = addTime;
        msgEntity.message = MsgBuilder.buildMessage("", 0, 0, 0, "");
        return new ChatMsgEntityForUI(msgEntity);
    }

    /**
     * 创建带有一个文本的消息实体
     */
    public static MsgEntityBaseForUI createMsgWithOneText(String chatId, long myUid,
                                    long toUid, long addTime, String text1, String emojiRegex, int msgType) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.tag = chatId;
        msgEntity.myuid = myUid;
        msgEntity.uid = myUid;
        // Draws the next id for this chat; an empty chatId gives 0.
        msgEntity.msgid = generateMsgId(chatId, myUid);
        msgEntity.msgtype = msgType;
        msgEntity.addtime = addTime;
        // The builder receives a chat id derived by ChatIdUtils from myUid and toUid, separate
        // from the chatId used as the tag.
        MsgTextBuilder textBuilder = new MsgTextBuilder(text1, 14, 0, 0, ChatIdUtils.getChatId(myUid, toUid));
        textBuilder.setEmojiRegex(emojiRegex);
        msgEntity.message = textBuilder.toJson();
        return new MsgEntityBaseForUI(msgEntity);
    }

    /**
     * 创建带有两个文本的消息实体
     */
    public static MsgEntityBaseForUI createMsgWithTwoTexts(String chatId, long myUid,
                                 long toUid, long addTime, String text1, String text2, String emojiRegex, int msgType) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.tag = chatId;
        msgEntity.myuid = myUid;
        msgEntity.uid = myUid;
        msgEntity.msgid = generateMsgId(chatId, myUid);
        msgEntity.msgtype = msgType;
        msgEntity.addtime = addTime;
        // Two texts go through MsgMultiTextBuilder, while the three-text variant below reuses
        // MsgTextBuilder with setText2 and setText3.
        MsgMultiTextBuilder multiTextBuilder = new MsgMultiTextBuilder(emojiRegex, 14, 0, 0, ChatIdUtils.getChatId(myUid, toUid));
        multiTextBuilder.setText1(text1);
        multiTextBuilder.setText2(text2);
        multiTextBuilder.setEmojiRegex(emojiRegex);
        msgEntity.message = multiTextBuilder.toJson();
        return new MsgEntityBaseForUI(msgEntity);
    }

    /**
     * 创建带有三个文本的消息实体
     */
    public static MsgEntityBaseForUI createMsgWithThreeTexts(String chatId, long myUid,
                                 long toUid, long addTime, String text1, String text2,
                                 String text3, String emojiRegex, int msgType) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.tag = chatId;
        msgEntity.myuid = myUid;
        msgEntity.uid = myUid;
        msgEntity.msgid = generateMsgId(chatId, myUid);
        msgEntity.msgtype = msgType;
        msgEntity.addtime = addTime;
        MsgTextBuilder textBuilder = new MsgTextBuilder(text1, 14, 0, 0, ChatIdUtils.getChatId(myUid, toUid));
        textBuilder.setText2(text2);
        textBuilder.setText3(text3);
        textBuilder.setEmojiRegex(emojiRegex);
        msgEntity.message = textBuilder.toJson();
        return new MsgEntityBaseForUI(msgEntity);
    }

    /**
     * 创建占位消息（msgtype 10001）
     *
     * @param chatId 聊天标识
     * @param myUid 当前用户ID
     * @param addTime 添加时间
     * @return 占位消息实体
     */
    public static ChatMsgEntityForUI createPlaceholderMsg(String chatId, long myUid, long addTime) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.tag = chatId;
        msgEntity.myuid = myUid;
        msgEntity.uid = myUid;
        // findPlaceholderPair recognises this row by msgtype 10001, not by this id.
        msgEntity.msgid = -9999998L;
        msgEntity.msgtype = 10001;
        msgEntity.addtime = addTime;
        msgEntity.message = MsgBuilder.buildMessage("", 0, 0, 0, "");
        return new ChatMsgEntityForUI(msgEntity);
    }

    /**
     * 创建卡片消息实体（附有 ChatCardEntity）
     *
     * @param chatId 聊天标识
     * @param myUid 当前用户ID
     * @param baseCardEntity 卡片数据实体
     * @param addTime 添加时间
     * @return 卡片消息实体
     */
    public static ChatMsgEntityForUI createCardMsg(String chatId, long myUid,
                                   com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity baseCardEntity, long addTime) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.tag = chatId;
        msgEntity.myuid = myUid;
        msgEntity.uid = myUid;
        // The card data rides on the UI wrapper's chatCardEntity, not in the stored message body.
        msgEntity.msgid = -10000000L;
        msgEntity.msgtype = 10002;
        msgEntity.addtime = addTime;
        msgEntity.message = MsgBuilder.buildMessage("", 0, 0, 0, "");
        ChatMsgEntityForUI uiEntity = new ChatMsgEntityForUI(msgEntity);
        uiEntity.chatCardEntity = baseCardEntity;
        return uiEntity;
    }

    /**
     * 从消息列表中查找占位消息，返回数组索引和实体的组合
     *
     * @param messageList 消息列表
     * @return Pair<Integer, ChatMsgEntityForUI> 索引和实体，未找到返回 null
     */
    public static Pair<Integer, ChatMsgEntityForUI> findPlaceholderPair(List<ChatMsgEntityForUI> messageList) {
        // An empty list gives null, the same answer as when no placeholder is found.
        if (CollectionUtils.isEmpty(messageList)) {
            return null;
        }

        ChatMsgEntityForUI targetEntity = null;
        int targetIndex = -1;
        for (int i = 0; i < messageList.size(); i++) {
            ChatMsgEntityForUI msg = messageList.get(i);
            // Null items are skipped and the first 10001 row wins; later ones are never returned.
            if (msg != null && msg.msgtype == 10001) {
                targetEntity = msg;
                targetIndex = i;
                break;
            }
        }

        if (targetEntity != null && targetIndex >= 0) {
            return new Pair<Integer, ChatMsgEntityForUI>(targetIndex, targetEntity);
        }
        return null;
    }

    // ==================== 消息ID生成 ====================

    /**
     * 生成或获取唯一的消息ID
     */
    public static synchronized long generateMsgId(String chatId, long myUid) {
        // Without a chat tag no id is issued and the map is left untouched.
        if (TextUtils.isEmpty(chatId)) {
            return 0L;
        }

        // Smallest id the store holds for this chat and user.
        long lastMsgId = MsgCenterDataStore.getMinMsgId(chatId, myUid);

        long newMsgId;
        // Worked cases: cached -5 with stored minimum -3 gives min(-5, -3) - 1 = -6. With no
        // negative cached value and a stored minimum of -3, the fallback gives -4. With a stored
        // minimum of 0 or more, the fallback builds the id from MsgSeqProvider's sequence.
        if (lastMsgIdByTag != null && lastMsgIdByTag.get(chatId) != null && lastMsgIdByTag.get(chatId) < 0) {
            newMsgId = Math.min(lastMsgIdByTag.get(chatId), lastMsgId) - 1;
        } else {
            newMsgId = fallbackMsgId(lastMsgId);
        }
        // Cached so the next call for this chat goes below this id even if the stored minimum has
        // not moved. Being synchronized keeps the read, compare and put of concurrent calls from
        // interleaving.
        lastMsgIdByTag.put(chatId, newMsgId);
        return newMsgId;
    }

    /**
     * 本地生成的消息ID均为负数
     */
    private static long fallbackMsgId(long lastId) {
        // Continue one below an existing negative id.
        if (lastId < 0) {
            return lastId - 1;
        }
        // Otherwise derive it from the sequence: with seq 1, (1 << 22) + 4177920 = 4194304 +
        // 4177920 = 8372224, giving -8372224.
        return -((MsgSeqProvider.getSeq() << 22) + 4177920L);
    }
}
