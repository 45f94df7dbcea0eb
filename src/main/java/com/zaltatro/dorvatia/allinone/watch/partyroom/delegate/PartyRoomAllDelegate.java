package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarLiveCoverAuditSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.SwitchEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.StarCoverWarningDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StreamLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.notice.BackyardDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.fastgift.PrFastGiftDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RequestAndInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyPlayProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyLogger;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyTipInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserExtEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationUpdateEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RoleRightEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.UserRoomRoleEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrInviteEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrLockEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrRelationNotifyEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightTypeEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.private1v1chat.Private1v1ChatApi;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派对房间总控Delegate，管理派对相关子Delegate及麦位状态
 */
public class PartyRoomAllDelegate extends SharedComponentMediaDelegate implements SocketMessageListener, Handler.Callback {

    private static final String TAG = "PartyRoomAllDelegate";

    private MicLocationInfoEntity micLocation;//麦上用户信息
    private UserRoomRoleEntity userRoomRole;
    private long lastSyncTime;//上一次修复流的时间
    private PartyRoomDelegate partyHelper;
    private boolean audioFocusLost;
    private WeakHandler timerHandler;

    private CrownVoteNoticeDelegate voteNoticeDelegate;
    private CrownVoteNoticeDelegate voteHotDelegate;
    private PrCrownVoteDelegate micDelegate;
    private PartyPlayDelegate playDelegate;
    private PartyHatGameDelegate playNoticeDelegate;
    private PrCrownH5NewHacDelegate bottomDelegate;
    private PartyRoomListDelegate guideDelegate;
    private BackyardDelegate lotteryDelegate;
    private PrVipGuideDialogDelegate vipGuideDialogDelegate;
    private InviteMicDelegate inviteDelegate;
    private PrRelationWishDelegate relationDelegate;
    private PrRelationUpgradeDelegate relationUpgradeDelegate;
    private MicSwitchDelegate micSwitchDelegate;
    private PartyRoomHeatDelegate rankDelegate;
    private VolumeDelegate volumeDelegate;
    private PrFastGiftDelegate fastGiftDelegate;
    /** The seats of the room (partyInfoContainer in pr_mic_container) with the users on them. */
    private PartyRoomInfoDelegate3 infoDelegate;
    /** A viewer's application to the seats (205302), and the host's list of the applications. */
    private MicApplyDelegate micApplyDelegate;
    private PartyRoomMicApplyDelegate hostApplyDelegate;
    /** Joins the mic SDK while the user is on a seat (204103 start party, 204102 end party). */
    private PrVideoDelegate videoDelegate;

    private int lastCrownId;
    private int lastStatus;
    private int lastSourceType = -1;

    private boolean showFailToast = true;
    private boolean isUpdatingDevice;

    public PartyRoomAllDelegate(Activity activity, DelegateManager manager, LiveRoomHost media) {
        super(activity, manager, media);

        if (LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()) {
            this.timerHandler = new WeakHandler(this);
            addDelegate(micDelegate = new PrCrownVoteDelegate(getHostActivity(), media));
            addDelegate(voteNoticeDelegate = new CrownVoteNoticeDelegate(getHostActivity(), media, true));
            addDelegate(voteHotDelegate = new CrownVoteNoticeDelegate(getHostActivity(), media, false));
            addDelegate(playDelegate = new PartyPlayDelegate(getHostActivity(), media));
            playNoticeDelegate = new PartyHatGameDelegate(getHostActivity(), media);
            getDelegates().addDelegate(playNoticeDelegate);
            bottomDelegate = new PrCrownH5NewHacDelegate(getHostActivity(), media);
            getDelegates().addDelegate(bottomDelegate);
        } else {
            this.timerHandler = new WeakHandler(this);
            addDelegate(relationDelegate = new PrRelationWishDelegate(getHostActivity(), media));
            addDelegate(micDelegate = new PrCrownVoteDelegate(getHostActivity(), media));
            addDelegate(voteNoticeDelegate = new CrownVoteNoticeDelegate(getHostActivity(), media, true));
            addDelegate(voteHotDelegate = new CrownVoteNoticeDelegate(getHostActivity(), media, false));
            addDelegate(relationUpgradeDelegate = new PrRelationUpgradeDelegate(getHostActivity(), media));
            addDelegate(micSwitchDelegate = new MicSwitchDelegate(getHostActivity(), media));
            addDelegate(playDelegate = new PartyPlayDelegate(getHostActivity(), media));
            addDelegate(rankDelegate = new PartyRoomHeatDelegate(getHostActivity(), media));
            addDelegate(volumeDelegate = new VolumeDelegate(getHostActivity(), media));
            playNoticeDelegate = new PartyHatGameDelegate(getHostActivity(), media);
            getDelegates().addDelegate(playNoticeDelegate);
            guideDelegate = new PartyRoomListDelegate(getHostActivity(), media);
            addDelegate(guideDelegate);
            lotteryDelegate = new BackyardDelegate(getHostActivity(), media);
            addDelegate(lotteryDelegate);
            addDelegate(vipGuideDialogDelegate = new PrVipGuideDialogDelegate(getHostActivity(), media));
            addDelegate(inviteDelegate = new InviteMicDelegate(getHostActivity(), media));
        }
        // The quick gift button of the bottom bar, in both room forms.
        addDelegate(fastGiftDelegate = new PrFastGiftDelegate(getHostActivity(), media));
        addDelegate(infoDelegate = new PartyRoomInfoDelegate3(getHostActivity(), getDelegates(), media));
        addDelegate(micApplyDelegate = new MicApplyDelegate(getHostActivity(), media));
        addDelegate(hostApplyDelegate = new PartyRoomMicApplyDelegate(getHostActivity(), media));
        addDelegate(videoDelegate = new PrVideoDelegate(getHostActivity(), media));
    }

    @Override
    public void onReset() {
        clearMicState();
        resetState();
    }

    @Override
    public void destroy() {
        super.destroy();
        resetState();
    }

    private void resetState() {
        AppLog.d("PartyRoomAllDelegate", "clear");
        lastSyncTime = 0;
        micLocation = null;
        userRoomRole = null;
        MicTokenCache.getInstance().clearTokens();
        if (timerHandler != null) {
            this.timerHandler.removeCallbacksAndMessages(null);
        }
        if (inviteDialog != null) {
            this.inviteDialog.dismiss();
        }
        lastCrownId = 0;
        lastStatus = 0;
        lastSourceType = -1;
        if (starCoverDialog != null) {
            starCoverDialog.dismissDialog();
        }
        ScrollInterceptorManager.getInstance().removeCallback(scrollListener);
        showFailToast = true;
        isUpdatingDevice = false;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        bindViews(view);
        if (playDelegate != null) {
            playDelegate.bindView(view);
        }
        if (playNoticeDelegate != null) {
            playNoticeDelegate.bindView(view);
        }
        if (guideDelegate != null) {
            guideDelegate.bindView(view);
        }
        if (lotteryDelegate != null) {
            lotteryDelegate.bindView(view);
        }
        if (fastGiftDelegate != null) {
            fastGiftDelegate.bindView(view);
        }
        if (infoDelegate != null) {
            infoDelegate.bindView(view);
        }
        if (videoDelegate != null) {
            videoDelegate.bindView(view);
        }
        initData();
        loadPlayProgress();
    }

    private void bindViews(View view) {
        View root = view.findViewById(R.id.pr_mic_container);
        if (PartyRoomConfig.isFixedWidthMode()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
            params.width = DisplayUtils.dp2px(getHostContext(), 360);
            params.height = DisplayUtils.dp2px(getHostContext(), 360);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            root.setLayoutParams(params);
        }
        root.setVisibility(View.VISIBLE);
        if (voteNoticeDelegate != null) {
            voteNoticeDelegate.bindView(view.findViewById(R.id.pr_vote_notice_container));
        }
        if (voteHotDelegate != null) {
            voteHotDelegate.bindView(view.findViewById(R.id.pr_vote_hot_container));
        }
        if (micSwitchDelegate != null) {
            micSwitchDelegate.bindView(view);
        }
    }


    @Override
    public void onTimeTick(long timeTick) {
        super.onTimeTick(timeTick);
        SocketManager.registerListener(timeTick, this, new int[]{});

        if (micDelegate != null) {
            micDelegate.onTimeTick(timeTick);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 205302://连麦申请：arg1 为页签（0 连麦，1 嘉宾）；主持人看申请列表，其他人申请
                if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
                    hostApplyDelegate.showTab(msg.arg1);
                } else {
                    micApplyDelegate.showMicApplyDialog(msg.arg1);
                }
                return true;
            case 204103://开始派对：自己上了麦
                videoDelegate.tryJoinParty();
                return true;
            case 204102://结束派对：自己下了麦
                videoDelegate.stopParty();
                return true;
            case 205319://开启派对
                if (partyHelper == null) {
                    partyHelper = AdapterRegistry.getInstance().getPartyRoomHelper();
                }
                partyHelper.enterRoom(getHostActivity(), media, getDelegates());
                break;
            case 205295:
                if (volumeDelegate != null && msg.obj instanceof Boolean) {
                    volumeDelegate.onVolumeChanged((Boolean) msg.obj);
                }
                break;
            case 205322:
                if (rankDelegate != null) {
                    rankDelegate.showHeatDialog();
                }
                break;
            case 205296:
                if (guideDelegate != null) {
                    guideDelegate.showPanel();
                }
                break;
            case 205312:
                if (msg.obj instanceof String) {
                    PrRelationMsg.Content item = (PrRelationMsg.Content) JsonUtils.fromJson((String) msg.obj, (Type) PrRelationMsg.Content.class);
                    if (item != null && relationDelegate != null) {
                        relationDelegate.show(item);
                    }
                }
                break;
            case 205318:
                if (micDelegate != null) {
                    micDelegate.refreshMicVotes();
                    micDelegate.requestCrownList();
                }
                break;
            case 205316://收获冠名票额外消息
                if (msg.obj instanceof PartyVoteEntity) {
                    if (msg.arg1 == 1) {
                        if (voteNoticeDelegate != null) {
                            voteNoticeDelegate.onVoteReceived((PartyVoteEntity) msg.obj);
                        }
                    } else {
                        if (voteHotDelegate != null) {
                            voteHotDelegate.onVoteReceived((PartyVoteEntity) msg.obj);
                        }
                    }
                }
                break;
            case 205317:
                if (msg.arg1 == 1) {
                    if (voteNoticeDelegate != null) {
                        voteNoticeDelegate.hideAndClear();
                    }
                } else {
                    if (voteHotDelegate != null) {
                        voteHotDelegate.hideAndClear();
                    }
                }
                break;
        }
        return false;
    }

    public void initData() {
        AppLog.d("PartyRoomAllDelegate", "initData");
        PartyProtocolFactory.getProtocol().requestUserRoomRole(new ResponseCallback<PhpRetEntity<UserRoomRoleEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<UserRoomRoleEntity>> response) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (response != null && response.result != null && response.result.ret == 0) {
                    userRoomRole = response.result.data;
                    if (userRoomRole == null) {
                        return;
                    }
                    PartyRoomHelper2.setUserRoomRole(userRoomRole);
                    PartyRoomHelper2.setUserRoleFlag(userRoomRole.getUserRole() == 0);
                    loadMicLocation();
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<UserRoomRoleEntity>> response) {
            }
        });
    }

    /**
     * 获取麦上用户信息
     */
    private void loadMicLocation() {
        AppLog.d("PartyRoomAllDelegate", "getMicLocationInfo");
        MicLocationInfoEntity locationInfo = LiveRoomInOneStaticCache.getInitMicLocationInfo();
        if (locationInfo != null) {
            AppLog.d("PartyRoomAllDelegate", "initMicLocationInfoEntity exist");
            handleMicLocationResult(locationInfo);
            return;
        }
        PartyProtocolFactory.getProtocol().requestMicLocation(LiveRoomStateHelper.getRealRoomId(), new ResponseCallback<PhpRetEntity<MicLocationInfoEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<MicLocationInfoEntity>> response) {
                if (isActivityUnavailable() || response == null || response.result == null || response.result.ret != 0) {
                    return;
                }
                handleMicLocationResult(response.result.data);
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<MicLocationInfoEntity>> response) {
            }
        });
    }

    private void handleMicLocationResult(MicLocationInfoEntity entity) {
        AppLog.d("PartyRoomAllDelegate", "handleMicLocationResult");
        micLocation = entity;
        refreshMicState(true);
        loadRoleRight();
        loadMicUsers(LiveRoomStateHelper.getRealRoomId());
        if (PartyRoomHelper2.getPartyTipInfo() == null) {
            loadTipInfo();
        }

        if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
            //打开派对
            EventBus2.getInstance().post(new PrOpenEvent());
        }

        this.view.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendDelegateMessage(Delegate.createMessage(204105));
            }
        }, 100);
        if (micDelegate != null) {
            micDelegate.requestCrownList();
        }
    }

    private void loadMicUsers(final int roomId) {
        PartyProtocolFactory.getProtocol().requestMicUsers(roomId, new ListCallback<PrUserExtEntity>() {
            @Override
            public void onDataParsed(List<PrUserExtEntity> list) {
                if (isActivityUnavailable() || roomId != LiveRoomStateHelper.getRealRoomId() || list == null || list.size() <= 0) {
                    return;
                }
                Map<Integer, PrUserExtEntity> map = new HashMap<>();
                for (PrUserExtEntity entity : list) {
                    if (entity != null && entity.getKugouId() > 0) {
                        map.put(entity.getLocation(), entity);
                    }
                }
                PartyRoomHelper2.setMicUserMap(map);
                notifyMicChanged(false);
            }

            @Override
            public void onFail(Integer errorCode, String error) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 获取语聊房麦位权限
     */
    private void loadRoleRight() {
        PartyProtocolFactory.getProtocol().requestRoleRight(
                LiveRoomInOneStaticCache.getRoomId(),
                new ResponseCallback<PhpRetEntity<RoleRightEntity>>() {
                    @Override
                    public void onSuccess(NetResponse<PhpRetEntity<RoleRightEntity>> response) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (response == null || response.result == null) {
                            return;
                        }
                        RoleRightEntity roleRight = response.result.data;
                        if (roleRight != null) {
                            PartyRoomHelper2.setRoleRight(roleRight);
                            notifyMicChanged(false);
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<PhpRetEntity<RoleRightEntity>> response) {
                        AppLog.d("", response.exception, new Object[0]);
                    }
                });
    }

    /**
     * 更新麦位和用户上麦信息
     */
    private void refreshMicState(boolean isNewEnter) {
        PartyRoomHelper2.setMicLocationInfo(micLocation);
        notifyMicChanged(isNewEnter);
        //检查麦位绑定关系
        checkAudioDevice();
    }

    /**
     * 通知麦位信息变化
     *
     * @param isNewEnter 是否刚进入房间
     */
    private void notifyMicChanged(boolean isNewEnter) {
        if (null != PartyRoomHelper2.getMicLocationInfo()) {
            PrMicLocationInfoEvent event = new PrMicLocationInfoEvent(PartyRoomHelper2.getMicLocationInfo());
            event.flag = isNewEnter;
            EventBus2.getInstance().post(event);
        }
    }

    /**
     * 音频设备检测，匹配绑定用户绑定的麦位，绑定则打开派对
     */
    private void checkAudioDevice() {
        if (micLocation == null || micLocation.getLocationList() == null) {
            return;
        }
        if (media == null) {
            return;
        }
        String deviceId = null;
        boolean onMic = false;
        boolean isEmptyMic = true;
        MicLocationInfoEntity.LocationListBean selfBean = null;
        for (MicLocationInfoEntity.LocationListBean item : micLocation.getLocationList()) {
            if (item == null || item.getKugouId() <= 0) {
                continue;
            }
            isEmptyMic = false;
            if (item.getKugouId() == GlobalUser.getKugouId()) {
                onMic = true;
                selfBean = item;
            }
        }

        if (onMic == PartyRoomHelper2.isMicDeviceBound()) {
            if (!onMic && !isEmptyMic && media.getLiveStream() != null && !media.getLiveStream().isStreamConnecting()) {
                //修复流
                long nowTime = SystemClock.elapsedRealtime();
                if (nowTime - lastSyncTime > 20 * 1000) {
                    lastSyncTime = nowTime;
                    EventBus2.getInstance().post(new StreamLayoutEvent(1, false));
                }
            }
        } else {
            if (onMic) {
                if (LiveRoomInOneStaticCache.isFlowRedPackageShown() || LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()) {
                    //上麦~匹配设备id
                    String aid = AppFacade.getAndroidId();
                    if (selfBean != null) {
                        deviceId = selfBean.getDevice();
                    }
                    if (TextUtils.isEmpty(aid)) {
                        sendStartParty();
                    } else if (TextUtils.isEmpty(deviceId)) {
                        updateMicDevice(aid);
                    } else if (TextUtils.equals(deviceId, aid)) {
                        sendStartParty();
                    } else {
                        //麦位上的设备与当前设备不一致，修复视频流
                        restartStream();
                    }
                } else {
                    sendStartParty();
                }
            } else {
                //下麦
                sendEndParty();
            }
        }
    }

    private void updateMicDevice(final String deviceId) {
        if (isActivityUnavailable()) {
            return;
        }
        if (isUpdatingDevice) {
            return;
        }
        isUpdatingDevice = true;
        int roomId = LiveRoomInOneStaticCache.getRoomId();
        PartyProtocolFactory.getProtocol().requestMicDevice(roomId, deviceId,
                new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        try {
                            if (Boolean.parseBoolean(s)) {
                                PartyRoomHelper2.setMicDevice(deviceId);
                                sendStartParty();
                                EventBus2.getInstance().post(new PrOpenEvent());
                                EventBus2.getInstance().post(new PrLockEvent());
                            } else {
                                restartStream();
                                AppLog.d(TAG, "UpdateMicDevice fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String error) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        error = TextUtils.isEmpty(error) ? "" : error;
                        if (showFailToast) {
                            FxToast.showToast(getHostActivity(), error, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(Integer.valueOf(600001), "当前没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isUpdatingDevice = false;
                    }
                }, getHostActivity().getClass());
    }

    /**
     * 重启视频
     */
    private void restartStream() {
        if (media != null && media.getLiveStream() != null && !media.getLiveStream().isStreamConnecting()) {
            //修复流
            long nowTime = SystemClock.elapsedRealtime();
            if (nowTime - lastSyncTime > 20 * 1000) {
                lastSyncTime = nowTime;
                EventBus2.getInstance().post(new StreamLayoutEvent(1, false));
            }
        }
    }

    /**
     * 发送开始派对消息
     */
    private void sendStartParty() {
        PartyLogger.log("PartyRoomAllDelegate", "send start party msg");
        sendDelegateMessage(Delegate.createMessage(204103));

        if (ScrollInterceptorManager.getInstance().isInterceptActive()) {
            ScrollInterceptorManager.getInstance().addCallback(scrollListener);
        } else {
            sendDelegateMessage(Delegate.createMessage(204109));
        }
    }

    /**
     * 发送结束派对消息
     */
    public void sendEndParty() {
        PartyLogger.log("PartyRoomAllDelegate", "send end party msg");
        sendDelegateMessage(Delegate.createMessage(204102));

        if (ScrollInterceptorManager.getInstance().isInterceptActive()) {
            ScrollInterceptorManager.getInstance().addCallback(scrollListener);
        } else {
            sendDelegateMessage(Delegate.createMessage(204108));
        }
    }

    /**
     * 退出房间要确保发了下麦的指令
     */
    private void clearMicState() {
        AppLog.d("PartyRoomAllDelegate", "clearMicState");
        if (PartyRoomHelper2.isOnMic() && PartyRoomHelper2.isCurrentDevice(AppFacade.getAndroidId())) {
            downMic();
        }
    }

    /**
     * 下麦
     */
    public void downMic() {
        MicLocationInfoEntity.LocationListBean data = PartyRoomHelper2.getMyLocation();
        if (data != null) {
            PartyProtocolFactory.getProtocol().requestMicRight(
                    MicRightTypeEnum.DOWN_MIC.getCode(),
                    data.getKugouId(),
                    data.getLocation(),
                    LiveRoomInOneStaticCache.getRoomId(), null);
        }
    }

    /**
     * 获取派对提示信息
     */
    private void loadTipInfo() {
        PartyProtocolFactory.getProtocol().requestTipInfo(new ObjectCallback<PartyTipInfo>() {
            @Override
            public void onSuccess(PartyTipInfo data) {
                handleTipInfo(data);
            }

            public void handleTipInfo(PartyTipInfo partyTipInfo) {
                if (isActivityUnavailable() || partyTipInfo == null) {
                    return;
                }
                PartyRoomHelper2.setPartyTipInfo(partyTipInfo);
            }

            @Override
            public void onFail(Integer errorCode, String error) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 失去音频焦点
     */
    public void onAudioLossFocus() {
        AppLog.d("PartyRoomAllDelegate", "onAudioLossFocus");
        audioFocusLost = true;
    }

    public void onAudioGetFocus() {
        AppLog.d("PartyRoomAllDelegate", "onAudioGetFocus");
        if (audioFocusLost) {
            initData();
        }
        audioFocusLost = false;
    }

    public void onAudioFocusChanged(boolean focusState) {
        if (focusState) {
            onAudioGetFocus();
        } else {
            onAudioLossFocus();
        }
    }

    public void applyMicSwitch(boolean enable, int type) {
        if (this.micSwitchDelegate != null) {
            this.micSwitchDelegate.applySwitch(enable);
        }
    }

    public void onEventMainThread(SwitchEvent event) {
        if (event == null) {
            return;
        }
        if (event.on) {
            onAudioGetFocus();
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        this.initData();
        MicTokenCache.getInstance().clearTokens();
    }

    public void onEventMainThread(PrInviteEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        PartyRoomHelper2.setPartyInviteType(event.type);
        if (!event.isValidType()) {
            if (timerHandler != null) {
                timerHandler.removeMessages(1001);
            }
        }
    }


    private void loadPlayProgress() {
        if (timerHandler != null) {
            timerHandler.removeMessages(1001);
        }
        PartyProtocolFactory.getProtocol().requestPlayProgress(new ObjectCallback<PartyPlayProgressEntity>() {
            @Override
            public void onSuccess(PartyPlayProgressEntity data) {
                handlePlayProgress(data);
            }

            public void handlePlayProgress(PartyPlayProgressEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity == null) {
                    return;
                }
                int type = entity.getStatus();
                int playId = entity.getCrownId();
                String msg = entity.getCrownVotesAddMsg();
                EventBus2.getInstance().post(new PrInviteEvent(type, playId, msg));
                if (type == 1) {
                    long endTime = entity.getEndTime();
                    long nowTime = entity.getNowTime();
                    if (endTime > nowTime) {
                        long during = endTime - nowTime;
                        during += 20 * 1000;
                        if (timerHandler != null) {
                            timerHandler.sendEmptyMessageDelayed(1001, during);
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String error) {

            }

            @Override
            public void onNetworkError() {

            }
        }, activity.getClass());
    }


    private void handleMicLocationPush(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            JSONObject content = object.optJSONObject("content");
            if (content == null) {
                return;
            }
            MicLocationInfoEntity info = JsonUtils.fromJson(content.toString(), MicLocationInfoEntity.class);
            if (info == null) {
                return;
            }
            if (info == null) {
                return;
            }
            if (micLocation == null) {
                micLocation = info;
                refreshMicState(false);
            } else {
                boolean user = true;
                List<MicLocationInfoEntity.LocationListBean> newList = info.getLocationList();
                List<MicLocationInfoEntity.LocationListBean> oldList = micLocation.getLocationList();
                if (newList != null && oldList != null) {
                    if (newList.size() == oldList.size()) {
                        for (int i = 0; i < oldList.size(); i++) {
                            if (newList.get(i).getUserId() == oldList.get(i).getUserId()) {
                                if (newList.get(i).getUpdateTime() < oldList.get(i).getUpdateTime()) {
                                    user = false;
                                }
                            }
                        }
                    }
                }
                if (user) {
                    micLocation = info;
                    refreshMicState(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null || message.roomId != LiveRoomInOneStaticCache.getRoomId()) {
            return;
        }
        if (AppLog.DEBUG) {
            AppLog.v("partyRoom", "socket msg = %s", new Object[]{message.body});
        }
        if (message.cmd == 304703) {
            if (LiveRoomInOneStaticCache.isPartyRoomMode()
                    && !LiveRoomInOneStaticCache.isFlowRedPackageShown()
                    && !LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()) {
                handleMicLocationPush(message.body);
            }
        } else if (message.cmd == 304742) {
            if (LiveRoomInOneStaticCache.isFlowRedPackageShown() || (LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()
                    && !LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown())) {
                handleMicLocationPush(message.body);
            }
        } else if (message.cmd == 304745) {
            if (LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()) {
                handleMicLocationPush(message.body);
            }
        } else if (message.cmd == 304705) {
            try {
                JSONObject item = new JSONObject(message.body);
                JSONObject data = item.optJSONObject("content");
                if (data != null) {
                    RelationUpdateEntity entity = JsonUtils.fromJson(data.toString(), RelationUpdateEntity.class);
                    if (entity != null) {
                        if (entity.isReceiveType()) {
                            //同意
                            Bundle bd = new Bundle();
                            bd.putParcelable("key_relation_data", entity);
                            FARouterManager.getInstance().startActivity(
                                    getHostActivity(), 657181376, bd);
                        } else if (entity.isRefuseType()) {
                            //拒绝
                            if (!TextUtils.isEmpty(entity.getMessage())) {
                                FxToast.showToast(getHostContext(), entity.getMessage(), Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.cmd == 304706) {
            PrRelationMsg msg = (PrRelationMsg) JsonUtils.fromJson(message.body, (Type) PrRelationMsg.class);
            if (msg != null) {
                if (relationDelegate != null) {
                    relationDelegate.show(msg.content);
                }
                EventBus2.getInstance().post(new PrRelationNotifyEvent(msg.content));
            }
        } else if (message.cmd == 304711) {
            try {
                JSONObject object = new JSONObject(message.body);
                JSONObject json = object.optJSONObject("content");
                int type = json.getInt("status");
                int playId = json.getInt("crownId");
                int sourceType = json.getInt("sourceType");
                String msg = json.getString("crownVotesAddMsg");
                if (playId < lastCrownId) {
                    return;
                }
                if (playId == lastCrownId && type == lastStatus && playId > 0 && lastSourceType == sourceType) {
                    return;
                }
                lastCrownId = playId;
                lastStatus = type;
                lastSourceType = sourceType;
                EventBus2.getInstance().post(new PrInviteEvent(type, playId, sourceType, msg, true));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.cmd == 302103) {
            showStarCoverWarning(message.body);
        } else if (message.cmd == 306202) {
            handleInviteMic(message.body);
        } else if (message.cmd == 304716) {
            handleUserExtUpdate(message);
        } else if (message.cmd == 304721) {
            handleRelationUpgrade(message.body);
        } else if (message.cmd == 304729) {
            try {
                JSONObject json = new JSONObject(message.body);
                JSONObject content = json.optJSONObject("content");
                int roomId = content.getInt("roomId");
                String coverUrl = "";
                if (content.has("playOpenUrl")) {
                    coverUrl = content.getString("playOpenUrl");
                }
                String informContent = "";
                if (content.has("playNoticeContent")) {
                    informContent = content.getString("playNoticeContent");
                }
                int informType = content.getInt("informType");
                if (roomId == LiveRoomInOneStaticCache.getRoomId()) {
                    if (playNoticeDelegate != null) {
                        if (!TextUtils.isEmpty(coverUrl)) {
                            playNoticeDelegate.showCoverImage(coverUrl);
                        }
                        if (informType == 1) {
                            playNoticeDelegate.sendNotice(informContent);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (message.cmd == 304740) {
            try {
                JSONObject json = new JSONObject(message.body);
                JSONObject content = json.optJSONObject("content");
                String msg = content.getString("msg");
                int type = content.getInt("type");
                if (!TextUtils.isEmpty(msg) && type == 1) {
                    DialogUtils.showDialog(getHostContext(), "", msg, "查看我的关系", "", false, false, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            if (FAConstant.isPartyRoomRelationOpen()) {
                                sendDelegateMessage(Delegate.createMessage(205307));
                            } else {
                                FxToast.show(getHostContext(), "该功能暂未开放", 0, 0);
                            }
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关系升级提示
     */
    private void handleRelationUpgrade(String body) {
        PrRelationUpgradeMsg msg = (PrRelationUpgradeMsg) JsonUtils.fromJson(body, (Type) PrRelationUpgradeMsg.class);
        if (msg != null) {
            if (relationUpgradeDelegate != null) {
                relationUpgradeDelegate.showUpgrade(msg.getContent());
            }
        }
    }


    /**
     * 房间内邀请上麦
     */
    private void handleInviteMic(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            RequestAndInviteEntity item = JsonUtils.fromJson(object.optString("content"), RequestAndInviteEntity.class);
            if (item != null) {
                if (item.getType() == 2 && item.getActionType() == 0) {
                    //被邀请者kugouId的列表
                    List<Long> kugouIds = item.getKugouIdList();
                    if (kugouIds != null && kugouIds.size() > 0) {
                        Iterator<Long> iterator = kugouIds.iterator();
                        if (iterator.hasNext()) {
                            Long id = iterator.next();
                            if (id != null && id == GlobalUser.getKugouId()) {
                                showInviteDialog(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private ImageView inviteAvatar;
    private TextView countdownText;
    private TextView tipsText;
    private TextView chatText;
    private Dialog inviteDialog;

    private void showInviteDialog(RequestAndInviteEntity item) {
        if (inviteDialog == null) {
            inviteDialog = new Dialog(getHostActivity(), R.style.pr_bottom_dialog);
            View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.pr_invite_mic_dialog, null, false);
            inviteAvatar = contentView.findViewById(R.id.pr_invite_avatar);
            countdownText = contentView.findViewById(R.id.pr_invite_countdown);
            tipsText = contentView.findViewById(R.id.pr_invite_tips);
            chatText = contentView.findViewById(R.id.pr_invite_chat);
            inviteDialog.setContentView(contentView);
            inviteDialog.setCanceledOnTouchOutside(true);
            Window window = inviteDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = DisplayUtils.dp2px(getHostContext(), 260);
        }
        ImageLoader.with(getHostContext())
                .load(ImageUrlHelper.resolve(ImageUrlUtils.formatUrl(item.getInviteUserLogo()), ""))
                .build()
                .into(inviteAvatar);

        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                Private1v1ChatApi.INSTANCE.answerMicInvite(1, 2, LiveRoomInOneStaticCache.getRoomId(), 0, new BaseStringCallback() {

                    @Override
                    public void onFail(Integer errorCode, String error) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(error)) {
                            FxToast.show(getHostContext(), error);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(0, "");
                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
            }
        });
        chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                Private1v1ChatApi.INSTANCE.answerMicInvite(1, 1, LiveRoomInOneStaticCache.getRoomId(), 0, new BaseStringCallback() {

                    @Override
                    public void onFail(Integer errorCode, String error) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(error)) {
                            FxToast.show(getHostContext(), error);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(0, "");
                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
            }
        });
        tipsText.setText(item.getTips());
        inviteDialog.show();
        if (item.getInviteShowSeconds() > 0) {
            countdownSeconds = item.getInviteShowSeconds();
            countdownText.setText("" + countdownSeconds + ")");//秒
            timerHandler.sendEmptyMessageDelayed(1002, 1000);
        } else {
            countdownText.setText("");
        }
    }

    private int countdownSeconds = 0;

    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds > 0) {
            countdownText.setText("" + countdownSeconds + ")");
            timerHandler.sendEmptyMessageDelayed(1002, 1000);
        } else {
            countdownText.setText("");
            if (inviteDialog != null) {
                inviteDialog.dismiss();
            }
            Private1v1ChatApi.INSTANCE.answerMicInvite(1, 2, LiveRoomInOneStaticCache.getRoomId(), 0, null);
        }
    }

    private ScrollInterceptorManager.ViewerScrollCallback scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
        @Override
        public void onScrollEnd(int lastViewStatus, float dragOffsetX, float dragOffsetY) {
            super.onScrollEnd(lastViewStatus, dragOffsetX, dragOffsetY);
            ScrollInterceptorManager.getInstance().removeCallback(scrollListener);
            if (PartyRoomHelper2.isOnMic() || LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()) {
                sendDelegateMessage(Delegate.createMessage(204109));
            } else {
                sendDelegateMessage(Delegate.createMessage(204108));
            }
        }
    };

    private StarCoverWarningDialog starCoverDialog;
    private StarCoverWarningDialog.OnActionListener starCoverListener = new StarCoverWarningDialog.OnActionListener() {
        @Override
        public void onModifyClick(int auditType) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_room_id", LiveRoomStateHelper.getRealRoomId());
            FARouterManager.getInstance().startActivity(getHostActivity(), 414501698, bundle);
        }

        @Override
        public void onHelpClick(int auditType) {
            if (auditType == 1) {
                String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.PARTY_ROOM_COVER_HELP_URL);
                if (TextUtils.isEmpty(url)) {
                    url = "https://mobile.example/pub/activity/partyroomcover/views/index.html";
                }
                DorvatiaRouter.showBrowserPage(getHostContext(), url);
            }
        }
    };

    private void showStarCoverWarning(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONObject content = object.optJSONObject("content");
            if (content != null) {
                JSONObject obj = content.optJSONObject("content");
                if (obj == null) {
                    return;
                }
                StarLiveCoverAuditSocketEntity entity = JsonUtils.fromJson(obj.toString(), StarLiveCoverAuditSocketEntity.class);
                if (entity == null) {
                    return;
                }
                if (starCoverDialog == null) {
                    starCoverDialog = new StarCoverWarningDialog(getHostContext(), starCoverListener, 1);
                }
                starCoverDialog.showWarning(entity);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * socket更新用户上麦扩展信息
     */
    private void handleUserExtUpdate(SocketMessage message) {
        try {
            JSONObject object = new JSONObject(message.body);
            JSONObject json = object.optJSONObject("content");
            if (json != null) {
                PrUserExtEntity entity = JsonUtils.fromJson(json.toString(), PrUserExtEntity.class);
                if (entity != null) {
                    Map<Integer, PrUserExtEntity> map = PartyRoomHelper2.getMicUserMap();
                    boolean needNotify = false;
                    if (entity.getKugouId() == 0) {//下麦通知
                        if (map.containsKey(entity.getLocation())) {
                            map.remove(entity.getLocation());
                            needNotify = true;
                        }
                    } else {
                        if (!map.containsKey(entity.getLocation())) {//上麦通知
                            needNotify = true;
                            map.put(entity.getLocation(), entity);
                        } else {//更新麦位
                            PrUserExtEntity tmp = PartyRoomHelper2.getUserExt(entity.getLocation(), entity.getKugouId());
                            if (!entity.equals(tmp)) {
                                needNotify = true;
                                map.put(entity.getLocation(), entity);
                            }
                        }
                    }
                    if (needNotify) {
                        PartyRoomHelper2.setMicUserMap(map);
                        notifyMicChanged(false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static final class WeakHandler extends Handler {
        public WeakReference<PartyRoomAllDelegate> delegateRef;

        public WeakHandler(PartyRoomAllDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (delegateRef != null && delegateRef.get() != null) {
                PartyRoomAllDelegate delegate = delegateRef.get();
                switch (msg.what) {
                    case 1001:
                        delegate.loadPlayProgress();
                        break;
                    case 1002:
                        delegate.tickCountdown();
                        break;
                }
            }
        }
    }

    public void clearDelegates() {
        relationDelegate = null;
        micDelegate = null;
        voteNoticeDelegate = null;
        voteHotDelegate = null;
        micSwitchDelegate = null;
        rankDelegate = null;
    }
}
