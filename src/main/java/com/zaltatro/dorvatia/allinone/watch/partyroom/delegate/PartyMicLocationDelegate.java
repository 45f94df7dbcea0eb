package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.MicLocationProtocol;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

import org.json.JSONObject;

public class PartyMicLocationDelegate extends ResettableMediaDelegate
        implements SocketMessageListener {

    private static boolean protocolReady = false;
    private static boolean pendingRefresh = false;

    public PartyMicLocationDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        requestLocation();
    }

    public static boolean isProtocolReady() {
        if (!com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isPrivateRoomEnabled()) {
            return true;
        }
        return protocolReady;
    }

    public static void setPendingRefresh(boolean pending) {
        pendingRefresh = pending;
    }

    private void requestLocation() {
        MicLocationProtocol protocol = new MicLocationProtocol();
        protocol.requestMicLocation(LiveRoomInOneStaticCache.getCurrentRoomId(), new ResponseCallback<PhpRetEntity<MicLocationInfoEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<MicLocationInfoEntity>> response) {
                protocolReady = true;
                if (isActivityUnavailable()) {
                    return;
                }
                if (response != null && response.body != null && response.body.ret == 0 && response.body.data != null) {
                    MicLocationInfoEntity data = response.body.data;
                    if (data.busiType == 0 && FAConstant.isVideoPartyModeEnabled()) {
                        if (hasUserOnMic(data)) {
                            openMultiVideo(data);
                        } else {
                            closeMultiVideo();
                        }
                    } else if (data.busiType == 1 && FAConstant.isPrivateRoomEnabled()) {
                        if (containsSelf(data)) {
                            LiveRoomInOneStaticCache.setSelfOnMic(true);
                            openMultiVideo(data);
                        } else {
                            LiveRoomInOneStaticCache.setSelfOnMic(false);
                            closeMultiVideo();
                        }
                    }
                }
                if (pendingRefresh) {
                    pendingRefresh = false;
                    forwardMessage(Delegate.createMessage(452));
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<MicLocationInfoEntity>> response) {
                protocolReady = true;
                if (isActivityUnavailable()) {
                    return;
                }
                if (pendingRefresh) {
                    pendingRefresh = false;
                    forwardMessage(Delegate.createMessage(452));
                }
            }
        });
    }

    private void openMultiVideo(MicLocationInfoEntity data) {
        if (!LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.isLinkMicConnected()) {
            LiveRoomInOneStaticCache.setMultiVideoMode(true);
            PartyProtocolFactory.setUseNewProtocol(true);
            LiveRoomInOneStaticCache.setMicLocationInfo(data);
            forwardMessage(createMessageWithObject(205582, true));
            if (!LiveRoomInOneStaticCache.isHeartVoiceRoom())
                FxToast.showMessage(getHostContext(), "主播开启多人视频交友", 1);
            forwardMessage(createMessage(20205));
        }
    }

    private void closeMultiVideo() {
        if (!LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.isLinkMicConnected()) {
            LiveRoomInOneStaticCache.setMultiVideoMode(false);
            LiveRoomInOneStaticCache.setMicLocationInfo((MicLocationInfoEntity) null);
            PartyProtocolFactory.setUseNewProtocol(false);
            forwardMessage(createMessageWithObject(205582, false));
            forwardMessage(createMessage(20205));
        }
    }

    private boolean hasUserOnMic(MicLocationInfoEntity data) {
        if (data != null && data.getLocationList() != null && data.getLocationList().size() > 0) {
            for (MicLocationInfoEntity.LocationListBean bean : data.getLocationList()) {
                if (bean != null && bean.hasUser()) return true;
            }
        }
        return false;
    }

    private boolean containsSelf(MicLocationInfoEntity data) {
        if (data != null && data.getLocationList() != null && data.getLocationList().size() > 0) {
            for (MicLocationInfoEntity.LocationListBean bean : data.getLocationList()) {
                if (bean != null && GlobalUser.getKugouId() > 0 && bean.getKugouId() == GlobalUser.getKugouId())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onReset() {
        protocolReady = false;
        pendingRefresh = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        protocolReady = false;
        pendingRefresh = false;
    }

    @Override
    public void onTimeTick(long period) {
        super.onTimeTick(period);
        SocketManager.register(period, this, new int[]{});
    }

    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg != null && msg.roomId == LiveRoomInOneStaticCache.getCurrentRoomId()) {
            if (msg.cmd == 306201) {
                try {
                    JSONObject json = new JSONObject(msg.body);
                    JSONObject content = json.optJSONObject("content");
                    if (content != null) {
                        if (content.optInt("status", -1) == 1) {
                            requestLocation();
                        } else {
                            closeMultiVideo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.cmd == 304743) {
                try {
                    JSONObject json = new JSONObject(msg.body);
                    JSONObject content = json.optJSONObject("content");
                    if (content != null) {
                        if (content.optInt("status", -1) == 0) {
                            if (LiveRoomInOneStaticCache.isHeartVoiceRoom() && getHostActivity() != null) {
                                getHostActivity().finish();
                                FxToast.showMessage((Context) DorvatiaRouter.getTopActivity(), "已退出心动语音", 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.cmd == 304747) {
                try {
                    PartyMicNoticeMsg entity = JsonUtils2.fromJson(msg.body, PartyMicNoticeMsg.class);
                    if (LiveRoomInOneStaticCache.isHeartVoiceRoom() && entity != null)
                        FxEventBus.getDefault().post(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
