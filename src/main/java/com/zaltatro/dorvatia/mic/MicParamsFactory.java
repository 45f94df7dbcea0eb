package com.zaltatro.dorvatia.mic;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

/**
 * Builds the SdkInitParam that a page of the FX app starts the mic SDK with: the device and user
 * fields the mic server asks for, the room, and the channel and access token that the mic token
 * request handed out. The caller joins as a guest (role 2) of the channel, as LiveMicProvider does.
 */
public class MicParamsFactory {

    /** The video app id of the FX app's mic SDK. */
    public static final int VIDEO_APP_ID_FX = MicHelper.APP_ID;

    public static SdkInitParam createSdkInitParam(int micType, int roomId, String accessToken, long expireTime, long channelId) {
        SdkInitParam params = new SdkInitParam();
        params.std_plat = AppFacade.getLiveSourceId();
        params.std_imei = AppFacade.getMidText();
        params.std_kid = GlobalUser.getKugouId();
        params.std_rid = roomId;
        params.android_id = AppFacade.getAndroidId();
        params.channel = AppFacade.getChannelId();
        params.version = AppFacade.getVersionCode();
        params.appid = AppFacade.getAppId();

        params.roomId = roomId;
        params.channelId = channelId;
        params.videoAppId = VIDEO_APP_ID_FX;
        params.accessToken = accessToken;
        params.et = expireTime;
        params.role = 2;
        params.micType = micType;
        // The guest pushes its microphone (as LiveMicProvider's guests do): the SDK starts local audio.
        params.micPushMode = 1;
        params.layout = 1;
        params.codec = 1;
        return params;
    }
}
