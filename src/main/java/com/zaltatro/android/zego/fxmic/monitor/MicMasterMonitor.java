/*
 * Fans out every monitor callback and control call to a list of sub-monitors, acting as one
 * IMicMonitor in front of several. Each override first runs the BaseMicMonitor2 behaviour through
 * super, then forwards the same arguments, unchanged, to each registered sub-monitor in the order
 * they were added. Sub-monitors are registered through addSubMonitor, and release tears all of
 * them down and empties the list. An exception thrown by a sub-monitor propagates out of the loop,
 * so the sub-monitors after it do not receive that event.
 */
package com.zaltatro.android.zego.fxmic.monitor;

import com.zaltatro.dorvatia.allinone.common.mic.monitor.BaseMicMonitor2;
import com.zaltatro.dorvatia.mic.StreamQualityData;
import com.zaltatro.dorvatia.mic.monitor.IMicMonitor;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MicMasterMonitor extends BaseMicMonitor2 {
    private static final String TAG = "MicMasterMonitor";

    /**
     * Copy-on-write lets a dispatch loop iterate over a snapshot while another thread adds
     * monitors. A monitor added during a dispatch therefore misses the event in flight and sees
     * only later ones.
     */
    protected List<IMicMonitor> subMonitorList = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are rejected by equals, so registering the same monitor twice still delivers each
     * event to it once.
     */
    protected void addSubMonitor(IMicMonitor monitor) {
        if (!subMonitorList.contains(monitor)) {
            subMonitorList.add(monitor);
        }
    }

    @Override
    public void onInitError(int monitorId, int errorCode, int extendedData) {
        // The base class always handles the event before any sub-monitor, so sub-monitors can rely
        // on its state already being updated.
        super.onInitError(monitorId, errorCode, extendedData);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onInitError(monitorId, errorCode, extendedData);
        }
    }

    @Override
    public void onInitSuccess(int monitorId) {
        super.onInitSuccess(monitorId);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onInitSuccess(monitorId);
        }
    }

    @Override
    public void onSdkChanged(int monitorId) {
        super.onSdkChanged(monitorId);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onSdkChanged(monitorId);
        }
    }

    @Override
    public void onConnectionStateChanged(int monitorId, int connectionState, int errorCode) {
        super.onConnectionStateChanged(monitorId, connectionState, errorCode);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onConnectionStateChanged(monitorId, connectionState, errorCode);
        }
    }

    @Override
    public void onJoinChannelError(int monitorId, String channelID, int errorCode, int extendedData) {
        super.onJoinChannelError(monitorId, channelID, errorCode, extendedData);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onJoinChannelError(monitorId, channelID, errorCode, extendedData);
        }
    }

    @Override
    public void onJoinChannelSuccess(int monitorId, String channelID) {
        super.onJoinChannelSuccess(monitorId, channelID);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onJoinChannelSuccess(monitorId, channelID);
        }
    }

    @Override
    public void onUserAdded(int monitorId, MicStreamInfo[] users) {
        // The same array object reaches every sub-monitor, so an element changed by one is seen by
        // those after it.
        super.onUserAdded(monitorId, users);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onUserAdded(monitorId, users);
        }
    }

    @Override
    public void onUserDeleted(int monitorId, MicStreamInfo[] users) {
        super.onUserDeleted(monitorId, users);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onUserDeleted(monitorId, users);
        }
    }

    @Override
    public void onLocalPushSuccess(int monitorId, MicStreamInfo streamInfo) {
        super.onLocalPushSuccess(monitorId, streamInfo);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLocalPushSuccess(monitorId, streamInfo);
        }
    }

    @Override
    public void onLocalPushFailed(int monitorId, int errorCode, int extendedData, MicStreamInfo streamInfo) {
        super.onLocalPushFailed(monitorId, errorCode, extendedData, streamInfo);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLocalPushFailed(monitorId, errorCode, extendedData, streamInfo);
        }
    }

    @Override
    public void onPublishQualityUpdate(int monitorId, StreamQualityData quality) {
        super.onPublishQualityUpdate(monitorId, quality);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPublishQualityUpdate(monitorId, quality);
        }
    }

    @Override
    public void onLocalSoundLevelUpdate(int monitorId, MicStreamInfo streamInfo, float soundLevel) {
        super.onLocalSoundLevelUpdate(monitorId, streamInfo, soundLevel);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLocalSoundLevelUpdate(monitorId, streamInfo, soundLevel);
        }
    }

    @Override
    public void onPlaySuccess(int monitorId, MicStreamInfo streamInfo) {
        super.onPlaySuccess(monitorId, streamInfo);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlaySuccess(monitorId, streamInfo);
        }
    }

    @Override
    public void onPlayFailed(int monitorId, MicStreamInfo streamInfo, int errorCode, int extendedData) {
        super.onPlayFailed(monitorId, streamInfo, errorCode, extendedData);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlayFailed(monitorId, streamInfo, errorCode, extendedData);
        }
    }

    @Override
    public void onFirstFrameRendered(int monitorId, MicStreamInfo streamInfo, int width, int height) {
        super.onFirstFrameRendered(monitorId, streamInfo, width, height);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onFirstFrameRendered(monitorId, streamInfo, width, height);
        }
    }

    @Override
    public void onPlayVideoSize(int monitorId, MicStreamInfo streamInfo, int width, int height) {
        super.onPlayVideoSize(monitorId, streamInfo, width, height);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlayVideoSize(monitorId, streamInfo, width, height);
        }
    }

    @Override
    public void onPlayQualityUpdate(int monitorId, MicStreamInfo streamInfo, PlayStreamQuality quality) {
        super.onPlayQualityUpdate(monitorId, streamInfo, quality);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlayQualityUpdate(monitorId, streamInfo, quality);
        }
    }

    /**
     * mediaData is the same buffer for every receiver and is not copied per sub-monitor.
     */
    @Override
    public void onMediaInfo(int monitorId, MicStreamInfo streamInfo, byte[] mediaData, long length) {
        super.onMediaInfo(monitorId, streamInfo, mediaData, length);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onMediaInfo(monitorId, streamInfo, mediaData, length);
        }
    }

    @Override
    public void onPlaySoundLevelUpdate(int monitorId, MicStreamInfo[] streamList, float[] soundLevel) {
        // streamList and soundLevel are forwarded as the same pair of arrays, with index i of one
        // matching index i of the other.
        super.onPlaySoundLevelUpdate(monitorId, streamList, soundLevel);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onPlaySoundLevelUpdate(monitorId, streamList, soundLevel);
        }
    }

    @Override
    public void onMixStreamError(int monitorId, String mixStreamId, int errorCode, int extendedData) {
        super.onMixStreamError(monitorId, mixStreamId, errorCode, extendedData);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onMixStreamError(monitorId, mixStreamId, errorCode, extendedData);
        }
    }

    @Override
    public void onMixStreamSuccess(int monitorId, String mixStreamId) {
        super.onMixStreamSuccess(monitorId, mixStreamId);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onMixStreamSuccess(monitorId, mixStreamId);
        }
    }

    @Override
    public void onLiveEvent(int monitorId, int eventId, HashMap<String, String> params) {
        // The same params map instance is shared; the stuck and rate monitors in this package read
        // its "StreamID" entry.
        super.onLiveEvent(monitorId, eventId, params);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onLiveEvent(monitorId, eventId, params);
        }
    }

    @Override
    public void onHeartbeatCallback(String roomId, int monitorId, int callbackType, int sequence, byte[] extData) {
        // Unlike the other callbacks, roomId comes before monitorId here, and the order is kept
        // when forwarding.
        super.onHeartbeatCallback(roomId, monitorId, callbackType, sequence, extData);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.onHeartbeatCallback(roomId, monitorId, callbackType, sequence, extData);
        }
    }

    @Override
    public void startPlayStream(MicStreamInfo streamInfo) {
        // Control calls are forwarded as well as SDK callbacks, which lets the pull-stream monitor
        // start its timing when a play begins.
        super.startPlayStream(streamInfo);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.startPlayStream(streamInfo);
        }
    }

    @Override
    public void stopPlayStream(MicStreamInfo streamInfo) {
        super.stopPlayStream(streamInfo);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.stopPlayStream(streamInfo);
        }
    }

    @Override
    public void micInit(SdkInitParam param) {
        // Sub-monitors registered after micInit has run do not receive this initialisation call.
        super.micInit(param);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.micInit(param);
        }
    }

    @Override
    public void release() {
        super.release();
        for (IMicMonitor monitor : subMonitorList) {
            monitor.release();
        }
        // Clearing after releasing means later callbacks reach no sub-monitor until monitors are
        // added again.
        subMonitorList.clear();

    }

    @Override
    public void startMixStream(MixUserInfo mixInfo, String mixStreamId) {
        // Mix-stream commands follow the same super-then-forward order as the callbacks.
        super.startMixStream(mixInfo, mixStreamId);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.startMixStream(mixInfo, mixStreamId);
        }
        
    }

    @Override
    public void stopMixStream(String mixStreamId) {
        // stopMixStream is identified by mixStreamId alone, with no MixUserInfo.
        super.stopMixStream(mixStreamId);
        for (IMicMonitor monitor : subMonitorList) {
            monitor.stopMixStream(mixStreamId);
        }
        
    }
}
