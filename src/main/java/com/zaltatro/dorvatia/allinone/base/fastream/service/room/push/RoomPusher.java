/*
 * Keeps a push connection to a TCP room server and caches room info, room state and visit times by
 * room id. Public methods mostly post messages to a Handler on the service looper, so queue and
 * list bookkeeping runs on that one thread, while the three caches are also read from callers'
 * threads and are guarded by synchronizing on each SparseArray. The order of use is register to
 * receive configs, then setPushEnabled to ask for one; until a config with push enabled arrives
 * the message-posting methods do nothing. Batches from the TCP client come back as messages, are
 * cached, and reach the PushCallback only for rooms queued for entry.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.room.push;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.define.RoomEnterType;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.ConnectionConfig;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceContext;
import com.zaltatro.dorvatia.allinone.base.fastream.service.connection.callback.ConnectionConfigListener;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.push.tcp.TcpRoomClient;

import java.util.ArrayList;
import java.util.List;

public class RoomPusher implements ConnectionConfigListener, PushController {
    /**
     * When true, the handler joins the room ids of each batch or subscription into one log line.
     */
    private static boolean debugLog;
    private PushCallback listener;
    private volatile ConnectionConfig connectionConfig;
    /**
     * Room ids waiting to be entered over TCP, touched only on the handler thread; ids stay unique
     * because the queueing message checks indexOf first, and they are sent one per message.
     */
    private List<Integer> enterQueue;
    private ServiceContext host;
    private Handler handler;
    private boolean configReady = false;
    /**
     * Keep-alive seconds from the config times 1000, used as the delay before a disconnect; for
     * example 30 seconds gives 30000 ms.
     */
    private long intervalMs = 0;
    /**
     * Set when a home subscription could not be sent because entries were queued or the client was
     * not connected; it is replayed after a connect or once the entry queue drains, and only while
     * not paused.
     */
    private boolean homeRefreshPending;
    /**
     * Recent home room ids, oldest first, created on the first add and capped in the add message.
     */
    private List<Integer> homeRoomIds;
    /**
     * Last list asked for while sliding, kept even when the subscription is deferred so it can be
     * re-sent later.
     */
    private List<Integer> lastSlideRoomIds;
    private boolean slideRefreshPending;
    private TcpRoomClient tcpClient;
    @RoomEnterType
    private int enterType;
    private boolean startRequested;
    /**
     * Stays "0" until getRoomStatus first runs.
     */
    private String stateTag = "0";
    /**
     * Written only on the handler thread; it decides whether the slide list or the home list is
     * replayed after entries.
     */
    private boolean pushPaused;
    /**
     * Rooms queued for entry whose first pushed state has not arrived; an id is removed when its
     * state comes, so the callback fires once per entry request.
     */
    private List<Integer> pendingLineRooms;
    /**
     * The same as the list above, but for room info; both lists are filled together in the
     * queueing message.
     */
    private List<Integer> pendingRoomInfoIds;
    /**
     * All three caches are keyed by the room id narrowed from long to int.
     */
    private SparseArray<RoomInfo> roomInfoCache;
    private SparseArray<RoomState> roomStatusCache;
    private SparseArray<Long> roomTimeCache;

    public RoomPusher(ServiceContext serviceContext) {
        this.host = serviceContext;
        enterQueue = new ArrayList();
        pendingLineRooms = new ArrayList();
        pendingRoomInfoIds = new ArrayList();
        roomInfoCache = new SparseArray();
        roomStatusCache = new SparseArray();
        roomTimeCache = new SparseArray();
    }

    /**
     * Gate for every posting method: a config with push enabled must be stored and the handler
     * created, which happens together in setConnectionConfig.
     */
    private boolean isHandlerReady() {
        return connectionConfig != null && connectionConfig.isPushEnabled() && handler != null;
    }

    @Override
    public void setCallback(PushCallback pushCallback) {
        listener = pushCallback;
    }

    @Override
    public void register() {
        host.getConnectionConfigService().addConnectionConfigListener(this);
    }

    /**
     * Only records the wish; the connection is started in setConnectionConfig when a push-enabled
     * config arrives. Passing false stops a later config from connecting but does not disconnect.
     */
    @Override
    public void setPushEnabled(boolean z) {
        startRequested = z;
        host.getConnectionConfigService().requestConnectionConfig();
    }

    // All push bookkeeping and TCP connection control runs on the service looper.
    private void initHandler() {
        // Returns false for any other what, so the Handler goes on to its own handleMessage.
        handler = new Handler(host.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                int i = message.what;
                boolean z = true;
                StringBuilder stringBuilder = new StringBuilder();
                int i2 = 0;
                int size;
                switch (i) {
                    // State batch: stamps each state, caches it, and notifies the listener only
                    // for rooms still pending from an entry request.
                    case 60001:
                        List<RoomState> list = (List) message.obj;
                        if (list != null) {
                            size = list.size();
                            int indexOf;
                            while (i2 < size) {
                                RoomState roomState = list.get(i2);
                                roomState.refreshUpdateTime();
                                if (RoomPusher.debugLog) {
                                    stringBuilder.append(",").append(roomState.roomId);
                                }
                                synchronized (roomStatusCache) {
                                    roomStatusCache.put((int) roomState.roomId, roomState);
                                }
                                // List has no indexOf(int), so the int is boxed and matched by
                                // value against the stored Integers.
                                indexOf = pendingLineRooms.indexOf((int) roomState.roomId);
                                if (indexOf > -1) {
                                    // remove(int) removes by position, which is why the found
                                    // index is passed rather than the id.
                                    pendingLineRooms.remove(indexOf);
                                    listener.onRoomStatus(roomState.roomId, roomState);
                                }
                                i2++;
                            }
                            if (RoomPusher.debugLog) {
                                StreamLogger.log(RoomPusher.class, "\u540e\u7aef\u63a8\u9001\u623f\u95f4\u4fe1\u606f" + stringBuilder.toString());
                            }
                        }
                        break;
                    // Info batch, handled like the state batch but matched against the pending
                    // info ids.
                    case 60002:
                        List<RoomInfo> list3 = (List) message.obj;
                        if (list3 != null) {
                            int size2 = list3.size();
                            while (i2 < size2) {
                                RoomInfo roomInfo = list3.get(i2);
                                roomInfo.markReceived();
                                // The variable i is reused for the room id; the switch has already
                                // chosen its case.
                                i = roomInfo.getRoomId();
                                if (RoomPusher.debugLog) {
                                    stringBuilder.append(",").append(i);
                                }
                                synchronized (roomInfoCache) {
                                    roomInfoCache.put(i, roomInfo);
                                }
                                size = pendingRoomInfoIds.indexOf(i);
                                if (size > -1) {
                                    pendingRoomInfoIds.remove(size);
                                    listener.onRoomInfo((long) i, roomInfo);
                                }
                                i2++;
                            }
                            if (RoomPusher.debugLog) {
                                StreamLogger.log(RoomPusher.class, "\u540e\u7aef\u63a8\u9001\u6d41\u4fe1\u606f" + stringBuilder.toString());
                            }
                        }
                        break;
                    // arg1 carries the client's byte state and arg2 is 1 when the connection is
                    // usable. When usable only one thing is replayed, in priority order: queued
                    // entries, else the slide list if paused, else the home list if not paused;
                    // the rest waits until the entry chain finishes.
                    case 60003:
                        if (message.arg1 == 0) {
                            StreamLogger.log(RoomPusher.class, "tcp\u79d2\u770b\u8fde\u63a5\u6210\u529f, \u662f\u5426\u53ef\u7528 = " + message.arg2);
                        }
                        if (message.arg2 == 1) {
                            if (enterQueue.size() > 0) {
                                handler.sendEmptyMessage(60007);
                            } else if (pushPaused && slideRefreshPending) {
                                setSlideRoomIds(lastSlideRoomIds);
                            } else if (!pushPaused && homeRefreshPending) {
                                checkHomeRooms();
                            }
                        }
                        break;
                    // Skipped when paused, when there are no home rooms or no client; deferred
                    // through the flag while entries are queued or the client is disconnected,
                    // because entries must go out first.
                    case 60004:
                        if (pushPaused || homeRoomIds == null || homeRoomIds.isEmpty() || tcpClient == null) {
                            break;
                        } else if (enterQueue.size() > 0 || !tcpClient.isConnected()) {
                            homeRefreshPending = true;
                        } else {
                            if (RoomPusher.debugLog) {
                                for (Integer num : homeRoomIds) {
                                    stringBuilder.append(",").append(num.intValue());
                                }
                                StreamLogger.log(RoomPusher.class, "\u76d1\u542c\u9996\u9875\u623f\u95f4\u5185\u6570\u636e" + stringBuilder.toString());
                            }
                            homeRefreshPending = false;
                            tcpClient.subscribeRooms(homeRoomIds);
                        }
                        break;
                    case 60005:
                        homeRefreshPending = false;
                        if (homeRoomIds != null) {
                            homeRoomIds.clear();
                        }
                        break;
                    // Slide subscription: the list is remembered before the deferral check so a
                    // reconnect or a drained queue can re-send it.
                    case 60006:
                        List<Integer> list5 = (List) message.obj;
                        if (tcpClient != null) {
                            lastSlideRoomIds = list5;
                            if (enterQueue.size() > 0 || !tcpClient.isConnected()) {
                                slideRefreshPending = true;
                                break;
                            }
                            if (RoomPusher.debugLog) {
                                for (Integer num2 : list5) {
                                    stringBuilder.append(",").append(num2.intValue());
                                }
                                StreamLogger.log(RoomPusher.class, "\u76d1\u542c\u6ed1\u52a8\u65f6\u623f\u95f4\u5185\u6570\u636e" + stringBuilder.toString());
                            }
                            slideRefreshPending = false;
                            tcpClient.subscribeRooms(list5);
                            break;
                        }
                        break;
                    // Sends one queued entry and reposts itself until the queue is empty, letting
                    // other messages run in between; once empty it replays a pending slide or home
                    // list. If disconnected the queue is kept and the next usable connect resumes
                    // it.
                    case 60007:
                        if (tcpClient != null && tcpClient.isConnected()) {
                            if (enterQueue.size() > 0) {
                                tcpClient.enterRoom(enterQueue.remove(0).intValue());
                                if (enterQueue.size() > 0) {
                                    handler.sendEmptyMessage(60007);
                                } else if (pushPaused && slideRefreshPending) {
                                    setSlideRoomIds(lastSlideRoomIds);
                                } else if (!pushPaused && homeRefreshPending) {
                                    checkHomeRooms();
                                }
                            }
                            break;
                        }
                        break;
                    // Moves an existing id to the end so there are no duplicates, then drops the
                    // oldest once the size reaches 20, leaving at most 19; for example 19 ids plus
                    // a new one make 20, and the oldest is removed.
                    case 60008:
                        if (homeRoomIds == null) {
                            homeRoomIds = new ArrayList();
                        }
                        // The Long is narrowed to int, then boxed again for indexOf so the match
                        // is by value.
                        size = (int) ((Long) message.obj).longValue();
                        i = homeRoomIds.indexOf(size);
                        if (i > -1) {
                            homeRoomIds.remove(i);
                        }
                        homeRoomIds.add(Integer.valueOf(size));
                        if (homeRoomIds.size() >= 20) {
                            homeRoomIds.remove(0);
                        }
                        break;
                    // Removes the id by value when it is listed.
                    case 60009:
                        if (homeRoomIds != null) {
                            size = (int) ((Long) message.obj).longValue();
                            i = homeRoomIds.indexOf(size);
                            if (i > -1) {
                                homeRoomIds.remove(i);
                                break;
                            }
                        }
                        break;
                    // Builds the TCP client once, from the host, port and options of the config
                    // present at that moment; a later config does not rebuild it. The listener
                    // posts every result back, so all results are handled on the looper thread.
                    case 60010:
                        if (!isHandlerReady()) {
                            break;
                        }
                        if (tcpClient == null) {
                            tcpClient = new TcpRoomClient(host, connectionConfig.getTcpHost(), connectionConfig.getTcpPort(), connectionConfig.getTcpOptions(), new TcpRoomClient.TcpRoomListener() {
                                @Override
                                public void onRoomInfoList(List<RoomInfo> list) {
                                    Message obtainMessage = handler.obtainMessage(60002, list);
                                    handler.sendMessage(obtainMessage);
                                }

                                @Override
                                public void onRoomStateList(List<RoomState> list) {
                                    Message obtainMessage = handler.obtainMessage(60001, list);
                                    handler.sendMessage(obtainMessage);
                                }

                                @Override
                                public void onConnectStateChanged(byte b, boolean z) {
                                    // The byte state becomes arg1 and the boolean becomes arg2 as
                                    // 1 or 0.
                                    Message obtainMessage = handler.obtainMessage(60003, b, z ? 1 : 0);
                                    handler.sendMessage(obtainMessage);
                                }
                            });
                        }
                        if (!tcpClient.isConnected()) {
                            tcpClient.connect();
                        }
                        break;
                    // Disconnects but keeps the client object, so the next connect reuses it.
                    case 60011:
                        if (!isHandlerReady()) {
                            break;
                        } else {
                            if (tcpClient != null) {
                                StreamLogger.log(RoomPusher.class, "\u5173\u95edtcp\u79d2\u770b");
                                tcpClient.disconnect();
                            }
                            break;
                        }
                    case 60012:
                        pushPaused = ((Boolean) message.obj).booleanValue();
                        break;
                    // Removes the state only if it is still expired and the cache still holds this
                    // same instance, since a newer state may have replaced it after the message
                    // was posted; only then is it passed to RoomState.recycle.
                    case 60013:
                        RoomState roomState2 = (RoomState) message.obj;
                        if (roomState2 != null && roomState2.isExpired()) {
                            synchronized (roomStatusCache) {
                                if (roomStatusCache.get((int) roomState2.roomId) == roomState2) {
                                    roomStatusCache.remove((int) roomState2.roomId);
                                    RoomState.recycle(roomState2);
                                }
                            }
                        }
                        break;
                    // Removes the room's info entry when the posted info is still expired.
                    case 60014:
                        RoomInfo roomInfo2 = (RoomInfo) message.obj;
                        if (roomInfo2 != null && roomInfo2.isExpired()) {
                            synchronized (roomInfoCache) {
                                roomInfoCache.remove(roomInfo2.getRoomId());
                            }
                        }
                        break;
                    // Needs a client, otherwise the request is dropped. The id joins the entry
                    // queue once and both pending lists once.
                    case 60015:
                        if (tcpClient != null) {
                            size = (int) ((Long) message.obj).longValue();
                            if (enterQueue.indexOf(Integer.valueOf(size)) == -1) {
                                enterQueue.add(Integer.valueOf(size));
                            }
                            if (pendingLineRooms.indexOf(Integer.valueOf(size)) == -1) {
                                pendingLineRooms.add(Integer.valueOf(size));
                                pendingRoomInfoIds.add(Integer.valueOf(size));
                            }
                            // Sent at once only when it is the sole entry and the client is
                            // connected; otherwise it waits for the 60007 chain or for the next
                            // usable connect.
                            if (enterQueue.size() == 1 && tcpClient.isConnected()) {
                                tcpClient.enterRoom(enterQueue.remove(0).intValue());
                            }
                        }
                        break;
                    default:
                        z = false;
                        break;
                }
                return z;
            }
        });
    }

    /**
     * Cancels any pending start or stop, posts a home check, then connects after j ms. Because the
     * check runs before the connect, it usually finds no connection, sets the pending flag and is
     * replayed once connected.
     */
    @Override
    public void scheduleStart(long j) {
        if (isHandlerReady()) {
            handler.removeMessages(60011);
            handler.removeMessages(60010);
            checkHomeRooms();
            handler.sendEmptyMessageDelayed(60010, j);
        }
    }

    /**
     * Disconnects one keep-alive interval later unless a start or refresh cancels the stop first.
     */
    @Override
    public void scheduleStop() {
        if (isHandlerReady()) {
            handler.removeMessages(60011);
            handler.removeMessages(60010);
            handler.sendEmptyMessageDelayed(60011, intervalMs);
        }
    }

    /**
     * Connects now and pushes the disconnect back by a full interval, so calling it repeatedly
     * keeps the link up; with 30000 ms, calls every 10 s keep it connected and it drops 30 s after
     * the last call.
     */
    @Override
    public void refreshConnection() {
        if (isHandlerReady()) {
            handler.removeMessages(60011);
            handler.sendEmptyMessage(60010);
            handler.sendEmptyMessageDelayed(60011, intervalMs);
        }
    }

    /**
     * Null or empty lists are ignored, so the last remembered slide list stays as it is.
     */
    @Override
    public void setSlideRoomIds(List<Integer> list) {
        if (isHandlerReady()) {
            if (list != null && !list.isEmpty()) {
                Message obtainMessage = handler.obtainMessage(60006, list);
                handler.sendMessage(obtainMessage);
            }
        }
    }

    @Override
    public void checkHomeRooms() {
        if (isHandlerReady()) {
            Message obtainMessage = handler.obtainMessage(60004);
            handler.sendMessage(obtainMessage);
        }
    }

    @Override
    public void queueRoomEnter(long j) {
        if (isHandlerReady()) {
            Message obtainMessage = handler.obtainMessage(60015, Long.valueOf(j));
            handler.sendMessage(obtainMessage);
        }
    }

    /**
     * Ids of zero or below are ignored, as they are in removeHomeRoom.
     */
    @Override
    public void addHomeRoom(long j) {
        if (isHandlerReady() && j > 0) {
            Message obtainMessage = handler.obtainMessage(60008, Long.valueOf(j));
            handler.sendMessage(obtainMessage);
        }
    }

    @Override
    public void removeHomeRoom(long j) {
        if (isHandlerReady() && j > 0) {
            Message obtainMessage = handler.obtainMessage(60009, Long.valueOf(j));
            handler.sendMessage(obtainMessage);
        }
    }

    @Override
    public void setPaused(boolean z) {
        if (isHandlerReady()) {
            Message obtainMessage = handler.obtainMessage(60012, Boolean.valueOf(z));
            handler.sendMessage(obtainMessage);
        }
    }

    /**
     * Ignored until a push-enabled config has arrived.
     */
    @Override
    public void setEnterType(@RoomEnterType int i) {
        if (isHandlerReady()) {
            enterType = i;
        }
    }

    @Override
    public void clearRoomInfoCache() {
        synchronized (roomInfoCache) {
            roomInfoCache.clear();
        }
    }

    /**
     * Returns the cached info unless it has expired, in which case its removal is posted to the
     * handler and null is returned; a miss also returns null.
     */
    @Override
    public RoomInfo getCachedRoomInfo(long j) {
        int i = (int) j;
        RoomInfo roomInfo;
        synchronized (roomInfoCache) {
            roomInfo = roomInfoCache.get(i);
        }
        if (roomInfo == null && (tcpClient == null || !tcpClient.isConnected())) {
            isHandlerReady();
        } else if (roomInfo != null && roomInfo.isExpired()) {
            Message obtainMessage = handler.obtainMessage(60014, roomInfo);
            handler.sendMessage(obtainMessage);
            roomInfo = null;
            isHandlerReady();
        }
        return roomInfo;
    }

    /**
     * Stamps the room with the current time; once more than 10 rooms are held the whole map is
     * cleared first, so it never exceeds 11 entries: the 12th call leaves just 1.
     */
    @Override
    public void recordRoomTime(long j) {
        synchronized (roomTimeCache) {
            if (roomTimeCache.size() > 10) {
                roomTimeCache.clear();
            }
            roomTimeCache.put((int) j, Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Returns 0 when the room has no recorded time.
     */
    @Override
    public long getRoomTime(long j) {
        int i = (int) j;
        long j2;
        synchronized (roomTimeCache) {
            Long l = roomTimeCache.get(i);
            if (l == null) {
                j2 = 0;
            } else {
                j2 = l.longValue();
            }
        }
        return j2;
    }

    /**
     * Long.MAX_VALUE stands for "no cached state"; expiry is not checked here.
     */
    @Override
    public long getRoomRemainingTime(long j) {
        int i = (int) j;
        synchronized (roomStatusCache) {
            RoomState roomState = roomStatusCache.get(i);
            if (roomState != null) {
                j = roomState.getRemainingTime();
            } else {
                j = Long.MAX_VALUE;
            }
        }
        return j;
    }

    @Override
    public RoomState getRoomStatus(long j) {
        int i = (int) j;
        RoomState roomState;
        synchronized (roomStatusCache) {
            roomState = roomStatusCache.get(i);
        }
        // The state tag records which lookup path was taken
        this.stateTag = "1";
        // Tags: "1" a fresh hit, "2" a miss while connected, "3" a miss or expired state while the
        // client is disconnected, "4" no client but push enabled, "5" no client and no
        // push-enabled config, "6" an expired state while connected.
        if (roomState == null) {
            if (tcpClient != null) {
                this.stateTag = tcpClient.isConnected() ? "2" : "3";
            } else {
                this.stateTag = isConnectionEnabled() ? "4" : "5";
            }
        } else if (roomState.isExpired()) {
            Message obtainMessage = handler.obtainMessage(60013, roomState);
            handler.sendMessage(obtainMessage);
            roomState = null;
            if (tcpClient != null) {
                this.stateTag = tcpClient.isConnected() ? "6" : "3";
            } else {
                this.stateTag = isConnectionEnabled() ? "4" : "5";
            }
        }
        return roomState;
    }

    private boolean isConnectionEnabled() {
        return connectionConfig != null && connectionConfig.isPushEnabled();
    }

    @Override
    public String getStateTag() {
        return this.stateTag;
    }

    /**
     * Stores the config before creating the handler so isHandlerReady turns true together with it.
     * The handler is made only on the first push-enabled config, and a connect is posted only if
     * setPushEnabled(true) came first; for example 60 keep-alive seconds give an interval of 60000
     * ms.
     */
    @Override
    public void setConnectionConfig(ConnectionConfig connectionConfig) {
        StreamLogger.log(RoomPusher.class, "onConnectionConfigRequestSuccess() " + connectionConfig);
        this.connectionConfig = connectionConfig;
        this.intervalMs = this.connectionConfig.getKeepAliveSeconds() * 1000;
        this.configReady = true;
        if (this.connectionConfig != null && this.connectionConfig.isPushEnabled()) {
            if (handler == null) {
                initHandler();
            }
            if (startRequested) {
                handler.sendEmptyMessage(60010);
            }
        }
    }

    /**
     * Only sets the flag: no config is stored and no handler is made, so isHandlerReady does not
     * change.
     */
    @Override
    public void setConfigReady() {
        this.configReady = true;
    }
}
