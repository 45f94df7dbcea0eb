/*
 * Central hub for the chat message center: it builds outgoing text, gift, media and local system
 * messages, stores them through MsgStore, sends them through ContractApi, and turns pushed batches
 * into stored entities. Results reach the UI through listeners registered per tag in the queues
 * map; most dispatches call the tag's own queue first and then the TAG_ALL_FXCHAT queue, carrying
 * an OR-ed int total between the two. Outgoing messages get a local id from generateMsgId and are
 * saved and shown with send state 1. Once the server answers, they are reported again under that
 * same id. Media sends may compress the file, then upload it, then hand the chat request to a
 * worker thread.
 */
package com.zaltatro.dorvatia.push.message;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.zaltatro.common.compress.MediaInfoReader;
import com.zaltatro.common.compress.VideoCompressor;
import com.zaltatro.common.compress.entity.CompressResult;
import com.zaltatro.common.compress.entity.VideoAPMEntity;
import com.zaltatro.common.compress.listener.CompressProgressListener;
import com.zaltatro.common.luban.Luban;
import com.zaltatro.common.luban.LubanCallback;
import com.zaltatro.common.luban.OnCompressListener;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.msgcenter.entity.MsgMultiListEntity;
import com.zaltatro.common.msgcenter.send.FetchCallbackRunnable;
import com.zaltatro.common.msgcenter.send.MsgFetcher;
import com.zaltatro.dorvatia.allinone.adapter.message.MessageStore;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.network.callback.StringCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.IntimacyLevelEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.NoticeMsgBusinessExt;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftAndMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendMsgParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.ReceiverEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.TextFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.HeadlineQueue;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MediaMsgUploadHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgBuilder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgExtMessage;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgFilterHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.TextMsgNotifier;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgTimeUtils;
import com.zaltatro.dorvatia.allinone.watch.upload.callback.SingleFileUploadCallback;
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.ImageSize;
import com.zaltatro.dorvatia.push.helper.MsgPushHandler;
import com.zaltatro.dorvatia.push.helper.OfflineMsgHandler;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgStore;
import com.zaltatro.dorvatia.push.message.parse.MsgSequencer;
import com.zaltatro.dorvatia.push.websocket.entity.PushMessage;
import com.zaltatro.dorvatia.util.ImageSizeCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgManager implements MessageStore {

    /**
     * Reached only through getInstance, so the listener queues and the sequencer live in one
     * shared object for all callers.
     */
    private MsgManager() {
    }

    /**
     * Must be volatile for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees the fully built object.
     */
    private static volatile MsgManager instance = null;

    /*
     * 最后给某一个tag用的msgid。因为可能会在短时间内产生多个相同的msgid，所以需要这个Map来保证这些msgid也是不一样的。
     */
    private static ConcurrentHashMap<String, Long> lastMsgIds = new ConcurrentHashMap<>();

    /**
     * 一个总的消息队列监听器，所有tag的消息都会添加到这个监听器中
     */
    public static final String TAG_ALL_FXCHAT = "TAG_ALL_FXCHAT";

    /**
     * Orders listeners by ascending getPriority(). A null listener, or one whose getPriority()
     * throws, counts as priority 0, so a failing remote listener is still sorted instead of
     * aborting the dispatch. invokeListeners walks the sorted list from its end, so the highest
     * priority is called first. Example: priorities 5, 0, 3 sort to 0, 3, 5 and are called in the
     * order 5, 3, 0.
     */
    private static Comparator<MsgListener> entityOrder = new Comparator<MsgListener>() {
        @Override
        public int compare(MsgListener o1, MsgListener o2) {
            return compareEntities(o1, o2);
        }

        public int compareEntities(MsgListener listener1, MsgListener listener2) {
            int order1 = 0, order2 = 0;
            if (listener1 != null) {
                try {
                    order1 = listener1.getPriority();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    order1 = 0;
                }
            }
            if (listener2 != null) {
                try {
                    order2 = listener2.getPriority();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    order2 = 0;
                }
            }
            if (order1 < order2) {
                return -1;
            }
            if (order1 > order2) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Listener queues keyed by tag, with TAG_ALL_FXCHAT holding listeners that want every tag's
     * events. registerListener creates a queue the first time a tag is used; unregisterListener
     * only empties queues and never removes them.
     */
    private Map<String, ConcurrentLinkedQueue<MsgListener>> queues = new ConcurrentHashMap<>();

    /**
     * Returned by generateMsgId for an empty tag. A cached id must also be above this value before
     * generateMsgId will build on it.
     */
    private static final long DEFAULT_LAST_MSG_ID = 0;

    /**
     * Keeps the last sequence id for each tag. generateMsgId never lets a sequenced tag's local id
     * fall behind it, and saveMessages asks it whether a group message was already handled.
     */
    private final MsgSequencer sequencer = new MsgSequencer(this);

    /**
     * The unsynchronized check avoids taking the class lock on every call once the instance
     * exists; the second check inside the lock stops two racing first callers from building two
     * managers.
     */
    public static MsgManager getInstance() {
        if (instance == null) {
            synchronized (MsgManager.class) {
                if (instance == null) {
                    instance = new MsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * One listener callback per dispatch kind. invokeListeners OR-s the returned int into the
     * running total, and RemoteException is declared so that dead remote listeners can be detected
     * and dropped.
     */
    private interface QueueAction {
        int invoke(MsgListener listener, int result) throws RemoteException;
    }

    /**
     * Marks the message read locally and reports it to the server with no callback, then answers
     * false in every case.
     */
    @Override
    public boolean exists(long uid, String tag, long msgid) {
        MsgCenterDataStore.markRead(uid, tag, msgid, false);
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>(tag, String.valueOf(msgid)));
        ContractApi.reportRead(uid, list, null);
        return false;
    }

    /**
     * Hands out a fresh id rather than reading one, so each call advances this tag's entry in
     * lastMsgIds.
     */
    @Override
    public long getLastId(String tag, long uid) {
        return generateMsgId(tag, uid);
    }

    /**
     * params must hold at least three entries; only params[2] is read here, and a value of 1 marks
     * the message high priority. A msgid of zero or less means a new message: a local entity is
     * built with a generated id, saved and shown at once, and the fetch result is then reported
     * under that same id so listeners can match it. A positive msgid skips the local step and only
     * waits for the fetch.
     */
    @Override
    public void sendMessage(long uid, int kuGroupId, String message, long msgid, int[] params, MsgFetcher fetcher) {
        int clientComm = params[0];
        int sendCmd = params[1];
        int highPriority = params[2] == 1 ? 1 : 0;
        final String tag = MsgEntity.makeGfmTag(kuGroupId);

        if (msgid <= 0) {
            long msgId = generateMsgId(tag, uid);
            MsgEntity msgEntity = new MsgEntity();
            msgEntity.tag = tag;
            msgEntity.uid = uid;
            msgEntity.myuid = uid;
            msgEntity.message = message;
            msgEntity.type = 0;
            msgEntity.sendState = 1;
            msgEntity.isDelete = false;
            // addtime here is in seconds, from the system clock divided by 1000.
            msgEntity.addtime = System.currentTimeMillis() / 1000L;
            msgEntity.msgid = msgId;
            msgEntity.mark = highPriority;
            msgEntity.groupId = kuGroupId;
            // The generated id is written into the JSON body as "fakeid" before msgtype is read
            // back; if the body is not JSON, both steps log and msgtype keeps its default.
            String msg = fakeId(msgId, msgEntity);
            try {
                JSONObject json = new JSONObject(msg);
                msgEntity.msgtype = json.getInt("msgtype");
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            // With false as the flag, the entity is saved (unless it is type 11 or local-only) and
            // every listener of the tag and of TAG_ALL_FXCHAT gets onMsgSave.
            dispatchMsg(tag, uid, msgId, msgEntity, false);
            msgid = msgId;
        }
        // Captured after the branch so both callbacks report under the generated id when one was
        // made; a call with msgid 0 that generated 7005 reports its result for 7005.
        final long savedMsgId = msgid;
        TaskExecutor.submit(new FetchCallbackRunnable(fetcher) {

            @Override
            protected void onSuccess(MsgEntity savedEntity, int msgType) {
                dispatchSavedMsg(tag, uid, savedMsgId, savedEntity);
            }

            @Override
            protected void onFailure(int errorCode, final String tips) {
                // Error code 6 with a non-empty tip shows the tip as a toast. The toast is posted
                // to the main looper so it works whichever thread delivers this callback.
                if (errorCode == 6 && !TextUtils.isEmpty(tips)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DorvatiaRouter.getApplication(), tips, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Listeners get onMsgSendResult with a null entity and isDelete false, which sets
                // this apart from the success path that passes the saved entity with isDelete
                // true.
                dispatchError(tag, uid, savedMsgId, errorCode, tips);
            }
        });
    }

    /**
     * Writes msgId as a string under "fakeid" in the entity's JSON message and returns the updated
     * text; a message that is not JSON is logged and returned unchanged.
     */
    private String fakeId(long msgId, MsgEntity msgEntity) {
        try {
            JSONObject json = new JSONObject(msgEntity.message);
            json.put("fakeid", String.valueOf(msgId));
            msgEntity.message = json.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return msgEntity.message;
    }

    @Override
    public void registerListener(String tag, MsgListener listener) {

        // Empty tags and null listeners are ignored without error.
        if (TextUtils.isEmpty(tag) || listener == null) return;
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<MsgListener>();
            queues.put(tag, queue);
        }

        boolean isExists = false;
        // A listener counts as already registered when any queued listener reports the same
        // getId(). A getId() that throws is logged and treated as no match, so duplicates are kept
        // out by id rather than by reference.
        for (MsgListener l : queue) {
            try {
                if (l != null && l.getId() == listener.getId()) isExists = true;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        if (!isExists) queue.add(listener);
    }

    @Override
    public void unregisterListener(String tag, MsgListener listener) {

        if (TextUtils.isEmpty(tag) || listener == null) return;
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        if (queue == null) return;

        // Removes each queued listener whose getId() equals the given one's; when getId() throws,
        // the exception is logged and that entry stays in the queue.
        Iterator<MsgListener> iterator = queue.iterator();
        while (iterator.hasNext()) {
            MsgListener l = iterator.next();
            try {
                if (l != null && l.getId() == listener.getId()) iterator.remove();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public List<MsgEntity> queryMessages(String tag, long uid, long beforeId, int count, boolean isMskGroup, boolean taillessWhenEmpty, boolean appendOrderByCondition) {
        return MsgStore.getInstance(getContext()).queryMessages(tag, uid, beforeId, count, isMskGroup, taillessWhenEmpty, appendOrderByCondition);
    }

    @Override
    public long getMaxId(String tag, long uid, long time) {
        return MsgStore.getInstance(getContext()).getMaxId(tag, uid, time);
    }

    public MsgEntity findMessage(String tag, long msgid) {
        return MsgStore.getInstance(getContext()).findMessage(tag, msgid);
    }

    @Override
    public void insert(MsgEntity msg) {
    }

    @Override
    public long insertAll(List<MsgEntity> list) {
        return MsgStore.getInstance(getContext()).insertAll(list);
    }

    @Override
    public int countMessages(long uid, String[] tags, boolean isSystem, boolean isRead) {
        return 0;
    }

    @Override
    public boolean hasMessage(long uid, long time, int f) {
        return false;
    }

    @Override
    public boolean markRead(String tag, long msgId, boolean isSystem) {
        return false;
    }

    @Override
    public boolean isSent(String tag, long clientId, long msgId) {
        return MsgStore.getInstance(getContext()).isSent(tag, clientId, msgId);
    }

    @Override
    public boolean isPending(long msgid, String tag, long myuid, String sender) {
        return MsgStore.getInstance(getContext()).isPending(msgid, tag, myuid, sender);
    }

    @Override
    public boolean updateMessage(long msgid, String tag, long myuid) {
        return MsgStore.getInstance(getContext()).updateMessage(msgid, tag, myuid);
    }

    @Override
    public boolean deleteMessage(long msgId, String tag, long myuid) {
        return false;
    }

    @Override
    public void clear() {
    }

    /**
     * 生产消息ID,在该tag下最大ID的基础上递增
     */
    public long generateMsgId(String tag, long myuid) {
        // An empty tag yields DEFAULT_LAST_MSG_ID (0) and leaves lastMsgIds untouched.
        if (TextUtils.isEmpty(tag)) {
            return DEFAULT_LAST_MSG_ID;
        }

        // Largest id already stored for this tag and user.
        long lastId = getLastMsgId(tag, myuid);
        long newId;

        // When this process already handed out an id for the tag, the next one is one past the
        // larger of that cached id and the stored maximum, so ids issued in quick succession
        // before any is saved still differ. Example: cached 1000 with stored 1005 gives 1006;
        // cached 1010 with stored 1005 gives 1011.
        if (lastMsgIds != null
                && lastMsgIds.get(tag) != null
                && lastMsgIds.get(tag) > DEFAULT_LAST_MSG_ID) {
            newId = Math.max(lastMsgIds.get(tag), lastId) + 1;
        } else {
            // With no usable cached id, the base comes from the stored id or, when nothing is
            // stored, from the clock.
            newId = calcIdBase(lastId);
        }

        // For sequenced tags the id must also pass the sequencer's last id, and when the
        // sequencer's next value wins it is recorded back so both counters advance together.
        // Example: newId 1006 and last seq 2000 give 2001, stored as the new last seq; with last
        // seq 900, 1006 wins and the sequencer is untouched.
        if (MsgFilterHelper.isSequencedTag(tag)) {
            long seqId = sequencer.getLastSeqId(tag) + 1;
            newId = Math.max(newId, seqId);
            if (newId == seqId) {
                sequencer.setLastSeqId(tag, seqId);
            }
        }

        // Cached for the next call. The map is static, so the value is shared by every caller
        // until the process ends.
        lastMsgIds.put(tag, newId);

        return newId;
    }

    // 没有已存的消息时以当前时间为基数生成ID
    private static long calcIdBase(long lastId) {
        long increment;
        // With a stored id the result is that id plus one, e.g. 500 gives 501.
        if (lastId > 0) {
            increment = 1L;
        } else {
            // With no stored id (0 or less), the base is MsgTimeUtils.getCurrentTime() shifted
            // left by 22 bits, i.e. multiplied by 4,194,304, plus the fixed increment of
            // 4,177,920. For a time value of 1 this gives 4,194,304 + 4,177,920 = 8,372,224.
            lastId = MsgTimeUtils.getCurrentTime() << 22;
            increment = 4177920L;
        }
        return lastId + increment;
    }

    /**
     * 获取一个消息队列中的最大消息ID
     *
     * @param tag    消息队列tag
     * @param myuid
     * @return long 最大消息ID
     */
    public long getLastMsgId(String tag, long myuid) {
        // Reads the largest stored id straight from MsgStore; unlike generateMsgId it reserves
        // nothing and changes no cache.
        return MsgStore.getInstance(getContext()).getLastMsgId(tag, myuid);
    }

    /**
     * Returns false without doing anything when offline or given a null or empty list, and also
     * returns false after reporting, so the result never says whether anything was sent. Entries
     * whose id is 0 or less are skipped; the rest are marked read locally at once, before any
     * request goes out.
     */
    public boolean reportReadStatusBatch(final long myuid, List<Pair<String, Long>> pairList, boolean networkAvailable, boolean isSystem) {
        if (!networkAvailable || pairList == null || pairList.size() <= 0) {
            return false;
        }
        final List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        for (Pair<String, Long> pair : pairList) {
            if (pair.second > 0) {
                list.add(new Pair<String, String>(pair.first, String.valueOf(pair.second)));
                // 本地设置为已读
                MsgCenterDataStore.markRead(myuid, pair.first, pair.second, isSystem);
            }
        }
        if (list.size() > 0) {
            final int total = list.size();
            // Ids are posted 15 per request, ceil(total / 15) requests in all, each using a
            // subList view of the list. Example: 32 ids give 3 requests covering indices 0–14,
            // 15–29 and 30–31.
            for (int times = 0; times < Math.ceil(total / 15d); times++) {
                final List<Pair<String, String>> postList = list.subList(times * 15, Math.min((times + 1) * 15, total));
                // The callbacks ignore every outcome, so a failed report leaves the local read
                // mark in place and nothing is retried here.
                ContractApi.reportRead(myuid, postList, new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }

                });
            }
        }
        return false;
    }

    /**
     * 上报已读
     */
    public boolean reportReadStatus(long myuid, final String tag, long msgId, boolean networkAvailable, boolean isSystem) {
        // The local read mark is written first, so it holds even when the network is down or myuid
        // is not positive and the server is never told. The method returns false on every path.
        MsgCenterDataStore.markRead(myuid, tag, msgId, isSystem);
        if (!networkAvailable || myuid <= 0) return false;
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(new Pair<String, String>(tag, String.valueOf(msgId)));
        ContractApi.reportRead(myuid, list, new StringCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }

        });
        return false;
    }

    /**
     * 添加赠送亲密度礼物消息
     */
    public void addIntimacyGiftMsg(long myuid, String tag, long fakeMsgId, SendIntimacyGiftEntity entity) {
        // Shows a gift the server has already accepted and records it as sent. The chat tag pairs
        // the logged-in user with the first argument, the tag argument becomes the request id, and
        // fakeMsgId is stored as addtime. dispatchUiMsg drops the message when entity.msgId is 0
        // or less.
        if (entity == null) {
            return;
        }
        MsgEntity msg = new MsgEntity();
        String msgTag = MsgHelper.makeChatTag(GlobalUser.getKugouId(), myuid);
        msg.tag = msgTag;
        msg.myuid = GlobalUser.getKugouId();
        msg.uid = GlobalUser.getKugouId();
        msg.isDelete = false;
        msg.msgid = entity.msgId;
        // Type 11 JSON is built with a placeholder subject for msg.message; the UI copy gets the
        // full JSON through updateMessage further down, once the gift fields are filled in.
        MsgExtMessage msgExtMessage = MsgExtMessage.create(11, 0, 1, tag);
        msgExtMessage.setSubject("[礼物]");
        msg.message = msgExtMessage.toJson();
        MsgEntityBaseForUI presetMsg = new MsgEntityBaseForUI(msg);
        presetMsg.fakeMsgid = entity.msgId;
        presetMsg.setRequestId(tag);
        presetMsg.msgid = entity.msgId;
        presetMsg.addtime = fakeMsgId;
        presetMsg.mIntimacyLevelEntity = entity.intimacyInfo;

        // The server text replaces the placeholder; an empty text keeps "[礼物]".
        msgExtMessage.setSubject(TextUtils.isEmpty(entity.msgContent) ? "[礼物]" : entity.msgContent);
        if (entity.giftInfo != null) {
            // 礼物ID
            msgExtMessage.sendTime = entity.giftInfo.giftId;
            // 礼物图片
            msgExtMessage.title = entity.giftInfo.giftUrl;
            // 礼物名称
            msgExtMessage.content = entity.giftInfo.giftName;
            // 礼物个数
            msgExtMessage.extVersion = entity.giftInfo.giftNum;
        }
        // dispatchUiMsg then sets status 2, saves the message and notifies both the tag's
        // listeners and TAG_ALL_FXCHAT.
        presetMsg.updateMessage(msgExtMessage.toJson());
        dispatchUiMsg(msgTag, msg.myuid, entity.msgId, presetMsg);
    }

    /**
     * {@link #addContentMsg(long, String, long, SendIntimacyGiftAndMsgEntity)}
     */
    public void addGiftAndMsg(long myuid, String tag, long fakeMsgId, SendIntimacyGiftAndMsgEntity entity) {
        // Works like addIntimacyGiftMsg, but takes the id and tips from giftInfo and keeps the
        // subject fixed at "[礼物]". Nothing is shown when the entity or giftInfo is null.
        if (entity == null || entity.giftInfo == null) {
            return;
        }
        SendIntimacyGiftAndMsgEntity.GiftInfo giftInfo = entity.giftInfo;
        MsgEntity msg = new MsgEntity();
        String msgTag = MsgHelper.makeChatTag(GlobalUser.getKugouId(), myuid);
        msg.tag = msgTag;
        msg.myuid = GlobalUser.getKugouId();
        msg.uid = GlobalUser.getKugouId();
        msg.isDelete = false;
        msg.msgid = giftInfo.msgId;
        MsgExtMessage msgExtMessage = MsgExtMessage.create(11, 0, 1, tag);
        msgExtMessage.setSubject("[礼物]");
        msg.message = msgExtMessage.toJson();
        MsgEntityBaseForUI presetMsg = new MsgEntityBaseForUI(msg);
        presetMsg.fakeMsgid = giftInfo.msgId;
        presetMsg.setRequestId(tag);
        presetMsg.msgid = giftInfo.msgId;
        presetMsg.setSendTips(giftInfo.tips);
        presetMsg.addtime = fakeMsgId;
        presetMsg.mIntimacyLevelEntity = entity.intimacyInfo;

        msgExtMessage.setSubject("[礼物]");
        // 礼物ID
        msgExtMessage.sendTime = giftInfo.giftId;
        // 礼物图片
        msgExtMessage.title = giftInfo.giftUrl;
        // 礼物名称
        msgExtMessage.content = giftInfo.giftName;
        // 礼物个数
        msgExtMessage.extVersion = giftInfo.giftNum;
        presetMsg.updateMessage(msgExtMessage.toJson());
        // localSendTips is written into the UI copy's message after updateMessage, so it is part
        // of the JSON that dispatchUiMsg saves.
        setLocalSendTips(giftInfo.tips, presetMsg);
        dispatchUiMsg(msgTag, msg.myuid, giftInfo.msgId, presetMsg);
    }

    /**
     * {@link #addGiftAndMsg(long, String, long, SendIntimacyGiftAndMsgEntity)}
     */
    public void addContentMsg(long myuid, String tag, long fakeMsgId, SendIntimacyGiftAndMsgEntity entity) {
        // Builds the text half of the same server entity with MsgBuilder. sendTips is set on the
        // object and also copied into the JSON as localSendTips. Nothing is shown when the entity
        // or contentInfo is null.
        if (entity == null || entity.contentInfo == null) {
            return;
        }
        SendIntimacyGiftAndMsgEntity.ContentInfo contentInfo = entity.contentInfo;
        MsgEntity msg = new MsgEntity();
        String msgTag = MsgHelper.makeChatTag(GlobalUser.getKugouId(), myuid);
        msg.tag = msgTag;
        msg.myuid = GlobalUser.getKugouId();
        msg.uid = GlobalUser.getKugouId();
        msg.isDelete = false;
        msg.msgid = contentInfo.msgId;
        MsgBuilder builder = new MsgBuilder(contentInfo.content, 0, 0, 1, tag);
        msg.message = builder.build();
        MsgEntityBaseForUI presetMsg = new MsgEntityBaseForUI(msg);
        presetMsg.fakeMsgid = contentInfo.msgId;
        presetMsg.setRequestId(tag);
        presetMsg.msgid = contentInfo.msgId;
        presetMsg.sendTips = contentInfo.tips;
        presetMsg.addtime = fakeMsgId;
        presetMsg.updateMessage(builder.build());
        setLocalSendTips(contentInfo.tips, presetMsg);
        dispatchUiMsg(msgTag, msg.myuid, contentInfo.msgId, presetMsg);
    }

    /**
     * The request id is set on params before sending, so the server request and the local
     * placeholder carry the same id. The placeholder gets a freshly generated id as both msgid and
     * fakeMsgid.
     */
    public void sendGiftMsg(SendMsgParams params) {
        long myUid = params.getMyUid();
        long toKugouId = params.getToKugouId();
        String tag = MsgHelper.makeChatTag(myUid, toKugouId);
        String requestId = ChatIdUtils.buildRequestId(myUid, toKugouId);
        params.requestId(requestId);
        long fakeMsgId = generateMsgId(tag, myUid);
        MsgEntity msg = new MsgEntity();
        msg.tag = tag;
        msg.myuid = myUid;
        msg.uid = myUid;
        msg.isDelete = false;
        msg.msgid = fakeMsgId;
        MsgExtMessage msgExtMessage = MsgExtMessage.create(11, 0, 1, requestId);
        msgExtMessage.setSubject("[礼物]");
        msg.message = msgExtMessage.toJson();
        MsgEntityBaseForUI presetMsg = new MsgEntityBaseForUI(msg);
        presetMsg.fakeMsgid = fakeMsgId;
        presetMsg.setRequestId(requestId);
        sendTextMsg(presetMsg, params, msgExtMessage);
    }

    /**
     * Shows the gift placeholder with send state 1, then asks the server; a toKugouId of 0 or less
     * only logs. The dispatch id is fixed here as msgid if positive, else fakeMsgid. Results
     * therefore land on the row listeners already hold, even after the server id is assigned.
     */
    private void sendTextMsg(final MsgEntityBaseForUI msg, final SendMsgParams params, final MsgExtMessage msgExtMessage) {
        final long toKugouId = params.getToKugouId();
        if (msg == null || toKugouId <= 0) {
            AppLog.verboseFormat("MsgManager", "sendChatUpMsg -> toKugouId = %s", new Object[]{toKugouId});
            return;
        }
        msg.sendState = 1;
        msg.addtime = ChatIdUtils.currentTime();
        final String tag = msg.tag;
        final long myuid = msg.myuid;
        final long msgId = msg.msgid > 0 ? msg.msgid : msg.fakeMsgid;
        if (msgExtMessage != null) {
            msg.updateMessage(msgExtMessage.toJson());
        }
        // Type 11 messages are not saved by dispatchMsg, but listeners still get onMsgSave here
        // and then onMsgUpdate through dispatchToListeners.
        dispatchMsg(tag, myuid, msgId, msg, false);
        dispatchToListeners(tag, msg);
        ContractApi.sendGiftMsg(params, new ContractApi.GiftSendCallback() {
            @Override
            public void onSuccess(SendIntimacyGiftEntity entity) {
                // The server id replaces msg.msgid, while dispatchUiMsg below still reports under
                // the local msgId captured earlier.
                msg.msgid = entity.msgId;
                msg.setSendTips(entity.tips);
                msg.mIntimacyLevelEntity = entity.intimacyInfo;
                if (msgExtMessage != null) {
                    msgExtMessage.setSubject(TextUtils.isEmpty(entity.msgContent) ? "[礼物]" : entity.msgContent);

                    if (entity.giftInfo != null) {
                        // 礼物ID
                        msgExtMessage.sendTime = entity.giftInfo.giftId;
                        // 礼物图片
                        msgExtMessage.title = entity.giftInfo.giftUrl;
                        // 礼物名称
                        msgExtMessage.content = entity.giftInfo.giftName;
                        // 礼物个数
                        msgExtMessage.extVersion = entity.giftInfo.giftNum;
                    }
                    msg.updateMessage(msgExtMessage.toJson());
                    msg.updateReadStatus(false);
                }
                setLocalSendTips(entity.tips, msg);
                dispatchUiMsg(tag, myuid, msgId, msg);
            }

            @Override
            public void onFail(int statusCode, String message) {
                // The two-argument failure forwards an empty response, so handleSendError then
                // finds no guideTips to read.
                onFail(statusCode, message, "");
            }

            @Override
            public void onFail(int statusCode, String message, String response) {
                setErrorInfo(statusCode, message, msg);
                msg.setErrorCode(statusCode);
                msg.setErrorMsg(message);
                // These three codes go to handleSendError, which keeps the server text as both
                // error and tip and records that the failure was shown. Other codes use the mapped
                // text with an empty tip when the code is known, or the raw server message as
                // both.
                if (statusCode == 100035038
                        || statusCode == 100035050
                        || statusCode == 100035051) {
                    handleSendError(tag, myuid, msgId, statusCode, message, msg, params, response);
                } else {
                    if (ContractApi.isKnownErrorCode(statusCode)) {
                        msg.setErrorMsg(ContractApi.getErrorMsg(statusCode, message));
                        msg.setSendTips("");
                    } else {
                        msg.setErrorMsg(message);
                        msg.setSendTips(message);
                    }
                    dispatchSendResult(tag, myuid, msgId, msg, statusCode, message);
                }
            }
        });
    }

    public void sendMediaMsg(final SendMsgParams params) {
        long myUid = params.getMyUid();
        long toKugouId = params.getToKugouId();
        String tag;
        String requestId;
        // Chat type 1 means a group: the tag comes from toKugouId as a group id, and the request
        // id also depends on the message type. Any other chat type gets a one-to-one tag.
        if (params.getChatType() == 1) {
            tag = MsgHelper.makeGroupTag(toKugouId);
            requestId = ChatIdUtils.buildGroupRequestId(myUid, tag, params.getMsgType());
        } else {
            tag = MsgHelper.makeChatTag(myUid, toKugouId);
            requestId = ChatIdUtils.buildRequestId(myUid, toKugouId);
        }
        params.requestId(requestId);
        long fakeMsgId = generateMsgId(tag, myUid);
        MsgEntity msg = new MsgEntity();
        msg.tag = tag;
        msg.myuid = myUid;
        msg.uid = myUid;
        msg.isDelete = false;
        msg.msgid = fakeMsgId;
        msg.groupIdLong = toKugouId;
        // The HeadlineQueue JSON carries every media field from params and is rewritten into the
        // message as each upload finishes.
        HeadlineQueue builder = HeadlineQueue.create(params.getMsgType(), params.getChatType(),
                1, requestId, msg.groupIdLong);
        builder.setDuration(params.getDuration())
                .setLocalThumbnailPath(params.getLocalThumbnailFilePath())
                .setHeight(params.getHeight())
                .setWidth(params.getWidth())
                .setCloudFileName(params.getCloudFileName())
                .setThumbnail(params.getThumbnail())
                .setLocalFilePath(params.getLocalFilePath());
        msg.message = builder.toJson();
        MsgEntityBaseForUI presetMsg = new MsgEntityBaseForUI(msg);
        presetMsg.fakeMsgid = fakeMsgId;
        presetMsg.setRequestId(requestId);
        sendMediaEntity(presetMsg, params, builder, false);
    }

    public void resendMediaMsg(MsgEntityBaseForUI msgEntity, long toKugouId, boolean networkAvailable, int roomId) {
        // Without the media extension the message fails at once with code 100000 and is reported
        // under fakeMsgid.
        MediaMsgBusinessExt businessExt = msgEntity.msgExtInfo.getCustomExtInfo(MediaMsgBusinessExt.class);
        if (businessExt == null) {
            msgEntity.setErrorCode(100000);
            msgEntity.setErrorMsg("消息内容为空");
            msgEntity.setSendTips("");
            dispatchSendResult(msgEntity.tag, msgEntity.myuid, msgEntity.fakeMsgid, msgEntity, 100000,
                    "消息内容为空");
            return;
        }
        // Params are rebuilt from the extension stored on the message, including cloudFileName and
        // thumbnail, so sendMediaEntity reuses an upload that already finished instead of
        // repeating it.
        SendMsgParams params = SendMsgParams.create(toKugouId, msgEntity.fxChatType, msgEntity.getFxMsgType())
                .fromKugouId(msgEntity.myuid)
                .localMediaInfo(msgEntity.getMediaFilePath(), (int) businessExt.duration)
                .localThumbnailFilePath(msgEntity.getThumbnailFilePath())
                .roomId(roomId)
                .requestId(msgEntity.requestId)
                .width(businessExt.w)
                .height(businessExt.h)
                .thumbnail(businessExt.thumbnail)
                .cloudFileName(businessExt.cloudFileName);

        HeadlineQueue builder2 = HeadlineQueue.create(params.getMsgType(), msgEntity.fxChatType,
                businessExt.followOnEach, msgEntity.requestId, msgEntity.groupIdLong);
        builder2.setDuration(params.getDuration())
                .setLocalThumbnailPath(params.getLocalThumbnailFilePath())
                .setHeight(params.getHeight())
                .setWidth(params.getWidth())
                .setCloudFileName(params.getCloudFileName())
                .setThumbnail(params.getThumbnail())
                .setLocalFilePath(params.getLocalFilePath());
        msgEntity.message = builder2.toJson();
        sendMediaEntity(msgEntity, params, builder2, networkAvailable);
    }

    /**
     * Sends in up to three stages: optional compression, file upload, then the chat request on a
     * worker. The boolean goes to dispatchMsg and down the chain; when true, the placeholder is
     * saved but listeners are not told about it again. A null message, a toKugouId of 0 or less,
     * or an empty local path only logs.
     */
    private void sendMediaEntity(final MsgEntityBaseForUI msg, final SendMsgParams params,
                                 final HeadlineQueue builder, boolean networkAvailable) {
        final long toKugouId = params.getToKugouId();
        final String localMediaPath = params.getLocalFilePath();
        final String cloudFileName = params.getCloudFileName();
        if (msg == null || toKugouId <= 0 || TextUtils.isEmpty(localMediaPath)) {
            AppLog.verboseFormat("MsgManager",
                    "sendMediaMsg -> toKugouId = %s, voice localFilePath = %s", new Object[]{toKugouId, localMediaPath});
            return;
        }
        msg.sendState = 1;
        msg.addtime = ChatIdUtils.currentTime();
        final String tag = msg.tag;
        final long myuid = msg.myuid;
        final long msgId = msg.msgid > 0 ? msg.msgid : msg.fakeMsgid;
        final boolean isLocalResend = networkAvailable;
        dispatchMsg(tag, myuid, msgId, msg, isLocalResend);
        // A cloud file name means the file is already uploaded. Type 2 still needs its thumbnail;
        // every other type goes straight to the chat request.
        if (!TextUtils.isEmpty(cloudFileName)) {
            // 已上传成功，发起IM请求
            if (params.getMsgType() == 2) {
                uploadThumbnail(msg, params, builder, isLocalResend);
            } else {
                sendMediaAsync(msg, params, builder, isLocalResend);
            }
            return;
        }
        final MediaMsgUploadHelper uploadHelper = new MediaMsgUploadHelper();
        final MediaMsgUploadHelper.PathCallback pathCallback = new MediaMsgUploadHelper.PathCallback() {
            @Override
            public void onPath(String localThumbUrl, String remoteThumbUrl) {
                // Upload progress reports local and remote thumbnail paths, which are copied into
                // the JSON builder.
                builder.updatePaths(localThumbUrl, remoteThumbUrl);
            }
        };
        // Shared result handler for the main file upload in every branch below.
        final SingleFileUploadCallback fileCallback = new SingleFileUploadCallback() {
            @Override
            public void onSuccess(SingleFileUploadResult result) {
                // The uploaded name goes into params, which the chat request reads, and into the
                // JSON saved with the message.
                params.cloudFileName(result.getFilename());
                if (builder != null) {
                    builder.setCloudFileName(result.getFilename());
                    msg.updateMessage(builder.toJson());
                }

                TextMsgNotifier.reportUploadSuccess();
                if (params.getMsgType() == 2) {
                    uploadThumbnail(msg, params, builder, isLocalResend);
                } else {
                    sendMediaAsync(msg, params, builder, isLocalResend);
                }
            }

            @Override
            public void onFail(int status, String errorMsg, String errorCode) {
                // Both upload failure callbacks use code 100000 with an empty tip and record a
                // failure statistic chosen by fxMsgType 1, 2 or 4; other types record none.
                msg.setErrorCode(100000);
                String errMsg = ContractApi.getErrorMsg(100000, errorMsg);
                msg.setErrorMsg(errMsg);
                msg.setSendTips("");
                dispatchSendResult(tag, myuid, msgId, msg, 100000, errMsg);
                TextMsgNotifier.reportUploadFailed(errorCode, uploadHelper.getUploadId(), status);
                // 统计发送失败
                if (msg.fxMsgType == 1) {
                    StatisticsEvents.onEvent(getContext(), "fx_msgcenter_sendpic_failed", "" + toKugouId,
                            "1");
                } else if (msg.fxMsgType == 2) {
                    StatisticsEvents.onEvent(getContext(), "fx_msgcenter_sendvideo_failed", "" + toKugouId);
                } else if (msg.fxMsgType == 4) {
                    StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_message_voice_msg_sent_click.getKey(),
                            "" + toKugouId, "fail");
                }
            }

            @Override
            public void onNetworkError() {
                msg.setErrorCode(100000);
                msg.setErrorMsg("网络开小差，请亲稍后再试哦");
                msg.setSendTips("");
                dispatchSendResult(tag, myuid, msgId, msg, 100000, "网络开小差，请亲稍后再试哦");
                TextMsgNotifier.reportUploadFailed("E1", uploadHelper.getUploadId(), 1);
                // 统计发送失败
                if (msg.fxMsgType == 1) {
                    StatisticsEvents.onEvent(getContext(), "fx_msgcenter_sendpic_failed", "" + toKugouId,
                            "1");
                } else if (msg.fxMsgType == 2) {
                    StatisticsEvents.onEvent(getContext(), "fx_msgcenter_sendvideo_failed", "" + toKugouId);
                } else if (msg.fxMsgType == 4) {
                    StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_message_voice_msg_sent_click.getKey(),
                            "" + toKugouId, "fail");
                }
            }
        };
        // Type 1: the file is compressed first, and the compressed file is used only when it
        // exists as a file; otherwise the original path is uploaded. A compression error fails the
        // message without any upload.
        if (params.getMsgType() == 1) {
            final long compressStartTime = System.currentTimeMillis();
            compressForUpload(toKugouId, localMediaPath, new LubanCallback() {
                @Override
                public void onSuccess(File file) {
                    String filePath;
                    if (file != null && file.isFile()) {
                        onImageCompressed(localMediaPath, file.getAbsolutePath(), System.currentTimeMillis() - compressStartTime);
                        filePath = file.getAbsolutePath();
                    } else {
                        filePath = localMediaPath;
                    }
                    builder.setLocalFilePath(filePath);
                    msg.updateMessage(builder.toJson());
                    uploadHelper.upload(uploadHelper.getUploadType(params.getMsgType()), filePath, pathCallback, fileCallback);
                }

                @Override
                public void onError(Throwable error) {
                    markUploadFailed(msg, uploadHelper);
                }
            });
            return;
        } else if (params.getMsgType() == 2) {
            long compressStartTime = System.currentTimeMillis();
            CompressResult compressResult;
            // Video compression runs only when the constant allows it and MediaInfoReader does not
            // report it unsupported; otherwise a result is created for the original path. The
            // result is used right after compress returns, so compression happens on the calling
            // thread.
            if (FAConstant.isVideoCompressEnabled() && !MediaInfoReader.isCompressUnsupported()) {
                String videoDir = ChatIdUtils.getMediaDir(GlobalUser.getKugouId(), toKugouId);
                compressResult = new VideoCompressor().compress(localMediaPath, videoDir, new CompressProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                    }
                });
            } else {
                compressResult = CompressResult.create(8, localMediaPath, 0L);
            }
            // The APM report is made for both outcomes; skipped results are filtered out inside
            // onCompressReport.
            onCompressReport(compressStartTime, localMediaPath, compressResult);

            if (compressResult.isSuccess()) {
                onCompressed(localMediaPath, compressResult);
                builder.setLocalFilePath(compressResult.getOutputPath());
                msg.updateMessage(builder.toJson());
                long length = FileUtils.getFileLength(compressResult.getOutputPath());
                // Upload needs a length above 0 and below 16 MiB (16,777,216 bytes). A compressed
                // file of 20,000,000 bytes fails with -10333003, and so does a missing or empty
                // file whose length reads 0.
                if (length <= 0 || length >= 1024 * 1024 * 16) {
                    markFileTooLarge(-10333003, msg, uploadHelper, params.getToKugouId());
                    return;
                }
                uploadHelper.upload(uploadHelper.getUploadType(params.getMsgType()), compressResult.getOutputPath(), pathCallback, fileCallback);
            } else {
                SingleFileUploadCallback fileCallback1 = fileCallback;
                final String path = localMediaPath;
                final MediaMsgUploadHelper helper = uploadHelper;
                final MediaMsgUploadHelper.PathCallback pathCallback1 = pathCallback;
                // When compression fails, the original is uploaded if it meets the same size
                // limit; otherwise the message fails as too large and the fail reason is logged.
                long length = FileUtils.getFileLength(localMediaPath);
                if (length > 0 && length < 1024 * 1024 * 16) {
                    builder.setLocalFilePath(localMediaPath);
                    msg.updateMessage(builder.toJson());
                    helper.upload(helper.getUploadType(params.getMsgType()), path, pathCallback1, fileCallback1);
                } else {
                    AppLog.debug("REQ-11716_compress", "压缩失败：原因" + compressResult.getFailReason());
                    markFileTooLarge(-10333003, msg, helper, params.getToKugouId());
                }
            }
            return;
        }
        // All other types upload the original file with no compression step.
        uploadHelper.upload(uploadHelper.getUploadType(params.getMsgType()), localMediaPath, pathCallback, fileCallback);
    }

    /**
     * With image compression switched off, the callback gets the original file at once on the
     * caller's thread. Otherwise Luban writes into this chat's media directory and its onStart,
     * onSuccess and onError are forwarded.
     */
    private void compressForUpload(long toKugouId, String localPath, final LubanCallback callback) {
        if (!FAConstant.isImageCompressEnabled()) {
            callback.onSuccess(new File(localPath));
            return;
        }

        Luban.with(getContext()).sourceMode(Luban.CompressSourceMode.MODE_FILE_PATH)
                .load(localPath)
                .targetDir(ChatIdUtils.getMediaDir(GlobalUser.getKugouId(), toKugouId))
                .ignoreBy(2048).listener(new OnCompressListener<File>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(File file) {
                if (callback != null) {
                    callback.onSuccess(file);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).launch();
    }

    /**
     * Used when image compression reports an error: code 100000 with the mapped text, an empty
     * tip, and an E4 upload failure report.
     */
    private void markUploadFailed(MsgEntityBaseForUI msg, MediaMsgUploadHelper uploadHelper) {
        msg.setErrorCode(100000);
        String errMsg = ContractApi.getErrorMsg(100000, "");
        msg.setErrorMsg(errMsg);
        msg.setSendTips("");
        dispatchSendResult(msg.tag, msg.myuid, msg.msgid > 0 ? msg.msgid : msg.fakeMsgid,
                msg, 100000, errMsg);
        TextMsgNotifier.reportUploadFailed("E4", uploadHelper.getUploadId(), 1);
    }

    /**
     * Fails a media message as too large with -10333003, passing a fixed default text to
     * ContractApi.getErrorMsg, and records an E4 upload failure.
     */
    private void markFileTooLarge(int code, MsgEntityBaseForUI msg, MediaMsgUploadHelper uploadHelper, long toKugouId) {
        msg.setErrorCode(-10333003);
        String errMsg = ContractApi.getErrorMsg(code, "发送视频过大，发送失败");
        msg.setErrorMsg(errMsg);
        msg.setSendTips("");
        dispatchSendResult(msg.tag, msg.myuid, msg.msgid > 0 ? msg.msgid : msg.fakeMsgid,
                msg, -10333003, errMsg);
        TextMsgNotifier.reportUploadFailed("E4", uploadHelper.getUploadId(), 1);
    }

    /**
     * Synchronized on the manager, so reports from concurrent sends cannot interleave startRate,
     * addParams and end on the shared APM enum constant. Success adds source and output params;
     * failure adds source params plus the error info as para2. Any exception is printed and
     * dropped, so reporting never stops a send.
     */
    private synchronized void onCompressReport(long compressStartTime, String localMediaPath, CompressResult result) {
        if (result.isSkipped()) {
            AppLog.debug("REQ--11716_APM", "跳过APM上报");
            return;
        }
        try {
            if (result.isSuccess()) {
                VideoAPMEntity sourceMsg = VideoAPMEntity.parseVideoPath(localMediaPath);
                VideoAPMEntity entity = VideoAPMEntity.parseVideoPath(result.getOutputPath());
                ApmDataEnum.APM_IM_COMPRESS_VIDEO.startRate(true);
                addSourceApmParams(sourceMsg);
                addDestApmParams(entity, compressStartTime);
                ApmDataEnum.APM_IM_COMPRESS_VIDEO.end();
            } else {
                VideoAPMEntity sourceMsg = VideoAPMEntity.parseVideoPath(localMediaPath);
                ApmDataEnum.APM_IM_COMPRESS_VIDEO.startRate(false);
                addSourceApmParams(sourceMsg);
                ApmDataEnum.APM_IM_COMPRESS_VIDEO.addParams("para2", result.getErrorInfo());
                ApmDataEnum.APM_IM_COMPRESS_VIDEO.end();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSourceApmParams(VideoAPMEntity sourceMsg) {
        if (sourceMsg == null) return;
        // Each value is turned into a string and the whole map goes out as one HashMap.toString
        // text, such as "{sw=720, sh=1280, ...}", with no fixed key order.
        HashMap<String, String> sourceParams = new HashMap<>();
        sourceParams.put("ss", String.valueOf(sourceMsg.fileSize));
        sourceParams.put("sd", String.valueOf(sourceMsg.duration));
        sourceParams.put("sw", String.valueOf(sourceMsg.width));
        sourceParams.put("sh", String.valueOf(sourceMsg.height));
        sourceParams.put("sr", String.valueOf(sourceMsg.rotation));
        sourceParams.put("sbr", String.valueOf(sourceMsg.bitrate));
        sourceParams.put("svf", sourceMsg.videoMimeType);
        sourceParams.put("saf", sourceMsg.audioMimeType);
        ApmDataEnum.APM_IM_COMPRESS_VIDEO.addParams("para", sourceParams.toString());
    }

    private void addDestApmParams(VideoAPMEntity entity, long compressStartTime) {
        if (entity == null) return;
        // Same form as the source params, plus "ct", the milliseconds since compression started.
        HashMap<String, String> destParams = new HashMap<>();
        destParams.put("ds", String.valueOf(entity.fileSize));
        destParams.put("dd", String.valueOf(entity.duration));
        destParams.put("dw", String.valueOf(entity.width));
        destParams.put("dh", String.valueOf(entity.height));
        destParams.put("dr", String.valueOf(entity.rotation));
        destParams.put("dbr", String.valueOf(entity.bitrate));
        destParams.put("dvf", entity.videoMimeType);
        destParams.put("daf", entity.audioMimeType);
        destParams.put("ct", String.valueOf(System.currentTimeMillis() - compressStartTime));
        ApmDataEnum.APM_IM_COMPRESS_VIDEO.addParams("para1", destParams.toString());
    }

    /**
     * Used for videos. A thumbnail name already present skips straight to the chat request.
     * Otherwise the local thumbnail is compressed and uploaded with upload type 1, and the chat
     * request follows only on success. Both upload failure paths and a compression error fail the
     * message with 100000.
     */
    private void uploadThumbnail(final MsgEntityBaseForUI msg, final SendMsgParams params,
                                 final HeadlineQueue builder, final boolean networkAvailable) {
        final String localThumbnail = params.getLocalThumbnailFilePath();
        if (!TextUtils.isEmpty(params.getThumbnail())) {
            sendMediaAsync(msg, params, builder, networkAvailable);
            return;
        }
        final MediaMsgUploadHelper uploadHelper = new MediaMsgUploadHelper();
        final long compressStartTime = System.currentTimeMillis();
        compressForUpload(params.getToKugouId(), localThumbnail, new LubanCallback() {
            @Override
            public void onSuccess(File file) {
                String filePath;
                if (file != null && file.isFile()) {
                    onImageCompressed(params.getLocalThumbnailFilePath(), file.getAbsolutePath(), System.currentTimeMillis() - compressStartTime);
                    filePath = file.getAbsolutePath();
                } else {
                    filePath = params.getLocalThumbnailFilePath();
                }
                builder.setLocalThumbnailPath(filePath);
                msg.updateMessage(builder.toJson());
                AppLog.info("REQ-11716_compress", "待上传图片路径：" + filePath);
                uploadHelper.upload(1, filePath,
                        new MediaMsgUploadHelper.PathCallback() {
                            @Override
                            public void onPath(String localThumbUrl, String remoteThumbUrl) {
                            }
                        },
                        new SingleFileUploadCallback() {
                            @Override
                            public void onSuccess(SingleFileUploadResult result) {
                                params.thumbnail(result.getFilename());
                                if (builder != null) {
                                    builder.setThumbnail(result.getFilename());
                                    msg.updateMessage(builder.toJson());
                                }

                                sendMediaAsync(msg, params, builder, networkAvailable);
                                TextMsgNotifier.reportUploadSuccess();
                            }

                            @Override
                            public void onFail(int status, String errorMsg, String errorCode) {
                                msg.setErrorCode(100000);
                                String errMsg = ContractApi.getErrorMsg(100000, errorMsg);
                                msg.setErrorMsg(errMsg);
                                msg.setSendTips("");
                                dispatchSendResult(msg.tag, msg.myuid, msg.msgid > 0 ? msg.msgid : msg.fakeMsgid,
                                        msg, 100000, errMsg);
                                // 上传失败上报
                                TextMsgNotifier.reportUploadFailed(errorCode, uploadHelper.getUploadId(), status);
                                // 发送失败统计
                                StatisticsEvents
                                        .onEvent(getContext(), "fx_msgcenter_sendpic_failed", "" + params.getToKugouId(),
                                                "2");
                            }

                            @Override
                            public void onNetworkError() {
                                msg.setErrorCode(100000);
                                msg.setErrorMsg("网络开小差，请亲稍后再试哦");
                                msg.setSendTips("");
                                dispatchSendResult(msg.tag, msg.myuid, msg.msgid > 0 ? msg.msgid : msg.fakeMsgid,
                                        msg, 100000, "网络开小差，请亲稍后再试哦");
                                TextMsgNotifier.reportUploadFailed("E1", uploadHelper.getUploadId(), 1);
                                // 发送失败统计
                                StatisticsEvents
                                        .onEvent(getContext(), "fx_msgcenter_sendpic_failed", "" + params.getToKugouId(),
                                                "2");
                            }
                        });
            }

            @Override
            public void onError(Throwable error) {
                markUploadFailed(msg, uploadHelper);
            }
        });
    }

    /**
     * Moves the chat request onto the shared ThreadPool; upload callbacks call this rather than
     * sendChatMsg directly.
     */
    private void sendMediaAsync(final MsgEntityBaseForUI msgEntity, final SendMsgParams params,
                                final HeadlineQueue builder, final boolean networkAvailable) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                sendChatMsg(msgEntity, params, builder, networkAvailable);
            }
        });
    }

    /**
     * Last stage for media and text alike: it fills the thumbnail URL, tells listeners through
     * onMsgUpdate, and then calls the group or single chat API depending on fxChatType. Results
     * are dispatched under the id captured here, before any server id is written back.
     */
    private void sendChatMsg(final MsgEntityBaseForUI msgEntity, final SendMsgParams params,
                             final HeadlineQueue builder, boolean networkAvailable) {
        final long toKugouId = params.getToKugouId();
        if (msgEntity == null || toKugouId <= 0) {
            return;
        }
        final String tag = msgEntity.tag;
        final long myuid = msgEntity.myuid;
        final long msgid = msgEntity.msgid > 0 ? msgEntity.msgid : msgEntity.fakeMsgid;
        // The video thumbnail URL is built from the uploaded thumbnail name; an image's comes from
        // its own cloud file name. Other types get no thumbnail URL.
        if (params.getMsgType() == 2) {
            ImageSizeCalculator imageSizeCalculator = new ImageSizeCalculator();
            // ImageSizeCalculator turns the stored width and height into the size embedded in the
            // thumbnail URL.
            ImageSize imageSize = imageSizeCalculator.calculate(params.getWidth(), params.getHeight());
            String videoImgThumbNailUrl = MediaMsgUploadHelper.buildThumbnailUrl(params.getThumbnail(), imageSize.getWidth(), imageSize.getHeight());
            params.setImgThumbNails(videoImgThumbNailUrl);
        } else if (params.getMsgType() == 1) {
            ImageSizeCalculator imageSizeCalculator = new ImageSizeCalculator();
            ImageSize imageSize = imageSizeCalculator.calculate(params.getWidth(), params.getHeight());
            String imageThumbNailUrl = MediaMsgUploadHelper.buildThumbnailUrl(params.getCloudFileName(), imageSize.getWidth(), imageSize.getHeight());
            params.setImgThumbNails(imageThumbNailUrl);
        }
        dispatchToListeners(tag, msgEntity);

        if (msgEntity.fxChatType == 1) {
            // Group sends: success records the server id and tips and marks the message sent.
            // Every failure uses the mapped or raw text, with no special codes and no statistics.
            ContractApi.sendGroupMsg(params, new ContractApi.GroupSendCallback() {
                @Override
                public void onSuccess(long msgId, String tip) {
                    msgEntity.msgid = msgId;
                    msgEntity.setSendTips(tip);
                    setLocalSendTips(tip, msgEntity);
                    dispatchUiMsg(tag, myuid, msgid, msgEntity);
                }

                @Override
                public void onFail(int errorCode, String error) {
                    onFail(errorCode, error, "");
                }

                @Override
                public void onFail(int errorCode, String error, String response) {
                    setErrorInfo(errorCode, error, msgEntity);
                    msgEntity.setErrorCode(errorCode);
                    if (ContractApi.isKnownErrorCode(errorCode)) {
                        msgEntity.setErrorMsg(ContractApi.getErrorMsg(errorCode, error));
                        msgEntity.setSendTips("");
                    } else {
                        msgEntity.setErrorMsg(error);
                        msgEntity.setSendTips(error);
                    }
                    dispatchSendResult(tag, myuid, msgid, msgEntity, errorCode, error);
                }
            });
        } else {
            ContractApi.sendSingleChatMsg(params, new ContractApi.ChatSendCallback() {
                @Override
                public void onSuccess(long msgId, String tip, IntimacyLevelEntity intimacyInfo) {
                    msgEntity.msgid = msgId;
                    msgEntity.setSendTips(tip);
                    msgEntity.mIntimacyLevelEntity = intimacyInfo;
                    setLocalSendTips(tip, msgEntity);
                    dispatchUiMsg(tag, myuid, msgid, msgEntity);
                    if (msgEntity.fxMsgType == 4) {
                        StatisticsEvents.onEvent(getContext(),
                                FAStatisticsKey.fx_message_voice_msg_sent_click.getKey(), "" + toKugouId, "success");
                    } else {
                        StatisticsEvents.onEvent(getContext(), "fx_message_sent_click", "success", "", getExtraJson());
                    }
                    // After every successful single-chat send, a ReceiverEvent with the recipient,
                    // the text and fxMsgType is posted.
                    ReceiverEvent receiverEvent = new ReceiverEvent(params.getToKugouId());
                    receiverEvent.setMessage(params.getMsgContent());
                    receiverEvent.setCount(msgEntity.getFxMsgType());
                    EventDispatcher.getInstance().post(receiverEvent);
                }

                @Override
                public void onFail(int errorCode, String error) {
                    onFail(errorCode, error, "");
                }

                @Override
                public void onFail(int errorCode, String error, String response) {
                    setErrorInfo(errorCode, error, msgEntity);
                    msgEntity.setErrorCode(errorCode);
                    // 100035005 is treated as delivered: the server text becomes the tip and the
                    // message gets status 2 through dispatchUiMsg instead of failing.
                    if (errorCode == 100035005) {
                        msgEntity.setSendTips(error);
                        dispatchUiMsg(tag, myuid, msgid, msgEntity);
                    } else if (errorCode != 100035038
                            && errorCode != 100035050
                            && errorCode != 100035051) {
                        if (ContractApi.isKnownErrorCode(errorCode)) {
                            msgEntity.setErrorMsg(ContractApi.getErrorMsg(errorCode, error));
                            msgEntity.setSendTips("");
                        } else {
                            msgEntity.setErrorMsg(error);
                            msgEntity.setSendTips(error);
                        }
                        dispatchSendResult(tag, myuid, msgid, msgEntity, errorCode, error);
                    } else {
                        handleSendError(tag, myuid, msgid, errorCode, error, msgEntity, params, response);
                    }
                    // Failure statistics are recorded for every code, 100035005 included, chosen
                    // by fxMsgType.
                    if (msgEntity.fxMsgType == 4) {
                        StatisticsEvents.onEvent(getContext(),
                                FAStatisticsKey.fx_message_voice_msg_sent_click.getKey(), "" + toKugouId, "fail");
                    } else if (msgEntity.fxMsgType == 2) {
                        StatisticsEvents.onEvent(getContext(), "fx_msgcenter_sendvideo_failed", "" + toKugouId);
                    } else if (msgEntity.fxMsgType == 1) {
                        StatisticsEvents.onEvent(getContext(), "fx_msgcenter_sendpic_failed", "" + toKugouId,
                                "1");
                    } else {
                        StatisticsEvents.onEvent(getContext(), "fx_message_sent_click", "fail", String.valueOf(errorCode), getExtraJson());
                    }
                }

                // Builds {"tfid":…,"liveroom":…}, with liveroom "1" when roomId > 0 and "2"
                // otherwise, then puts a backslash before each double quote. Example:
                // {"tfid":5,"liveroom":"2"} becomes {\"tfid\":5,\"liveroom\":\"2\"}.
                private String getExtraJson() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("tfid", toKugouId);
                        json.put("liveroom", params.getRoomId() > 0 ? "1" : "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return json.toString().replaceAll("\"", "\\\\\\\"");
                }
            });
        }
    }

    /**
     * Uses the server text as both the error message and the tip. A JSON response may add
     * guideTips as relationTips; a response that is not JSON is printed and ignored. Code
     * 100035050 also stores relationTips in the message ext. Every path ends in
     * dispatchSendResult, which marks the message failed and saves it.
     */
    private void handleSendError(String tag, long myuid, long msgId, int errorCode, String error,
                                 MsgEntityBaseForUI msgEntity, SendMsgParams params, String response) {
        msgEntity.setErrorMsg(error);
        msgEntity.setSendTips(error);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                msgEntity.relationTips = json.optString("guideTips", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 部分错误码需要统计失败提示的展示
        switch (errorCode) {
            case 100035038:
                StatisticsEvents.onEvent(getContext(),
                        FAStatisticsKey.fx_message_send_fail_show.getKey(), String.valueOf(params.getToKugouId()), "1");
                break;
            case 100035050:
                StatisticsEvents.onEvent(getContext(),
                        FAStatisticsKey.fx_message_send_fail_show.getKey(), String.valueOf(params.getToKugouId()), "2");
                ChatIdUtils.setExtString(msgEntity, "relationTips", msgEntity.relationTips);
                break;
            case 100035051:
                StatisticsEvents.onEvent(getContext(),
                        FAStatisticsKey.fx_message_send_fail_show.getKey(), String.valueOf(params.getToKugouId()), "3");
                break;
            case 100035055:
                StatisticsEvents.onEvent(getContext(),
                        FAStatisticsKey.fx_message_send_fail_show.getKey(), String.valueOf(params.getToKugouId()), "4");
                break;
            case 100035056:
                StatisticsEvents.onEvent(getContext(),
                        FAStatisticsKey.fx_message_send_fail_show.getKey(), String.valueOf(params.getToKugouId()), "5");
                break;
            default:
                break;
        }
        dispatchSendResult(tag, myuid, msgId, msgEntity, errorCode, error);
    }

    public void sendGroupTextMsg(int kuGroupId, long uid, long toKugouId, String content, int roomId) {
        final String tag;
        final String requestId;
        // kuGroupId 1 selects a group tag and a group request id with message type 0; any other
        // value selects a one-to-one chat.
        if (kuGroupId == 1) {
            tag = MsgHelper.makeGroupTag(toKugouId);
            requestId = ChatIdUtils.buildGroupRequestId(uid, tag, 0);
        } else {
            tag = MsgHelper.makeChatTag(uid, toKugouId);
            requestId = ChatIdUtils.buildRequestId(uid, toKugouId);
        }

        long fakeMsgId = generateMsgId(tag, uid);
        MsgEntity msg = new MsgEntity();
        msg.tag = tag;
        msg.myuid = uid;
        msg.uid = uid;
        msg.isDelete = false;
        msg.msgid = fakeMsgId;
        msg.groupIdLong = toKugouId;
        msg.message = MsgBuilder.buildGroupMessage(content, 0, kuGroupId, 0, requestId, msg.groupIdLong);
        ChatMsgEntityForUI presetMsg = new ChatMsgEntityForUI(msg);
        presetMsg.fakeMsgid = fakeMsgId;
        presetMsg.setRequestId(requestId);
        // Goes through sendUiMsg with false, so the placeholder is saved and shown to listeners
        // before the request.
        sendUiMsg(presetMsg, toKugouId, false, roomId);
    }

    /**
     * Sends or resends a UI message. Media messages are rebuilt by resendMediaMsg. Text messages
     * are dispatched locally and then sent by sendChatMsg on the current thread, with no builder.
     * The boolean goes to dispatchMsg, where true saves without notifying listeners again.
     */
    public void sendUiMsg(final MsgEntityBaseForUI msg, final long toKugouId, boolean networkAvailable, int roomId) {
        if (msg == null || toKugouId <= 0) {
            return;
        }
        if (msg.isMediaMsg()) {
            resendMediaMsg(msg, toKugouId, networkAvailable, roomId);
            return;
        }

        msg.sendState = 1;
        msg.addtime = ChatIdUtils.currentTime();
        final String tag = msg.tag;
        final long myuid = msg.myuid;
        final long msgid = msg.msgid > 0 ? msg.msgid : msg.fakeMsgid;
        int msgType = msg.getFxMsgType();    // 消息类型
        String content = msg.getTextContent();
        String requestId = msg.getRequestId();
        dispatchMsg(tag, myuid, msgid, msg, networkAvailable);
        SendMsgParams params = SendMsgParams.create(toKugouId, msg.fxChatType, msgType)
                .fromKugouId(myuid)
                .roomId(roomId)
                .requestId(requestId)
                .msgTextContent(content);
        sendChatMsg(msg, params, null, networkAvailable);
    }

    /**
     * 生成一条本地系统消息，保存并通知监听器
     *
     * @param uid     当前用户
     * @param groupId 接受者
     * @param message 消息内容
     */
    public void sendSystemMsg(long uid, long groupId, String message, String toLogo, int type) {
        // The current time from ChatIdUtils serves as the id. The message is saved and then given
        // to its own tag's listeners through onMsgInsert only; TAG_ALL_FXCHAT listeners are not
        // called.
        long fakeMsgId = ChatIdUtils.currentTime();
        String tag = MsgHelper.makeChatTag(uid, groupId);
        final MsgEntityBaseForUI presetMsg =
                MsgEntityFactory.createMsgWithOneText(tag, uid, groupId, fakeMsgId, message, toLogo, type);
        saveSingleMessage(presetMsg, uid);
        dispatchMsgRevoke(presetMsg.tag, presetMsg, 0);
    }

    /**
     * 生成一条本地系统消息，保存并通知监听器
     *
     * @param uid        当前用户
     * @param groupId    接受者
     * @param message    消息内容
     */
    public void sendSystemMsgWithExtra(long uid, long groupId, String message, String titleIcon, String colorValue, int type) {
        // Same flow as sendSystemMsg, with a two-text message from the factory.
        long fakeMsgId = ChatIdUtils.currentTime();
        String tag = MsgHelper.makeChatTag(uid, groupId);
        final MsgEntityBaseForUI presetMsg =
                MsgEntityFactory.createMsgWithTwoTexts(tag, uid, groupId, fakeMsgId, message, titleIcon, colorValue, type);
        saveSingleMessage(presetMsg, uid);
        dispatchMsgRevoke(presetMsg.tag, presetMsg, 0);
    }


    /**
     * 生成一条本地系统消息，保存并通知监听器
     *
     * @param uid          当前用户
     * @param groupId      接受者
     * @param type         消息类型
     */
    public void sendSystemMsgWithTwoExtra(long uid, long groupId, String coloredText, String coloredColor, String normalText, String normalColor, int type) {
        // Same flow as sendSystemMsg, with a colored and a plain text part.
        long fakeMsgId = ChatIdUtils.currentTime();
        String tag = MsgHelper.makeChatTag(uid, groupId);
        final MsgEntityBaseForUI presetMsg =
                MsgEntityFactory.createMsgWithThreeTexts(tag, uid, groupId, fakeMsgId, coloredText, coloredColor, normalText, normalColor, type);
        saveSingleMessage(presetMsg, uid);
        dispatchMsgRevoke(presetMsg.tag, presetMsg, 0);
    }

    /**
     * 添加系统消息到消息列表不存DB
     *
     * @param uid     会话对方
     * @param groupId 请求ID
     * @param msgId   消息ID
     * @param message 消息内容
     */
    public void sendLocalNotice(long uid, String groupId, long msgId, String message) {
        // Shown but never saved: listeners of the chat tag get onMsgInsert for a type 17 message
        // built from the text. A msgId of 0 or less, or an empty message, shows nothing.
        if (msgId <= 0 || TextUtils.isEmpty(message)) {
            return;
        }

        MsgEntity msgEntity = new MsgEntity();
        final String tag = MsgHelper.makeChatTag(GlobalUser.getKugouId(), uid);
        msgEntity.tag = tag;
        msgEntity.myuid = GlobalUser.getKugouId();
        msgEntity.uid = GlobalUser.getKugouId();
        msgEntity.isDelete = false;
        msgEntity.addtime = ChatIdUtils.currentTime();
        msgEntity.msgid = msgId;
        msgEntity.message = MsgBuilder.buildMessage(message, 17, 0, 0, groupId);
        dispatchMsgRevoke(msgEntity.tag, msgEntity, 0);
    }

    /**
     * Calls onMsgUpdate on the tag's queue and then on TAG_ALL_FXCHAT. The total is carried over,
     * but the update action ignores it.
     */
    private void dispatchToListeners(String tag, MsgEntity msgEntity) {
        int total = 0;
        total = dispatchMsgUpdate(tag, msgEntity, total);
        dispatchMsgUpdate(TAG_ALL_FXCHAT, msgEntity, total);
    }

    /**
     * Saves a placeholder and tells listeners through onMsgSave. The message type is parsed from
     * the JSON body.
     */
    private void dispatchMsg(String tag, long myuid, long msgid, MsgEntity msgEntity, boolean networkAvailable) {
        int msgType = ChatIdUtils.parseMsgType(msgEntity.getMessage());
        if (networkAvailable) {
            getMaxId(tag, myuid, msgid);
        }
        // Type 11 and local-only messages are shown but not saved.
        if (msgType != 11 && !MsgSequencer.isLocalOnly(msgEntity)) {
            saveSingleMessage(msgEntity, myuid);
        }
        if (networkAvailable) {
            // 重发时不再通知单条消息的监听器
            return;
        }

        int total = 0;
        total = dispatchMsgSave(tag, msgid, msgEntity, networkAvailable, total);
        dispatchMsgSave(TAG_ALL_FXCHAT, msgid, msgEntity, networkAvailable, total);
    }

    /**
     * Handles a server-confirmed entity; one with an id of 0 or less is dropped. Listeners receive
     * onMsgSendResult with isDelete true and error 0, the same success form dispatchUiMsg uses.
     */
    private void dispatchSavedMsg(String tag, long myuid, long msgid, MsgEntity msgEntity) {
        if (msgEntity == null || msgEntity.msgid <= 0) {
            return;
        }
        if (msgid > 0) {
            getMaxId(tag, myuid, msgid);
        }

        if (!MsgSequencer.isLocalOnly(msgEntity)) {
            saveSingleMessage(msgEntity, myuid);
        }

        int total = 0;
        total = dispatchMsgFail(tag, msgid, msgEntity, true, 0, null, total);
        dispatchMsgFail(TAG_ALL_FXCHAT, msgid, msgEntity, true, 0, null, total);
    }

    /**
     * Status is set to 2 before saving so the stored row reads as sent. Tips are saved through
     * ChatIdUtils, and the entity is always stored, even for type 11, before listeners are told.
     */
    private void dispatchUiMsg(String tag, long myuid, long msgid, MsgEntityBaseForUI msgEntity) {
        if (msgEntity == null || msgEntity.msgid <= 0) {
            return;
        }
        if (msgid > 0) {
            getMaxId(tag, myuid, msgid);
        }
        msgEntity.setSendStatus(2);
        ChatIdUtils.saveSendTips(msgEntity, msgEntity.getSendTips());
        saveSingleMessage(msgEntity, myuid);
        int total = 0;
        total = dispatchMsgFail(tag, msgid, msgEntity, true, 0, null, total);
        dispatchMsgFail(TAG_ALL_FXCHAT, msgid, msgEntity, true, 0, null, total);
    }

    private void dispatchError(String tag, long myuid, long msgid, int errorCode, String error) {
        int total = 0;
        total = dispatchMsgFail(tag, msgid, null, false, errorCode, error, total);
        dispatchMsgFail(TAG_ALL_FXCHAT, msgid, null, false, errorCode, error, total);
    }

    /**
     * An entity already marked successful only gets status 2 and is not saved here. Otherwise its
     * own errorCode and errorMsg are written into the JSON, status 3 is set, and it is saved
     * unless fxMsgType is 11. Listeners then get isDelete false with the error.
     */
    private void dispatchSendResult(String tag, long myuid, long msgid,
                                    MsgEntityBaseForUI msgEntity, int errorCode, String error) {
        if (msgEntity == null) {
            return;
        }
        if (msgEntity.isSendSuccss()) {
            msgEntity.setSendStatus(2);
        } else {
            setErrorInfo(msgEntity.errorCode, msgEntity.errorMsg, msgEntity);
            msgEntity.setSendStatus(3);
            ChatIdUtils.saveSendTips(msgEntity, msgEntity.getSendTips());
            getMaxId(tag, myuid, msgid);
            if (msgEntity.fxMsgType != 11) {
                saveSingleMessage(msgEntity, myuid);
            }
        }
        int total = 0;
        total = dispatchMsgFail(tag, msgid, msgEntity, false, errorCode, error, total);
        dispatchMsgFail(TAG_ALL_FXCHAT, msgid, msgEntity, false, errorCode, error, total);
    }

    /**
     * Adds or replaces "localSendTips" in the JSON body and returns it; a body that is not JSON is
     * logged and left unchanged.
     */
    private String setLocalSendTips(String content, MsgEntity msgEntity) {
        try {
            JSONObject json = new JSONObject(msgEntity.message);
            json.put("localSendTips", content);
            msgEntity.message = json.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return msgEntity.message;
    }

    /**
     * Known codes get the mapped text as errorMsg and an empty localSendTips; unknown codes get
     * the raw content in both. Example: unknown code 42 with "busy" writes errorCode 42,
     * localSendTips "busy" and errorMsg "busy".
     */
    private String setErrorInfo(int error, String content, MsgEntity msgEntity) {
        try {
            JSONObject json = new JSONObject(msgEntity.message);
            json.put("errorCode", error);
            if (ContractApi.isKnownErrorCode(error)) {
                json.put("localSendTips", "");
                json.put("errorMsg", ContractApi.getErrorMsg(error, content));
            } else {
                json.put("localSendTips", content);
                json.put("errorMsg", content);
            }
            msgEntity.message = json.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return msgEntity.message;
    }

    /**
     * The queue is copied into a list before sorting, so listeners registered or removed during
     * the pass do not disturb it. Each listener gets the total so far, and its return is OR-ed in;
     * returns of 1 and then 2 give 3. A DeadObjectException queues the listener for removal after
     * the pass; other RemoteExceptions are only logged. Any other exception ends the pass, so
     * later listeners are not called, and the total reached so far is returned.
     */
    private int invokeListeners(ConcurrentLinkedQueue<MsgListener> queue, int total, QueueAction action) {
        if (queue == null || action == null) {
            return total;
        }
        try {
            List<MsgListener> list = new LinkedList<>();
            list.addAll(queue);
            Collections.sort(list, entityOrder);
            List<MsgListener> dead = new ArrayList<>();
            for (int index = list.size() - 1; index >= 0; --index) {
                MsgListener listener = list.get(index);
                if (listener != null) {
                    try {
                        total |= action.invoke(listener, total);
                    } catch (RemoteException e) {
                        if (e instanceof DeadObjectException) {
                            dead.add(listener);
                        }
                        ErrorLogger.log(e);
                    }
                }
            }
            if (dead.size() > 0) {
                for (MsgListener l : dead) {
                    queue.remove(l);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }
        return total;
    }

    /**
     * Delivers the whole batch in one onMsgReceived call per listener, passing false as its second
     * argument; a null array returns the total unchanged.
     */
    public int dispatchMsgBatch(String tag, final MsgEntity[] msgs, int total) {
        if (msgs == null) {
            return total;
        }
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        total = invokeListeners(queue, total, new QueueAction() {
            @Override
            public int invoke(MsgListener l, int t) throws RemoteException {
                return l.onMsgReceived(msgs, false, t);
            }
        });
        return total;
    }

    /**
     * The second parameter carries the message id from dispatchMsg and reaches listeners as the
     * first argument of onMsgSave.
     */
    private int dispatchMsgSave(String tag, final long myuid, final MsgEntity msg, final boolean networkAvailable,
                               int total) {
        if (msg == null) {
            return total;
        }
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        total = invokeListeners(queue, total, new QueueAction() {
            @Override
            public int invoke(MsgListener l, int t) throws RemoteException {
                return l.onMsgSave(myuid, msg, t);
            }
        });
        return total;
    }

    /**
     * Backs every send result, success or failure. Unlike the other dispatchers it runs even with
     * a null entity, which dispatchError relies on.
     */
    private int dispatchMsgFail(String tag, final long uid, final MsgEntity msgEntity, final boolean isDelete,
                                final int errorCode, final String errorMsg, int x) {
        ConcurrentLinkedQueue<MsgListener> queue = this.queues.get(tag);
        x = invokeListeners(queue, x, new QueueAction() {
            @Override
            public int invoke(MsgListener l, int t) throws RemoteException {
                return l.onMsgSendResult(uid, msgEntity, isDelete, errorCode, errorMsg, t);
            }
        });
        return x;
    }

    private int dispatchMsgUpdate(String tag, final MsgEntity msgEntity, int total) {
        if (msgEntity == null) {
            return total;
        }
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        total = invokeListeners(queue, total, new QueueAction() {
            @Override
            public int invoke(MsgListener l, int t) throws RemoteException {
                return l.onMsgUpdate(msgEntity);
            }
        });
        return total;
    }

    /**
     * Delivers the entity through onMsgInsert to the queue of the given tag only; a null entity is
     * ignored.
     */
    public int dispatchMsgRevoke(String tag, final MsgEntity msgEntity, int total) {
        if (msgEntity == null) {
            return total;
        }
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        total = invokeListeners(queue, total, new QueueAction() {
            @Override
            public int invoke(MsgListener l, int t) throws RemoteException {
                return l.onMsgInsert(msgEntity);
            }
        });
        return total;
    }

    /**
     * Delivers onMsgRemove to one tag's queue; callers chain two calls when both the tag and
     * TAG_ALL_FXCHAT must hear it.
     */
    public int dispatchMsgRemove(String tag, final MsgEntity msgEntity, int total) {
        if (msgEntity == null) {
            return total;
        }
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        total = invokeListeners(queue, total, new QueueAction() {
            @Override
            public int invoke(MsgListener l, int t) throws RemoteException {
                return l.onMsgRemove(msgEntity);
            }
        });
        return total;
    }

    /**
     * Unlike invokeListeners, this calls listeners in queue order with no priority sort and
     * catches each failure separately, so one failing listener does not stop the rest; dead
     * listeners are not removed.
     */
    public void notifyMsgList(String tag, MsgListEntity listEntity) {
        if (listEntity == null) {
            return;
        }
        ConcurrentLinkedQueue<MsgListener> queue = queues.get(tag);
        if (queue == null || queue.size() == 0) {
            return;
        }
        for (MsgListener l : queue) {
            try {
                l.onMsgList(listEntity);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Reaches only TAG_ALL_FXCHAT listeners, in queue order, logging each failure and going on.
     */
    public void notifyMultiList(MsgMultiListEntity multiListEntity) {
        ConcurrentLinkedQueue<MsgListener> queue = this.queues.get(TAG_ALL_FXCHAT);
        if (queue == null || queue.size() == 0) {
            return;
        }
        for (MsgListener listeners : queue) {
            try {
                listeners.onMsgList(multiListEntity);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void notifyMsgDeleted(String tag, final long msgid) {
        // An empty tag or an id of 0 or less notifies nobody.
        if (TextUtils.isEmpty(tag) || msgid <= 0) {
            return;
        }
        ConcurrentLinkedQueue<MsgListener> queue = this.queues.get(tag);
        if (queue == null || queue.size() == 0) {
            return;
        }
        for (MsgListener l : queue) {
            try {
                l.onMsgDeleted(tag, msgid);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Null messages, empty bodies and bodies that are not JSON are skipped. The result is never
     * null and keeps the input order.
     */
    public List<MsgEntity> parsePushMessages(List<PushMessage> messages, long uid) {
        List<MsgEntity> list = new LinkedList<>();
        if (messages == null || messages.isEmpty()) {
            return list;
        }
        MsgEntity entity;
        for (PushMessage message : messages) {
            entity = null;
            if (message != null) {
                if (!TextUtils.isEmpty(message.getMessageObject())) {
                    try {
                        JSONObject json = new JSONObject(message.getMessageObject());
                        entity = MsgEntity.buildFromJson(json, uid, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (entity != null) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Only revoke entries are handled; each names the revoked message by tag, msgid and id. The
     * local row is deleted first, and only a successful delete leads to the server report, file
     * cleanup, red point sync, TextFlagEvent and onMsgDeleted.
     */
    public void handleRevokedMessages(List<MsgEntity> messages, long uid) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (MsgEntity entity : messages) {
            if (entity == null || !MsgHelper.isRevokeMsg(entity)) continue;
            try {
                JSONObject json = new JSONObject(entity.message);
                String tag = json.optString("tag");
                long msgId = JsonUtils2.getLong(json, "msgid");
                String fakeId = json.optString("id");
                int msgType = json.optInt("fxMsgType");

                if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(fakeId) || msgId <= 0) {
                    return;
                }

                // 删除本地数据
                boolean deleted = MsgCenterDataStore.deleteMsg(uid, tag, msgId);
                if (deleted) {
                    // A tag that splits into exactly two ids gives the sender and receiver for the
                    // revoke report; any other shape skips the report but not the cleanup.
                    String[] ids = ChatIdUtils.splitTag(tag);
                    if (ids != null && ids.length == 2) {
                        String fromId = ids[0];
                        String toId = ids[1];
                        // 上报后台删除
                        ContractApi.reportRevoke(fromId, toId, msgId, msgType, null);
                    }
                    MsgEntity msgEntity = findMessage(fakeId, uid);
                    if (msgEntity != null) {
                        MsgEntityBaseForUI baseForUI = new MsgEntityBaseForUI(msgEntity);
                        String mediaDirPath = ChatIdUtils.getMediaDir(uid, MsgCenterDataStore.getTargetId(tag));
                        String mediaFilePath = baseForUI.getMediaFilePath();
                        // Files are deleted only when their paths lie under this chat's media
                        // directory, so a media path pointing elsewhere on the device is left
                        // alone.
                        if (!TextUtils.isEmpty(mediaFilePath) && mediaFilePath.startsWith(mediaDirPath)) {
                            FileUtils.deleteFile(baseForUI.getMediaFilePath(), true);
                        }
                        String thumbnailFilePath = baseForUI.getThumbnailFilePath();
                        if (!TextUtils.isEmpty(thumbnailFilePath) && thumbnailFilePath.startsWith(mediaDirPath)) {
                            FileUtils.deleteFile(baseForUI.getThumbnailFilePath(), true);
                        }
                    }

                    MsgStore.getInstance(DorvatiaRouter.getApplication()).syncRedPoint(uid, tag);

                    EventDispatcher.getInstance().post(new TextFlagEvent(tag));

                    notifyMsgDeleted(tag, msgId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each notice is transformed with uid as its owner, and invalid notices are skipped unless
     * showTips is 1. fxMsgType then picks the action: 14 turns its subtype into a local system
     * message and removes the notice; 17 is stored with a new local id; 42 and 43 are removed; 120
     * and 121 are removed from fixed tags only when isExceeded.
     */
    public void handleNoticeMessages(List<MsgEntity> messages, long uid) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        for (MsgEntity msg : messages) {
            if (msg == null) continue;

            MsgEntityBaseForUI holder = MsgEntityBaseForUI.transformMsg(msg);
            holder.myuid = uid;
            if (!MsgFilterHelper.isNoticeMsgValid(holder) && holder.showTips != 1) {
                continue;
            }

            if (holder.fxMsgType == 14) {
                MsgExtInfo msgExtInfo = holder.msgExtInfo;
                if (msgExtInfo == null) {
                    return;
                }
                NoticeMsgBusinessExt noticeMsgBusinessExt = msgExtInfo.getCustomExtInfo(NoticeMsgBusinessExt.class);
                if (noticeMsgBusinessExt == null) {
                    return;
                }
                AppLog.debug("MsgManager", "noticeMsgBusinessExt:" + noticeMsgBusinessExt.toString());
                // Subtype 2 uses friendTips, 18 uses the sender name, logo and content (only when
                // the extra-notice constant is on), and 20 uses the content. The last argument of
                // each call becomes the system message type.
                switch (noticeMsgBusinessExt.subType) {
                    case 2:
                        sendSystemMsg(uid, MsgCenterDataStore.getTargetId(holder.tag), noticeMsgBusinessExt.friendTips, "", 10005);
                        break;
                    case 18:
                        if (FAConstant.isNoticeExtraMsgEnabled()) {
                            sendSystemMsgWithExtra(uid, MsgCenterDataStore.getTargetId(holder.tag),
                                    noticeMsgBusinessExt.fromName, noticeMsgBusinessExt.toLogo,
                                    noticeMsgBusinessExt.content, 10008);
                        }
                        break;
                    case 20:
                        sendSystemMsg(uid, MsgCenterDataStore.getTargetId(holder.tag),
                                noticeMsgBusinessExt.content, "", 10009);
                        break;
                    default:
                        break;
                }

                // The inner removal runs first on the notice's own tag, and its total is passed
                // into the TAG_ALL_FXCHAT removal.
                dispatchMsgRemove(TAG_ALL_FXCHAT, msg, dispatchMsgRemove(holder.tag, msg, 0));
            } else if (holder.fxMsgType == 17) {
                // Uses MsgEntityFactory.generateMsgId, not this class's generator, so lastMsgIds
                // is not advanced here.
                msg.msgid = MsgEntityFactory.generateMsgId(msg.tag, uid);
                holder.msgid = msg.msgid;
                saveSingleMessage(holder, uid);
                dispatchMsgRevoke(holder.tag, holder, 0);
            } else if (holder.fxMsgType == 42
                    || holder.fxMsgType == 43) {
                dispatchMsgRemove(TAG_ALL_FXCHAT, msg, dispatchMsgRemove(holder.tag, msg, 0));
            } else if (holder.fxMsgType == 120) {
                if (msg.isExceeded()) {
                    dispatchMsgRemove("android_staraicard", msg, 0);
                }
            } else if (holder.fxMsgType == 121) {
                if (msg.isExceeded()) {
                    dispatchMsgRemove("client_system_down_notice", msg, 0);
                }
            }
        }
    }

    /**
     * Entry point for pushed batches. The batch is dropped with no effect for an empty tag or null
     * list, a disabled message center, a tag of none of the five known kinds, or a uid other than
     * the logged-in user's. Parsing and handling run on a worker when called on the main thread,
     * and inline otherwise.
     */
    public void handlePushMessage(String tag, List<PushMessage> messages, final long uid) {
        if (TextUtils.isEmpty(tag) || messages == null) return;

        if (!FAConstant.isMsgCenterEnabled()) {
            AppLog.debug("MsgManager", "handlePushMessage, msg center disable");
            return;
        }

        if (!MsgHelper.isChatTag(tag) && !MsgHelper.isCommandTag(tag) && !MsgHelper.isNoticeTag(tag)
                && !MsgHelper.isGroupChatTag(tag) && !MsgHelper.isOfflineTag(tag)) {
            return;
        }

        if (uid != GlobalUser.getKugouId()) {
            AppLog.debug("MsgManager", "handlePushMessage, myuid invalid");
            return;
        }

        final String finalTag = tag;
        final List<PushMessage> finalMessages = messages;
        Runnable processRunnable = new Runnable() {
            @Override
            public void run() {
                List<MsgEntity> entities = parsePushMessages(finalMessages, uid);
                boolean isCommandMessage = MsgHelper.isCommandTag(finalTag);
                // A command batch can trigger three independent steps in this order: start the
                // push agent, handle revokes, then handle protocol commands. A single batch may
                // hit all three.
                if (isCommandMessage) {
                    if (MsgHelper.containsStartMsg(entities)) {
                        PushManager.getInstance().start();
                    }

                    // 撤回消息
                    if (MsgHelper.containsRevokeMsg(entities)) {
                        handleRevokedMessages(entities, uid);
                    }

                    // 处理协议指令
                    if (MsgHelper.containsCommandMsg(entities)) {
                        MsgPushHandler.handleCommandMessages(entities);
                    }
                } else if (MsgHelper.isNoticeTag(finalTag)) {
                    handleNoticeMessages(entities, uid);
                } else if (MsgHelper.isOfflineTag(finalTag)) {
                    OfflineMsgHandler.handle(entities, uid);
                } else {
                    // Chat and group chat tags fall through to storage and batch delivery.
                    dispatchMessages(finalTag, entities, uid);
                }
            }
        };

        if (isMainThread()) {
            runOnWorker(processRunnable);
        } else {
            processRunnable.run();
        }
    }

    /**
     * Saving first lets saveMessages take removed entries out of the list, so those are never
     * delivered. Entries it only declines to store (already sent, invalid, or handled group
     * messages) are still delivered. The array is built after saving for this reason.
     */
    public void dispatchMessages(String tag, List<MsgEntity> messages, long uid) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (messages == null || messages.isEmpty()) {
            return;
        }

        saveMessages(messages, uid);

        MsgEntity[] msgEntities = new MsgEntity[messages.size()];
        messages.toArray(msgEntities);

        int total = 0;
        total = dispatchMsgBatch(tag, msgEntities, total);
        dispatchMsgBatch(TAG_ALL_FXCHAT, msgEntities, total);
    }

    /**
     * Filters a pushed batch before one bulk insert and returns true only when something was
     * inserted. Group chat entries of type 2, or with mark 1 that the sequencer already handled,
     * are skipped. Each remaining entry is set unread, and given send state 2 when the logged-in
     * user sent it. Invalid chat messages are skipped unless showTips is 1 or the tag is a group
     * tag.
     */
    public boolean saveMessages(List<MsgEntity> messages, long uid) {
        if (messages == null || messages.isEmpty()) {
            return false;
        }

        List<MsgEntityBaseForUI> msgList = new ArrayList<>();
        List<MsgEntity> removeList = null;
        for (MsgEntity msgEntity : messages) {
            if (msgEntity == null) continue;

            if (MsgHelper.isGroupChatTag(msgEntity.tag)
                    && (msgEntity.type == 2 || msgEntity.mark == 1 && sequencer.isHandled(msgEntity))) {
                continue;
            }
            // 新插入的消息默认设置为未读
            ChatIdUtils.setExtInt(msgEntity, "isRead", 0);
            if (msgEntity.uid == GlobalUser.getKugouId()) {
                msgEntity.sendState = 2;
            }
            MsgEntityBaseForUI msgToStore = MsgEntityBaseForUI.transformMsg(msgEntity);
            msgToStore.myuid = uid;
            if (!MsgFilterHelper.isChatMsgValid(msgToStore) && msgToStore.showTips != 1 && !MsgHelper.isGroupChatTag(msgToStore.tag)) {
                continue;
            }

            // && binds before ||, so an entry is removed when type 28 is switched off and
            // fxMsgType is 28, or whenever isRemove() is true.
            if (!FAConstant.isMsgType28Enabled() && msgToStore.fxMsgType == 28
                    || msgToStore.isRemove()) {
                if (removeList == null) {
                    removeList = new ArrayList<>();
                }
                removeList.add(msgEntity);
                continue;
            }
            // 发送成功的去掉
            if (isSent(msgEntity.tag, uid, msgEntity.msgid)) continue;

            // The user's own message is matched by requestId to a local copy that is not yet
            // marked sent and has a different id. In that case the confirmed message takes the
            // local copy's addtime, so it keeps its place in the timeline.
            if (GlobalUser.getKugouId() == msgToStore.uid && !TextUtils.isEmpty(msgToStore.requestId)) {
                MsgEntity dbMsg = findMessage(msgToStore.requestId, uid);
                if (dbMsg != null && !MsgEntityBaseForUI.isSendSuccess(dbMsg.sendState) && dbMsg.msgid != msgToStore.msgid) {
                    getMaxId(dbMsg.tag, dbMsg.myuid, dbMsg.msgid);
                    msgToStore.addtime = dbMsg.addtime;
                }
            }

            msgList.add(msgToStore);
        }

        if (removeList != null && !removeList.isEmpty()) {
            // Changes the caller's list, so anyone holding it sees the removal.
            messages.removeAll(removeList);
        }

        if (!msgList.isEmpty()) {
            MsgStore.getInstance(getContext()).insertMsgs(msgList);
            return true;
        }

        return false;
    }

    /**
     * Overwrites myuid on the passed entity before storing, so the caller's object changes too.
     * Entities with an empty tag are not stored.
     */
    public void saveSingleMessage(MsgEntity msgEntity, long uid) {
        if (msgEntity == null || TextUtils.isEmpty(msgEntity.tag)) {
            return;
        }

        msgEntity.myuid = uid;
        MsgStore.getInstance(getContext()).insertMsg(MsgEntityBaseForUI.transformMsg(msgEntity));
    }

    public void reset() {
    }

    public void release() {
    }

    private Context getContext() {
        return DorvatiaRouter.getApplication();
    }

    private void onCompressed(String sourcePath, CompressResult result) {
    }

    private void onImageCompressed(String localMediaPath, String absolutePath, long duration) {
    }

    private void runOnWorker(Runnable runnable) {
        ThreadPool.getInstance().execute(runnable);
    }

    /**
     * Compares loopers, so it is true only on the main thread; handlePushMessage uses it to move
     * work off that thread.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
