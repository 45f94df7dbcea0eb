/*
 * Connects mini-program microphone requests that arrive over the IPC channel to a single
 * MicConnection, and reports status and volume levels back to the app that asked. onMessage turns
 * the open, close, mute and cache-clear codes into connect, disconnect and setMute calls. Only one
 * connection, keyed by its param, exists at a time, and connect closes the old one before starting
 * a new one. Each connection's MicConnectionListener sends status messages (what 31) and volume
 * levels (what 32), and silences the room and its volume reporting while connected. Volume user
 * ids are rewritten from fxId to a per-app openId taken from a cache filled by server queries.
 * pause/resume save and restore the active connection, and release unregisters from IPC once.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicCallback;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory;
import com.zaltatro.dorvatia.allinone.base.famp.core.mic.MPVolumeLevel;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.mic.MicConnection;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.mic.MicConnectionImpl;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.UserOpenIdProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPUserOpenInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPUserOpenInfoListEntity;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VolumeReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MiniProgramMicDelegate extends ResettableMediaDelegate implements MessageListener {
    private MicConnection micConnection;
    private MicConnectionListener connectionListener;

    /**
     * True while an openId query is in flight; sendVolumes drops every batch until one of the
     * query callbacks clears it.
     */
    private volatile boolean requestingOpenIds;
    /**
     * False while a mic connection is up, so room volume reports are not forwarded to mini
     * programs during that time.
     */
    private volatile boolean volumeReportEnabled = true;

    /**
     * Cleared by release; after that onMessage ignores everything and listener callbacks skip the
     * room events.
     */
    private boolean active = true;
    private boolean paused;
    /**
     * True from startConnectFlow until onConnected or resetConnection; lets connect ignore a
     * repeat request for the same param.
     */
    private boolean connecting;

    private String micParam;
    private String appId;
    /**
     * The param and appId saved by pause, so that resume can reconnect them.
     */
    private String pausedMicParam;
    private String pausedAppId;

    /**
     * 缓存每个 appId 下 fxId -> openId 的映射。
     */
    private Map<String, Map<String, String>> openIdCache = new ConcurrentHashMap<>();

    public MiniProgramMicDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
        FampManager.getInstance().getIpcChannel().register(this);
    }

    /**
     * While paused, the caller gets a disconnect status with code 105012 and no connection is
     * made. A repeat of the same param while still connecting is ignored. A repeat after the
     * connection is up closes it and reconnects.
     */
    public void connect(String appId, String param) {
        if (paused) {
            sendStatusMessage(appId, param, "disconnect", 105012);
            return;
        }
        if (TextUtils.equals(param, micParam) && connecting) return;
        // Passing the current micParam makes disconnect close whichever connection is active; it
        // does nothing when none is.
        disconnect(this.micParam);
        startConnectFlow(appId, param);
    }

    private void startConnectFlow(String appId, String param) {
        Logger.log("FAMP", "MPMicDelegate runConnectFlow: " + param);
        micConnection = new MicConnectionImpl(activity, param);
        // 保存引用，断开回调时校验该回调是否为当前活动
        connectionListener = new MicConnectionListener(appId, param);
        micConnection.setCallback(connectionListener);
        this.micParam = param;
        this.appId = appId;
        this.connecting = true;
    }

    /**
     * Acts only when param matches the active connection, so a close request for a stale or
     * different param is ignored.
     */
    public void disconnect(String param) {
        if (micConnection == null || micParam == null || !micParam.equals(param)) return;
        Logger.log("FAMP", "MPMicDelegate close: " + param);
        micConnection.close();
        // Clears connectionListener, so the closed connection's later onDisconnected sees it is no
        // longer current and does not reset state again.
        resetConnection();
    }

    private void resetConnection() {
        micConnection = null;
        micParam = null;
        appId = null;
        connectionListener = null;
        connecting = false;
    }

    /**
     * Follows the same rule as disconnect: the mute flag applies only when param matches the
     * active connection.
     */
    public void setMute(String param, boolean mute) {
        Logger.log("FAMP", "MPMicDelegate setMute enable:" + mute);
        if (micConnection == null || micParam == null || !micParam.equals(param)) return;
        micConnection.setMute(mute);
    }

    /**
     * Both destroy paths call release; the active flag makes the second call a no-op.
     */
    @Override
    public void onDestroy2() {
        release();
    }

    @Override
    public void destroy() {
        super.destroy();
        release();
    }

    private void release() {
        if (!active) return;
        active = false;
        // Disconnects while still registered, then stops receiving IPC messages.
        disconnect(micParam);
        FampManager.getInstance().getIpcChannel().unregister(this);
        pausedMicParam = null;
        pausedAppId = null;
    }

    @Override
    public void onMessage(Message msg) {
        if (!active) return;
        switch (msg.what) {
            // Drops the cached openIds for that app, and also closes the mic when that app owns
            // the active connection.
            case 1:
                String clearAppId = msg.getData().getString("ipc_app_id");
                if (TextUtils.isEmpty(clearAppId)) return;
                openIdCache.remove(clearAppId);
                if (TextUtils.isEmpty(appId) || !appId.equals(clearAppId)) return;
                disconnect(micParam);
                break;

            case 26:
                Logger.log("FAMP", "MPMicDelegate onReceive BROADCAST_MIC_OPEN: ");
                Bundle data = msg.getData();
                String param = data.getString("ipc_param");
                connect(data.getString("ipc_app_id"), param);
                break;

            case 27:
                disconnect(msg.getData().getString("ipc_param"));
                break;

            // The mute flag is read as a boolean under "ipc_param" and applied to the current
            // connection whatever param the app holds.
            case 33:
                boolean mute = msg.getData().getBoolean("ipc_param");
                setMute(this.micParam, mute);
                break;
        }
    }

    // ========== 音量上报 ==========

    void reportVolumes(Set<String> appId, VolumeReport report) {
        if (report == null || report.items == null || report.items.isEmpty()) return;
        if (!volumeReportEnabled) return; // 连麦中不上报
        ArrayList<MPVolumeLevel> list = new ArrayList<>();
        for (VolumeReport.VolumeItem item : report.items) {
            list.add(new MPVolumeLevel(item.userId, item.volume));
        }
        sendVolumes(appId, "", list);
    }

    private void reportVolumeToApp(String appId, String param, ArrayList<MPVolumeLevel> volumes) {
        if (TextUtils.isEmpty(appId)) return;
        ArrayList<String> list = new ArrayList<>();
        list.add(appId);
        sendVolumes(list, param, volumes);
    }

    /**
     * The loop keeps the last non-empty app id, and that single app's openId map is used to
     * rewrite ids for every recipient. The volume objects are changed in place. For example, with
     * ids a, b and c where only a is cached, a is rewritten and "b,c" is sent to the server.
     */
    private void sendVolumes(Collection<String> appIds, final String param, final ArrayList<MPVolumeLevel> volumes) {
        if (volumes == null || volumes.isEmpty()) return;
        if (requestingOpenIds) return;
        if (CollectionUtils.isEmpty(appIds)) return;
        String id = null;
        for (String s : appIds) {
            if (TextUtils.isEmpty(s)) continue;
            id = s;
        }
        final Map<String, String> openIds = openIdMapFor(id);
        // 整理 openId
        String strFxIds = "";
        for (MPVolumeLevel v : volumes) {
            String openId = openIds.get(v.userId);
            if (!TextUtils.isEmpty(openId)) {
                v.userId = openId;
                continue;
            }
            if (TextUtils.isEmpty(strFxIds)) {
                strFxIds = v.userId;
            } else {
                strFxIds += "," + v.userId;
            }
        }
        // 有未知的 userid, 向服务器请求转换
        if (!TextUtils.isEmpty(strFxIds)) {
            // Any batch that arrives while this query runs is dropped, not queued.
            requestingOpenIds = true;
            new UserOpenIdProtocol().queryOpenIds(id, strFxIds, new NetworkCallbacks.ObjectCallback<MPUserOpenInfoListEntity>() {
                @Override
                public void onSuccess(MPUserOpenInfoListEntity entity) {
                    requestingOpenIds = false;
                    // An empty or missing result sends nothing for this batch; ids that the server
                    // does not return keep their fxId.
                    if (entity == null || entity.items == null || entity.items.isEmpty()) return;
                    for (MPUserOpenInfoEntity item : entity.items) {
                        openIds.put(item.fxId, item.openId);
                    }
                    // 改写 openId
                    for (MPVolumeLevel v : volumes) {
                        String openId = openIds.get(v.userId);
                        if (!TextUtils.isEmpty(openId)) {
                            v.userId = openId;
                        }
                    }
                    // 发送消息到小程序
                    for (String appId : appIds) {
                        sendVolumeMessage(appId, param, volumes);
                    }
                }

                @Override
                public void onFail(Integer code, String msg) {
                    requestingOpenIds = false;
                }

                @Override
                public void onNetworkError() {
                    requestingOpenIds = false;
                }
            });
        } else {
            // 发送消息到小程序
            for (String s : appIds) {
                sendVolumeMessage(s, param, volumes);
            }
        }
    }

    /**
     * 获取某个 appId 对应的 fxId->openId 映射，不存在时创建。
     */
    private Map<String, String> openIdMapFor(String appId) {
        // Creates and stores an empty map the first time an app id is seen; query results written
        // into the returned map persist in the cache.
        Map<String, String> map = openIdCache.get(appId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            openIdCache.put(appId, map);
        }
        return map;
    }

    /**
     * Skipped when no running app matches appId. The param goes under ipc_param and the volume
     * list under ipc_param_2.
     */
    private void sendVolumeMessage(String appId, String param, ArrayList<MPVolumeLevel> volumes) {
        if (TextUtils.isEmpty(appId)) return;
        MpInstance runtime = FampManager.getInstance().getApp(appId);
        if (runtime == null) return;
        Message volumeMsg = MessageFactory.newMessage(appId);
        volumeMsg.what = 32;
        Bundle bundle = volumeMsg.getData();
        bundle.putString("ipc_param", param);
        bundle.putParcelableArrayList("ipc_param_2", volumes);
        runtime.getIpcChannel().sendMessage(volumeMsg);
    }

    // ========== 状态回调 ==========

    private void sendStatus(String appId, String param, String status) {
        // An error code of -1 means the message carries no ipc_param_3.
        sendStatusMessage(appId, param, status, -1);
    }

    /**
     * Sends status message what 31; the error code is added only when it is zero or greater.
     */
    private void sendStatusMessage(String appId, String param, String status, int errorCode) {
        Logger.log("FAMP", "MPMicDelegate sendStatusMessage: " + status);
        MpInstance runtime = FampManager.getInstance().getApp(appId);
        if (runtime == null) return;
        Message msg = MessageFactory.newMessage(appId);
        msg.what = 31;
        Bundle bundle = msg.getData();
        bundle.putString("ipc_param", param);
        bundle.putString("ipc_param_2", status);
        if (errorCode >= 0) {
            bundle.putInt("ipc_param_3", errorCode);
        }
        runtime.getIpcChannel().sendMessage(msg);
    }

    // ========== 生命周期 暂停/恢复 ==========

    public void pause() {
        if (paused) return;
        paused = true;
        if (micConnection == null || micParam == null) return;
        pausedMicParam = micParam;
        pausedAppId = appId;
        disconnect(micParam);
    }

    /**
     * Clears paused before calling connect, otherwise connect would refuse the request. When
     * nothing was saved, it only unpauses.
     */
    public void resume() {
        if (!paused) return;
        paused = false;
        if (TextUtils.isEmpty(pausedMicParam) || TextUtils.isEmpty(pausedAppId)) return;
        connect(pausedAppId, pausedMicParam);
        pausedMicParam = null;
        pausedAppId = null;
    }

    // ========== 辅助方法 ==========

    private int toErrorCode(int errno) {
        switch (errno) {
            case 1:
                return 105003;
            case 2:
                return 105004;
            case 3:
                return 105002;
            case 4:
                return 105005;
            case 6:
                return 105009;
            case 7:
                return 105007;
            default:
                return 105008;
        }
    }

    /**
     * 麦克风连接回调，将连接状态与音量转发给对应的小程序。
     */
    private class MicConnectionListener implements MicCallback {
        private String appId;
        private String micParam;

        MicConnectionListener(String appId, String param) {
            this.appId = appId;
            this.micParam = param;
        }

        @Override
        public void onConnecting() {
            sendStatusToApp("connecting");
        }

        /**
         * The status goes out even after release. Once active, it also mutes room volume reporting
         * and posts the room-silent and connect-mic events.
         */
        @Override
        public void onConnected() {
            sendStatusToApp("connected");
            connecting = false;
            if (!active) return;
            // 更新语音房静音状态
            volumeReportEnabled = false;
            EventBus2.getInstance().post(new RoomSilentEvent(1, false));
            EventBus2.getInstance().post(new ConnectMicEvent(true));
            MiniProgramUtils.markMiniProgramUser();
        }

        @Override
        public void onDisconnected(int errno) {
            // Only the current listener resets delegate state; a callback from a replaced
            // connection leaves the newer connection's fields alone.
            if (connectionListener == this) {
                resetConnection();
            }
            sendStatusWithCode("disconnect", toErrorCode(errno));
            // 更新语音房静音状态
            if (active && connectionListener == null) {
                volumeReportEnabled = true;
                EventBus2.getInstance().post(new RoomSilentEvent(0, false));
                EventBus2.getInstance().post(new ConnectMicEvent(false));
            }
        }

        @Override
        public void onVolumeLevels(List<MPVolumeLevel> volumes) {
            // Volume lists that are not ArrayLists are dropped, since the Bundle call in
            // sendVolumeMessage needs an ArrayList.
            if (volumes instanceof ArrayList) {
                reportVolumeToApp(appId, micParam, (ArrayList<MPVolumeLevel>) volumes);
            }
        }

        private void sendStatusToApp(String status) {
            sendStatus(appId, micParam, status);
        }

        private void sendStatusWithCode(String status, int errorCode) {
            sendStatusMessage(appId, micParam, status, errorCode);
        }
    }
}
