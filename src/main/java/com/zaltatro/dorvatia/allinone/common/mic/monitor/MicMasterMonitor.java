/*
 * Fans out monitor callbacks to a list of sub-monitors. Each override first runs the base handler,
 * which updates the shared fields for init, SDK change, join, connection state, micInit and
 * release. It then calls the same method on every sub-monitor in the order they were added.
 * Callbacks not overridden here, such as onStatistics, onRecvCustomCommand, onPeerToPeerLatency,
 * startPublishing and stopPublishing, stop at the base no-op and never reach sub-monitors.
 * Dispatch is plain sequential calls, so an exception thrown by one sub-monitor ends the loop and
 * later ones miss that event.
 */
package com.zaltatro.dorvatia.allinone.common.mic.monitor;

import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.monitor.IMicMonitor;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 转发器
 */
public class MicMasterMonitor extends BaseMicMonitor2 {

    private static final String TAG = "MicMasterMonitor";

    /**
     * Copy-on-write, so each loop walks a snapshot: adding a monitor during dispatch neither
     * throws ConcurrentModificationException nor reaches the loop already running.
     */
    protected List<IMicMonitor> subMonitorList = new CopyOnWriteArrayList<>();

    /**
     * contains compares with equals, so registering the same monitor twice leaves one entry and it
     * gets each callback once.
     */
    protected void addSubMonitor(IMicMonitor monitor) {
        if (!subMonitorList.contains(monitor)) {
            subMonitorList.add(monitor);
        }
    }

    @Override
    public void onInitError(int micApiType, int errorCode, int errorDetail) {
        // The base runs first, so micApiType is updated before any sub-monitor sees the event.
        super.onInitError(micApiType, errorCode, errorDetail);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onInitError(micApiType, errorCode, errorDetail);
        }
    }

    @Override
    public void onInitSuccess(int micApiType) {
        super.onInitSuccess(micApiType);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onInitSuccess(micApiType);
        }
    }

    @Override
    public void onSdkChanged(int micApiType) {
        super.onSdkChanged(micApiType);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onSdkChanged(micApiType);
        }
    }

    @Override
    public void onConnectionStateChanged(final int micApiType, int connectionState, int reasonCode) {
        // The connection state is stored in the base first, so a sub-monitor that calls
        // isConnected on this object during dispatch sees the new value.
        super.onConnectionStateChanged(micApiType, connectionState, reasonCode);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onConnectionStateChanged(micApiType, connectionState, reasonCode);
        }
    }

    @Override
    public void onJoinChannelError(int micApiType, String channelID, int errorCode, int errorDetail) {
        super.onJoinChannelError(micApiType, channelID, errorCode, errorDetail);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onJoinChannelError(micApiType, channelID, errorCode, errorDetail);
        }

    }

    @Override
    public void onJoinChannelSuccess(int micApiType, String channelID) {
        super.onJoinChannelSuccess(micApiType, channelID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onJoinChannelSuccess(micApiType, channelID);
        }
    }

    @Override
    public void onUserAdded(int micApiType, MicStreamInfo[] user) {
        super.onUserAdded(micApiType, user);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onUserAdded(micApiType, user);
        }
    }

    @Override
    public void onUserDeleted(int micApiType, MicStreamInfo[] user) {
        super.onUserDeleted(micApiType, user);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onUserDeleted(micApiType, user);
        }
    }

    @Override
    public void onLocalPushSuccess(int micApiType, MicStreamInfo info) {
        // Reaching MicDelayMonitor here is what starts its periodic delay probe.
        super.onLocalPushSuccess(micApiType, info);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLocalPushSuccess(micApiType, info);
        }
    }

    @Override
    public void onLocalPushFailed(int micApiType, int reason, int duration, MicStreamInfo stream) {
        super.onLocalPushFailed(micApiType, reason, duration, stream);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLocalPushFailed(micApiType, reason, duration, stream);
        }
    }

    @Override
    public void onPublishQualityUpdate(final int micApiType, final StreamQualityData data) {
        super.onPublishQualityUpdate(micApiType, data);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPublishQualityUpdate(micApiType, data);
        }
    }

    @Override
    public void onLocalSoundLevelUpdate(int micApiType, MicStreamInfo info, float soundLevel) {
        super.onLocalSoundLevelUpdate(micApiType, info, soundLevel);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLocalSoundLevelUpdate(micApiType, info, soundLevel);
        }
    }

    @Override
    public void onPlaySuccess(int micApiType, MicStreamInfo user) {
        super.onPlaySuccess(micApiType, user);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlaySuccess(micApiType, user);
        }
    }

    @Override
    public void onPlayFailed(int micApiType, MicStreamInfo user, int reason, int duration) {
        super.onPlayFailed(micApiType, user, reason, duration);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlayFailed(micApiType, user, reason, duration);
        }

    }

    @Override
    public void onFirstFrameRendered(int micApiType, MicStreamInfo user, int width, int height) {
        super.onFirstFrameRendered(micApiType, user, width, height);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onFirstFrameRendered(micApiType, user, width, height);
        }
    }

    @Override
    public void onPlayVideoSize(int micApiType, MicStreamInfo user, int width, int height) {
        super.onPlayVideoSize(micApiType, user, width, height);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlayVideoSize(micApiType, user, width, height);
        }
    }

    @Override
    public void onPlayQualityUpdate(int micApiType, MicStreamInfo user, final PlayStreamQuality playStreamQuality) {
        super.onPlayQualityUpdate(micApiType, user, playStreamQuality);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlayQualityUpdate(micApiType, user, playStreamQuality);
        }
    }

    @Override
    public void onMediaInfo(int micApiType, MicStreamInfo user, byte[] data, long timeStamp) {
        // The same byte array is handed to every sub-monitor in turn, so one that changed its
        // contents would change what later ones read.
        super.onMediaInfo(micApiType, user, data, timeStamp);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onMediaInfo(micApiType, user, data, timeStamp);
        }
    }

    @Override
    public void onPlaySoundLevelUpdate(int micApiType, MicStreamInfo[] userList, float[] level) {
        super.onPlaySoundLevelUpdate(micApiType, userList, level);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlaySoundLevelUpdate(micApiType, userList, level);
        }
    }

    @Override
    public void onMixStreamError(int micApiType, String channelID, int errorCode, int errorDetail) {
        super.onMixStreamError(micApiType, channelID, errorCode, errorDetail);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onMixStreamError(micApiType, channelID, errorCode, errorDetail);
        }
    }

    @Override
    public void onMixStreamSuccess(int micApiType, String channelID) {
        super.onMixStreamSuccess(micApiType, channelID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onMixStreamSuccess(micApiType, channelID);
        }
    }

    @Override
    public void onLiveEvent(int eventCode, int streamState, HashMap<String, String> paramList) {
        super.onLiveEvent(eventCode, streamState, paramList);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLiveEvent(eventCode, streamState, paramList);
        }
    }

    @Override
    public void onHeartbeatCallback(String streamId, int type, int subType, int timestamp, byte[] data) {
        super.onHeartbeatCallback(streamId, type, subType, timestamp, data);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onHeartbeatCallback(streamId, type, subType, timestamp, data);
        }
    }

    /**
     * Commands such as start and stop of play or mix streams are fanned out the same way as
     * events, so sub-monitors can track which streams are active.
     */
    @Override
    public void startPlayStream(MicStreamInfo params) {
        super.startPlayStream(params);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.startPlayStream(params);
        }
    }

    @Override
    public void stopPlayStream(MicStreamInfo streamID) {
        super.stopPlayStream(streamID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.stopPlayStream(streamID);
        }
    }

    @Override
    public void micInit(SdkInitParam param) {
        // The base keeps the parameter and every sub-monitor gets the same object; MicDelayMonitor
        // reads its std_kid when it builds outgoing packets.
        super.micInit(param);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.micInit(param);
        }
    }

    @Override
    public void startMixStream(MixUserInfo user, String mixStreamID) {
        super.startMixStream(user, mixStreamID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.startMixStream(user, mixStreamID);
        }
    }

    @Override
    public void stopMixStream(String mixStreamID) {
        super.stopMixStream(mixStreamID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.stopMixStream(mixStreamID);
        }
    }

    @Override
    public void release() {
        // The base marks this object released first, then each sub-monitor is released, then the
        // list is emptied so later callbacks reach no one; addSubMonitor would still accept new
        // entries afterwards.
        super.release();
        for (IMicMonitor monitor : subMonitorList) {
            monitor.release();
        }
        subMonitorList.clear();
    }

    @Override
    public void onServerMixInit() {
        super.onServerMixInit();
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onServerMixInit();
        }
    }

    @Override
    public void onServerMixStreamError(int errCode, long mixTaskID, int audioCodecID, int videoCodecID) {
        super.onServerMixStreamError(errCode, mixTaskID, audioCodecID, videoCodecID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onServerMixStreamError(errCode, mixTaskID, audioCodecID, videoCodecID);
        }
    }

    @Override
    public void onServerMixStreamSuccess(int errCode, long mixTaskID, int audioCodecID, int videoCodecID) {
        super.onServerMixStreamSuccess(errCode, mixTaskID, audioCodecID, videoCodecID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onServerMixStreamSuccess(errCode, mixTaskID, audioCodecID, videoCodecID);
        }
    }

    @Override
    public void onServerMixStreamSocketStatus(int sockStatus, long mixTaskID, int elapseTime, int other) {
        super.onServerMixStreamSocketStatus(sockStatus, mixTaskID, elapseTime, other);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onServerMixStreamSocketStatus(sockStatus, mixTaskID, elapseTime, other);
        }
    }

    @Override
    public void onKuGouMixStreamEvent(int event, KuGouMixStreamEvent.KGMixBaseParam param) {
        // Forwarded unchanged; this class does no filtering by event code.
        super.onKuGouMixStreamEvent(event, param);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onKuGouMixStreamEvent(event, param);
        }
    }
}
