package com.zaltatro.dorvatia.report;

import com.zaltatro.dorvatia.msgcenter.MsgCenter;
import com.zaltatro.dorvatia.msgcenter.MsgCenterConfig;
import com.zaltatro.dorvatia.msgcenter.MsgExternData;
import com.zaltatro.dorvatia.msgcenter.MsgSender;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mic heartbeat report: runs the main and backup heartbeat connections of the message center,
 * tells listeners when the main connection is up, sends typed report messages over it while
 * reporting is enabled, and keeps the push, mix and stream state of the current mic session.
 */
public class MicReportManager {

    /** Told whether the heartbeat connection came up and how long connecting took. */
    public interface ConnectStatusListener {
        void onConnectStatus(boolean connectSuccess, long delay);
    }

    /** Told when the mic SDK in use should change. */
    public interface MicSdkChangeListener {
        void onMicSdkChange();
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static volatile MicReportManager sInstance;

    private final List<ConnectStatusListener> connectListeners = new ArrayList<>();
    private final Map<Integer, MsgSender> senders = new HashMap<>();

    private MsgCenter mainCenter;
    private MsgCenter backupCenter;
    private volatile boolean connected;
    private volatile boolean enabled = true;
    private MicSdkChangeListener micSdkChangeListener;

    private volatile String sessionUuid;
    private volatile boolean publishing;
    private volatile int pushState;
    private volatile int mixState;

    private volatile int videoAppId;
    private volatile int micType;
    private volatile int role;
    private volatile String channelId;
    private volatile int mixMode;

    private volatile String streamName;
    private volatile int sid;
    private volatile int width;
    private volatile int height;
    private volatile int codec;

    private volatile String mixStreamName;
    private volatile int mixSid;
    private volatile int mixWidth;
    private volatile int mixHeight;
    private volatile int mixCodec;

    public static MicReportManager getInstance() {
        if (sInstance == null) {
            synchronized (MicReportManager.class) {
                if (sInstance == null) {
                    sInstance = new MicReportManager();
                }
            }
        }
        return sInstance;
    }

    private MicReportManager() {
    }

    /** Starts the main heartbeat connection with this config; false when it could not start. */
    public synchronized boolean startMainHeart(MsgCenterConfig config) {
        if (config == null) {
            return false;
        }
        MsgCenter.setMsgCenterCallback(new MsgCenter.MsgCenterCallback() {
            @Override
            public void onConnect(boolean isConnected, String ip, int port, int code, long duration) {
                onHeartConnect(isConnected, duration);
            }
        });
        mainCenter = MsgCenter.getInstance(MsgCenter.MsgCenter_PushMode);
        mainCenter.start(config);
        return true;
    }

    /** Starts the backup heartbeat connection, which carries no reports of its own. */
    public synchronized void startBackupHeart(MsgCenterConfig config) {
        if (config == null) {
            return;
        }
        backupCenter = MsgCenter.getInstance(MsgCenter.MsgCenter_PushMode_backup);
        backupCenter.start(config);
    }

    /** Stops both heartbeat connections and closes every report sender. */
    public synchronized void stopHeart() {
        if (mainCenter != null) {
            for (Integer type : senders.keySet()) {
                mainCenter.closeSender(type);
            }
            mainCenter.stop();
            mainCenter = null;
        }
        senders.clear();
        if (backupCenter != null) {
            backupCenter.stop();
            backupCenter = null;
        }
        connected = false;
    }

    private void onHeartConnect(boolean isConnected, long duration) {
        connected = isConnected;
        List<ConnectStatusListener> listeners;
        synchronized (connectListeners) {
            listeners = new ArrayList<>(connectListeners);
        }
        for (ConnectStatusListener listener : listeners) {
            listener.onConnectStatus(isConnected, duration);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isHeartbeatConnected() {
        return connected;
    }

    public void addConnectListener(ConnectStatusListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (connectListeners) {
            if (!connectListeners.contains(listener)) {
                connectListeners.add(listener);
            }
        }
    }

    public void removeConnectListener(ConnectStatusListener listener) {
        synchronized (connectListeners) {
            connectListeners.remove(listener);
        }
    }

    /** While disabled, report messages are dropped. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sends the message as a report of this type over the main heartbeat connection. Nothing is
     * sent while reporting is disabled or no heartbeat runs; false then.
     */
    public synchronized boolean report(int type, String message) {
        if (!enabled || mainCenter == null || message == null) {
            return false;
        }
        MsgSender sender = senders.get(type);
        if (sender == null) {
            sender = mainCenter.createSender(type, new MsgSender.MsgCallback() {
                @Override
                public void onMessageCallback(int msgType, int status, byte[] msg, MsgExternData data) {
                    // Report types are one-way: what comes back on them carries nothing used here.
                }
            });
            if (sender == null) {
                return false;
            }
            senders.put(type, sender);
        }
        return sender.send(message.getBytes(UTF_8));
    }

    /** Heartbeat data of this type, sent like any report. */
    public boolean reportHeartData(int type, String data) {
        return report(type, data);
    }

    public void setMicSdkChangeListener(MicSdkChangeListener listener) {
        this.micSdkChangeListener = listener;
    }

    public void setSessionUuid(String uuid) {
        this.sessionUuid = uuid;
    }

    /** The id of the current mic session, or null before one is set. */
    public String getSessionId() {
        return sessionUuid;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    /** 0 not pushing, 1 pushing, 2 push failed or stopped. */
    public void setPushState(int state) {
        this.pushState = state;
    }

    public void reportPushState(int state) {
        setPushState(state);
    }

    public void reportState(int state) {
        setPushState(state);
    }

    /** 0 no mix, 1 mixing requested, 2 mix started, 3 mix failed. */
    public void setMixState(int state) {
        this.mixState = state;
    }

    public void setStreamInfo(String streamName, int sid, int width, int height, int codec) {
        this.streamName = streamName;
        this.sid = sid;
        this.width = width;
        this.height = height;
        this.codec = codec;
    }

    /** A push of this stream starts. */
    public void reportStartPush(String streamName, int sid, int width, int height, int codec) {
        setStreamInfo(streamName, sid, width, height, codec);
        this.publishing = true;
    }

    /** The mic SDK was set up for this stream. */
    public void reportMicInit(int videoAppId, int micType, String streamName, int sid, int width, int height,
                              int codec, int role, String channelId, int mixMode) {
        this.videoAppId = videoAppId;
        this.micType = micType;
        this.role = role;
        this.channelId = channelId;
        this.mixMode = mixMode;
        setStreamInfo(streamName, sid, width, height, codec);
    }

    /** A mix of this stream starts. */
    public void reportMixStreamStart(String streamName, int width, int height, int sid, int codec) {
        this.mixStreamName = streamName;
        this.mixWidth = width;
        this.mixHeight = height;
        this.mixSid = sid;
        this.mixCodec = codec;
    }
}
