package com.zaltatro.dorvatia.allinone.watch.msgcenter.repository;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.RedPointManager;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ConversationBatchEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.TextFlagEvent;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.groupchat.DisturbStatusHolder;
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent;
import com.zaltatro.dorvatia.groupchat.entity.DisturbStatusEntity;
import com.zaltatro.dorvatia.push.groupinfo.db.MessageDao;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgDbHelper;
import com.zaltatro.dorvatia.push.message.MsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data of the message centre: the conversations (last message of each tag, with its unread
 * count) of the signed-in user, read from the message database on a worker thread and handed to
 * the registered MsgListeners on the main thread (through ChatMessageHandler). Every change the
 * message store or the event bus reports reloads the conversations.
 */
public class MsgCenterRepository {

    private static final int MSG_REFRESH = 1;
    private static final int MSG_ENTITIES = 2;
    private static final int MSG_TYPE_CHANGE = 7;
    private static final int MSG_SINGLE = 9;
    private static final int MSG_TEXT_FLAG = 10;
    private static final int MSG_CONVERSATION_BATCH = 13;
    private static final int MSG_DISTURB = 16;
    private static final int MSG_GROUP_INFO = 19;

    /** Messages scanned back from the newest one of a tag when looking for the read mark. */
    private static final int UNREAD_SCAN_LIMIT = 99;

    private static volatile MsgCenterRepository instance;

    private final Map<Integer, MsgListener> listeners = new ConcurrentHashMap<>();
    /** Tags whose text flag (e.g. a draft or @-mention mark) is set. */
    private final Map<String, Boolean> textFlags = new ConcurrentHashMap<>();
    /** Latest sender info per kugou id. */
    private final Map<Long, SenderInfo> senderInfos = new ConcurrentHashMap<>();
    /** Do-not-disturb limit type per kugou id. */
    private final Map<Long, Integer> disturbStatus = new ConcurrentHashMap<>();

    private HandlerThread workThread;
    private RepoEventHandler workHandler;
    private ChatMessageHandler mainHandler;
    private MessageDao messageDao;
    private StoreListener storeListener;
    private volatile boolean initialized;
    private volatile boolean released;
    private volatile boolean visible = true;
    /** A change arrived while hidden; the conversations are reloaded once visible again. */
    private volatile boolean dirty;
    private volatile boolean firstRegisterPending;

    private MsgCenterRepository() {
    }

    public static MsgCenterRepository getInstance() {
        if (instance == null) {
            synchronized (MsgCenterRepository.class) {
                if (instance == null) {
                    instance = new MsgCenterRepository();
                }
            }
        }
        return instance;
    }

    /** Starts the worker and listens to the message store; later calls do nothing. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        released = false;
        workThread = new HandlerThread("MsgCenterRepository");
        workThread.start();
        workHandler = new RepoEventHandler(workThread.getLooper(), this);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainHandler = new ChatMessageHandler(this);
        } else {
            // ChatMessageHandler takes the looper of the thread that builds it.
            final Object lock = new Object();
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        mainHandler = new ChatMessageHandler(MsgCenterRepository.this);
                        lock.notifyAll();
                    }
                }
            });
            synchronized (lock) {
                while (mainHandler == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        messageDao = new MessageDao(new MsgDbHelper(DorvatiaRouter.getContext()));
        storeListener = new StoreListener();
        MsgManager.getInstance().registerListener(MsgManager.TAG_ALL_FXCHAT, storeListener);
        if (!EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().register(this);
        }
        initialized = true;
        post(MSG_REFRESH, 0, 0, null);
    }

    /** Stops the worker, forgets the listeners and the cached state. init() starts it again. */
    public synchronized void clear() {
        released = true;
        if (!initialized) {
            return;
        }
        initialized = false;
        if (storeListener != null) {
            MsgManager.getInstance().unregisterListener(MsgManager.TAG_ALL_FXCHAT, storeListener);
            storeListener = null;
        }
        if (EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().unregister(this);
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (workThread != null) {
            workThread.quitSafely();
        }
        workThread = null;
        workHandler = null;
        mainHandler = null;
        messageDao = null;
        for (MsgListener listener : listeners.values()) {
            listener.clear();
        }
        listeners.clear();
        textFlags.clear();
        senderInfos.clear();
        disturbStatus.clear();
        dirty = false;
        firstRegisterPending = false;
    }

    public boolean isReleased() {
        return released;
    }

    Map<Integer, MsgListener> getListeners() {
        return listeners;
    }

    public void registerCallback(MsgListener listener) {
        if (listener == null) {
            return;
        }
        listeners.put(System.identityHashCode(listener), listener);
        post(MSG_REFRESH, 0, 0, null);
    }

    public void unregisterCallback(MsgListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(System.identityHashCode(listener));
    }

    /** The first registration waits for its list: the next reload also sends every type its count. */
    public void setFirstRegisterPending(boolean pending) {
        firstRegisterPending = pending;
        if (pending) {
            post(MSG_REFRESH, 0, 0, null);
        }
    }

    /** Counts the unread messages of the conversations again and sends listeners of type their total. */
    public void refreshUnreadCount(int type) {
        post(MSG_TYPE_CHANGE, type, 0, null);
    }

    /** Group names, avatars and states changed: reloads the conversations. */
    public void updateAllGroupInfo() {
        post(MSG_REFRESH, 0, 0, null);
    }

    // ---- event bus ----

    public void onEvent(TextFlagEvent event) {
        post(MSG_TEXT_FLAG, 0, 0, event);
    }

    public void onEvent(ConversationBatchEvent event) {
        post(MSG_CONVERSATION_BATCH, 0, 0, event);
    }

    public void onEvent(GroupInfoUpdateEvent event) {
        post(MSG_GROUP_INFO, 0, 0, event);
    }

    public void onEvent(DisturbStatusHolder holder) {
        if (holder != null) {
            post(MSG_DISTURB, 0, 0, holder.status);
        }
    }

    private void post(int what, int arg1, int arg2, Object obj) {
        RepoEventHandler handler = workHandler;
        if (handler == null || released) {
            return;
        }
        if (what == MSG_REFRESH) {
            handler.removeMessages(MSG_REFRESH);
        }
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    // ---- worker thread ----

    void handleRefresh() {
        if (!visible && !firstRegisterPending) {
            dirty = true;
            return;
        }
        dirty = false;
        List<BaseMsgCenterItem> items = loadConversations();
        HashMap<Integer, List<BaseMsgCenterItem>> byType = new HashMap<>();
        Map<Integer, Integer> unreadByType = new HashMap<>();
        for (MsgListener listener : listeners.values()) {
            if (listener.isClosed()) {
                continue;
            }
            int type = listener.getType();
            byType.put(type, new ArrayList<>(items));
            unreadByType.put(type, sumUnread(items));
        }
        ChatMessageHandler handler = mainHandler;
        if (handler == null || byType.isEmpty()) {
            return;
        }
        handler.obtainMessage(1, byType).sendToTarget();
        for (Map.Entry<Integer, Integer> entry : unreadByType.entrySet()) {
            handler.obtainMessage(3, new Object[]{(long) entry.getKey(), entry.getValue()}).sendToTarget();
        }
        firstRegisterPending = false;
    }

    void handleMsgEntities(MsgEntity[] entities, int live) {
        if (entities == null || entities.length == 0) {
            return;
        }
        handleRefresh();
    }

    void handleContactsUpdate(String key, String value, ArrayList contacts) {
        handleRefresh();
    }

    void handleUserUpdate(int type, long kugouId) {
        senderInfos.remove(kugouId);
        handleRefresh();
    }

    void handleSessionMessage(int type, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        handleRefresh();
    }

    void handleSessionCommand(int type, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        handleRefresh();
    }

    /** Sends the listeners of type the unread total of the conversations. */
    void handleTypeChange(int type) {
        int unread = sumUnread(loadConversations());
        ChatMessageHandler handler = mainHandler;
        if (handler != null) {
            handler.obtainMessage(3, new Object[]{(long) type, unread}).sendToTarget();
        }
    }

    void updateSenderInfos(SenderInfo[] infos) {
        if (infos == null) {
            return;
        }
        for (SenderInfo info : infos) {
            if (info != null && info.kugouId > 0) {
                senderInfos.put(info.kugouId, info);
            }
        }
        handleRefresh();
    }

    void handleSingleMsg(MsgEntity entity, int action) {
        if (entity == null) {
            return;
        }
        handleRefresh();
    }

    void handleTextFlag(String tag, boolean flag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (flag) {
            textFlags.put(tag, true);
        } else {
            textFlags.remove(tag);
        }
        handleRefresh();
    }

    void handleConversationBatch(List<ConversationBatchEvent.SimpleConversationEntity> conversations, int type) {
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        handleRefresh();
    }

    void onVisibilityChanged(boolean isVisible) {
        visible = isVisible;
        if (isVisible && dirty) {
            handleRefresh();
        }
    }

    void handleBatchUpdate(List list, Map map) {
        handleRefresh();
    }

    void updateDisturbStatus(DisturbStatusEntity entity) {
        if (entity == null) {
            return;
        }
        disturbStatus.put(entity.kugouId, entity.limitType);
        handleRefresh();
    }

    void handleBatchSync(List list, Map map) {
        handleRefresh();
    }

    void handleIdList(List ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        handleRefresh();
    }

    void updateGroupInfo(GroupInfoUpdateEvent event) {
        if (event == null) {
            return;
        }
        handleRefresh();
    }

    // ---- main thread dispatch (ChatMessageHandler) ----

    void dispatchPairUpdated(long type, long count) {
        for (MsgListener listener : listeners.values()) {
            if (!listener.isClosed() && listener.getType() == type) {
                listener.onPairUpdated(type, count);
            }
        }
    }

    void dispatchCountUpdated(long type, int count) {
        RedPointManager.getInstance().setUnreadCount((int) type, count);
        for (MsgListener listener : listeners.values()) {
            if (!listener.isClosed() && listener.getType() == type) {
                listener.onCountUpdated(type, count);
            }
        }
    }

    // ---- store ----

    private List<BaseMsgCenterItem> loadConversations() {
        List<BaseMsgCenterItem> items = new ArrayList<>();
        MessageDao dao = messageDao;
        long myUid = GlobalUser.getKugouId();
        if (dao == null || myUid <= 0) {
            return items;
        }
        List<MsgEntity> latest = dao.getLatestMessages(myUid, true);
        if (latest == null) {
            return items;
        }
        for (MsgEntity msg : latest) {
            if (msg == null || TextUtils.isEmpty(msg.tag)) {
                continue;
            }
            MsgCenterEntity item = new MsgCenterEntity(msg);
            item.lastmsgid = msg.msgid;
            item.unreadCount = countUnread(dao, myUid, msg);
            items.add(item);
        }
        return items;
    }

    /**
     * The messages of others after the tag's read mark (the newest message read, kept by the
     * store); the scan goes back at most UNREAD_SCAN_LIMIT messages.
     */
    private int countUnread(MessageDao dao, long myUid, MsgEntity newest) {
        long readMark = dao.getReadMark(myUid, newest.tag);
        if (newest.msgid <= readMark) {
            return 0;
        }
        List<MsgEntity> recent = dao.getMessagesByTag(newest.tag, myUid, newest.msgid, UNREAD_SCAN_LIMIT, true);
        int unread = 0;
        if (recent == null) {
            return unread;
        }
        for (MsgEntity msg : recent) {
            if (msg.msgid <= readMark) {
                break;
            }
            if (msg.uid != myUid) {
                unread++;
            }
        }
        return unread;
    }

    private static int sumUnread(List<BaseMsgCenterItem> items) {
        int total = 0;
        for (BaseMsgCenterItem item : items) {
            total += item.getUnreadCount();
        }
        return total;
    }

    /** Turns what the message store reports into reloads on the worker. */
    private class StoreListener implements com.zaltatro.common.msgcenter.entity.MsgListener {

        @Override
        public int getId() {
            return System.identityHashCode(MsgCenterRepository.this);
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public int onMsgReceived(MsgEntity[] msgs, boolean live, int t) {
            post(MSG_ENTITIES, live ? 1 : 0, 0, msgs);
            return t;
        }

        @Override
        public int onMsgSave(long myUid, MsgEntity msg, int t) {
            post(MSG_SINGLE, 0, 0, msg);
            return t;
        }

        @Override
        public int onMsgSendResult(long uid, MsgEntity msg, boolean isDelete, int errorCode, String errorMsg, int t) {
            post(MSG_SINGLE, 0, 0, msg);
            return t;
        }

        @Override
        public int onMsgUpdate(MsgEntity msg) {
            post(MSG_SINGLE, 0, 0, msg);
            return 0;
        }

        @Override
        public int onMsgInsert(MsgEntity msg) {
            post(MSG_SINGLE, 0, 0, msg);
            return 0;
        }

        @Override
        public int onMsgRemove(MsgEntity msg) {
            post(MSG_SINGLE, 0, 0, msg);
            return 0;
        }

        @Override
        public void onMsgList(MsgListEntity listEntity) {
            post(MSG_REFRESH, 0, 0, null);
        }

        @Override
        public void onMsgDeleted(String tag, long msgId) {
            post(MSG_REFRESH, 0, 0, null);
        }
    }
}
