package com.zaltatro.android.kuqun.kuqunchat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.DialogHelper;
import com.zaltatro.android.kuqun.SimpleSubscriber;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.PermissionUtils;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Manager;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Manager2;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Result;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardUtil;
import com.zaltatro.android.kuqun.billboardfuc.protocol.BillBoardRequest;
import com.zaltatro.android.kuqun.detail.UpdateResult;
import com.zaltatro.android.kuqun.detail.GroupUpdater;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.event.GroupInfoHolder;
import com.zaltatro.android.kuqun.kuqunMembers.event.Options;
import com.zaltatro.android.kuqun.kuqunMembers.event.ToggleState;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.GroupUserInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleManager;
import com.zaltatro.android.kuqun.kuqunchat.apm.KuqunMsgApmHelper;
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog;
import com.zaltatro.android.kuqun.kuqunchat.d.UserDiscountManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.BooleanEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.CodeTextEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.EntryListEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PendantEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PrivateChatEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.ShowStatusEvent;
import com.zaltatro.android.kuqun.kuqunchat.game.GameInfoViewModel;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorBean;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveUtils;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgTypeFilter;
import com.zaltatro.android.kuqun.kuqunchat.protocol.ActivityInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.protocol.BottomMenuProtocol;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.kuqunchat.widget.ChatView;
import com.zaltatro.android.kuqun.drawable.KuqunLocationUtils;
import com.zaltatro.android.kuqun.main.LocationHelper;
import com.zaltatro.android.kuqun.main.prein.PreInUtils;
import com.zaltatro.android.kuqun.main.prein.roomupdate.LiveRoomUpdater;
import com.zaltatro.android.kuqun.main.prein.roomupdate.RoomUpdateParams;
import com.zaltatro.android.kuqun.manager.JoinModeRequest;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateProtocol;
import com.zaltatro.android.kuqun.nameplate.NameplateEvent;
import com.zaltatro.android.kuqun.nameplate.NameplatePresenter;
import com.zaltatro.android.kuqun.packprop.PackPropResManager;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.callback.GroupCallback;
import com.zaltatro.android.kuqun.player.helper.KuqunApmReporter;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.recharge.KuqunRechargeDataViewModel;
import com.zaltatro.android.kuqun.recharge.awards.RechargeAwardManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmRecorder;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.geo.LocationInfo;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.permission.PermissionChecker;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;
import com.zaltatro.yusheng.pr.util.GroupStatusChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class KuqunChatPresenter {
    private final ChatView chatView;
    private final KuQunChatFragment chatFragment;
    private final KuqunMsgApmHelper messageController;

    private int enterRoomAction;
    private int enterStatus;
    private boolean isLiveOn;
    private boolean isMemberReady;
    public boolean isHost;
    private boolean isProfileChanged;
    private String groupName;
    private int memberRole;
    private boolean isGroupInfoReady;
    private boolean isResumed;
    private boolean isPendingResume;
    private volatile boolean canEnterRoom;
    private static boolean isFirstOpen = true;
    private MessageDialog secondWarnDialog;
    private NameplatePresenter nameplateHelper;
    private EntryListEvent pendingEvent;
    private LocationHelper.LocationListener locationListener;
    private KuqunWebDialog linkHelper;
    private boolean isDialogCancelled;
    private boolean isGroupMarked;

    private volatile boolean isGroupInfoLoaded;
    private volatile boolean isMembersLoaded;
    private volatile boolean isMemberInfoLoaded;
    private volatile boolean isStartLiveReady;
    private volatile boolean isRoomTipChecked;
    private volatile boolean isMemberCheckedLive;
    private volatile boolean isKuqunOpened;
    private boolean isAutoStartReady;
    private boolean isPermissionGranted;
    private boolean isAutoStarted;
    private volatile boolean isPendingInit;
    private volatile boolean isNavigated;
    private volatile boolean isHalfChatShown;
    private boolean loggedIn;
    private SubscriptionManager subscriptions;
    private boolean apmReportPending;
    private MessageDialog systemCheckDialog;
    public int billboardLabel = 0;
    /** Whether the room's feature panel (the ktv chorus panel) is open; the chorus panel clears it when it goes back. */
    public boolean panelEnabled;
    private int pendingTabIndex = -1;
    private long billboardMsgId;
    private volatile int liveState = 0;
    private boolean isBillboardLoading = false;
    /** Locked until the group info and members are loaded (refreshPlayStatus unlocks it). */
    private boolean interactionLocked = true;
    protected ProgressDialogView progressDialog;


    private final String logTag = "KuqunChatPresenterCompl";

    public KuqunChatPresenter(ChatView messageManager, KuQunChatFragment fragment) {
        this.chatView = messageManager;
        this.chatFragment = fragment;
        messageController = new KuqunMsgApmHelper(fragment);
        subscriptions = SubscriptionManager.getInstance();
        reportApmStart();
        parseEnterArguments(chatFragment.getArguments());
        try {
            BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);
        } catch (Exception e) {
            if (KgLog.debugEnabled)
                KgLog.logThrowable("torahlog", e);
        }
        TaskExecutor.execute(dismissTask);
    }

    public void resetState() {
        isAutoStartReady = false;
        isPermissionGranted = false;
        isPendantNotified = false;
        isAutoStarted = false;
        isDialogCancelled = false;
        isMembersLoaded = false;
        isGroupInfoLoaded = false;
        isMemberInfoLoaded = false;
        isStartLiveReady = false;
        isRoomTipChecked = false;
        isMemberCheckedLive = false;
        isKuqunOpened = false;
        isProfileChanged = false;
    }

    public void resetPresenter(boolean needPositioned, Bundle bundle) {
        canEnterRoom = false;
        pendingEvent = null;
        pendingTabIndex = -1;
        if (needPositioned) {
            isModeChecked = false;
            isLiveOn = false;
            isHost = false;
            isMemberReady = false;
            isGroupInfoReady = false;
            isResumed = false;
            isPendingResume = false;
            enterStatus = 0;
            memberRole = 0;
            groupName = "";
            billboardMsgId = 0L;
            isHalfChatShown = false;
            isPendingInit = false;
            liveState = 0;
            subscriptions.clear();
            parseEnterArguments(bundle);
        } else {
            enterRoomAction = 0;
        }
        reportApmStart();
    }


    public void sendEnterGroupTag() {
        loggedIn = UserInfoHelper.isLoggedIn();
        int groupId = chatFragment.getOnlineCount();
        GroupCallback callback = new GroupCallback(groupId, "tagEnterGroup");
        if (loggedIn) {
            MsgCenterApi.subscribeSys(MsgHelper.buildGroupKey(groupId), callback);
        } else {
            MsgCenterApi.subscribeTopic("2" + MsgHelper.buildGroupKey(groupId), callback);
        }
    }

    public void sendGroupTag(int groupId, String tag) {
        GroupCallback callback = new GroupCallback(groupId, tag);
        if (loggedIn) {
            MsgCenterApi.unsubscribeSys(MsgHelper.buildGroupKey(groupId), callback);
        } else {
            MsgCenterApi.unsubscribeTopic("2" + MsgHelper.buildGroupKey(groupId), callback);
        }
    }

    public void refreshMembersAsync() {
        Subscription subscription = rx.Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        refreshGroup((String) o);
                    }

                    public void refreshGroup(String group_id) {
                        GroupStatusManager.getInstance().initGroupInfoFromNet();
                    }
                });
        subscriptions.add(subscription);
    }

    public void loadCityCode(final int switchType) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                double lat = 0;
                double lng = 0;
                String info = "";
                com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo locationInfo = AdapterManager.getFactory().getMapLbsAdapter();
                if (locationInfo != null) {
                    lat = locationInfo.getLatitude();
                    lng = locationInfo.getLongitude();
                    info = locationInfo.getAddress();
                }
                if (lat < Integer.MAX_VALUE &&
                        lng < Integer.MAX_VALUE &&
                        !TextUtils.isEmpty(info) &&
                        info.length() >= 2) {
                    chatView.setCityCode(info.substring(0, 2) + "0000");
                } else {
                    if (switchType == 2) {

                    }
                }
            }
        });
    }

    public void refreshChatData() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (UserInfoHelper.isLoggedIn()) {
                    boolean need_honor = UserDiscountManager.shouldRefreshDiscount(UserInfoHelper.getUserId());
                    boolean need_first_charge = KuqunRechargeDataViewModel.isFirstRechargeUser() || KuqunRechargeDataViewModel.isNotFirstRechargeUser();
                    if (need_first_charge || need_honor) {
                        int flags = 0;
                        if (need_first_charge) {
                            flags |= 8;
                        }
                        if (need_honor) {
                            flags |= 0x40;
                        }
                        GroupUserInfoProtocol protocol = new GroupUserInfoProtocol();
                        MemberInfo memberInfo = protocol.getGroupUserInfo(UserInfoHelper.getUserId(), 0, 2, flags);
                        if (memberInfo != null && memberInfo.getType() == 1) {
                            if (need_first_charge) {
                                if (memberInfo.lastIndex == 1) {
                                    KuqunRechargeDataViewModel.setRechargeState(2);
                                } else if (memberInfo.lastIndex == 0) {
                                    KuqunRechargeDataViewModel.setRechargeState(1);
                                }
                            }
                            if (need_honor) {
                                UserDiscountManager.onDiscountInfoReceived(UserInfoHelper.getUserId(), memberInfo.honorInfo);
                            }
                        }

                    }
                    scheduleRoomTimer();
                }

                ActivityInfoProtocol.ActivityInfoResult activityInfo = GroupStatusManager.getInstance().getActivityInfo();
                if (activityInfo != null && activityInfo.code == 1) {
                    chatView.dismissLoading();
                    if (activityInfo.background != null) {
                        if (activityInfo.background.getData() == null || activityInfo.background.getData().isEmpty()) {
                            EventBus.getDefault().post(new IntFlagEvent(3, false));
                        } else {
                            EventBus.getDefault().post(activityInfo.background);
                        }
                    }
                    notifyPendantLoaded();
                }
            }
        });
        requestEnterInfo(0);
        requestShowStatus();
    }

    private void scheduleRoomTimer() {
        Subscription subscription = UserDiscountManager.requestSecondRefresh(UserInfoHelper.getUserId());
        if (subscription != null) {
            subscriptions.add(subscription);
        } else if (UserDiscountManager.canAutoShowH5Dialog(UserInfoHelper.getUserId())) {
            int delay = UserDiscountManager.getPopUpCountDownTime();
            if (delay > 0) {
                chatFragment.getMessageHandler().removeMessages(7);
                chatFragment.getMessageHandler().sendEmptyMessageDelayed(7, delay * 1000L);
            }
        }
    }

    public void requestEnterInfo(int requestIndex) {
        int index = pendingTabIndex;
        pendingTabIndex = requestIndex;
        if (index >= 0) {
            return;
        }
        Subscription subscription = rx.Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object param) {
                        int groupId = GroupStatusManager.getInstance().getGroupId();
                        BottomMenuProtocol.BottomMenuResult result = new BottomMenuProtocol().getBottomMenu(groupId);
                        if (result != null) {
                            EntryListEvent event = new EntryListEvent(result.getMenuItems());
                            event.setText(result.getBubbleTips());
                            event.setIndex(pendingTabIndex);
                            if (isMemberReady && isMembersLoaded) {
                                EventBus.getDefault().post(event);
                            } else {
                                pendingEvent = event;
                            }
                        } else {
                            EntryListEvent event = new EntryListEvent(null);
                            event.setEnabled(false);
                            event.setIndex(pendingTabIndex);
                            EventBus.getDefault().post(event);
                        }
                        pendingTabIndex = -1;
                        return null;
                    }
                }).subscribe();
        subscriptions.add(subscription);
    }

    public void release() {
        dismissProgressDialogAndMark();
        subscriptions.clear();
        if (nameplateHelper != null) {
            nameplateHelper.release();
        }
        messageController.stop();
        if (locationListener != null) {
            LocationHelper.getInstance().removeListener(locationListener);
        }
        BusRegistry.unregister2(this);
    }

    private void showProgressDialog(boolean isCancelable, boolean isCanceledOnTouchOutside, String message, DialogInterface.OnKeyListener mOnKeyListener, DialogInterface.OnDismissListener mOnDismissListener) {
        if (isDialogCancelled) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialogView(chatFragment.getHostActivity());
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(logTag, "showProgressDialogFroAutoLive --- mProgressDialog:" + progressDialog);
        }

        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        progressDialog.setMessage(message);
        progressDialog.setTip(message);
        progressDialog.setOnKeyListener(mOnKeyListener);
        progressDialog.setOnDismissListener(mOnDismissListener);
        if (!chatFragment.getActivity().isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        adjustTextSize(progressDialog.getWindow().getDecorView());
    }

    /**
     * 关闭进度框，并阻止之后再次弹出
     */
    public void dismissProgressDialogAndMark() {
        isDialogCancelled = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateProgressText(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTip(msg);
        }
    }

    protected void adjustTextSize(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                adjustTextSize(vg.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            float textSize = 16;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    private volatile boolean isPendantNotified = false;
    private volatile boolean isModeChecked = false;
    private final byte[] syncLock = new byte[0];

    public void onLiveStateChanged(int styleType) {
        if (!isAutoStarted && styleType == 2) {
            synchronized (syncLock) {
                if (!isAutoStarted) {
                    isAutoStartReady = true;
                    if (isPermissionGranted) {
                        isAutoStarted = true;
                        checkPermissionAndStartLive();
                    }
                }
            }
        }
    }

    private void parseEnterArguments(Bundle bundle) {
        if (bundle != null) {
            enterRoomAction = bundle.getInt("enter_room_action");
        }
    }

    private void checkPermissionAndStartLive() {
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("zegostart", "checkPermissionAndStartLive，准备自动开播，判断权限");
        }

        chatFragment.updateLiveStyle();
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("zegostart", "checkPermissionAndStartLive，开播前是否要延续上一次：" + chatFragment.isLoading);
        }
        PlayerCommander.sendOrder52(chatFragment.isLoading ? 1 : 0);
        chatFragment.postRunnable(new Runnable() {
            @Override
            public void run() {
                PermissionUtils.requestPermissionsDefault(chatFragment.getHostActivity(), 3,
                        new PermissionCallback() {

                            @Override
                            public void onGranted() {
                                realAutoStartLive();
                            }

                            @Override
                            public void onDenied() {
                                AppContext.showTip("");
                                KuqunApmReporter kuqunApmReporter = new KuqunApmReporter();
                                kuqunApmReporter.reportDelayStart(GroupStatusManager.getInstance().getGroupId());
                                kuqunApmReporter.reportEnd(false, "", "3", "", "01", "1018");

                            }
                        });
            }
        });
    }

    private Bundle buildStartLiveBundle() {
        Bundle bundle = new Bundle();
        if(chatFragment.getArguments() != null){
            bundle.putInt("kuqun_start_live_model_type", chatFragment.getArguments().getInt("kuqun_start_live_model_type",-1));
        }
        return bundle;
    }

    private void realAutoStartLive() {
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("zegostart", "realAutoStartLive，准备自动开播，权限通过");
        }
        Subscription subscription = rx.Observable.just((Object) null).subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<Object, Object>() {
                    @Override
                    public Object call(Object param) {
                        chatView.dismissLoading();
                        PlayerCommander.startLive(GroupStatusManager.getInstance().getGroupId(),buildStartLiveBundle());
                        if (KgLog.debugEnabled) {
                            KgLog.logDebugWithTag("zegostart", "realAutoStartLive，前台开播方法调用完毕");
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (chatView.isDialogShowing()) {
                            showProgressDialog(true, false, "", null, null);
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    private void tryAutoStartLive() {
        int styleType = chatFragment.roomType;
        if (!isAutoStarted && styleType == 2) {
            synchronized (syncLock) {
                if (!isAutoStarted) {
                    isPermissionGranted = true;
                    if (isAutoStartReady) {
                        isAutoStarted = true;
                        checkPermissionAndStartLive();
                    }
                }
            }
        }
    }

    public void onEventBackgroundThread(GroupInfoHolder holder) {
        isHost = holder.muted;
        isGroupInfoReady = true;
        groupName = holder.label; //获取群名
        KunQunChatGroupInfo mGroupChatInfo = holder.groupInfo;
        if (mGroupChatInfo.getStatus() == 1) {
            KuqunInfo kuqunInfo = new KuqunInfo();
            kuqunInfo.setKuqunId(mGroupChatInfo.getGroupId());
            kuqunInfo.setKuqunName(mGroupChatInfo.getName());
            kuqunInfo.setKuqunUrl(mGroupChatInfo.getGroupImg());
            kuqunInfo.setKuqunStatus(mGroupChatInfo.getStatus());
            SlideNextManager.getInstance().updateGroupInfo(mGroupChatInfo);
            //启动播放器
            boolean success = PlaybackServiceUtil.startKuqunPlayback(kuqunInfo);
            KuQunChatFragment.instance.setHistoryEnabled(success);
            tryAutoStartLive();
            PlayerCommander.sendHostId(GroupStatusManager.getInstance().getHostId2());
        } else {
            PlaybackServiceUtil.handleStatus(mGroupChatInfo.getStatus());
        }
        KuqunSongManager.getInstance().setPlaylistInfo(GroupStatusManager.getInstance().getGroupId(),
                chatFragment.getPlaylistName());

        chatFragment.notifyMessagesChanged();
        if (mGroupChatInfo.getGroupId() != GroupStatusManager.getInstance().getGroupId()) {
            KgLog.logWarn("torahlog " + logTag, "");
            return;
        }

        if (mGroupChatInfo.getStatus() == -1) {
            getChatView().setNoticeText("");
        }
        getChatView().setGroupInfo(mGroupChatInfo);
        updateGroupMode();
        isGroupInfoLoaded = true;
        liveState = holder.unreadCount;
        checkStartLiveReady();
        tryAutoEnterLive();
        checkMemberLive();
        onAfterInit();
        if (chatFragment.isAttachedSafe()) {
            chatFragment.setMsgHelperMode(chatFragment.getGroupInfo().getPlay_status());
        }
        chatFragment.getChatDelegate().refreshView();
        refreshPlayStatus();
        tryShowHalfChat();
    }

    public void onEventBackgroundThread(ToggleState toggleState) {
        isLiveOn = toggleState.isOpen();
        memberRole = toggleState.mode;
        isMemberReady = true;
        if (isLiveOn) {
            isMemberInfoLoaded = true;
            checkStartLiveReady();
            tryAutoEnterLive();
            checkMemberLive();
            onAfterInit();
        }
        chatFragment.handleMembersChanged(toggleState);
        postPendingEvent();
    }

    public void onEventBackgroundThread(Options options) {
        isMembersLoaded = true;
        if (options.getLimit() == Options.defaultLimit) {
            chatFragment.activateRoomHelper();
        }
        checkStartLiveReady();
        tryAutoEnterLive();
        onAfterInit();
        KuQunGroupMembersManager.refreshMemberList();
        PlayerCommander.sendUserIdOrder(GroupStatusManager.getInstance().getAnchorId());
        chatFragment.onKuqunMembersInitEvent(options);
        refreshPlayStatus();
        postPendingEvent();
    }

    public void onEventMainThread(NameplateEvent event) {
        if (!event.isSuccess() || event.getData() == null) {
            return;
        }
        KuqunNameplateProtocol.NameplateResult.NameplateData data = event.getData();
        if (event.getType() == 2) {
            updateNameplate(data.name, true);
        } else if (event.getType() == 3) {
            if (data.status == 1) {
                updateNameplate(data.name, true);
            } else if (data.status == 2) {
                updateNameplate(data.name, false);
            }
        }
    }

    public void onEventBackgroundThread(RoomSilentEvent event) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("kuqunSound", "收到静音事件:" + event.type + " " + event.state);
        }
        if (event.type == 2) {
            PlayerCommander.sendOrder56((event.state == 1) ? 0 : 100);
        }
    }

    public void onEventMainThread(CodeTextEvent event) {
        if (systemCheckDialog != null && systemCheckDialog.isShowing()) {
            systemCheckDialog.dismiss();
        }
        if (secondWarnDialog != null && secondWarnDialog.isShowing()) {
            secondWarnDialog.dismiss();
        }

        if (event.code == 1) {
            systemCheckDialog = DialogHelper.showFragmentTitledDialog(chatFragment, "系统检测你已超过" + event.message + "未说话啦，记得要和听众及时互动，否则直播将会关闭哦", "", null);
        } else if (event.code == 2) {
            DialogHelper.showActivityDialog(chatFragment.getHostFrameworkActivity(), "系统检测你已超过" + event.message + "未说话，直播已关闭", "", null);
            chatFragment.setHistoryEnabled(false);
            chatFragment.exitRoom();
        } else if (event.code == 3) {
            DialogHelper.showActivityDialog(chatFragment.getHostFrameworkActivity(), "由于接听电话占用麦克风等影响，直播已关闭", "", null);
            chatFragment.setHistoryEnabled(false);
            chatFragment.exitRoom();
        }
    }

    public void onEventMainThread(LoginUserInfoEvent event) {
        if (event.type == 1 || event.type == 2) {
            isProfileChanged = true;
        }
    }

    private void checkStartLiveReady() {

        if (isGroupInfoLoaded && isMembersLoaded && isMemberInfoLoaded && !isStartLiveReady && chatFragment.isAttachedSafe()) {
            isStartLiveReady = true;
            chatFragment.syncGuessSongState();
        }
    }

    private void checkMemberLive() {
        if (isGroupInfoLoaded && isMemberInfoLoaded && !isMemberCheckedLive && chatFragment.isAttachedSafe()) {
            isMemberCheckedLive = true;
            if (chatFragment.isManager()) {
                FuncResourceManager.getFileCheckTask().setPreloadEnabled(true);
            }
        }
    }

    private void refreshPlayStatus() {
        if (isGroupInfoLoaded && isMembersLoaded && !isKuqunOpened && chatFragment.isAttachedSafe()) {
            isKuqunOpened = true;
            chatFragment.getChatPresenter().setInteractionLocked(false);
        }
    }

    public void tryAutoEnterLive() {
        boolean shouldTry = isGroupInfoLoaded && isMembersLoaded && isMemberInfoLoaded && !isRoomTipChecked;
        if (!shouldTry) {
            return;
        }
        isRoomTipChecked = true;
        Bundle bundle = chatFragment.getArguments();
        if (bundle != null) {
            int channelLiveStarRoom = bundle.getInt("channel_live_star_room");
            if (channelLiveStarRoom > 0) {
                return;
            }
        }
        if (!chatFragment.isAttachedSafe()) {
            return;
        }
        if (!chatFragment.isAnchorOnline) {
            return;
        }
        if (!UserInfoHelper.isLoggedIn()) {
            String msgConstantTimeSec = chatFragment.getResources().getString(KuqunResources.StringRes.guestEnterTip);
            TipInfo message = new TipInfo("", msgConstantTimeSec);
            chatFragment.postEntityMessage(message);
            return;
        }
        if (chatFragment.autoStart && !chatFragment.isRoomHelperActive()) {
            isRoomTipChecked = false;
            return;
        }
        KuQunMember member = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
        if (member == null) {
            return;
        }
        String nickName;
        if (!TextUtils.isEmpty(member.getNick_name())) {
            nickName = member.getNick_name();
        } else {
            nickName = member.getName();
        }
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        String msgContent = KuqunUtils.buildDisplayName(nickName, member.getRole());
        StringBuilder sb = new StringBuilder(msgContent + "");
        TipInfo message = new TipInfo(msgContent, sb.toString());
        message.setTipType(member.getWealthLevel());
        message.setRichStarLevel(member.getRichLevelBean());
        message.setMember(member);
        if (KuQunRoles.isAdminRole(member.getRole())) {
            message.setDisplayEnabled(true);
        }
        message.setRichMedalEnabled(true);
        int anchorLevel = KuQunGroupMembersManager.getInstance().getManageLevel();
        message.setVideoId(anchorLevel);
        boolean isVirtualModel = KuqunUtils.isLinkModeEnabled() && anchorLevel == 2;
        if (!isVirtualModel) {
            message.addFlags(TipInfo.getFlagsFor(KuQunGroupMembersManager.getInstance().getSelfRoleType()));
        }
        message.initCarEffect();
        chatFragment.postEntityMessage(message);
    }

    public void refreshMessages() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadMessageList();
            }
        });
    }

    private void loadMessageList() {
        int groupId = chatFragment.getOnlineCount();
        String groupKey = MsgHelper.buildGroupKey(groupId);
        MsgListEntity msgListEntity = MsgCenterApi.getLocalMsgs(groupKey, true);
        final List<KuqunMsgEntityForUI> messageList = buildMessageList(msgListEntity);
        messageController.setLastServerId(messageList);
        chatFragment.notifyMessagesChanged();
        chatFragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                KuqunMsgUtil.syncBubbleStates(chatFragment.getMessages(), messageList);
                chatView.setMessages(messageList);
            }
        });
    }

    private List<KuqunMsgEntityForUI> buildMessageList(MsgListEntity msgListEntity) {
        List<KuqunMsgEntityForUI> messageList = null;
        if (msgListEntity != null && ListUtils.isNotEmpty(msgListEntity.list)) {
            List<MsgEntity> msgEntities = msgListEntity.list;
            MsgTypeFilter.removeHiddenMessages(msgEntities);
            Collections.reverse(msgEntities);
            if (ListUtils.isNotEmpty(msgEntities)) {
                messageList = KuqunMsgEntityForUI.changeMsgEntitys(msgEntities);
                KuQunGroupMembersManager.syncNicknames(messageList, true);
                KuqunMsgUtil.syncBubbleStatesOf(messageList);
            }
        }
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        return messageList;
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            KuqunUtils.setMsgVisible(false);
        }
    };

    public ChatView getChatView() {
        return this.chatView;
    }

    public void pauseMessages() {
        messageController.startApm();
    }

    public void resumeMessages() {
        messageController.startHeartbeat();
        onPageResumed(true, 0);
    }

    public void onPageResumed(boolean fromError, int statusCode) {
        messageController.startHeartbeat();
        isPendingResume = true;
        isResumed = fromError;
        enterStatus = statusCode;
        reportApmStatus(chatFragment.isResumed());
    }

    public void addDeletedMsg(long serverId) {
        messageController.addDeletedMsg(serverId);
    }

    public void markGroup(final int groupId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (KuqunUtils.isMarkedGroup(groupId)) {
                    isGroupMarked = true;
                }
            }
        });
    }

    public void clearGroupMark(int groupId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isGroupMarked) {
                    isGroupMarked = false;
                }
            }
        });
    }

    public void updateGroupMode() {
        final KunQunChatGroupInfo groupInfo = GroupStatusManager.getInstance().getGroupInfo();
        KuQunRoles selfRole = KuQunGroupMembersManager.getInstance().getRoleInfo();
        if (!isModeChecked && groupInfo != null && groupInfo.getStatus() == 1 && groupInfo.getGroupId() > 0 && selfRole != null
                && KuQunRoles.isOwnerRole(selfRole.role)) {
            isModeChecked = true;
            if (groupInfo.inMode != 0 && groupInfo.inMode != 3 || groupInfo.guestSwitch == 0) {
                Subscription subscription = rx.Observable.just((Object) null)
                        .subscribeOn(Schedulers.io())
                        .map(new rx.functions.Func1<Object, Object>() {
                            @Override
                            public Object call(Object param) {
                                if (groupInfo.inMode != 0 && groupInfo.inMode != 3) {
                                    KuqunNetResult result = new JoinModeRequest()
                                            .submitJoinMode(groupInfo.getGroupId(), "", "", 0);
                                    if (result != null && result.status == 1) {
                                        groupInfo.inMode = 0;
                                    }
                                }
                                if (groupInfo.guestSwitch == 0) {
                                    GroupUpdater updater = new GroupUpdater();
                                    Hashtable<String, Object> params = new Hashtable<>(1);
                                    params.put("guest_switch", 1);
                                    UpdateResult updateResult = updater.updateGroup(groupInfo.getGroupId(), params);
                                    if (updateResult != null && updateResult.status == 1) {
                                        groupInfo.guestSwitch = 1;
                                    }
                                }
                                return null;
                            }
                        }).subscribe();
                subscriptions.add(subscription);
            }
        }
    }

    public void refreshAdEntry() {
        loadAdH5();
        KuqunAdH5Manager2.getInstance().registerMsgHandler();
    }

    public void loadBillboard(int groupId) {
        billboardLabel = 0;
        isBillboardLoading = false;
        if (groupId < 0) {
            return;
        }
        billboardLabel = billboardLabel | 4;
        isBillboardLoading = true;
        Subscription subscription = rx.Observable.just(groupId)
                .subscribeOn(Schedulers.io()).map(new rx.functions.Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer groupId) {
                        BillBoardRequest billBoardRequest = new BillBoardRequest();
                        BillBoardEntity entity = billBoardRequest.fetchBillBoard(groupId);
                        if (groupId != chatFragment.getOnlineCount()) {
                            return null;
                        }
                        chatFragment.notifyMessagesChanged();
                        isBillboardLoading = false;
                        if (entity != null && entity.getStatus() == 1) {
                            sendAnnouncementMsg(entity, groupId);
                            BillBoardUtil.saveBillBoard(chatFragment.getOnlineCount(), entity);
                            return null;
                        } else {
                            if (KgLog.debugEnabled)
                                KgLog.logDebugWithTag("KuqunChatPresenterCompl_billboard", "公告接口请求失败");
                            billboardLabel = 0;
                            chatFragment.refreshBubbleHelper();
                        }

                        return null;
                    }


                }).subscribe();
        subscriptions.add(subscription);
    }

    public void initNameplate() {
        if (nameplateHelper == null) {
            nameplateHelper = new NameplatePresenter(1);
            nameplateHelper.setListener(chatFragment);
        }
        nameplateHelper.wearNameplate(GroupStatusManager.getInstance().getGroupId());
    }

    public void handleEnterAction() {
        canEnterRoom = isGroupInfoReady && isMemberReady;
        notifyPendantLoaded();
        boolean needAutoJump = true;
        if (canEnterRoom) {
            if (enterRoomAction == 1) {
                if (!KuQunGroupMembersManager.getInstance().isRestricted()) {
                    EventBus.getDefault().post(new BooleanEvent(false));
                }
            } else if (enterRoomAction == 2) {
                Bundle bundle = chatFragment.getArguments();
                if (bundle != null) {
                    String link = bundle.getString("chat_link_url");
                    if (TextUtils.isEmpty(link)) {
                        needAutoJump = true;
                    } else {
                        if (linkHelper == null) {
                            linkHelper = new KuqunWebDialog();
                        }

                        linkHelper.open(chatFragment, link, 4, new KuqunWebDialog.RankCallback() {
                            @Override
                            public void onClose() {
                                openAdOnce();
                            }
                        });
                        needAutoJump = false;
                    }
                }
            } else if (enterRoomAction == 3) {
                String title = "";
                String imgUrl = "";
                long userId = 0L;
                if (chatFragment != null && chatFragment.getArguments() != null) {
                    title = chatFragment.getArguments().getString("groupname");
                    imgUrl = chatFragment.getArguments().getString("groupnimg");
                    userId = chatFragment.getArguments().getLong("open_user_half_chat_uid");
                }
                if (userId <= 0L) {
                    userId = GroupStatusManager.getInstance().getAnchorId();
                }
                EventBus.getDefault().post(new PrivateChatEvent(userId, imgUrl, title));
                needAutoJump = true;
            }
            enterRoomAction = 0;
            if (needAutoJump) {
                openAdOnce();
            }
        }
    }


    public void onLoginRefresh() {
        if (isProfileChanged) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunChatPresenterCompl", "个人中心修改了信息，回来页面要刷新自己的");
            }
            isProfileChanged = false;
            final KuQunMember member = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
            if (member != null) {
                Subscription subscription = rx.Observable.just(member).subscribeOn(Schedulers.io())
                        .map(new rx.functions.Func1<KuQunMember, MemberInfo>() {
                            @Override
                            public MemberInfo call(KuQunMember member) {
                                int groupId = GroupStatusManager.getInstance().getGroupId();
                                long anchorId = GroupStatusManager.getInstance().getAnchorId();
                                GroupUserInfoProtocol protocol = new GroupUserInfoProtocol();
                                MemberInfo memberInfo = protocol.getGroupUserInfo(member.getMember_id(), groupId, anchorId == member.getMember_id() ? 1 : 0, 6);
                                return memberInfo;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<MemberInfo>() {
                            @Override
                            public void call(MemberInfo memberInfo) {
                                if (memberInfo != null && memberInfo.isValid()) {
                                    KuQunMemberHelper.applyMemberUpdate(member, memberInfo);
                                    LinkAnchorBean.syncMember(member);
                                }
                            }
                        }, new ErrorLoggingAction());
                subscriptions.add(subscription);
            }
        }
    }

    public void refreshAfterLogin() {
        isPendantNotified = false;
        isRoomTipChecked = false;
        canEnterRoom = false;
        isHalfChatShown = false;
        sendGroupTag(chatFragment.getOnlineCount(), "login");
        sendEnterGroupTag();
        refreshChatData();
        initNameplate();
        PackPropResManager.getInstance().refreshPropUsage();
        KuqunAdH5Manager.saveLocalShowInfo(null);
        loadAdH5();
    }

    public void setInteractionLocked(boolean locked) {
        this.interactionLocked = locked;
    }

    /** The room is not open for interaction yet (its group info or members are still loading). */
    public boolean isBlocked() {
        return interactionLocked;
    }

    public boolean isBillboardLoading() {
        return isBillboardLoading;
    }

    public void tryShowHalfChat() {
        if (isHost && isGroupInfoReady) {
            if (GroupStatusManager.getInstance().getTeamId() <= 0) {
                return;
            }
            if (isHalfChatShown) {
                return;
            }
            isHalfChatShown = true;
            new GameInfoViewModel()
                    .fetchGameInfo(GroupStatusManager.getInstance().getGameType(), chatFragment.getActivity().getClass(), true);
        }
    }

    public void reshowHalfChat() {
        if (isHost && isGroupInfoReady) {
            if (GroupStatusManager.getInstance().getTeamId() <= 0) {
                return;
            }
            new GameInfoViewModel()
                    .innerRequestGameInfo(GroupStatusManager.getInstance().getGameType(), chatFragment.getActivity().getClass(), true, true);
        }
    }

    public void requestShowStatus() {
        if (YSFacade.getCurrentUid() > 0L && GroupStatusManager.getInstance().getTeamId() > 0L) {
            PartyRelationRequest.request(GroupStatusManager.getInstance().getTeamId(), new NetworkCallbacks.JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (object == null) {
                        return;
                    }
                    boolean lastShowStatus = GroupStatusChecker.INSTANCE.isShowing();
                    boolean showStatus = object.optBoolean("showStatus");
                    GroupStatusManager.getInstance().setShowStatus(showStatus);
                    if (lastShowStatus != showStatus) {
                        EventBus.getDefault().post(new ShowStatusEvent(1));
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    public void loadLocation() {
        final int groupId = GroupStatusManager.getInstance().getGroupId();
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        if (PermissionChecker.hasPermissions(chatFragment.getHostActivity(), permissions)) {
            requestLocationPermission(groupId, false);
            return;
        }
        if (PermissionUtils.checkPermissionOrRun(false, "", null)) {
            loadCityCode(0);
            return;
        }
        CenteredPopDialog dialog = new CenteredPopDialog(chatFragment.getActivity());
        dialog.setIcon(false, KuqunResources.DrawableRes.locationDialogIcon);
        dialog.setTitleVisible(false);
        dialog.setCloseable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        dialog.setTitle("");
        dialog.setMessage("");
        dialog.setPositiveText("");
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                requestLocationPermission(groupId, true);
            }

            @Override
            public void onNegativeClick() {
                EventTracker.onEvent("");
                loadCityCode(0);
            }

            @Override
            public void onItemClick(DialogItem item) {
            }
        });
        dialog.show();
    }

    private void openAdOnce() {
        if (!isNavigated) {
            isNavigated = true;
            refreshAdEntry();
        }
    }

    private void loadAdH5() {
        if (KuqunAdH5Manager2.getInstance().isShowValid()) {
            KuqunAdH5Manager.showAdH5Dialog(chatFragment, 4, chatFragment.getOnlineCount());
        } else {
            Subscription subscription = KuqunAdH5Manager.fetchAdH5Data()
                    .subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                            applyAdResult((KuqunAdH5Result) o);
                        }

                        void applyAdResult(KuqunAdH5Result h5Entity) {
                            KuqunAdH5Manager.showAdH5Dialog(chatFragment, 4, chatFragment.getOnlineCount());
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    private void updateNameplate(String latestName, boolean wearEnabled) {
        if (!TextUtils.isEmpty(latestName)) {
            String cachedName = GroupStatusManager.getInstance().getTeamName();
            if (wearEnabled && !latestName.equals(cachedName)) {
                GroupStatusManager.getInstance().setTeamName(latestName);
                chatFragment.notifyMessagesChanged();
            } else if (!wearEnabled && latestName.equals(cachedName)) {
                GroupStatusManager.getInstance().setTeamName("");
                chatFragment.notifyMessagesChanged();
            }
        }

    }

    void reportApmStart() {
        ApmRecorder.getInstance().onStart(ApmDataEnum.APM_KUQUN_CHAT, -2L);
        ApmRecorder.getInstance().onStartRequest(ApmDataEnum.APM_KUQUN_CHAT, -2L);
        ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "state_1", isFirstOpen ? String.valueOf(1) : String.valueOf(2));
        apmReportPending = true;
        isFirstOpen = false;
    }

    private void postPendingEvent() {
        if (pendingEvent != null && isMemberReady && isMembersLoaded) {
            EventBus.getDefault().post(pendingEvent);
            pendingEvent = null;
        }
    }

    private void notifyPendantLoaded() {
        if (!isPendantNotified && canEnterRoom && ListUtils.isNotEmpty(GroupStatusManager.getInstance().getWidgetList()) && GroupStatusManager.getInstance().getGroupInfo().getStatus() == 1) {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("WebViewModel", "notifyPendantLoaded");
            }
            isPendantNotified = true;
            EventBus.getDefault().post(new PendantEvent(false));
        }
    }

    void reportApmStatus(boolean paneResumed) {
        if (!apmReportPending) {
            return;
        }
        if (isLiveOn && isHost && TextUtils.equals(GroupStatusManager.getInstance().getNotice(), "")) {
            CachedStatisticsProvider.INSTANCE.onEvent(AppHelper.getApplication(), "");
        }
        KuQunRoles role = KuQunGroupMembersManager.getInstance().getRoleInfo();
        boolean retryRequired = ListUtils.isNotEmpty(KuQunGroupMembersManager.getInstance().getAllMembers()) || !UserInfoHelper.isLoggedIn();
        boolean everythingReady = isLiveOn && isHost && isResumed && role != null && retryRequired;
        if (!everythingReady) {
            StringBuilder builder = new StringBuilder();
            if (isPendingResume && !isResumed) {
                builder.append("11");
                if (enterStatus > 0) {
                    builder.append(enterStatus);
                }
                ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "state_2", "1");
                ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "", builder.toString());
                ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_CHAT, false);
                ApmRecorder.getInstance().onEndRequest(ApmDataEnum.APM_KUQUN_CHAT, -2L);
                ApmRecorder.getInstance().onEndLoadViews(ApmDataEnum.APM_KUQUN_CHAT, -2L);
                apmReportPending = false;
            } else {
                if (isGroupInfoReady && isMemberReady && isPendingResume) {
                    if (!isLiveOn && !isHost) {
                        builder.append("10");
                        if (!TextUtils.isEmpty(groupName)) {
                            builder.append(groupName);
                        }

                        if (memberRole > 0) {
                            builder.append("-");
                            builder.append(memberRole);
                        }
                    } else {
                        if (isLiveOn && role != null && retryRequired) {
                            builder.append("8");
                            if (!TextUtils.isEmpty(groupName)) {
                                builder.append(groupName);
                            }
                            ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "state_2", "1");
                        } else {
                            builder.append("9");
                            if (!isLiveOn) {
                                if (memberRole > 0) {
                                    builder.append(memberRole);
                                }
                            } else if (role == null) {
                                builder.append(1030);
                            } else {
                                builder.append(1031);
                            }
                            ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "state_2", "1");
                        }
                    }
                    ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "", builder.toString());
                    ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_CHAT, false);
                    ApmRecorder.getInstance().onEndRequest(ApmDataEnum.APM_KUQUN_CHAT, -2L);
                    if (paneResumed) {
                        ApmRecorder.getInstance().onEndLoadViews(ApmDataEnum.APM_KUQUN_CHAT, -2L);
                        apmReportPending = false;
                    }
                }
            }
        } else {
            ApmRecorder.getInstance().setSuccessed(ApmDataEnum.APM_KUQUN_CHAT, true);
            ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "state_2", "3");
            int status = chatFragment.getGroupInfo().getStatus();
            switch (status) {
                case 1:
                    ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "", "");
                    break;
                case 2:
                    ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "", "");
                    break;
                default:
                    ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_CHAT, "", "");
                    break;
            }
            ApmRecorder.getInstance().onEndRequest(ApmDataEnum.APM_KUQUN_CHAT, -2L);
            if (paneResumed) {
                ApmRecorder.getInstance().onEndLoadViews(ApmDataEnum.APM_KUQUN_CHAT, -2L);
                apmReportPending = false;
            }
        }
    }

    <T extends MsgEntity> void removeBillBoardMsg(List<T> list) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunChatPresenterCompl_billboard", "removeBillBoardMsg mBillboardLabel = " + billboardLabel);
        }
        if ((billboardLabel & 4) == 4 || billboardMsgId > 0L) {
            if (!ListUtils.isNotEmpty(list)) {
                return;
            }
            Iterator<T> iterator = list.iterator();
            long firstMsgId = 0L;
            while (iterator.hasNext()) {
                MsgEntity entity = iterator.next();
                if (entity != null && entity.msgtype == 118) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunChatPresenterCompl_billboard",
                                "removeBillBoardMsg 移除直播间公告 : " + billboardMsgId + ", " + entity.msgid);
                    }
                    iterator.remove();
                    if (billboardMsgId == 0L && firstMsgId == 0L) {
                        firstMsgId = entity.msgid;
                    }
                }
            }
            billboardMsgId = firstMsgId;
            billboardLabel = 0;
        }
    }

    private void sendAnnouncementMsg(BillBoardEntity entity, int groupId) {
        long systemMsgId = MsgCenterApi.generateMsgId(MsgHelper.buildGroupKey(groupId), 0L);
        KuqunMsgEntityForUI systemMsg = buildAnnouncementMsg(entity.getSystemBoardTitle(), entity.getSystemBoardContent(),
                entity.getBillboardTop(), groupId, true, systemMsgId);
        if (systemMsg != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunChatPresenterCompl_billboard", "sendAnnouncementMsg 生成系统公告消息");
            }
            List<KuqunMsgEntityForUI> list = new ArrayList<>();
            list.add(systemMsg);
            chatFragment.appendMessages(list);
        }
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
            KgLog.logException(e);
        }
        KuqunMsgEntityForUI billboardMsg = buildAnnouncementMsg(entity.getBillboardTitle(), entity.getBillboardContent(),
                entity.getBillboardTop(), groupId, false, MsgCenterApi.generateMsgId(MsgHelper.buildGroupKey(groupId), systemMsgId));
        if (billboardMsg != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunChatPresenterCompl_billboard", "sendAnnouncementMsg 生成直播间公告消息");
            }
            List<KuqunMsgEntityForUI> list = new ArrayList<>();
            list.add(billboardMsg);
            chatFragment.appendMessages(list);
            GroupStatusManager.getInstance().setMessageCallback(new KuqunBillboardMsgContent(billboardMsg.message));
        }
        chatFragment.refreshBubbleHelper();
    }

    private KuqunMsgEntityForUI buildAnnouncementMsg(String title, String content, String billboardTop, int groupId,
            boolean isSystem, long msgId) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (!isSystem && TextUtils.isEmpty(title)) {
            return null;
        }
        int msgType;
        if (isSystem) {
            msgType = 2147483637;
        } else {
            msgType = 118;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("title", title);
            object.put("content", content);
            object.put("groupid", groupId);
            object.put("", msgType);
            object.put("msgid", msgId);
            object.put("billboardTop", billboardTop);
            KuqunMsgEntityForUI msg = KuqunMsgBuilder.getMsgForUI(groupId, msgType, 0L, object.toString());
            msg.msgid = msgId;
            return msg;
        } catch (Exception e) {
            KgLog.logException(e);
            return null;
        }
    }

    private void requestLocationPermission(final int groupId, boolean canTriggerLocation) {
        PermissionUtils.requestPermissionsCompat(chatFragment.getHostActivity(), 2,
                new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        if (locationListener == null) {
                            locationListener = new LocationHelper.LocationListener() {
                                @Override
                                public void onLocation(LocationInfo location) {
                                    preInLocation(groupId, location);
                                }
                            };
                        }

                        LocationHelper.getInstance().addListener(locationListener);
                        LocationHelper.getInstance().requestLocation(chatFragment.getActivity());
                    }


                    @Override
                    public void onDenied() {
                        loadCityCode(0);
                        AppContext.showToast(chatFragment.getString(KuqunResources.StringRes.locationPermissionDenied));
                        if (KgLog.isTraceEnabled()) {
                            KgLog.logDebugWithTag("torahlog KuqunPreInKuqunLiveFragment", "");
                        }
                    }
                }, canTriggerLocation, "", new Runnable() {
                    @Override
                    public void run() {
                        if (KgLog.isTraceEnabled()) {
                            KgLog.logDebugWithTag("torahlog KuqunPreInKuqunLiveFragment", "48小时内拒绝过定位权限");
                        }
                    }
                });
    }

    private void preInLocation(final int groupId, LocationInfo location) {
        if (groupId != GroupStatusManager.getInstance().getGroupId() || location == null) {
            return;
        }
        if (location.getCode() != 0) {
            return;
        }
        rx.Observable.just("").subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String result) {
                        RoomUpdateParams params = new RoomUpdateParams();
                        params.setGroupId(groupId);
                        params.setAdCode(KuqunLocationUtils.getAdcodeOrDefault(location));
                        params.setLatitude(location.getLatitude());
                        params.setLongitude(location.getLongitude());
                        PreInUtils preInUtils = new PreInUtils();
                        preInUtils.loadCache(params);
                        LiveRoomUpdater updater = new LiveRoomUpdater();
                        LiveRoomUpdater.UpdateResult updateResult = updater.updateLocation(params);
                        if (updateResult.isSuccess() && !updateResult.isSkipped()) {
                            preInUtils.saveCache(groupId, params);
                        }
                        String address = location.getAddress();
                        if (!TextUtils.isEmpty(address) && address.length() >= 2) {
                            chatView.setCityCode(address.substring(0, 2) + "0000");
                        }
                        return "";
                    }
                }).subscribe();
    }

    public void loadLinkLive(String cfg) {
        rx.Observable.just(cfg)
                .subscribeOn(Schedulers.io())
                .map(new rx.functions.Func1<String, LinkLiveUtils.LinkLiveState>() {
                    @Override
                    public LinkLiveUtils.LinkLiveState call(String cfgStr) {
                        if (!LinkLiveUtils.isLinkLiveMode(cfgStr)) {
                            return null;
                        }
                        return LinkLiveUtils.parseLinkLiveState(cfgStr);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        applyLinkState((LinkLiveUtils.LinkLiveState) o);
                    }

                    void applyLinkState(LinkLiveUtils.LinkLiveState linkState) {
                        if (linkState != null) {
                            showLinkLive(linkState);
                        }
                    }
                });
    }

    private void showLinkLive(LinkLiveUtils.LinkLiveState linkState) {
        if (linkState != null) {
            if (linkState.getPlayMode() == 8) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "");
                }
                if (chatFragment.groupBattleHelper != null) {
                    final List seats = linkState.seats;
                    chatFragment.groupBattleHelper.onSeatListChangedThen(linkState.getPlayMode(), seats, new Runnable() {
                        @Override
                        public void run() {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("KuqunGroupBattlePresenter", "执行恢复UI操作");
                            }
                            if (chatFragment.isGroupReady()) {
                                chatFragment.linkLiveDelegate.setLinkViewEnabled(true);
                            }
                            chatFragment.getChatDelegate().resetView();
                            chatFragment.linkLiveDelegate.updateSeatList(seats, false);
                            if (GroupBattleUtils.isBattleOn() || AcrossBattleManager.instance.isGroupStatusActive()) {
                                chatFragment.groupBattleHelper.setCrossRoomMode(AcrossBattleManager.instance.isGroupStatusActive());
                                chatFragment.groupBattleHelper.refreshBattleUi();
                            }
                        }
                    });
                }
            }
        }
    }

    public void checkLocationAndLoad() {
        if (AppRuntime.isDorvatiaApp()) {
            return;
        }
        if (KuQunGroupMembersManager.getInstance().isRestricted()) {
            return;
        }
        if (chatFragment.getMessageHandler() != null) {
            chatFragment.getMessageHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (chatFragment.getInputDelegate() != null) {
                        chatFragment.getInputDelegate().hidePanel();
                    }
                    KuqunChatSendGiftDele.getInstance().pauseGiftPanel();
                }
            });
            scheduleRechargeAward();
        }
    }

    private void scheduleRechargeAward() {
        if (RechargeAwardManager.getInstance().shouldAutoShow()) {
            long delay = RechargeAwardManager.getInstance().getStayRoomSecs();
            if (delay > 0L) {
                chatFragment.getMessageHandler().removeMessages(8);
                chatFragment.getMessageHandler().sendEmptyMessageDelayed(8, delay * 1000L);
            }
        }
    }

    private void onAfterInit() {
    }
}
