package com.zaltatro.dorvatia.allinone.watch.msgcenter.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendMsgParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.GroupInfoRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgHelperProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.SenderDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.UnreadDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatPresenterBase;

import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;

import java.util.List;

/**
 * The message center's local store as the chat pages see it: listeners are kept by MsgCenterApi
 * per message tag, messages, senders and read marks go to the daos of the chat factory's helper.
 */
public class MsgCenterDataStore {

    private MsgCenterDataStore() {
    }

    private static MsgHelperProvider helper() {
        ChatFactoryProvider.ChatFactory factory = ChatFactoryProvider.getFactory();
        return factory != null ? factory.getCardHelper() : null;
    }

    public static MsgDao getMsgDao() {
        MsgHelperProvider helper = helper();
        return helper != null ? helper.getMsgDao(AppRuntime.getContext()) : null;
    }

    /** The message dao, or null while the chat factory is not there. */
    public static MsgDao getHelper() {
        return getMsgDao();
    }

    private static SenderDao getSenderDao() {
        MsgHelperProvider helper = helper();
        return helper != null ? helper.getSenderDao(AppRuntime.getContext()) : null;
    }

    private static UnreadDao getUnreadDao() {
        MsgHelperProvider helper = helper();
        return helper != null ? helper.getUnreadDao(AppRuntime.getContext()) : null;
    }

    /** The stored detail of the group, or null while the chat factory or the detail is not there. */
    public static GroupDetailEntity getGroupDetail(long groupId) {
        MsgHelperProvider helper = helper();
        GroupInfoRepository repository = helper != null ? helper.getMsgNotifier(AppRuntime.getContext()) : null;
        return repository != null ? repository.getGroupDetail(groupId) : null;
    }

    public static void register(String tag, MsgReceiveCallback callback) {
        MsgCenterApi.addLocalMsg(tag, callback);
    }

    public static void unregister(String tag, MsgReceiveCallback callback) {
        MsgCenterApi.removeLocalMsg(tag, callback);
    }

    public static void registerCallback(String tag, MsgReceiveCallback callback) {
        register(tag, callback);
    }

    public static void unregisterCallback(String tag, MsgReceiveCallback callback) {
        unregister(tag, callback);
    }

    public static void addListener(String tag, MsgReceiveCallback callback) {
        register(tag, callback);
    }

    public static void removeListener(String tag, MsgReceiveCallback callback) {
        unregister(tag, callback);
    }

    /** The newest message id of the chat, or 0 without a store. */
    public static long getMaxMsgId(String tag, long uid) {
        MsgDao dao = getMsgDao();
        return dao != null ? dao.getMaxMsgId(tag, uid) : 0;
    }

    /** The oldest message id of the chat, or 0 without a store. */
    public static long getMinMsgId(String tag, long uid) {
        MsgDao dao = getMsgDao();
        return dao != null ? dao.getFirstMsgId(tag, uid) : 0;
    }

    /**
     * Marks the messages of the chat up to msgId read in the local store; the conversation list,
     * which counts from that mark, is reloaded.
     */
    public static void markRead(long uid, String tag, long msgId, boolean isSystem) {
        UnreadDao dao = getUnreadDao();
        if (dao != null) {
            dao.markRead(uid, tag, msgId, isSystem);
            MsgCenterRepository.getInstance().updateAllGroupInfo();
        }
    }

    /** Deletes the message locally; true when a row was removed. */
    public static boolean deleteMsg(long uid, String tag, long msgId) {
        return MsgCenterApi.markRead(uid, tag, msgId);
    }

    public static boolean deleteMsgRecord(long uid, String tag, long msgId) {
        return deleteMsg(uid, tag, msgId);
    }

    /**
     * The other side of a chat tag: the uid in a one-to-one tag that is not the signed-in user's,
     * the group id of a group tag, 0 for any other tag.
     */
    public static long getTargetId(String tag) {
        String[] ids = ChatIdUtils.splitTag(tag);
        if (ids != null) {
            try {
                long first = Long.parseLong(ids[0]);
                long second = Long.parseLong(ids[1]);
                return first == GlobalUser.getKugouId() ? second : first;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (MsgHelper.isGroupChatTag(tag)) {
            return MsgHelper.getGroupId(tag);
        }
        return 0;
    }

    public static void sendMsg(SendMsgParams params) {
        MsgDao dao = getMsgDao();
        if (dao != null) {
            dao.sendMsg(params);
        }
    }

    /**
     * Sends a message the chat list has prepared (request id set, sending state on) to toId, the
     * group of a group chat or the other user of a one-to-one chat; roomId is 0 outside a group
     * chat. A media message goes with its local file.
     */
    public static void sendMessage(MsgEntityBaseForUI data, long toId, int roomId) {
        if (data == null) {
            return;
        }
        SendMsgParams params = SendMsgParams.create(toId, data.getFxChatType(), data.getFxMsgType());
        params.fromKugouId(data.myuid);
        params.roomId(roomId);
        params.requestId(data.getRequestId());
        params.msgTextContent(data.getTextContent());
        if (data.isMediaMsg() && data.getMediaFilePath() != null && !data.getMediaFilePath().isEmpty()) {
            MediaMsgBusinessExt media = data.msgExtInfo != null ? data.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class) : null;
            params.localMediaInfo(data.getMediaFilePath(), media != null ? (int) media.duration : 0);
            params.localThumbnailFilePath(data.getThumbnailFilePath());
            if (media != null) {
                params.width(media.w);
                params.height(media.h);
                params.cloudFileName(media.cloudFileName);
            }
        }
        sendMsg(params);
    }

    /**
     * Sends a custom message (text, link or payload) of the given fx type; roomId is 0 outside a
     * room.
     */
    public static void sendCustomMsg(int fxMsgType, long kugouIdFrom, long kugouIdTo, String msg, int roomId) {
        SendMsgParams params = SendMsgParams.create(kugouIdTo, fxMsgType);
        params.fromKugouId(kugouIdFrom);
        params.roomId(roomId);
        params.msgTextContent(msg);
        sendMsg(params);
    }

    /**
     * Sends a one-to-one message of the given fx type from the signed-in user to targetKugouId,
     * dated chatDatetime (the time of the send in its request id).
     */
    public static void sendChat(long targetKugouId, long chatDatetime, String content, int msgType) {
        long myUid = GlobalUser.getKugouId();
        SendMsgParams params = SendMsgParams.create(targetKugouId, msgType);
        params.fromKugouId(myUid);
        params.requestId(myUid + "_" + targetKugouId + "_" + chatDatetime);
        params.msgTextContent(content);
        sendMsg(params);
    }

    /**
     * Records a voice invite the server has taken (its message id and the body it answered with)
     * as a message the signed-in user sent in the one-to-one chat chatId with kugouId, and shows it
     * as the latest one of that chat.
     */
    public static void onVoiceInviteSent(long kugouId, String chatId, long msgId, String content) {
        MsgDao dao = getMsgDao();
        if (dao == null || TextUtils.isEmpty(content)) {
            return;
        }
        MsgEntity entity = new MsgEntity();
        entity.uid = GlobalUser.getKugouId();
        entity.myuid = entity.uid;
        entity.tag = chatId;
        entity.msgid = msgId;
        entity.message = content;
        entity.addtime = ChatIdUtils.currentTime();
        MsgEntityBaseForUI msg = new MsgEntityBaseForUI(entity);
        dao.saveMsg(msg);
        dao.updateUi(msg, msg.uid, true, 0);
    }

    /**
     * Records the end of a call with kugouId (its notice title and content, the room and connect
     * ids, and its type: 3 a voice call, 4 a voice match) as a message of that one-to-one chat, and
     * shows it as the latest one.
     */
    public static void saveCallMessage(long kugouId, String content, String title, int roomId, int connectId, int type) {
        MsgDao dao = getMsgDao();
        if (dao == null || TextUtils.isEmpty(content)) {
            return;
        }
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("title", title);
            body.put("content", content);
            body.put("roomId", roomId);
            body.put("connectId", connectId);
        } catch (org.json.JSONException e) {
            return;
        }
        MsgEntity entity = new MsgEntity();
        entity.uid = GlobalUser.getKugouId();
        entity.myuid = entity.uid;
        entity.tag = ChatIdUtils.buildChatId(entity.uid, kugouId);
        entity.msgtype = type;
        entity.message = body.toString();
        entity.addtime = ChatIdUtils.currentTime();
        MsgEntityBaseForUI msg = new MsgEntityBaseForUI(entity);
        dao.saveMsg(msg);
        dao.updateUi(msg, msg.uid, true, 0);
    }

    /**
     * Shows msg again as the latest one of its chat (after the one above it was deleted); the
     * message box is not popped for it.
     */
    public static void updateMessage(MsgEntityBaseForUI msg, boolean fromChat) {
        if (msg == null) {
            return;
        }
        MsgDao dao = getMsgDao();
        if (dao != null) {
            dao.updateUi(msg, msg.uid, fromChat, 0);
        }
    }

    /**
     * Sends a short message of the given fx type from the signed-in user to toKugouId: payload is
     * its text, message its cover (sent as the thumbnail).
     */
    public static void sendShortMsg(long toKugouId, String payload, String message, int fxMsgType) {
        SendMsgParams params = SendMsgParams.create(toKugouId, fxMsgType);
        params.fromKugouId(GlobalUser.getKugouId());
        params.msgTextContent(payload);
        if (message != null) {
            params.thumbnail(message);
        }
        sendMsg(params);
    }

    /**
     * The server refused the message because the chat is restricted (code 100035052): a dialog
     * tells the user. Nothing is shown once the activity is finishing.
     */
    public static void showRestrictedDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showSingleButtonDialog(activity, null, "你暂时无法给对方发送私信", "我知道了", null);
    }

    /**
     * Marks the gift effect (and the swing of its icon) of a received gift message as played: the
     * message counts as read from now on, in the list and in the local store.
     */
    public static void setGiftEffectPlayed(boolean played, MsgEntityBaseForUI msg) {
        if (msg == null) {
            return;
        }
        msg.setIsRead(played ? 1 : 0);
        MsgDao dao = getMsgDao();
        if (dao != null) {
            dao.saveMsg(msg);
        }
    }

    /**
     * The chat dialog presenter of the chat factory's helper for the page, or null while the
     * factory is not there.
     */
    public static ChatPresenterBase create(Activity activity, ChatHost host) {
        MsgDao dao = getMsgDao();
        return dao != null ? dao.createChatDialog(activity, host) : null;
    }

    public static SenderInfo getSenderInfo(long uid) {
        SenderDao dao = getSenderDao();
        return dao != null ? dao.findSender(uid) : null;
    }

    public static long saveSenderInfo(SenderInfo senderInfo) {
        SenderDao dao = getSenderDao();
        return dao != null && senderInfo != null ? dao.saveSender(senderInfo) : -1;
    }

    public static boolean saveSenderInfos(List<SenderInfo> senderInfos) {
        SenderDao dao = getSenderDao();
        return dao != null && senderInfos != null && dao.saveSenders(senderInfos);
    }

    /** The stored senders of the uids, given comma separated. */
    public static List<SenderInfo> loadSenderInfos(String uids) {
        SenderDao dao = getSenderDao();
        return dao != null ? dao.listSenders(uids) : null;
    }
}
