package com.zaltatro.dorvatia.push.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.BytesCodec;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftAndMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendMsgParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatPageController;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.GroupInfoRepository;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgBuilder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgHelperProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.SenderDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.UnreadDao;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatPresenterBase;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.VoiceCallDelegate2;
import com.zaltatro.dorvatia.push.groupinfo.db.GroupInfoDao;
import com.zaltatro.dorvatia.push.groupinfo.db.MessageDao;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgDbHelper;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgStore;
import com.zaltatro.dorvatia.push.message.parse.MsgParserUtil;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The message center's helper (ChatFactory.getCardHelper): its daos run on the app's message
 * store, the fxmsg table of MsgStore, and send through MsgManager; senders are kept in its sender
 * table, read marks here, group details come from the groupinfo table.
 */
public class MsgCenterBridge implements MsgHelperProvider {

    private static volatile MsgCenterBridge instance;

    private final PageController pageController = new PageController();
    private volatile MsgDaoImpl msgDao;
    private volatile SenderStore senderStore;
    private volatile UnreadStore unreadStore;
    private volatile GroupStore groupStore;

    private MsgCenterBridge() {
    }

    public static MsgCenterBridge getInstance() {
        if (instance == null) {
            synchronized (MsgCenterBridge.class) {
                if (instance == null) {
                    instance = new MsgCenterBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return MsgCenterApi.enabled;
    }

    /**
     * The reverse of loadExtInfo: the object (a proto message, raw bytes, or else its JSON) goes in
     * as the business ext of a MsgExt of the given type; isEntity sends the bytes through
     * BytesCodec as well, like needEncode on parsing.
     */
    @Override
    public <T> String encodeObject(T object, int type, boolean isEntity) throws IOException {
        MsgExt ext = new MsgExt();
        ext.msgType = type;
        if (object instanceof MessageNano) {
            ext.businessExt = MessageNano.toByteArray((MessageNano) object);
        } else if (object instanceof byte[]) {
            ext.businessExt = (byte[]) object;
        } else if (object != null) {
            ext.businessExt = new Gson().toJson(object).getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = MessageNano.toByteArray(ext);
        return StringCodec.encode(isEntity ? BytesCodec.encode(bytes) : bytes);
    }

    @Override
    public MsgExtInfo loadExtInfo(String json, int type, boolean isSpam) throws IOException {
        return MsgParserUtil.parse(json, type, isSpam);
    }

    /** Binds the callback to the tag's queue again, in place of the one of the same id. */
    @Override
    public void updateEntity(String msg, MsgReceiveCallback entity) {
        MsgManager.getInstance().unregisterListener(msg, entity);
        MsgManager.getInstance().registerListener(msg, entity);
    }

    @Override
    public ChatPageController getPageController() {
        return pageController;
    }

    /** Binds the callback to the tag's queue; a callback of the same id already there stays. */
    @Override
    public void bindEntity(String msg, MsgReceiveCallback entity) {
        MsgManager.getInstance().registerListener(msg, entity);
    }

    @Override
    public MsgDao getMsgDao(Context context) {
        if (msgDao == null) {
            synchronized (this) {
                if (msgDao == null) {
                    msgDao = new MsgDaoImpl(MsgStore.getInstance(context));
                }
            }
        }
        return msgDao;
    }

    @Override
    public SenderDao getSenderDao(Context context) {
        if (senderStore == null) {
            synchronized (this) {
                if (senderStore == null) {
                    senderStore = new SenderStore(MsgStore.getInstance(context).getMessageDao());
                }
            }
        }
        return senderStore;
    }

    @Override
    public UnreadDao getUnreadDao(Context context) {
        if (unreadStore == null) {
            synchronized (this) {
                if (unreadStore == null) {
                    unreadStore = new UnreadStore(MsgStore.getInstance(context).getMessageDao());
                }
            }
        }
        return unreadStore;
    }

    @Override
    public GroupInfoRepository getMsgNotifier(Context context) {
        if (groupStore == null) {
            synchronized (this) {
                if (groupStore == null) {
                    groupStore = new GroupStore(new GroupInfoDao(new MsgDbHelper(context.getApplicationContext())));
                }
            }
        }
        return groupStore;
    }

    /**
     * The message dao: queries and updates of the fxmsg table, sends and local notices through
     * MsgManager.
     */
    private static class MsgDaoImpl implements MsgDao {

        private final MsgStore store;
        private final MessageDao dao;

        MsgDaoImpl(MsgStore store) {
            this.store = store;
            this.dao = store.getMessageDao();
        }

        private static MsgManager manager() {
            return MsgManager.getInstance();
        }

        @Override
        public long getFirstMsgId(String name, long toUid) {
            return dao.getMinMsgId(name, toUid);
        }

        @Override
        public List<MsgEntity> listMsgsPageFiltered(String tag, long timestampSeconds, long lastMessageId, int limit, boolean isLoadMore) {
            return dao.getMessagesByTag(tag, timestampSeconds, lastMessageId, limit, isLoadMore);
        }

        @Override
        public List<MsgEntity> listMsgsPage(String name, long toUid, long uid, int direction) {
            return dao.getMessagesBefore(name, toUid, uid, direction);
        }

        @Override
        public void updateMsgStatus(int status, long fromUid, long messageId, String name, int LastMsgTime) {
            manager().sendGroupTextMsg(status, fromUid, messageId, name, LastMsgTime);
        }

        @Override
        public MsgEntity getFirstMsg(String tag, long msgId) {
            return manager().findMessage(tag, msgId);
        }

        /** A short message of fx type status from the signed-in user to uid: text type, cover desc. */
        @Override
        public void sendSystemMsg(long uid, String type, String desc, int status) {
            SendMsgParams params = SendMsgParams.create(uid, status);
            params.fromKugouId(GlobalUser.getKugouId());
            params.msgTextContent(type);
            if (desc != null) {
                params.thumbnail(desc);
            }
            sendMsg(params);
        }

        /** Like sendSystemMsg, from the user duration in the room chatWindowStatus (0 outside a room). */
        @Override
        public void sendMsgWithExtra(long uid, String type, String desc, int status, long duration, int chatWindowStatus) {
            SendMsgParams params = SendMsgParams.create(uid, status);
            params.fromKugouId(duration);
            params.roomId(chatWindowStatus);
            params.msgTextContent(type);
            if (desc != null) {
                params.thumbnail(desc);
            }
            sendMsg(params);
        }

        @Override
        public boolean checkMsg(long totalCount, String session, long unreadCount) {
            return dao.markDeleted(totalCount, session, unreadCount);
        }

        @Override
        public boolean ensureChatState(long uid, String session, long msgId, boolean isChatting, boolean isFromChat) {
            return manager().reportReadStatus(uid, session, msgId, isChatting, isFromChat);
        }

        /**
         * The gift and the words sent with it, as two messages of the chat with receiver: name and
         * giftJson are their request ids, resultJson and intactList their times.
         */
        @Override
        public void sendGiftAndMsg(long receiver, String name, String giftJson, long resultJson, long intactList, SendIntimacyGiftAndMsgEntity entity) {
            manager().addGiftAndMsg(receiver, name, resultJson, entity);
            manager().addContentMsg(receiver, giftJson, intactList, entity);
        }

        @Override
        public void saveMsgRecord(long uid, long messageSize, String message, String accountJson, int name) {
            manager().sendSystemMsg(uid, messageSize, message, accountJson, name);
        }

        @Override
        public void saveMultiTextMsgRecord(long uid, long toUid, String text1, String text2, String text3, String text4, int msgType) {
            manager().sendSystemMsgWithTwoExtra(uid, toUid, text1, text2, text3, text4, msgType);
        }

        /** A dialog with the title and the message and one button; none once the page is finishing. */
        @Override
        public void showAlert(Activity activity, String realAccountJson, String targetPhone) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            DialogUtils.showSingleButtonDialog(activity, realAccountJson, targetPhone, "我知道了", null);
        }

        @Override
        public void sendTextMsg(long uid, String session, long totalCount, String accountName) {
            manager().sendLocalNotice(uid, session, totalCount, accountName);
        }

        @Override
        public long getMaxMsgId(String name, long toUid) {
            return manager().getLastMsgId(name, toUid);
        }

        /** The voice call part of the chat page. */
        @Override
        public ChatPresenterBase createChatDialog(Activity activity, ChatHost chatActivity) {
            return new VoiceCallDelegate2(activity, chatActivity);
        }

        /** Moves the stored message into the chat of tag name (the junk box "fxspam" or back). */
        @Override
        public boolean hasPrivilege(long uid, long privilege, String name) {
            return dao.updateTag(uid, privilege, name);
        }

        /**
         * A message with a local file goes out as media; any other as the text of its type, to the
         * group of a group chat (chat type 1) or to the other user.
         */
        @Override
        public void sendMsg(SendMsgParams params) {
            if (params == null) {
                return;
            }
            if (!TextUtils.isEmpty(params.getLocalFilePath())) {
                manager().sendMediaMsg(params);
                return;
            }
            long myUid = params.getMyUid();
            long toKugouId = params.getToKugouId();
            String tag;
            String requestId;
            if (params.getChatType() == 1) {
                tag = MsgHelper.makeGroupTag(toKugouId);
                requestId = ChatIdUtils.buildGroupRequestId(myUid, tag, params.getMsgType());
            } else {
                tag = MsgHelper.makeChatTag(myUid, toKugouId);
                requestId = ChatIdUtils.buildRequestId(myUid, toKugouId);
            }
            params.requestId(requestId);
            long fakeMsgId = manager().generateMsgId(tag, myUid);
            MsgEntity msg = new MsgEntity();
            msg.tag = tag;
            msg.myuid = myUid;
            msg.uid = myUid;
            msg.isDelete = false;
            msg.msgid = fakeMsgId;
            msg.groupIdLong = toKugouId;
            msg.message = MsgBuilder.buildGroupMessage(params.getMsgContent(), params.getMsgType(), params.getChatType(), 0, requestId, toKugouId);
            ChatMsgEntityForUI presetMsg = new ChatMsgEntityForUI(msg);
            presetMsg.fakeMsgid = fakeMsgId;
            presetMsg.setRequestId(requestId);
            manager().sendUiMsg(presetMsg, toKugouId, false, params.getRoomId());
        }

        @Override
        public boolean isAllowed(long uid, int result, int callType) {
            return dao.updateSendState(uid, result, callType);
        }

        @Override
        public boolean deleteOldMsgs(String name, long toUid, long msgId) {
            return dao.deleteByTagUpToMsgId(name, toUid, msgId) > 0;
        }

        @Override
        public void updateUi(MsgEntityBaseForUI entity, long fromUid, boolean isFromChat, int isShowMsgBox) {
            // Shows it only: the listeners treat a remove as they treat an update (the conversation
            // list reads the chat's row again, a chat page does nothing), and nothing is sent.
            if (entity != null) {
                int total = manager().dispatchMsgRemove(entity.tag, entity, 0);
                manager().dispatchMsgRemove(MsgManager.TAG_ALL_FXCHAT, entity, total);
            }
        }

        @Override
        public boolean batchCheck(long uid, List<Pair<String, Long>> requests, boolean isBatch, boolean fromChat) {
            return manager().reportReadStatusBatch(uid, requests, isBatch, fromChat);
        }

        @Override
        public long saveMsg(MsgEntityBaseForUI entity) {
            return store.insertMsg(entity);
        }

        @Override
        public MsgEntity findMsg(long toUid, long uid) {
            return dao.getMessage(toUid, uid);
        }

        @Override
        public void sendGiftMsg(long oppositeId, String name, long groupId, SendIntimacyGiftEntity entity) {
            manager().addIntimacyGiftMsg(oppositeId, name, groupId, entity);
        }

        @Override
        public MsgEntity findMsgByTag(String name, long id, boolean isGroup) {
            return dao.getLatestMessageByTag(name, id, isGroup);
        }

        @Override
        public long getLastMsgId(String targetId, long period) {
            return dao.getMaxMsgIdReadOnly(targetId, period);
        }

        @Override
        public List<MsgEntity> listMsgs(long uid, boolean isFromChat) {
            return dao.getLatestMessages(uid, isFromChat);
        }

        @Override
        public List<MsgEntity> listMsgsSince(String targetId, long period, long uid, long since) {
            return dao.getMessagesInTimeRange(targetId, period, uid, since);
        }
    }

    /** The senders the chat pages have loaded, by kugou id, stored as JSON in the sender table. */
    private static class SenderStore implements SenderDao {

        private final MessageDao dao;

        SenderStore(MessageDao dao) {
            this.dao = dao;
        }

        @Override
        public SenderInfo findSender(long uid) {
            String info = dao.getSender(uid);
            return info != null ? new Gson().fromJson(info, SenderInfo.class) : null;
        }

        /** The stored senders among the kugou ids, given comma separated. */
        @Override
        public List<SenderInfo> listSenders(String uids) {
            List<SenderInfo> result = new ArrayList<>();
            if (TextUtils.isEmpty(uids)) {
                return result;
            }
            for (String id : uids.split(",")) {
                try {
                    SenderInfo info = findSender(Long.parseLong(id.trim()));
                    if (info != null) {
                        result.add(info);
                    }
                } catch (NumberFormatException e) {
                    // not an id: skipped
                }
            }
            return result;
        }

        @Override
        public boolean saveSenders(List<SenderInfo> list) {
            boolean saved = false;
            for (SenderInfo info : list) {
                saved |= saveSender(info) > 0;
            }
            return saved;
        }

        /** The kugou id the sender is stored under (its row id), -1 for a sender without one or on failure. */
        @Override
        public long saveSender(SenderInfo sender) {
            if (sender == null || sender.kugouId <= 0) {
                return -1;
            }
            return dao.saveSender(sender.kugouId, new Gson().toJson(sender));
        }
    }

    /**
     * Read marks: per owner and chat tag, the newest message id read, kept in the message database
     * (MessageDao.getReadMark/saveReadMark); unread are the stored messages above it.
     */
    private static class UnreadStore implements UnreadDao {

        private final MessageDao dao;

        UnreadStore(MessageDao dao) {
            this.dao = dao;
        }

        private long readMark(long uid, String tag) {
            return dao.getReadMark(uid, tag);
        }

        @Override
        public void markRead(long fromUid, String targetId, long originalMsgId, boolean isGroupChat) {
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            long msgId = originalMsgId > 0 ? originalMsgId : dao.getMaxMsgIdReadOnly(targetId, fromUid);
            if (msgId > readMark(fromUid, targetId)) {
                dao.saveReadMark(fromUid, targetId, msgId);
            }
        }

        /** The stored messages of the tag above the read mark, or above ts when that is newer. */
        @Override
        public int getUnreadCount(long ts, String tag, long toUid) {
            if (TextUtils.isEmpty(tag)) {
                return 0;
            }
            long from = Math.max(ts, readMark(toUid, tag));
            return dao.countMessages(tag, toUid, Long.MAX_VALUE, from);
        }

        /**
         * The unread messages of all chats of the account, of the messages of one type when
         * msgCenterTargetType is above 0.
         */
        @Override
        public int getUnreadTotal(String accountId, long msgCenterTargetType) {
            long myuid;
            try {
                myuid = Long.parseLong(accountId);
            } catch (NumberFormatException e) {
                return 0;
            }
            int total = 0;
            List<MsgEntity> latest = dao.getLatestMessages(myuid, true);
            if (latest == null) {
                return 0;
            }
            for (MsgEntity msg : latest) {
                if (msgCenterTargetType > 0 && msg.type != msgCenterTargetType) {
                    continue;
                }
                total += getUnreadCount(0, msg.tag, myuid);
            }
            return total;
        }
    }

    private static class GroupStore implements GroupInfoRepository {

        private final GroupInfoDao dao;

        GroupStore(GroupInfoDao dao) {
            this.dao = dao;
        }

        @Override
        public GroupDetailEntity getGroupDetail(long groupId) {
            return dao.queryGroupDetail(groupId);
        }
    }

    /** The chat page that is open: its activity, held weakly until release. */
    private static class PageController implements ChatPageController {

        private WeakReference<Activity> activity;

        @Override
        public long getUid() {
            return GlobalUser.getKugouId();
        }

        @Override
        public boolean isActive() {
            Activity current = activity != null ? activity.get() : null;
            return current != null && !current.isFinishing();
        }

        @Override
        public void attachActivity(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void release() {
            activity = null;
        }
    }
}
