/*
 * Prepares the voice SDK parameters for a room and reports each result back to the player it was
 * given. Starting live as host runs requestTokenAndStart, a mic token request, initZegoAndStart,
 * then player.startLiveWithSdk or player.onStartLiveFailed. Joining as a link member runs
 * initZegoBeforeMemberLink, the token request, then player.onMemberLinkInitResult. The three
 * builder methods fill an SdkInitParam with the same fixed audio-only settings and take useSEI and
 * zegoSwitch from player.isZegoSwitchOn; they differ in whether token fields and a user key are
 * set.
 */
package com.zaltatro.android.kuqun.player.fxlinksdk;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.drawable.KuqunLogger;
import com.zaltatro.android.kuqun.player.KuqunPlayer2;
import com.zaltatro.android.kuqun.player.bean.PlayerLinkState;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.android.kuqun.player.fxlinksdk.bean.LinkSDKTokenEntity;
import com.zaltatro.android.kuqun.player.fxlinksdk.mictoken.MicTokenRequest;
import com.zaltatro.android.kuqun.player.helper.KuqunLinkBiHelper;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.android.zego.kuqun.ZegoServiceUtil;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.YSFacade;

public class FxLinkSdkHelper {
    /**
     * Receives every success and failure callback, and its isZegoSwitchOn decides useSEI and
     * zegoSwitch in each builder.
     */
    private final KuqunPlayer2 player;

    public FxLinkSdkHelper(KuqunPlayer2 player) {
        this.player = player;
    }

    /**
     * Host start path: nothing is returned, and the outcome arrives later through
     * player.startLiveWithSdk or player.onStartLiveFailed with kuqunPlayerLinkState filled in.
     */
    public void requestTokenAndStart(PlayerLinkState kuqunPlayerLinkState, int roomId, boolean isChorusMode) {
        MicTokenRequest.requestMicToken(roomId, new NetworkCallbacks.ObjectCallback<LinkSDKTokenEntity>() {
            @Override
            public void onSuccess(LinkSDKTokenEntity baseEntity) {
                LinkSDKTokenEntity tokenEntity = baseEntity;
                // A success with no body is turned into a failure with code 200002, so it takes
                // the same toast and reporting path as a server error.
                if (tokenEntity != null) {
                    initZegoAndStart(kuqunPlayerLinkState, roomId, tokenEntity, isChorusMode);
                } else {
                    onFail(Integer.valueOf(200002), "当前没有网络,请检查网络设置");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToast(AppRuntime.getContext(), errorMessage);
                }
                // A zero code is replaced by "5" so the report tag is never "0"; any other code is
                // used as is, for example 200002 gives tag "200002".
                String codeText = errorCode != 0 ? String.valueOf(errorCode) : "5";
                // init also sets enabled to false, so the state reports unavailable when handed to
                // onStartLiveFailed.
                kuqunPlayerLinkState.init("获取开播授权失败", "E2", 5, codeText);
                player.onStartLiveFailed(kuqunPlayerLinkState, isChorusMode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onNetworkError() {
                // Network errors reuse onFail with code 600001, so they toast and report the same
                // way.
                onFail(Integer.valueOf(600001), "当前没有网络,请检查网络设置");
            }
        }, null);
    }

    /**
     * Builds the parameters before initialising, with role 1, the signed-in user as owner and
     * chorus off; isChorusMode is only forwarded to onStartLiveFailed.
     */
    private void initZegoAndStart(PlayerLinkState playerLinkState, int roomId, LinkSDKTokenEntity linkSDKTokenEntity, boolean isChorusMode) {
        SdkInitParam initSdkPara = getInitSdkPara(linkSDKTokenEntity, 1, UserInfoHelper.getUserId(), roomId, false);
        ZegoServiceUtil.initZego(1, new ZegoServiceUtil.OnZegoServiceInitListener() {
            @Override
            public void onInitFinish(boolean success, String message) {
                KuqunLogger.logKuqun("torahlog KuqunPlayerManager zegostart realStartLiveWithFxSDK zego进程和zego对象初始化完毕:\nresult:" + success + "\nmsg:" + message);
                // Runs on success and failure alike, so the state holds the SDK message and the E4
                // report triple either way; on success the state is not passed on.
                playerLinkState.init(message, "E4", 7, "7");
                if (success) {
                    player.startLiveWithSdk(initSdkPara);
                } else {
                    player.onStartLiveFailed(playerLinkState, isChorusMode);
                }
            }
        });
    }

    /**
     * Chooses the builder by sign-in: a user id above 0 gets buildInitParam with the user key,
     * otherwise getUnLoginInitSdkPara, which also falls back to a default video app id; both get
     * role 2.
     */
    public SdkInitParam getMixPlayerInitParam(int roomId, RtmpInfo rtmpInfo, boolean isChorusMode) {
        long duration = rtmpInfo.getDuration();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("zegostart", "getMixPlayerInitParam --- 准备获取token:" + roomId);
        }
        if (UserInfoHelper.getUserId() > 0) {
            return buildInitParam(2, duration, rtmpInfo.getFps(), roomId);
        }
        return getUnLoginInitSdkPara(2, duration, rtmpInfo.getFps(), roomId, isChorusMode);
    }

    /**
     * Member link path: unlike the host path it shows no toast and fills no PlayerLinkState; a
     * failure only passes the message to onMemberLinkInitResult with a null parameter.
     */
    public void initZegoBeforeMemberLink(final int roomId, final long ownerId, final boolean muteSelf, final boolean isChorusMode) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("zegostart FxLinkSdkHelper", "initZegoBeforeMemberLink --- 准备启动连麦，获取token:" + ownerId + " isChorusMode:" + isChorusMode);
        }
        KuqunLinkBiHelper.sendEnterRoomBi(-1, roomId, 1, "初始化zego");
        MicTokenRequest.requestMicToken(roomId, new NetworkCallbacks.ObjectCallback<LinkSDKTokenEntity>() {
            @Override
            public void onSuccess(LinkSDKTokenEntity baseEntity) {
                LinkSDKTokenEntity tokenEntity = baseEntity;
                if (tokenEntity != null) {
                    SdkInitParam initSdkPara = getInitSdkPara(tokenEntity, 2, ownerId, roomId, isChorusMode);
                    // muteSelf is set after building because getInitSdkPara does not take it.
                    initSdkPara.muteSelf = muteSelf;
                    player.onMemberLinkInitResult(true, null, initSdkPara);
                    return;
                }
                onFail(Integer.valueOf(200002), "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                KuqunLogger.logKuqun("zegostart getMicToken onFail --- errorMessage:" + errorMessage);
                // errorCode is dropped here; only the message reaches the player.
                player.onMemberLinkInitResult(false, errorMessage, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onNetworkError() {
                onFail(Integer.valueOf(600001), "当前没有网络,请检查网络设置");
            }
        }, null);
    }

    /**
     * Signed-in variant without a mic token: no channel, access token or expiry is set, and
     * std_kid comes from YSFacade.refresh().
     */
    public SdkInitParam buildInitParam(int role, long ownerId, int videoAppId, int roomId) {
        SdkInitParam initParam = new SdkInitParam();
        initParam.std_plat = KuqunFacade.getAppId();
        initParam.videoAppId = videoAppId;
        initParam.ownerId = ownerId;
        initParam.std_kid = YSFacade.refresh();
        initParam.fxUserId = YSFacade.getFxUserId();
        initParam.roomId = roomId;
        initParam.version = KuqunFacade.getSdkVersion();
        initParam.channel = KuqunFacade.getAppChannelAsInt();
        initParam.appid = KuqunFacade.getAppVersionCode();
        initParam.role = role;
        initParam.layout = 1;
        initParam.codec = 1;
        initParam.multiple_16 = true;
        initParam.useExternLibs = true;
        initParam.useSdkChangeCheck = false;
        initParam.useSEI = player.isZegoSwitchOn();
        initParam.audioOnly = true;
        initParam.speakerMode = false;
        initParam.zegoSwitch = player.isZegoSwitchOn();

        return initParam;
    }

    /**
     * Signed-out variant: std_kid is 0 and fxUserId is left unset, and of the three builders it
     * alone sets enableMixStreamHeart, turning it off.
     */
    public SdkInitParam getUnLoginInitSdkPara(int role, long ownerId, int videoAppId, int roomId, boolean isChorusMode) {
        SdkInitParam initParam = new SdkInitParam();
        initParam.std_plat = KuqunFacade.getAppId();
        initParam.role = role;
        initParam.videoAppId = videoAppId;
        // no video app id given: fall back to the default one for chorus or normal mode
        if (initParam.videoAppId <= 0) {
            initParam.videoAppId = isChorusMode ? 10017 : 10004;
        }
        initParam.ownerId = ownerId;
        initParam.roomId = roomId;
        initParam.std_kid = 0L;
        initParam.zegoSwitch = player.isZegoSwitchOn();
        initParam.channel = KuqunFacade.getAppChannelAsInt();
        initParam.version = KuqunFacade.getSdkVersion();
        initParam.appid = KuqunFacade.getAppVersionCode();
        initParam.layout = 1;
        initParam.codec = 1;
        initParam.multiple_16 = true;
        initParam.useExternLibs = true;
        initParam.useSdkChangeCheck = false;
        initParam.enableMixStreamHeart = false;
        initParam.useSEI = player.isZegoSwitchOn();
        initParam.audioOnly = true;
        initParam.speakerMode = false;
        KuqunLogger.logKuqun("zegostart getUnLoginInitSdkPara --- useSEI:" + initParam.useSEI + " ownerId:" + initParam.ownerId + " videoAppId:" + initParam.videoAppId);
        return initParam;
    }

    /**
     * Token variant: the response's channelId, appId, accessKey, expireTime and businessId fill
     * channelId, videoAppId, accessToken, et and micType. The response must not be null, and both
     * callers check that first.
     */
    public SdkInitParam getInitSdkPara(LinkSDKTokenEntity kuQunLinkSDKTokenResponse, int role, long ownerId, int roomId, boolean isChorusMode) {
        SdkInitParam initParam = new SdkInitParam();
        initParam.std_plat = KuqunFacade.getAppId();
        initParam.roomId = roomId;
        initParam.std_kid = YSFacade.refresh();
        initParam.channel = KuqunFacade.getAppChannelAsInt();
        initParam.version = KuqunFacade.getSdkVersion();
        initParam.appid = KuqunFacade.getAppVersionCode();
        initParam.channelId = kuQunLinkSDKTokenResponse.channelId;
        initParam.role = role;
        initParam.videoAppId = kuQunLinkSDKTokenResponse.appId;
        initParam.accessToken = kuQunLinkSDKTokenResponse.accessKey;
        initParam.et = kuQunLinkSDKTokenResponse.expireTime;
        initParam.layout = 1;
        initParam.micType = kuQunLinkSDKTokenResponse.businessId;
        initParam.codec = 1;
        initParam.multiple_16 = true;
        initParam.useExternLibs = true;
        initParam.useSdkChangeCheck = false;
        initParam.useSEI = player.isZegoSwitchOn();
        initParam.audioOnly = true;
        initParam.speakerMode = false;
        initParam.ownerId = ownerId;
        initParam.zegoSwitch = player.isZegoSwitchOn();
        initParam.fxUserId = YSFacade.getFxUserId();
        // Chorus overrides the token's micType with 2 and turns on low latency; this runs after
        // the token fields are copied, so the override wins.
        if (isChorusMode) {
            initParam.enbleLowLatancy = true;
            initParam.isChoru = true;
            initParam.micType = 2;
        }

        KuqunLogger.logKuqun("zegostart getInitSdkPara --- useSEI:" + initParam.useSEI + " ownerId:" + initParam.ownerId + " videoAppId:" + initParam.videoAppId + " fxuid:" + initParam.fxUserId + " 合唱？" + isChorusMode);
        return initParam;
    }
}
