/*
 * Connects a mini program's mic to the shared LiveMicController. startMic runs the
 * PermissionHelper check; on acceptance it installs an engine callback, joins the channel with
 * getRole(), and starts publishing once the join succeeds. The engine callback turns join, push
 * and sound-level events into MicListener calls, and a rejected permission reports
 * onDisconnect(-1). The started flag lets stop act only after a join was asked for. The listener
 * may be set at any time, since every callback reads the field when it fires.
 */
package com.zaltatro.dorvatia.allinone.provider.famp.mic;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicAdapter;
import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicListener;
import com.zaltatro.dorvatia.allinone.adapter.famp.mic.MicUserInfo;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.famp.core.mic.MPVolumeLevel;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.mic.AbsLiveMicCallback;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;

import java.util.ArrayList;

/**
 * A mini program's mic on the live mic engine: after the record permission it joins the mic
 * channel as a guest and publishes; the engine's callbacks reach the mini program's listener.
 */
public class DefaultMicAdapter implements MicAdapter {

    /** Role of a guest on the mic channel (the anchor joins as 1). */
    protected static final int ROLE_GUEST = 2;

    protected final Activity activity;
    private MicListener listener;
    private MicUserInfo userInfo;
    /**
     * True from the moment joinAndPublish asks to join until a join error or stop; a failed push
     * leaves it set.
     */
    private boolean started;

    public DefaultMicAdapter(Activity activity) {
        this.activity = activity;
    }

    /** The role this adapter joins the channel with. */
    protected int getRole() {
        return ROLE_GUEST;
    }

    @Override
    public void startMic(MicUserInfo info, final boolean isEarPhoneConnected) {
        // Kept for onLocalSoundLevelUpdate, which reports the local level under this user's id
        // rather than the stream's.
        this.userInfo = info;
        PermissionHelper.requestPermissionType3(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                joinAndPublish();
            }

            @Override
            public void onReject() {
                if (listener != null) {
                    listener.onDisconnect(-1);
                }
            }
        });
    }

    private void joinAndPublish() {
        LiveMicController controller = LiveMicController.getInstance();
        // Installed before joinChannel so the join result has a receiver.
        controller.setMicCallback(new AbsLiveMicCallback() {
            @Override
            public void onJoinChannelSuccess(int sdkType, String channelId) {
                // Publishing starts only after the join succeeds; onConnected waits for the push
                // result.
                LiveMicController.getInstance().startPublishing();
            }

            @Override
            public void onJoinChannelError(int sdkType, String channelId, int errorType, int errorCode) {
                started = false;
                if (listener != null) {
                    listener.onDisconnect(errorCode);
                }
            }

            @Override
            public void onLocalPushSuccess(int sdkType, MicStreamInfo streamInfo) {
                if (listener != null) {
                    listener.onConnected();
                }
            }

            @Override
            public void onLocalPushFailed(int sdkType, int errorCode, int roomId, MicStreamInfo streamInfo) {
                if (listener != null) {
                    listener.onDisconnect(errorCode);
                }
            }

            @Override
            public void onPlaySoundLevelUpdate(int sdkType, MicStreamInfo[] streamInfos, float[] level) {
                if (listener == null || streamInfos == null || level == null) {
                    return;
                }
                ArrayList<MPVolumeLevel> levels = new ArrayList<>();
                // Entries pair by index up to the shorter array, skipping null stream infos: 3
                // streams with 2 levels give at most 2 entries.
                for (int i = 0; i < streamInfos.length && i < level.length; i++) {
                    if (streamInfos[i] != null) {
                        levels.add(new MPVolumeLevel(streamInfos[i].userID, level[i]));
                    }
                }
                listener.onVolumeLevelsUpdate(levels);
            }

            @Override
            public void onLocalSoundLevelUpdate(int sdkType, MicStreamInfo streamInfo, float level) {
                if (listener == null || userInfo == null) {
                    return;
                }
                ArrayList<MPVolumeLevel> levels = new ArrayList<>();
                levels.add(new MPVolumeLevel(userInfo.userId, level));
                listener.onVolumeLevelsUpdate(levels);
            }
        });
        // Set before joining, so a stop during the join still stops publishing and leaves the
        // channel.
        started = true;
        if (listener != null) {
            listener.onConnecting();
        }
        controller.joinChannel(getRole());
    }

    @Override
    public void stop() {
        // Without a requested join there is nothing to leave, so no onDisconnect(0) is sent
        // either.
        if (!started) {
            return;
        }
        // Cleared first, so a second stop returns at once.
        started = false;
        LiveMicController controller = LiveMicController.getInstance();
        controller.stopPublishing();
        controller.leaveChannel();
        controller.setMicCallback(null);
        if (listener != null) {
            listener.onDisconnect(0);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        // Passes straight to the controller, whether or not the mic was started.
        LiveMicController.getInstance().muteLocalUser(mute);
    }

    @Override
    public void setMicListener(MicListener listener) {
        this.listener = listener;
    }
}
