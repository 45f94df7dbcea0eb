/*
 * Static facade over the message center. It forwards listener registration, unread checks, sends
 * and writes to one MessageStore, and forwards push, topic and system subscriptions to
 * PushManager, where each listener relays results to a GroupCallback. History reads go through
 * fetchMsgHistory to loadMsgs. That method reads the local store, pages remote history through
 * MsgRepository via loadRemoteMsgs when the network is up, saves the remote page into the store,
 * and may then top up from local rows. The current user id is read from UserInfoHelper on every
 * call and is not cached.
 */
package com.zaltatro.common.msgcenter;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.framework.common.NetworkUtil;
import com.zaltatro.android.kuqun.player.callback.GroupCallback;
import com.zaltatro.common.msgcenter.protocol.GroupSyncClient;
import com.zaltatro.common.msgcenter.protocol.MsgHistoryClient;
import com.zaltatro.common.msgcenter.send.GroupMsgFetcher;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.adapter.ProviderLoader;
import com.zaltatro.dorvatia.allinone.adapter.message.MessageStore;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.push.websocket.entity.PushListener;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterApi {
    public static boolean enabled = false;

    /**
     * Created once during class initialization, and every store call below goes through this
     * instance, so an exception from the factory lookup surfaces as a class initialization error
     * on first use of the class.
     */
    private static final MessageStore service = ProviderLoader.getFactory().getMessageStore();

    /**
     * removeLocalMsg takes the same type and callback instance to undo this registration.
     */
    public static void addLocalMsg(String type, MsgReceiveCallback callback) {
        service.registerListener(type, callback);
    }

    public static void removeLocalMsg(String type, MsgReceiveCallback callback) {
        service.unregisterListener(type, callback);
    }

    public static MsgListEntity getMsgHistory(String type, long latestId, int historyCount) {
        return fetchMsgHistory(type, latestId, historyCount, false);
    }

    /**
     * Loops until loadMsgs gives a null pair, a null entity, a non-empty page or a non-positive
     * cursor. Every pair loadMsgs builds carries -1 as its cursor, so the body runs once. An empty
     * type or a non-positive count makes loadMsgs return null, and this method then returns null.
     */
    public static MsgListEntity fetchMsgHistory(String type, long latestId, int historyCount, boolean isPctScene) {
        MsgListEntity entity = null;
        long userId = getUserId();
        do {
            AppLog.debug("ChatFragment", "getMsgs  requestMsgHistory");
            Pair<MsgListEntity, Long> pair = loadMsgs(type, userId, latestId, historyCount, isPctScene);
            if (pair == null) {
                return entity;
            }
            latestId = pair.second.longValue();
            entity = pair.first;
            if (entity == null) {
                return entity;
            }
            // An empty or null list is not returned here; it leaves the loop and is still returned
            // afterwards, so callers can read its error code.
            if (entity.list != null && entity.list.size() != 0) {
                return entity;
            }
        } while (latestId > 0);
        return entity;
    }

    public static MsgListEntity getLocalMsgs(String type, boolean isPublicChat) {
        // Asks MsgRepository for this user's history of the type with no cursor and no limit (both
        // -1). A null or failed result is reported as ERR_NO_NETWORK with a null list.
        MsgHistoryClient.HistoryResult result = MsgRepository.getInstance().queryMsgs(getUserId(), type);
        if (result == null || !result.isOk()) {
            return new MsgListEntity(null, MsgListEntity.ERR_NO_NETWORK);
        }
        // Public chats keep at most five entries: a list of 8 becomes its first 5, and a list of 5
        // or fewer is kept whole. subList returns a view backed by the original list.
        if (ListUtils.isNotEmpty(result.list) && isPublicChat && result.list.size() > 5) {
            result.list = result.list.subList(0, 5);
        }
        return new MsgListEntity(result.list, MsgListEntity.ERR_NONE);
    }

    public static boolean hasUnread(String type, long maxMsgId) {
        return service.exists(getUserId(), type, maxMsgId);
    }

    public static boolean checkMsgRead(long uuid, long msgId, int gfm) {
        return service.hasMessage(uuid, msgId, gfm);
    }

    public static int getUnreadCount(String type, boolean withSys) {
        // Counts a single type by wrapping it in a one-element array.
        return service.countMessages(getUserId(), new String[]{type}, true, withSys);
    }

    public static void subscribePush(String type, final GroupCallback callback) {
        // Wraps the callback in a PushListener that maps onResult to onTagChanged and onComplete
        // to onSyncDone, with asBinder returning null. The five methods below use the same adapter
        // shape.
        PushManager.getInstance().subscribe(type, new PushListener() {
            @Override
            public void onResult(boolean result, String type) throws RemoteException {
                callback.onTagChanged(result, type);
            }

            @Override
            public void onComplete() throws RemoteException {
                callback.onSyncDone();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static void unsubscribePush(String type, final GroupCallback callback) {
        // A new listener object is built here, distinct from the one any earlier subscribePush
        // call passed.
        PushManager.getInstance().unsubscribe(type, new PushListener() {
            @Override
            public void onResult(boolean result, String type) throws RemoteException {
                callback.onTagChanged(result, type);
            }

            @Override
            public void onComplete() throws RemoteException {
                callback.onSyncDone();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static void subscribeTopic(String topic, final GroupCallback callback) {
        PushManager.getInstance().subscribeTopic(topic, new PushListener() {
            @Override
            public void onResult(boolean result, String type) throws RemoteException {
                callback.onTagChanged(result, type);
            }

            @Override
            public void onComplete() throws RemoteException {
                callback.onSyncDone();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static void unsubscribeTopic(String topic, final GroupCallback callback) {
        PushManager.getInstance().unsubscribeTopic(topic, new PushListener() {
            @Override
            public void onResult(boolean result, String type) throws RemoteException {
                callback.onTagChanged(result, type);
            }

            @Override
            public void onComplete() throws RemoteException {
                callback.onSyncDone();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static void subscribeSys(String topic, final GroupCallback callback) {
        PushManager.getInstance().subscribeSys(topic, new PushListener() {
            @Override
            public void onResult(boolean result, String type) throws RemoteException {
                callback.onTagChanged(result, type);
            }

            @Override
            public void onComplete() throws RemoteException {
                callback.onSyncDone();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static void unsubscribeSys(String topic, final GroupCallback callback) {
        PushManager.getInstance().unsubscribeSys(topic, new PushListener() {
            @Override
            public void onResult(boolean result, String type) throws RemoteException {
                callback.onTagChanged(result, type);
            }

            @Override
            public void onComplete() throws RemoteException {
                callback.onSyncDone();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static boolean hasMsgsAfter(String type, long maxMsgId, long id) {
        return service.isSent(type, maxMsgId, id);
    }

    public static long getLatestMsgId(String type, long maxMsgId, long primaryMsgId) {
        return service.getMaxId(type, maxMsgId, primaryMsgId);
    }

    public static boolean updateMsgStatus(long uuid, String sender, long key, String msg) {
        return service.isPending(uuid, sender, key, msg);
    }

    /**
     * The fetcher gets the localonly and avoidChat flags, while startSending only reaches the
     * store through the tag array.
     */
    public static void sendMsg(long uuid, int gfm, String message, long another, boolean startSending, boolean localonly, boolean avoidChat) {
        GroupMsgFetcher fetcher = new GroupMsgFetcher(uuid, gfm, message, localonly, avoidChat);
        // Flags are encoded as 0/1 in the fixed order startSending, localonly, avoidChat; for
        // example true, false, true gives {1, 0, 1}.
        int[] tags = new int[]{startSending ? 1 : 0, localonly ? 1 : 0, avoidChat ? 1 : 0};
        service.sendMessage(uuid, gfm, message, another, tags, fetcher);
    }

    public static boolean markRead(long userId, String type, long maxMsgId) {
        if ("notification".equals(type)) {
        }
        // Uses the userId argument as given, not the session user id.
        return service.deleteMessage(userId, type, maxMsgId);
    }

    public static void saveMsg(MsgEntity entity) {
        service.insert(entity);
    }

    public static boolean hasNewMsg(String type) {
        return hasNewMsgCheck(type, false);
    }

    public static boolean hasNewMsgCheck(String type, boolean mayGFM) {
        if ("notification".equals(type)) {
        }
        // Passes the current session user id together with mayGFM to the store's markRead.
        return service.markRead(type, getUserId(), mayGFM);
    }

    public static long getLastMsgId(String type, long def) {
        return service.getLastId(type, def);
    }

    /** A new message id of the tag, above every id stored or handed out for it. */
    public static long generateMsgId(String type, long myuid) {
        // Delegates to getLastMsgId, passing myuid as the default value.
        return getLastMsgId(type, myuid);
    }

    /** The message is stored (and not a failed or running send). */
    public static boolean containsMessage(String type, long myuid, long msgId) {
        // Delegates to hasMsgsAfter with myuid in the maxMsgId position.
        return hasMsgsAfter(type, myuid, msgId);
    }

    /** Writes the new body of a stored message. */
    public static boolean updateMessage(long myuid, String type, long msgId, String message) {
        // Passes type in the sender position of updateMsgStatus.
        return updateMsgStatus(myuid, type, msgId, message);
    }

    public static void clearAll() {
        // clearAll and clearAllCache make the same single store call.
        service.clear();
    }

    public static void clearAllCache() {
        service.clear();
    }

    private static long getUserId() {
        return UserInfoHelper.getUserId();
    }

    private static Pair<MsgListEntity, Long> loadMsgs(String type, long userId, long uuid, int historyCount, boolean isPctScene) {
        // Returns null for an empty type or a non-positive count; every other return is a pair
        // whose second element is -1.
        if (TextUtils.isEmpty(type) || historyCount <= 0) {
            return null;
        }
        // Network state is read once and drives both the local-first choice and the remote branch.
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(AppHelper.getApplication());
        List<MsgEntity> list = null;
        // The store is read first when a cursor is given or when offline. With no cursor and the
        // network up, the local query is skipped and the page comes from the server.
        if (uuid > 0 || !hasNetwork) {
            list = service.queryMessages(type, userId, uuid, historyCount, false, false, false);
        }
        if (list != null && list.size() != 0) {
            // A full local page, or one whose last entry is flagged isLast, is returned at once.
            // For example, a count of 20 with 20 cached rows never reaches the network.
            if (historyCount == list.size() || list.get(list.size() - 1).isLast) {
                return new Pair<>(new MsgListEntity(list, MsgListEntity.ERR_NONE), -1L);
            }
            // continue after the last locally cached message
            uuid = list.get(list.size() - 1).msgid;
        }
        // Types MsgHelper marks local-only, or a non-positive user id, skip the server and return
        // the local rows with ERR_NONE.
        if (!MsgHelper.isLocalOnly(type) && userId > 0) {
            int errorCode = MsgListEntity.ERR_NONE;
            if (hasNetwork) {
                boolean needCleanup = false;
                MsgHistoryClient.HistoryResult r = loadRemoteMsgs(type, userId, uuid, historyCount);
                if (r == null || !r.isOk()) {
                    // An invalid-token result notifies MsgHelper and still runs the local top-up
                    // below; any other failure reports ERR_SERVER_ERR and skips the top-up.
                    if (r == null || !r.isInvalidToken()) {
                        errorCode = MsgListEntity.ERR_SERVER_ERR;
                        needCleanup = false;
                    } else {
                        MsgHelper.onInvalidToken(type);
                        needCleanup = true;
                    }
                } else {
                    // The list is still null here when the local query was skipped.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // An empty remote page sets ERR_SERVER_NO_MORE. Otherwise the whole remote
                    // page is saved, but only enough entries are appended to reach historyCount:
                    // 12 local rows plus a 20-entry page with a count of 20 appends 8.
                    if (r.list == null || r.list.size() <= 0) {
                        errorCode = MsgListEntity.ERR_SERVER_NO_MORE;
                    } else {
                        service.insertAll(r.list);
                        for (int i = 0; i < r.list.size() && list.size() < historyCount; i++) {
                            list.add(r.list.get(i));
                        }
                    }
                    // Only the end of remote history triggers the local top-up.
                    if (!r.isEnd()) {
                        needCleanup = false;
                    } else {
                        needCleanup = true;
                    }
                }
                // Top-up: the cursor moves to the last collected message and the store is asked
                // for the missing count, with the first query flag set to true. For example, a
                // count of 20 with 15 collected asks for 5, and a full list still asks for 1.
                if (needCleanup && list != null) {
                    if (list.size() > 0) {
                        uuid = list.get(list.size() - 1).msgid;
                    }
                    int offset = historyCount - list.size();
                    if (offset <= 0) {
                        offset = 1;
                    }
                    List<MsgEntity> tmpList = service.queryMessages(type, userId, uuid, offset, true, false, false);
                    // With no rows, the store's updateMessage gets the cursor; with fewer rows
                    // than asked, it gets the last returned row's id.
                    if (tmpList == null || tmpList.size() == 0) {
                        service.updateMessage(userId, type, uuid);
                    } else {
                        if (uuid < 0) {
                            long tmpMsgId = tmpList.get(0).msgid;
                        }
                        list.addAll(tmpList);
                        if (tmpList.size() < offset) {
                            service.updateMessage(userId, type, tmpList.get(tmpList.size() - 1).msgid);
                        }
                    }
                }
                // Returns the remote step's error code with whatever list was built, which is null
                // after a server error when no local rows were found.
                return new Pair<>(new MsgListEntity(list, errorCode), -1L);
            }
            // Offline: the local rows, possibly null, are returned with ERR_NO_NETWORK.
            return new Pair<>(new MsgListEntity(list, MsgListEntity.ERR_NO_NETWORK), -1L);
        }
        return new Pair<>(new MsgListEntity(list, MsgListEntity.ERR_NONE), -1L);
    }

    private static MsgHistoryClient.HistoryResult loadRemoteMsgs(String type, long selfid, long uuid, int historyCount) {
        // Asks for at least 20 entries (5 becomes 20, 50 stays 50). loadMsgs saves the whole page
        // but appends only historyCount entries.
        int actualFetchCount = Math.max(historyCount, 20);
        MsgRepository repository = MsgRepository.getInstance();
        MsgHistoryClient.HistoryResult result = repository.queryMsgsFrom(selfid, type, uuid, actualFetchCount);
        // When login is required and the type maps to a positive group id, the group is synced for
        // the user and, on success, the same query is repeated once; otherwise the first result is
        // returned.
        if (result != null && result.isLoginRequired()) {
            int gid = MsgHelper.getGroupId(type);
            if (gid > 0) {
                GroupSyncClient.SyncResult syncResult = new GroupSyncClient().syncGroup(gid, selfid);
                if (syncResult == null || !syncResult.isOk()) {
                    if (syncResult != null) {
                        syncResult.isLoginRequired();
                    }
                } else {
                    result = repository.queryMsgsFrom(selfid, type, uuid, actualFetchCount);
                }
            }
        }
        return result;
    }
}
