package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.plugin.MicPluginLoader;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo.NormalPartyInfoDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo.PartyInfoDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo.PartyInfoListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo.VideoPartyInfoDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity.LocationListBean;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrGameBizStateEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PartyLayoutUpdateSuccessEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrLockEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrSeatChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrVoteListEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrVoteRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.IdentityVerifyHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightTypeEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomResumeListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameChecker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameGuard;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.BasePartyInfoWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyRoomInfoDelegate3 extends SharedComponentMediaDelegate implements SocketMessageListener, PartyInfoListener {
    protected MicLocationInfoEntity locationInfo;
    private long lastClickTime;
    private IdentityVerifyHelper verifyHelper;
    private SparseArray<Long> kugouIdByLocation = new SparseArray<>();
    protected boolean isNewPartyMode = false;
    private Handler mainHandler;
    private final View containerView;
    private PartyInfoDelegate partyWidgetDelegate;
    private boolean commonGameInfoRequested;

    public PartyRoomInfoDelegate3(Activity activity, DelegateManager delegates, LiveRoomHost host) {
        super(activity, delegates, host);
        this.containerView = host.getVideoSurface().getRootView();
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (LiveRoomInOneStaticCache.isNewPartyLayoutOn() || LiveRoomInOneStaticCache.isNewPartyLayoutVariantOn()) {
            this.isNewPartyMode = true;
            this.partyWidgetDelegate = new VideoPartyInfoDelegate(activity, host, this);
        } else {
            this.isNewPartyMode = false;
            this.partyWidgetDelegate = new NormalPartyInfoDelegate(activity, host, this);
        }
        delegates.addDelegate(this.partyWidgetDelegate);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.isNewPartyMode = LiveRoomInOneStaticCache.isNewPartyLayoutOn() || LiveRoomInOneStaticCache.isNewPartyLayoutVariantOn();
        this.view = view.findViewById(AppResources.IdRes.partyInfoContainer);
        this.view.setVisibility(View.VISIBLE);
        if (this.partyWidgetDelegate != null) {
            this.partyWidgetDelegate.bindView(this.view);
        }
        if (this.view == null) {
            return;
        }
        updateLayout();
        if (LiveRoomInOneStaticCache.getPrCommonGameInfo() != null) {
            AppLog.debug("PartyRoomInfoDelegate", "attachView TYPE_INIT");
            handleCommonGameInfo(0, LiveRoomInOneStaticCache.getPrCommonGameInfo());
            this.commonGameInfoRequested = true;
        }
        if (LiveRoomInOneStaticCache.getPrGameBizState() != null && LiveRoomInOneStaticCache.getPrGameBizState().getRoomBizStateList() != null) {
            AppLog.debug("PartyRoomInfoDelegate", "attachView, InitBizStateInfo valid");
            FeatureSwitchHelper.bizStateStore.updateBizStates(LiveRoomInOneStaticCache.getPrGameBizState().getRoomBizStateList());
        }
        if (LiveRoomInOneStaticCache.getPrGameBizState() != null) {
            this.commonGameInfoRequested = true;
            requestCommonGameInfo(0);
        }
    }

    public void onEventMainThread(PrVoteRefreshEvent event) {
        initCommonGameInfo();
    }

    private void initCommonGameInfo() {
        if (this.commonGameInfoRequested) {
            return;
        }
        this.commonGameInfoRequested = true;
        requestCommonGameInfo(0);
        AppLog.debug("PartyRoomInfoDelegate", "updateCommonGameInfo TYPE_INIT");
    }

    public void hideView() {
        if (this.view != null) {
            this.view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy2() {
        this.view.setVisibility(View.GONE);
        this.locationInfo = null;
        this.isNewPartyMode = false;
    }

    @Override
    public void onSeatClick(final int location) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (GlobalUser.isLogin()) {
            if (!(this.locationInfo == null || this.locationInfo.getLocationList() == null || this.locationInfo.getLocationList().size() < location)) {
                LocationListBean bean = this.locationInfo.getLocationList().get(location - 1);
                if (!(bean == null || bean.getKugouId() == 0)) {
                    forwardMessage(createMessageWithObj(205304, location, 0, bean));
                    return;
                }
            }
            if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_AUDIENCE.value()) {
                if (!PartyRoomHelper2.isApplyEnabled() || PartyRoomHelper2.hasApplyBlock()) {
                    onSeatOperate(1, location);
                } else {
                    onSeatInvite(location);
                }
            } else {
                FxToast.showError(getContext2(), "麦上用户不能申请连麦", 1);
            }
        } else {
            DorvatiaRouter.startLogin(this.activity);
        }
    }

    private void runWithPluginReady(final Runnable action) {
        if (MicPluginLoader.getInstance().isLoading()) {
            FxToast.showToast(getContext2(), "连麦插件正在加载中，请稍后再试", 1);
            return;
        }
        MicPluginLoader.getInstance().load(new MicPluginLoader.Callback() {
            @Override
            public void onLoaded(String dexPath) {
                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable()) {
                    RealNameChecker.check(PartyRoomInfoDelegate3.this.getActivity7(), new RealNameChecker.Callback() {
                        @Override
                        public void onPass() {
                            if (!PartyRoomInfoDelegate3.this.isActivityUnavailable() && action != null) {
                                action.run();
                            }
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
            }
        });
    }

    private void updateLayout() {
        if (!(this.containerView == null || this.view == null)) {
            if (!(this.view == null || !(this.view instanceof FrameLayout))) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.view.getLayoutParams();
                if (LiveRoomInOneStaticCache.isNewPartyLayoutVariantOn()) {
                    params.topMargin = LiveRoomInOneStaticCache.getLayoutTopOffset() + DisplayUtils.dpToPx(getContext2(), 10.0f) + DisplayUtils.getStatusBarHeight(getContext2());
                } else {
                    params.topMargin = ((int) getActivity7().getResources().getDimension(AppResources.DimenRes.partyInfoTopMargin)) + DisplayUtils.getStatusBarHeight(getContext2());
                }
                if (PartyRoomConfig.isFixedWidthMode()) {
                    params.height = DisplayUtils.dpToPx(this.activity, 360.0f);
                    params.width = DisplayUtils.dpToPx(this.activity, 360.0f);
                } else {
                    params.height = DisplayUtils.getScreenHeight(this.activity);
                }
                PartyRoomHelper2.setLayoutTopMargin(params.topMargin);
            }
            this.view.requestLayout();
            EventBus2.getDefault().post(new PartyLayoutUpdateSuccessEvent());
        }
    }

    @Override
    public void onSeatInvite(final int location) {
        if (PartyRoomHelper2.getPlayInfo() == null) {
            FxToast.showError(getContext2(), "", 1);
        } else if (System.currentTimeMillis() - this.lastClickTime >= 1500) {
            StatisticsEvents.onEvent(getContext2(), "fx_party_host_black_area_click", LiveRoomInOneStaticCache.getRoomIdString());
            this.lastClickTime = System.currentTimeMillis();
            if (PartyRoomHelper2.isApplyEnabled()) {
                runWithPluginReady(new Runnable() {
                    @Override
                    public void run() {
                        PartyProtocolFactory.getProtocol().queryCertification(new BaseStringCallback() {
                            @Override
                            public void onSuccess(String t) {
                                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable() && !TextUtils.isEmpty(t)) {
                                    if (JsonUtils.getIntField(t, "certificationStatus") == 1) {
                                        PartyRoomInfoDelegate3.this.showConfirmHostDialog(location);
                                    } else if (FactoryProvider.isDorvatiaMode()) {
                                        PartyRoomInfoDelegate3.this.handleIdCardVerify();
                                    } else {
                                        PartyRoomInfoDelegate3.this.showRealNameDialog();
                                    }
                                }
                            }

                            @Override
                            public void onFail(Integer errCode, String errMsg) {
                            }

                            @Override
                            public void onNetworkError() {
                            }
                        }, PartyRoomInfoDelegate3.this.getActivity7().getClass());
                    }
                });
            } else {
                FxToast.showToast(getContext2(), "你还没有主持人权限哦", 1);
            }
        }
    }

    private void showConfirmHostDialog(final int location) {
        DialogUtils2.showConfirmDialog(getContext2(), "", "确认担任本场主持", "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                StatisticsEvents.onEvent(PartyRoomInfoDelegate3.this.activity, "fx_party_host_on_mic_confirm_click", String.valueOf(1));
                dialog.dismiss();
                PartyProtocolFactory.getProtocol().assignHost(1, location, (long) LiveRoomStateHelper.getRealRoomId(), new BaseStringCallback() {
                    @Override
                    public void onSuccess(String t) {
                        if (!PartyRoomInfoDelegate3.this.isActivityUnavailable()) {
                            PartyRoomInfoDelegate3.this.updateMicDevice();
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        FxToast.showError(PartyRoomInfoDelegate3.this.getContext2(), errMsg, 1);
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                StatisticsEvents.onEvent(PartyRoomInfoDelegate3.this.activity, "fx_party_host_on_mic_confirm_click", String.valueOf(0));
            }
        });
    }

    private void updateMicDevice() {
        final String androidID = AppFacade.getAndroidId();
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        PartyProtocolFactory.getProtocol().bindDevice(roomId, androidID, new BaseStringCallback() {
            @Override
            public void onSuccess(String t) {
                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable()) {
                    try {
                        if (Boolean.parseBoolean(t)) {
                            PartyRoomHelper2.setAndroidId(androidID);
                            EventBus2.getDefault().post(new PrOpenEvent());
                            EventBus2.getDefault().post(new PrLockEvent());
                        } else {
                            AppLog.debug("PartyRoomInfoDelegate", "UpdateMicDevice fail");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
            }

            @Override
            public void onNetworkError() {
                onFail(Integer.valueOf(600001), "当前没有网络,请检查网络设置");
            }
        }, getActivity7().getClass());
    }

    private void showRealNameDialog() {
        StatisticsEvents.onEvent(getContext2(), "fx_party_host_realname_win_show", LiveRoomInOneStaticCache.getRoomIdString());
        DialogUtils2.showConfirmDialog(getContext2(), "", "担任主持需进行实名认证，您的实名信息将保密", "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                DorvatiaRouter.openAuth(PartyRoomInfoDelegate3.this.getActivity7(), 0, false, 1, "", "createPartyRoom");
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onSeatOperate(final int operation, final int location) {
        if (PartyRoomHelper2.getMicType() == 0) {
            forwardMessage(createMessageWithArgs(205302, 0, 0));
        } else if (PartyRoomHelper2.getMicType() == 1) {
            forwardMessage(createMessageWithArgs(205302, 1, 0));
        } else {
            StatisticsEvents.onEvent(this.activity, "fx_party_room_black_mic_click", operation == 1 ? String.valueOf(1) : String.valueOf(2));
            runWithPluginReady(new Runnable() {
                @Override
                public void run() {
                    if (FAConstant.partyApplyMicAuthEnable()) {
                        PartyProtocolFactory.getProtocol().queryCertification(new BaseStringCallback() {
                            @Override
                            public void onSuccess(String t) {
                                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable()) {
                                    if (TextUtils.isEmpty(t)) {
                                        PartyRoomInfoDelegate3.this.applyForMic(operation, location);
                                    } else if (JsonUtils.getIntField(t, "certificationStatus") == 1) {
                                        PartyRoomInfoDelegate3.this.applyForMic(operation, location);
                                    } else {
                                        RealNameGuard.showRealNameDialog(PartyRoomInfoDelegate3.this.getActivity7());
                                    }
                                }
                            }

                            @Override
                            public void onFail(Integer errCode, String errMsg) {
                                PartyRoomInfoDelegate3.this.applyForMic(operation, location);
                            }

                            @Override
                            public void onNetworkError() {
                                FxToast.showRes(PartyRoomInfoDelegate3.this.getActivity7(), AppResources.StringIds.NetworkErrorAuditText);
                            }
                        }, PartyRoomInfoDelegate3.this.getActivity7().getClass());
                        return;
                    }
                    PartyRoomInfoDelegate3.this.applyForMic(operation, location);
                }
            });
        }
    }

    private void applyForMic(final int operation, final int location) {
        MicTokenCache.getInstance().requestToken(getActivity7());
        PartyProtocolFactory.getProtocol().requestMic(this.locationInfo.getRoomId(), location, operation, new BaseStringCallback() {
            @Override
            public void onSuccess(String t) {
                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable()) {
                    if (!TextUtils.isEmpty(t)) {
                        if (JsonUtils.getIntField(t, "applyExitStatus") == 0) {
                            FxToast.showToast(PartyRoomInfoDelegate3.this.getContext2(), "申请成功，主持人同意后即可上座", 1);
                            PartyRoomInfoDelegate3.this.forwardMessage(Delegate.createMessageWithObject(205303, Integer.valueOf(1)));
                            return;
                        }
                        FxToast.showError(PartyRoomInfoDelegate3.this.getContext2(), "你已申请,不需要再申请", 1);
                    }
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                FxToast.showError(PartyRoomInfoDelegate3.this.getContext2(), errMsg, 1);
            }

            @Override
            public void onNetworkError() {
            }
        }, this.activity != null ? this.activity.getClass() : null);
    }

    private void updateDelegateMicState(boolean isRefresh) {
        if (this.partyWidgetDelegate != null) {
            this.partyWidgetDelegate.updateMicLocation(this.locationInfo, isRefresh);
        }
    }

    public void onEventMainThread(PrMicLocationInfoEvent event) {
        this.locationInfo = PartyRoomHelper2.getMicLocationInfo();
        updateMicUserId();
        updateDelegateMicState(event != null && event.flag);
        updateSpotLight(event != null && event.flag);
        checkSeatChanges();
        rebuildKugouIdMap();
    }

    private void checkSeatChanges() {
        if (this.locationInfo == null) {
            return;
        }
        for (LocationListBean seat : this.locationInfo.getLocationList()) {
            Long oldId = this.kugouIdByLocation.get(seat.getLocation());
            if (oldId != null && oldId.longValue() != seat.getKugouId()) {
                requestCommonGameInfo(2);
                return;
            }
        }
    }

    private void rebuildKugouIdMap() {
        if (this.locationInfo != null) {
            this.kugouIdByLocation.clear();
            for (LocationListBean seat2 : this.locationInfo.getLocationList()) {
                this.kugouIdByLocation.put(seat2.getLocation(), Long.valueOf(seat2.getKugouId()));
            }
        }
    }

    private void updateMicUserId() {
        List<LocationListBean> locationList = PartyRoomHelper2.getMicLocationList();
        long lastFirstUserId = PartyRoomHelper2.getLastFirstUserId();
        long lastUserId;
        if (locationList == null || locationList.size() <= 0) {
            lastUserId = -1;
        } else {
            lastUserId = locationList.get(0).getUserId();
        }
        PartyRoomHelper2.setLastFirstUserId(lastUserId);
        if (lastFirstUserId != lastUserId) {
            PartyRoomHelper2.setOnMicFlag(false);
        }
    }

    private void updateSpotLight(boolean isRefresh) {
        if (this.locationInfo == null || this.locationInfo.getLocationList() == null) {
            return;
        }
        boolean hasLight = false;
        int lightLocation = 0;
        LocationListBean lightBean = null;
        Iterator<LocationListBean> it = this.locationInfo.getLocationList().iterator();
        while (it.hasNext()) {
            LocationListBean bean = it.next();
            if (bean != null && bean.getSpotLightStatus() == 1) {
                hasLight = true;
                lightBean = bean;
                lightLocation = bean.getLocation();
                break;
            }
        }
        if (hasLight) {
            EventBus2.getDefault().post(new PrMicLocationEvent(lightBean, true, isRefresh));
        } else {
            EventBus2.getDefault().post(new PrMicLocationEvent(null, false, isRefresh));
        }
        if (this.partyWidgetDelegate != null) {
            this.partyWidgetDelegate.updateUserOffline(hasLight, lightLocation, this.locationInfo);
        }
    }

    public void onEventMainThread(MicLocationUpdateEvent event) {
        if (event != null && event.locationInfo != null && event.locationInfo.getLocationList() != null) {
            List<LocationListBean> locationList = event.locationInfo.getLocationList();
            for (int i = 0; i < locationList.size(); i++) {
                this.partyWidgetDelegate.showLocation(locationList.get(i));
            }
        }
    }

    public void onEventMainThread(PrSeatChangeEvent event) {
        if (GlobalUser.isLogin() && this.locationInfo != null && this.locationInfo.getLocationList() != null && event != null) {
            for (int i = 0; i < this.locationInfo.getLocationList().size(); i++) {
                LocationListBean bean = this.locationInfo.getLocationList().get(i);
                if (bean.getUserId() == GlobalUser.getUserId()) {
                    int location = bean.getLocation();
                    this.partyWidgetDelegate.setMicState(location, event.seat == 1);
                    this.partyWidgetDelegate.setUserOffline(location, event.seat == 1);
                    return;
                }
            }
        }
    }

    public void onEventMainThread(PrVoteListEvent event) {
        if (!isActivityUnavailable() && event != null && event.votes != null) {
            List<PartyVoteEntity> votes = event.votes;
            if (this.locationInfo != null && this.locationInfo.getLocationList() != null) {
                for (int i = 0; i < this.locationInfo.getLocationList().size(); i++) {
                    LocationListBean bean = this.locationInfo.getLocationList().get(i);
                    if (bean != null) {
                        PartyVoteEntity partyVote = null;
                        for (PartyVoteEntity vote : votes) {
                            if (vote != null && vote.kugouId == bean.getKugouId()) {
                                partyVote = vote;
                                break;
                            }
                        }
                        this.partyWidgetDelegate.showPartyVote(bean.getLocation(), partyVote);
                    }
                }
            }
        }
    }

    public void sendMicOperation(int operation) {
        if (PartyRoomHelper2.getMicType() != -1 && operation > 0) {
            PartyProtocolFactory.getProtocol(this.isNewPartyMode).operateMic(operation, getMicRightType(), null, null);
        }
    }

    private int getMicRightType() {
        if (PartyRoomHelper2.getMicType() == 1) {
            return 2;
        }
        if (PartyRoomHelper2.getMicType() == 0) {
            return 1;
        }
        return 0;
    }

    public void downMic() {
        sendDownMic(LiveRoomInOneStaticCache.getRoomId3());
    }

    public void sendDownMic(int roomId) {
        LocationListBean currentUserMicLocation = PartyRoomHelper2.getMyLocation();
        if (currentUserMicLocation != null) {
            PartyProtocolFactory.getProtocol(this.isNewPartyMode).sendDownMicRequest(MicRightTypeEnum.DOWN_MIC.getCode(), currentUserMicLocation.getKugouId(), currentUserMicLocation.getLocation(), roomId, null);
        }
    }

    public void setWidgetVisible(boolean visible) {
        if (this.partyWidgetDelegate != null) {
            this.partyWidgetDelegate.setViewHidden(visible);
        }
    }

    public void handleIdCardVerify() {
        if (FAConstant.isPartyRoomCertificationEnabled()) {
            PermissionHelper.requestIdentityPermission(getActivity7(), new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    DorvatiaRouter.showBrowserPage(PartyRoomInfoDelegate3.this.getContext2(), "https://h5.example/apps/accountmanager/dist/index.html?type=idcard&from=fx");
                }

                @Override
                public void onReject() {
                    FxToast.showToast(PartyRoomInfoDelegate3.this.getContext2(), PartyRoomInfoDelegate3.this.getContext2().getString(AppResources.StringIds.IdCardPermissionDenied), 1);
                }
            });
        } else {
            DialogUtils2.showConfirmDialog(getContext2(), "", getContext2().getString(AppResources.StringIds.IdCardVerifyTip), "", "", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                    if (PartyRoomInfoDelegate3.this.verifyHelper == null) {
                        PartyRoomInfoDelegate3.this.verifyHelper = new IdentityVerifyHelper();
                    }
                    PartyRoomInfoDelegate3.this.verifyHelper.startVerify(PartyRoomInfoDelegate3.this.getActivity7());
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void requestCommonGameInfo(final int type) {
        PartyProtocolFactory.getProtocol().queryCommonGameInfo(new ObjectCallback<PrCommonGameInfoEntity>() {
            @Override
            public void onSuccess(PrCommonGameInfoEntity result) {
                applyGameInfo(result);
            }

            public void applyGameInfo(PrCommonGameInfoEntity info) {
                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable()) {
                    LiveRoomInOneStaticCache.setPrCommonGameInfo(info);
                    PartyRoomInfoDelegate3.this.handleCommonGameInfo(type, info);
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                AppLog.error("PartyRoomInfoDelegate", "updateCommonGameInfo onFail：" + errMsg);
                PartyRoomInfoDelegate3.this.commonGameInfoRequested = false;
            }

            @Override
            public void onNetworkError() {
                AppLog.error("PartyRoomInfoDelegate", "updateCommonGameInfo onNetworkError");
                PartyRoomInfoDelegate3.this.commonGameInfoRequested = false;
            }
        }, getActivity7().getClass());
    }

    private void handleCommonGameInfo(int type, PrCommonGameInfoEntity info) {
        if (this.partyWidgetDelegate != null && info != null) {
            AppLog.debug("PartyRoomInfoDelegate", "updateCommonGameInfo onSuccess:" + info);
            if (!TextUtils.isEmpty(info.playName)) {
                PartyRoomHelper2.setPlayName(info.playName);
            }
            if (type != 2 && !PartyRoomHelper2.isPlayNoticeShown() && info.playType != 0) {
                if (type == 1) {
                    info.playNoticeContent = "";
                }
                EventBus2.getDefault().post(info);
                AppLog.debug("PartyRoomInfoDelegate", "updateCommonGameInfo post PrCommonGameInfoEntity:" + info);
            }
            this.partyWidgetDelegate.showGameInfo(info);
            PartyRoomHelper2.setPlayType(info.playType);
            if (info.playType != 0) {
                requestGameBizState(LiveRoomInOneStaticCache.getRoomId3());
            }
            if (info.isWebViewCommonGame()) {
                forwardMessage(createMessageWithObject(204001, info));
            }
        }
    }

    @Override
    public void onTimeTick(long tick) {
        super.onTimeTick(tick);
        SocketManager.subscribe(tick, this, new int[0]);
    }

    @Override
    public void onSocketMessage(SocketMessage event) {
        if (event != null && event.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
            AppLog.debug("PartyRoomInfoDelegate", "onMainThreadReceiveMessage event:" + event.toString());
            if (event.cmd == 304726) {
                try {
                    JSONObject content = new JSONObject(event.content).optJSONObject("content");
                    if (content != null) {
                        int playType = content.optInt("playType");
                        content.optInt("playStatus");
                        if (playType != 0) {
                            // spread the refresh over a random delay so clients don't request at once
                            int maxRandomMs = content.optInt("maxRandomMs");
                            int delay = maxRandomMs > 0 ? new Random().nextInt(maxRandomMs) : 0;
                            AppLog.debug("PartyRoomInfoDelegate", "onMainThreadReceiveMessage delay:" + delay);
                            this.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PartyRoomInfoDelegate3.this.requestCommonGameInfo(1);
                                }
                            }, (long) delay);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLog.error("PartyRoomInfoDelegate", "onMainThreadReceiveMessage Exception:" + e);
                }
            } else if (event.cmd == 304725) {
                try {
                    JSONObject content2 = new JSONObject(event.content).optJSONObject("content");
                    if (content2 != null) {
                        int diceStatus = content2.optInt("diceStatus");
                        AppLog.debug("PartyRoomInfoDelegate", "DICE_GAME_STATUS_CHANGE diceStatus:" + diceStatus);
                        if (diceStatus == 2) {
                            FxToast.showShortToast(getContext2(), "");
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    AppLog.error("PartyRoomInfoDelegate", "onMainThreadReceiveMessage Exception:" + e2);
                }
            }
        }
    }

    private void requestGameBizState(int roomID) {
        PartyProtocolFactory.getProtocol().queryGameBizState(roomID, new ObjectCallback<PrGameBizStateEntity>() {
            @Override
            public void onSuccess(PrGameBizStateEntity result) {
                applyGameBizState(result);
            }

            public void applyGameBizState(PrGameBizStateEntity gameBizState) {
                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable() && gameBizState != null && gameBizState.getRoomBizStateList() != null) {
                    AppLog.debug("PartyRoomInfoDelegate", "requestPlayBizInfo, data = " + gameBizState);
                    LiveRoomInOneStaticCache.setPrGameBizState(gameBizState);
                    FeatureSwitchHelper.bizStateStore.updateBizStates(gameBizState.getRoomBizStateList());
                    PartyRoomInfoDelegate3.this.notifyDelegatesRefresh();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (!PartyRoomInfoDelegate3.this.isActivityUnavailable()) {
                    AppLog.debug("PartyRoomInfoDelegate", "requestPlayBizInfo, onFail, errorCode =  " + errCode);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(Integer.valueOf(600001), "当前没有网络,请检查网络设置");
            }
        }, getActivity7().getClass());
    }

    private void notifyDelegatesRefresh() {
        DelegateManager delegateManager = getDelegates();
        if (!(delegateManager == null || delegateManager.getDelegates() == null)) {
            for (Delegate delegate : delegateManager.getDelegates()) {
                if (delegate != null && (delegate instanceof PartyRoomResumeListener)) {
                    ((PartyRoomResumeListener) delegate).onResume();
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.partyWidgetDelegate != null && (this.partyWidgetDelegate instanceof VideoPartyInfoDelegate)) {
            ((VideoPartyInfoDelegate) this.partyWidgetDelegate).clearInfo();
        }
        this.mainHandler.removeCallbacksAndMessages(null);
        PartyRoomHelper2.setOnMicFlag(false);
        PartyRoomHelper2.setPlayName("");
        this.kugouIdByLocation.clear();
        this.commonGameInfoRequested = false;
        RealNameGuard.clearPendingDialog();
    }

    @Override
    public List<BasePartyInfoWidget> getWidgets() {
        return this.partyWidgetDelegate != null ? this.partyWidgetDelegate.getWidgets() : null;
    }

    @Override
    public View getView() {
        return this.partyWidgetDelegate != null ? this.partyWidgetDelegate.getInfoView() : null;
    }
}
