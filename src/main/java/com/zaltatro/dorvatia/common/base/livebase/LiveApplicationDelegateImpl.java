/*
 * Implements LiveBaseApi as one facade that other modules call to reach app-level screens,
 * services and helpers without depending on them directly. Most methods pass their arguments
 * unchanged to static methods on ApplicationController or to helper singletons reached through
 * getInstance. The factory-style getters build a new provider or delegate on each call. A smaller
 * group does real work here: building routing Bundles with fixed keys, choosing a fragment class
 * by category id, checking the type of the current top activity, and posting EventBus events that
 * switch main tabs. The class declares no fields, so any state it reads lives in those helpers, in
 * SessionState, and in the inherited application and top-activity accessors.
 */
package com.zaltatro.dorvatia.common.base.livebase;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.common.route.module.shortvideo.ISessionManager;
import com.zaltatro.common.route.module.shortvideo.SaveDraftCallback;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.FxModuleFactory;
import com.zaltatro.dorvatia.allinone.adapter.metrics.MetricsProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.IRewardVideoDelegate;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BucketIndexResolver;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.BuildPropertiesUtil;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaComponentFactory;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.allinone.provider.emoticon.EmoticonProvider;
import com.zaltatro.dorvatia.allinone.provider.media2.MediaInfoProvider;
import com.zaltatro.dorvatia.allinone.provider.partyroom.PartyShareDialog;
import com.zaltatro.dorvatia.allinone.provider.status.DefaultStatusImageProvider;
import com.zaltatro.dorvatia.allinone.provider.user.UserProvider;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ResourceResolver;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatPresenterBase;
import com.zaltatro.dorvatia.allinone.watch.shortvideo.ShortVideoListDelegate;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskCenterAnchorHelper;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.common.helper.MdidDeepLinkHelper;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.common.rcv.widget.RcvScanFaceFragment;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.base.init.BaseConfigInitializer;
import com.zaltatro.dorvatia.core.common.liveroom.FxCoreLiveActivity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.hotfix.HotfixManager;
import com.zaltatro.dorvatia.core.modul.browser.entity.CommonTabEntity;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebViewStrategy;
import com.zaltatro.dorvatia.core.modul.livehall.entity.BannerIndexEntity;
import com.zaltatro.dorvatia.core.modul.livehall.entity.OpenRoomEntity;
import com.zaltatro.dorvatia.core.modul.user.event.StringEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.AppLaunchTimer;
import com.zaltatro.dorvatia.core.modul.user.helper.MobileQuickLoginHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.ResultCallback;
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.ui.FastLoginActivity;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginDialogActivity;
import com.zaltatro.dorvatia.core.modul.user.ui.MobileCodeActivity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.liveapi.account.AccountStateChecker;
import com.zaltatro.dorvatia.liveapi.group.WebIpcHelper;
import com.zaltatro.dorvatia.livebase.ActivityProviderDelegate;
import com.zaltatro.dorvatia.livebase.WXEntry;
import com.zaltatro.dorvatia.livebase.ExternalLaunchHelper;
import com.zaltatro.dorvatia.livebase.HotFixService;
import com.zaltatro.dorvatia.livebase.KukuBindMobileHelper;
import com.zaltatro.dorvatia.livebase.LifecycleDelegate;
import com.zaltatro.dorvatia.livebase.LiveBaseApi;
import com.zaltatro.dorvatia.livebase.LiveComponent;
import com.zaltatro.dorvatia.livebase.LiveWebProviderDelegate;
import com.zaltatro.dorvatia.livebase.Refreshable;
import com.zaltatro.dorvatia.livebase.VideoCoverChooseLogic;
import com.zaltatro.dorvatia.livebase.callback.ErrorCallback;
import com.zaltatro.dorvatia.livebase.ui.PlayerControl;
import com.zaltatro.dorvatia.livebase.ui.RoomHistoryCallback;
import com.zaltatro.dorvatia.liveimpl.WebIpcBridge;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.absstar.ui.AbsStarDecorateActivity;
import com.zaltatro.dorvatia.modul.absstar.ui.AbsStarSetDetailActivity;
import com.zaltatro.dorvatia.modul.auth.check.BaseAuthChecker;
import com.zaltatro.dorvatia.modul.auth.check.ZmAuthChecker;
import com.zaltatro.dorvatia.modul.auth.helper.AuthHelper;
import com.zaltatro.dorvatia.modul.authv2.strategy.AliAuthStrategy;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy;
import com.zaltatro.dorvatia.modul.authv2.strategy.KgAuthStrategy;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsUtils;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.livehall.helper.CategoryEventListener;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.bi.MainFrameTabReporter;
import com.zaltatro.dorvatia.modul.mainframe.bi.JankApmHelper;
import com.zaltatro.dorvatia.modul.mainframe.delegate.BattleViewModeDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.BattleViewModeDelegateImpl;
import com.zaltatro.dorvatia.modul.mainframe.delegate.CertificationGiftDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.GuideLoginInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.IndexTagEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.helper.RoomHistoryHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleBannerHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper2;
import com.zaltatro.dorvatia.modul.mainframe.helper.style.HomeStyleHelper;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.FollowInOneFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeActivity;
import com.zaltatro.dorvatia.modul.livehall.ui.FollowFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFramePage;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainHomeFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.VoiceCallInviteHelper;
import com.zaltatro.dorvatia.modul.mainhomependant.CashDiversionManager;
import com.zaltatro.dorvatia.modul.me.helper.UpdateChecker;
import com.zaltatro.dorvatia.modul.me.ui.ExclusiveSignLoadingActivity;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.protocol.StarTeamPkProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.OpusCoverHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveStudioActivity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.UploadStarCoverActivity;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.VoiceCallDelegate2;
import com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper;
import com.zaltatro.dorvatia.modul.msgcenter.ui.MessageCenterFragment;
import com.zaltatro.dorvatia.modul.msgcenter.ui.MsgCenterFragment;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.setting.ui.SettingMessageActivity;
import com.zaltatro.dorvatia.modul.taskcenter.helper.TaskCenterRewardHelper;
import com.zaltatro.dorvatia.modul.taskcenter.ipc.RewardIpcManager;
import com.zaltatro.dorvatia.modul.taskcenter.reward.RewardVideoDelegateImpl;
import com.zaltatro.dorvatia.modul.video.ui.MainVideoFragment;
import com.zaltatro.dorvatia.push.helper.NotificationHelper;
import com.zaltatro.dorvatia.push.helper.PushConfigHelper;
import com.zaltatro.dorvatia.push.huawei.HuaweiPushChannel;
import com.zaltatro.dorvatia.push.oppo.OppoPushChannel;
import com.zaltatro.dorvatia.push.vivo.VivoPushChannel;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.list.ShortVideoListDelegateImpl;
import com.zaltatro.dorvatia.shortvideo.protocol.ShortVideoProtocol;
import com.zaltatro.dorvatia.shortvideo.search.delegate.SearchResultDelegate;
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil;
import com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity;
import com.zaltatro.dorvatia.util.UtilFunctions;
import com.zaltatro.dorvatia.videocard.ui.VideoCardPlayerActivity;
import com.zaltatro.dorvatia.videoupload.VideoUploadCallback;
import com.zaltatro.dorvatia.videoupload.VideoUploadProgressListener;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.zaltatro.dorvatia.wxapi.WXEntryActivity;
import com.zaltatro.dorvatia.wxapi.WXPayEntryActivity;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.upload.task.VideoUploadTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * getApplication() and getTopActivity() are called below without a qualifier and are not declared
 * in this class, so they come from the supertype. Methods that need an application context, such
 * as getLoginService, getProxyUrl and the default crop options, get it through that inherited
 * accessor rather than from their arguments.
 */
public class LiveApplicationDelegateImpl extends DorvatiaNavigatorProvider implements LiveBaseApi {
    @Override
    public void initRounterMap(HashMap<String, String> routerMap) {
    }

    public void registerLifeCycle(final Application app) {
    }



    /**
     * Each call returns a new ActivityProviderDelegateImpl. A caller that needs to keep state
     * across calls must hold on to the instance it received, because asking again yields a
     * different object.
     */
    @Override
    public ActivityProviderDelegate getActivityProviderDelegate() {
        return new ActivityProviderDelegateImpl();
    }

    @Override
    public LiveWebProviderDelegate getLiveWebProviderDelegate() {
        return new LiveWebIpcProvider();
    }

    @Override
    public FxFacadeAdapter getApplicationProvider() {
        // Returns a new DorvatiaNavigatorProvider each time, not this object.
        return new DorvatiaNavigatorProvider();
    }

    /**
     * Like the other getters here that use new, this builds a fresh provider each time, so two
     * callers never share a provider instance through this facade.
     */
    @Override
    public RoomSession getUserProvider() {
        return new UserProvider();
    }

    @Override
    public VideoUploadCallback getVideoUpload(VideoUploadProgressListener listener) {
        // The progress listener is handed straight to the new VideoUploadTask. The task is
        // returned as the VideoUploadCallback, so one listener is bound per task.
        return new VideoUploadTask(listener);
    }

    @Override
    public FxModuleFactory getComponentFactory() {
        return new DorvatiaComponentFactory();
    }

    @Override
    public ResourceResolver getEmoticonProvider() {
        return new EmoticonProvider();
    }

    @Override
    public MetricsProvider getResourcesIdProvider() {
        return new DefaultStatusImageProvider();
    }

    @Override
    public ShortVideoListDelegate getShortVideoListDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        // The activity and room host are passed through unchanged. Each call creates its own list
        // delegate, tied to the activity it was given.
        return new ShortVideoListDelegateImpl(activity,liveRoomHost);
    }

    @Override
    public DynamicsManager getDynamicsOperator() {
        // Unlike the surrounding getters, the operator comes from DynamicsUtils rather than being
        // constructed here.
        return DynamicsUtils.getDynamicsOperator();
    }

    @Override
    public void startActivityWithPageId(Context context, int pageId) {
        // Both overloads route through the FARouterManager singleton by numeric page id. This one
        // starts the page with no extras.
        FARouterManager.getInstance().startActivity(context, pageId);
    }

    @Override
    public void startActivityWithPageId(Context context, int pageId, Bundle bundle) {
        // Same routing as the two-argument overload, but the bundle travels with the launch as the
        // page's extras.
        FARouterManager.getInstance().startActivity(context, pageId, bundle);
    }


    @Override
    public AccountStateChecker getLoginService() {
        // The login manager is looked up with the inherited application context, never with a
        // caller's activity. This keeps the lookup independent of any short-lived screen.
        return LoginManager.getInstance(getApplication());
    }

    public void startLoginForResult(Fragment fragment, int requestCode) {
        // The fragment overload goes to openLoginFromFragment, which receives the fragment itself
        // rather than its host activity.
        ApplicationController.openLoginFromFragment(fragment, requestCode);
    }

    @Override
    public void startLoginForResult(Activity activity, int requestCode) {
        // This method and startLogin(Activity, int) below make the identical call to
        // ApplicationController.startLogin(activity, requestCode), so the two entry points behave
        // the same.
        ApplicationController.startLogin(activity, requestCode);
    }

    @Override
    public void startLoginActivityWithEntrance(Context context, int entrance) {
        ApplicationController.openLoginByType(context, entrance);
    }

    @Override
    public void startLogin(Activity activity, int requestCode) {
        ApplicationController.startLogin(activity, requestCode);
    }

    @Override
    public void startLogin(Context context) {
        ApplicationController.startLogin(context);
    }

    @Override
    public void startLogin(Context context, boolean topActivity) {
        // The topActivity flag is forwarded untouched. Whether the login screen opens over the
        // current top activity is decided by ApplicationController.
        ApplicationController.startLogin(context, topActivity);
    }

    @Override
    public void saveDraft(boolean backWithoutDialog, final SaveDraftCallback callback){
        // Adapts ISessionManager.DraftSaveListener to the module-level SaveDraftCallback. Only the
        // boolean outcome is passed on; the VideoDraft handed to onSaved is not exposed to the
        // caller.
        SessionManager.getInstance().saveToDraft(backWithoutDialog, new ISessionManager.DraftSaveListener() {
            @Override
            public void onSaved(boolean z, VideoDraft videoDraft) {
                // A null callback is allowed. The draft is still saved, and the outcome is simply
                // dropped.
                if(callback!=null){
                    callback.onSaved(z);
                }
            }
        });
    }

    @Override
    public HotFixService getHotFixService() {
        return HotfixManager.getHotFixService();
    }

    @Override
    public boolean is64Bit() {
        return ApplicationController.is64Bit();
    }

    @Override
    public void showBrowser(Context context, String url) {
        ApplicationController.showBrowser(context,url);
    }

    @Override
    public void startRecharge(Context context, int triggerSource, int rechargeRedPackType, long rechargeRedPackDay, long desRoomId,
                              boolean invisible, boolean noSkipExitAnchor, int desKugouId) {
        // All eight recharge parameters are forwarded in their declared order. Keep this order in
        // step with ApplicationController.startRecharge if either signature changes.
        ApplicationController.startRecharge(context,triggerSource,rechargeRedPackType,rechargeRedPackDay,desRoomId,invisible,noSkipExitAnchor,desKugouId);
    }

    @Override
    public void startVideoCardPlayActivity(Context context, Bundle bundle, List cardList) {
        VideoCardPlayerActivity.start(context,bundle,cardList);
    }

    @Override
    public void handleWebNotification(Context context, JSONObject jsonObject) {
        ApplicationController.handleWebNotification(context,jsonObject);
    }

    @Override
    public void showMainPage(Context context, int index, Bundle bundle) {
        ApplicationController.showMainPage(context,index,bundle);
    }

    public void showSelectPhotoPage(Activity activity, int requestCode, boolean topActivity) {
        ApplicationController.showSelectPhotoPage(activity,requestCode,topActivity);
    }

    @Override
    public void showSelectPhotoPage(Activity activity, int requestCode, boolean topActivity, PermissionAdapter.PermissionCallback callback) {
        ApplicationController.showSelectPhotoPage(activity, requestCode, topActivity, callback);
    }

    @Override
    public void showRechargeRecordActivity(Context context, boolean checkLogin) {
        ApplicationController.showRechargeRecordActivity(context, checkLogin);
    }

    @Override
    public void startWXPayEntryActivity(Activity activity, String payRequestJsonStr, String contractType) {
        // An explicit Intent targets WXPayEntryActivity. It is started from the given Activity, so
        // Android needs no new-task flag.
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        // The app type is a fixed literal, not a parameter, so every payment started through this
        // method carries the same value.
        intent.putExtra("pay_app_type", "player2");
        intent.putExtra("pay_req_json_str", payRequestJsonStr);
        // The "pay_auto" extra receives the same JSON string as "pay_req_json_str", so both keys
        // read back the identical request text.
        intent.putExtra("pay_auto", payRequestJsonStr);
        intent.putExtra("contractType", contractType);
        activity.startActivity(intent);
    }

    @Override
    public void initBugly() {
         // Goes through the application singleton, while onCreateForWebProcess below goes through
         // getAppImpl().
         FxApplication.getFxApplication().initBugly();
    }

    @Override
    public void onCreateForWebProcess() {
        FxApplication.getAppImpl().onCreateForWebProcess();
    }

    public String getDevH5EnvHost(String key) {
        return ApplicationController.getDevH5EnvHost(key);
    }

    public String getDevReqId(){
        // String.valueOf turns whatever ApplicationController.getUserId returns into text. For
        // example, a user id of 12345 becomes "12345".
        return String.valueOf(ApplicationController.getUserId());
    }

    public void showBuyMount(Context context, int cId, String mTitle, String ktvZegoCKToken, int startType, int kugouid) {
        // Forwards its six arguments unchanged, in the same order, to
        // ApplicationController.onSongPlayed.
        ApplicationController.onSongPlayed(context,cId,mTitle,ktvZegoCKToken,startType,kugouid);
    }

    @Override
    public void initBaseInitHelper(Context context) {
        BaseConfigInitializer.init(context);
    }

    @Override
    public boolean isShowFollowInOne() {
        // The same switch also decides which follow fragment class getMobileTabClass and
        // getLoveShowTabClass return for follow tabs.
        return MobileTabManager.isEnabled();
    }

    @Override
    public String getTeamPKRankUrl() {
        return StarTeamPkProtocol.getTeamPkUrl();
    }

    public Intent getIntentForFxCoreLiveActivity(Context context, boolean isFromDeeplink, String fxwTask) {
        // Builds the intent without starting it. The caller decides when to launch it and may add
        // flags first.
        return FxCoreLiveActivity.buildViewIntent(context,isFromDeeplink,fxwTask);
    }

    @Override
    public ThirdShareTemplates getShareMessageTemplates(Activity activity) {
        return ApplicationController.getShareMessageTemplates(activity);
    }

    @Override
    public void showUserInfoByKugouId(Context context, long kugouId, boolean back) {
        ApplicationController.openUserProfile(context,kugouId,back);
    }

    public void AudioChoiceActivity(Context context, String channelId) {
        ApplicationController.startAudioChoiceActivity(context,channelId);
    }

    @Override
    public boolean isTestDynamicRes() {
        // The result is exactly what ApplicationController.isVip reports. Nothing else feeds into
        // it.
        return ApplicationController.isVip();
    }

    public boolean isDisableHomeListDebugInfo() {
        // The result is exactly what ApplicationController.isSinger reports.
        return ApplicationController.isSinger();
    }

    @Override
    public void showUpdateBirthdayActivity(Context context, String s) {
        ApplicationController.showUpdateBirthdayActivity(context,s);
    }

    @Override
    public void startRecharge(Context context) {
        ApplicationController.startRecharge(context);
    }

    @Override
    public void showBrowser(Context context, String url, boolean isShoujiPage) {
        // This three-argument overload calls openBrowserWithBack, while the two-argument
        // showBrowser calls ApplicationController.showBrowser. The overloads reach different
        // controller methods, not one method with defaults.
        ApplicationController.openBrowserWithBack(context,url,isShoujiPage);
    }

    @Override
    public void startDynamicEditActivity(Context context, PhotoEntity photoEntity) {
        ApplicationController.startDynamicEditActivity(context,photoEntity);
    }

    @Override
    public void startDynamicEditActivity(Context context, String extMap, String room, int fxSource) {
        ApplicationController.startDynamicEditActivity(context,extMap,room,fxSource);
    }

    @Override
    public void startDynamicEditActivityFromMaterial(Context context, ArrayList<MaterialItem> materialSelected) {
        ApplicationController.startDynamicEditActivityFromMaterial(context,materialSelected);
    }

    @Override
    public boolean shouldShowUserInfoWhenOffline(Context context, long kugouid, boolean isMobileLive) {
        // The boolean result of ApplicationController.showUserInfoIfMk is returned unchanged.
        return ApplicationController.showUserInfoIfMk(context,kugouid,isMobileLive);
    }

    @Override
    public void startTopicClassifyPage(Activity context, int sourceType, String cateTitle) {
        ApplicationController.startTopicClassifyPage(context,sourceType,cateTitle);
    }

    @Override
    public void showMvPlayActivity(Context context, List<Long> list, int cateId, int clickImage, long kugouId) {
        ApplicationController.showMvPlayActivity(context,list,cateId,clickImage,kugouId);
    }

    @Override
    public void showMvPlayActivity(Context context, long kugoId) {
        ApplicationController.showMvPlayActivity(context,kugoId);
    }

    @Override
    public boolean isNotifySwitch() {
        return SettingMessageActivity.isNotifySwitchOn();
    }

    @Override
    public String getDevelopSettingActivity() {
        return ApplicationController.getDevSettingActivityName();
    }

    @Override
    public void openLiveDialog(Activity context) {
        ApplicationController.openLiveBroadcast(context);
    }

    @Override
    public void showSettings(Context context, boolean isMobileLive) {
        ApplicationController.showSettings(context,isMobileLive);
    }

    @Override
    public void showSettings(Context context) {
        ApplicationController.showSettings(context);
    }

    @Override
    public void showSalesBrowser(Context context, String url, boolean isSharePage, String senderId, String userId) {
        ApplicationController.openSalesPayPage(context,url,isSharePage,senderId,userId);
    }

    @Override
    public void showHistorySeenUser(Context context) {
        ApplicationController.startHistoryRecordActivity(context);
    }

    public void showManagerUserActivity(Context context) {
        // Forwards to ApplicationController.notifyStop, while showManagerUser below forwards to
        // notifyStart. The two are a matched pair with no other logic.
        ApplicationController.notifyStop(context);
    }

    public void showManagerUser(Context context) {
        ApplicationController.notifyStart(context);
    }

    @Override
    public void showBrowser(Context context, String tyaeUrl, Intent intent) {
        ApplicationController.showBrowser(context,tyaeUrl,intent);
    }

    public boolean isPendantShowing() {
        // Reads the current active flag from the CashDiversionManager singleton, so the answer can
        // change between calls.
        return CashDiversionManager.getInstance().getDiversionActive();
    }

    @Override
    public void enterScannerActivity(Activity activity) {
        ApplicationController.enterScannerActivity(activity);
    }

    @Override
    public void openAuthForResult(Context context, boolean isAncho, int certification, String fromSource, String userName, int cmdSwitch) {
        ApplicationController.openAuthForResult(context,isAncho,certification,fromSource,userName,cmdSwitch);
    }

    @Override
    public void showBrowser(Context context, String url, String title) {
        // The (url, title) overload goes to openBrowserFromSource, another distinct controller
        // entry point among the showBrowser overloads.
        ApplicationController.openBrowserFromSource(context,url,title);
    }

    @Override
    public void showMvPlayActivity(Context context, List<Long> list, int current, int from) {
        ApplicationController.showMvPlayActivity(context,list,current,from);
    }

    public void showMvPlayActivity(Context context, List<Long> mvList, int current, long fromSource) {
        // The only difference from the overload above is that fromSource is a long rather than an
        // int. Java picks this one when the last argument is a long.
        ApplicationController.showMvPlayActivity(context,mvList,current,fromSource);
    }

    @Override
    public void startLoginWithEntrance(Activity activity, int from, int entry) {
        // Login opens for a result with both the from and entry codes. The result is delivered to
        // the given activity.
        ApplicationController.openLoginForResult(activity, from, entry);
    }

    @Override
    public void checkAndExitLivingRoom() {
        ApplicationController.finishLiveRoomActivity();
    }

    public void startupLoadVideo(Activity activity, Bundle extra) {
        // A new AuthHelper is created per call and given the extras bundle. No helper is kept
        // between calls.
        new AuthHelper(activity).loadVideo(extra);
    }

    @Override
    public void enterScannerActivityNoResult(Activity activity, boolean isEnterScanner) {
        ApplicationController.enterScannerActivityNoResult(activity,isEnterScanner);
    }

    @Override
    public void checkUpdate(Activity activity, boolean autoNotNow, boolean autoCheckWifi, boolean forceCheckWifi) {
        // The three flags are forwarded unchanged; UpdateChecker decides the prompting and wifi
        // behaviour from them.
        UpdateChecker.checkUpdate(activity, autoNotNow, autoCheckWifi, forceCheckWifi);
    }

    public void openBrowser(Context context, Bundle bundle, Uri goUri) {
        ApplicationController.openBrowser(context,bundle,goUri);
    }

    @Override
    public String getProxyUrl(String liveKey) {
        // The proxy object is fetched from FxApplication on every call, using the inherited
        // application context. It is then asked for the URL that matches liveKey.
        return FxApplication.getProxy(getApplication()).getProxyUrl(liveKey);
    }

    @Override
    public void startDynamicEditActivity(Context context, int fxSource) {
        ApplicationController.startDynamicEditActivity(context,fxSource);
    }

    @Override
    public void showSelectPhotoPageWithDefaultOption(Activity activity, int defaultNo, boolean isContributed) {
        // Crop options are built fresh from the application context on each call. This overload
        // always uses the defaults instead of taking options from the caller.
        ApplicationController.showSelectPhotoPage(activity,defaultNo,isContributed, TakingUserImageUtil.defaultCropOptions(getApplication()));
    }

    @Override
    public void showSelectPhotoPageWithDefaultOption(Activity activity, int defaultNo, boolean isContributed, boolean iOnly) {
        // Same as the overload above, with the extra iOnly flag forwarded between isContributed
        // and the default crop options.
        ApplicationController.showSelectPhotoPage(activity,defaultNo,isContributed,iOnly, TakingUserImageUtil.defaultCropOptions(getApplication()));
    }

    @Override
    public boolean isWxEntryAlreadyOpen() {
        return WXEntryActivity.isAlreadyOpen();
    }

    @Override
    public void showBrowser(Context context, String url, String argsUrl, boolean isMobileLive) {
        ApplicationController.showBrowserFromSource(context,url,argsUrl,isMobileLive);
    }

    @Override
    public void showBackgroundServiceNotification(Service service) {
        // Always passes the Download notification kind, whichever service is given.
        NotificationHelper.showNotification(service, NotificationHelper.ServiceNotification.Download);
    }

    @Override
    public void parseHomeTabFocusName(Activity activity, BaseFragment contentFragment) {
        // Tab focus is reported only when the host is a MainFrameActivity. For any other activity
        // the call does nothing.
        if (activity instanceof MainFrameActivity) {
            MainFrameTabReporter.onTabSelected(contentFragment);
        }
    }

    @Override
    public void showSelectPhotoPage(Activity activity, int aspext, boolean contributed, TakingUserImageUtil.CropOptions cropOptions) {
        ApplicationController.showSelectPhotoPage(activity,aspext,contributed,cropOptions);
    }

    @Override
    public void showSelectPhotoPage(Fragment fragment, int aspext, boolean contributed, TakingUserImageUtil.CropOptions cropOptions) {
        ApplicationController.showSelectPhotoPage(fragment,aspext,contributed,cropOptions);
    }


      public void showBrowser(Context context,String url,boolean fullScreen,boolean shouldForwardArgs,boolean shouldForwardQuery){
          ApplicationController.showBrowser(context,url,fullScreen,shouldForwardArgs,shouldForwardQuery);
      }

    @Override
    public void openAuth(Context context, boolean isAncho, int certification, String fromSource, String userName) {
        ApplicationController.openAuth(context, isAncho, certification, fromSource,userName);
    }

    @Override
    public void openAuth(Context context, Intent intent, String fromSource) {
        // The fourth argument is fixed to false, so this overload always opens auth with that
        // option off.
        ApplicationController.openAuth(context,intent,fromSource,false);
    }

    @Override
    public void showUserInfo(Context context, long kugouId) {
        ApplicationController.showUserInfo(context,kugouId);
    }

    @Override
    public PlayerControl getSearchResultDelegate(Activity activity, int from, int type) {
        // A new SearchResultDelegate bound to the activity and the from/type codes is returned as
        // the PlayerControl.
        return new SearchResultDelegate(activity,from,type);
    }

    @Override
    public void requestRoomHistory(Context context, RoomHistoryCallback listener) {
        RoomHistoryHelper.requestRoomHistory(context, listener);
    }

    public void getShortVideoPath(Context context, String encodeC, NetworkCallbacks.BaseStringCallback callback) {
        // A new ShortVideoProtocol is built per request. The result reaches the caller only
        // through the callback, since the method returns nothing.
        ShortVideoProtocol shortVideoProtocol = new ShortVideoProtocol(context);
        shortVideoProtocol.requestPath(encodeC,callback);
    }

    @Override
    public boolean isHomeStyleUiType(String key) {
        return HomeStyleHelper.isHomeStyleUiType(key);
    }

    @Override
    public boolean isPositionViewTypeFillInLine(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int pos) {
        // Only HomeListAdapter knows its full-span positions. Any other adapter type yields false,
        // so callers treat every position as a normal single cell.
        if(adapter instanceof HomeListAdapter){
            HomeListAdapter homeListAdapter = (HomeListAdapter)adapter;
            return homeListAdapter.isFullSpanPosition(pos);
        }
        return false;
    }

    @Override
    public int getHomeListSpanCount(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // A non-HomeListAdapter yields a span count of 1. Callers therefore lay it out as a single
        // column.
        if(adapter instanceof HomeListAdapter){
            HomeListAdapter homeListAdapter = (HomeListAdapter)adapter;
            return homeListAdapter.getSpanCount();
        }
        return 1;
    }

    @Override
    public void asyncUpdateUserInfo(Context context, RoomSession.StartCallback callback) {
        // When logged in, only UserInfoManager.refresh is triggered. The callback is used only on
        // the not-logged-in path.
        if(SessionState.isLoggedIn()){
            UserInfoManager.getInstance().refresh();
        }else if(callback!=null){
            // A null callback is skipped. Otherwise it receives this fixed message text, the code
            // 600099 and the tag "E6".
            callback.onStart("未登录",600099,"E6");
        }
    }


    @Override
    public boolean haveAgreedPrivacy() {
        return PrivacyUtil.hasAgreedPrivacy();
    }

    @Override
    public boolean isBackground(Context context) {
        // The result is exactly what AppLaunchTimer.isReportAllowed returns for the context.
        return AppLaunchTimer.isReportAllowed(context);
    }

    @Override
    public boolean canShowLiveForecast() {
        // The forecast is allowed only while MobileLiveStaticCache.isBeginLiveNull holds and the
        // top activity is none of the four listed screens. getTopActivity is read again for each
        // check. If it returns null, every instanceof test is false, so only the cache condition
        // decides.
        return MobileLiveStaticCache.isBeginLiveNull()
                && !(ApplicationController.getTopActivity() instanceof MobileLiveStudioActivity)
                && !(ApplicationController.getTopActivity() instanceof AbsStarDecorateActivity)
                && !(ApplicationController.getTopActivity() instanceof AbsStarSetDetailActivity)
                && !(ApplicationController.getTopActivity() instanceof UploadStarCoverActivity);
    }

    @Override
    public boolean isMobileLiveStudioActivity() {
        // instanceof is false for null, so this returns false when there is no top activity.
        return getTopActivity() instanceof MobileLiveStudioActivity;
    }

    @Override
    public void startMdidActionFromDeepLink() {
        MdidDeepLinkHelper.getInstance().startAction(2);
    }

    @Override
    public void startShortVideoActivity(Context context, String extStr, String srcFrom, String starKugouIds, int selectPosition) {
        ApplicationController.openShortVideoOpus(context,extStr,srcFrom,starKugouIds,selectPosition);
    }

    @Override
    public Bundle getSchemeUriArgForImMain(Uri uri) {
        // The same two base keys, "extra_action" and "key_im_index" set to 1, are also written by
        // getIMHomeMsgBundle.
        Bundle dataSpace = new Bundle();
        dataSpace.putString("extra_action", "action_open_im_msg_home");
        dataSpace.putInt("key_im_index", 1);
        String fromKugouId = uri.getQueryParameter("imChatFromKugouId");
        String toKugouId = uri.getQueryParameter("imChatToKugouId");
        // Both query parameters must be present and non-empty, or neither is stored. For example,
        // a URI with only imChatFromKugouId=5 gives a bundle that just opens the IM home at index
        // 1. The values stay as strings and are not parsed.
        if (!TextUtils.isEmpty(fromKugouId) && !TextUtils.isEmpty(toKugouId)) {
            dataSpace.putString("key_im_chat_from_kugou_id", fromKugouId);
            dataSpace.putString("key_im_chat_to_kugou_id", toKugouId);
        }
        return dataSpace;
    }

    @Override
    public Bundle getSchemeUriArgForHomeList(ClassifyTabEntity categorieEntity,
                                             HomeListConfigEntity homeListConfigEntity,
                                             int classifyId) {
        Bundle dataSpace = new Bundle();
        // The tab entity goes in as a Parcelable and the config as a Serializable. A reader must
        // use the matching getter for each key.
        dataSpace.putParcelable("KEY_CLASSIFY_TAB", categorieEntity);
        dataSpace.putSerializable("KEY_HOME_LIST_CONFIG", homeListConfigEntity);
        // The remaining entries are fixed defaults. The source is 1, the top room id and live-type
        // filter are 0, and the tag name is empty. Only classifyId, stored under KEY_ARID, varies
        // per call.
        dataSpace.putInt("KEY_ENTER_SOURCE", 1);
        dataSpace.putInt("KEY_ARID", classifyId);
        dataSpace.putInt("KEY_TOP_ROOM_ID", 0);
        dataSpace.putInt("KEY_LIVE_TYPE_FILTER", 0);
        dataSpace.putString("KEY_TAG_NAME", "");
        dataSpace.putString("extra_action", "key_action_open_home_list_page");
        return dataSpace;
    }

    @Override
    public void executeAuthSignController(Activity activity, int sourceType) {
        // The checker is set up completely before startAuth runs. Navigation is skipped only when
        // WebIPCUtil reports entry to the profit page from a party, and the source type is always
        // applied.
        BaseAuthChecker checker = new ZmAuthChecker(activity);
        if (WebIPCUtil.isEnterProfitPageFromParty()) {
            checker.setSkipNavigation(true);
        }
        checker.setSourceType(sourceType);
        checker.startAuth();
    }

    @Override
    public Dialog getVideoCoverLoadingDialog(Activity activity) {
        return OpusCoverHelper.createLoadingDialog(activity, 491153471);
    }

    @Override
    public void showVideoCoverChooseLogic(Activity activity, VideoCoverChooseLogic listener) {
        // The listener is handed to OpusCoverHelper.checkOpusList, which reports back through it.
        // Nothing is returned here.
        OpusCoverHelper.checkOpusList(activity, listener);
    }

    @Override
    public void clearImageLoaderMemoryCache() {
        ApplicationController.clearImageCache();
    }

    @Override
    public void receiveVoiceCallInviteFromOffline(String room, long kugouId) {
        VoiceCallInviteHelper.onOfflineInvite(room,kugouId);
    }

    @Override
    public Bundle getIMHomeMsgBundle(Bundle data, String mCurConnectId, long mTempINBean) {
        // A non-null bundle is changed in place and returned, so the caller's own Bundle gains
        // these four keys. Any earlier values under them are overwritten. A new Bundle is made
        // only when data is null.
        if(data==null){
            data = new Bundle();
        }
        data.putString("extra_action", "action_open_im_msg_home");
        data.putInt("key_im_index", 1);
        // The target id is stored as a long and the connect id as a string. Readers must use
        // getLong and getString for these keys.
        data.putLong("key_im_target_kugou_id", mTempINBean);
        data.putString("key_im_connect_id", mCurConnectId);
        return data;
    }

    @Override
    public Fragment getRcvScanFaceFragment() {
        return new RcvScanFaceFragment();
    }

    @Override
    public Fragment getRcvBindPhoneFragment() {
        return new com.zaltatro.dorvatia.common.user.BindPhoneFragment();
    }

    @Override
    public WebIpcHelper getWebIPCUtil() {
        // Returns the shared WebIpcBridge.INSTANCE, so every caller receives the same object. The
        // surrounding getters build new instances instead.
        return WebIpcBridge.INSTANCE;
    }

    @Override
    public boolean isRewardVideoSupport() {
        return TaskCenterRewardHelper.isRewardVideoSupport();
    }

    @Override
    public void taskCenterJumpMain(Context context, int mainJumpIndex, String mJumpUrl) {
        // The outer bundle becomes the extras of the routed page, and its main_tabhost_index is
        // always set. For index 0 it also carries the sub-tab cid 3002 and a nested "extra_datas"
        // bundle. For index 2 it adds the IM index.
        Bundle dataSpace = new Bundle();
        if (mainJumpIndex == 0) {
            // The nested bundle is attached for index 0 even when it stays empty, which happens
            // when the jump URL is not "enterRoom" or no anchor item exists.
            Bundle dataSpace1 = new Bundle();
            dataSpace.putInt("mainSubTabCid", 3002);
            // Calling equals on the literal makes a null mJumpUrl simply fail the test, with no
            // exception.
            if ("enterRoom".equals(mJumpUrl)) {
                // The anchor is looked up for the same 3002 cid placed in mainSubTabCid. With a
                // room id of 123, the nested bundle gets KEY_ROOMID "123", stored as a string.
                CategoryAnchorItem item = TaskCenterAnchorHelper.getAnchorItem(3002);
                if (item != null) {
                    dataSpace1.putString("extra_action", "action_open_liveroom");
                    dataSpace1.putInt("KEY_FROM_OUT_REFERER", 2388);
                    dataSpace1.putSerializable("KEY_SOURCE_KEY", Source.TASK_CENTER_MAIN_LIVE);
                    dataSpace1.putString("KEY_ROOMID", String.valueOf(item.getRoomId()));
                }
            }
            dataSpace.putBundle("extra_datas", dataSpace1);
        }
        if (2 == mainJumpIndex) {
            // Index 2 also selects the first IM tab by writing key_im_index 1, the same value that
            // getSchemeUriArgForImMain uses.
            dataSpace.putInt("key_im_index", 1);
        }
        dataSpace.putInt("main_tabhost_index", mainJumpIndex);
        // Unlike startActivityWithPageId, the page id here is fixed, so every task-center jump
        // lands on the same routed page.
        FARouterManager.getInstance().startActivity(context, 643111985, dataSpace);
    }

    @Override
    public void taskCenterJumpByCid(Context context, int mainSubTabCid) {
        // The tab switch is posted first, and the sub-tab event only for a positive cid. For
        // example, a cid of 0 switches to the live tab without choosing a sub-tab.
        EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_LIVE_ID));
        if (mainSubTabCid > 0) {
            IndexTagEvent event = new IndexTagEvent(mainSubTabCid);
            // The flag is set to false before the event is posted, so subscribers see it already
            // set.
            event.setFlag(false);
            EventBus.getDefault().post(event);
        }
        // The caller's screen is closed only when the context is an Activity. An application or
        // service context is left alone.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public IRewardVideoDelegate getRewardVideoDelegate(Activity act, TaskCenterGetRewardBO bo, int rewardSubTaskID) {
        // A new reward delegate is built per call, bound to the activity, the reward BO and the
        // sub-task id.
        return new RewardVideoDelegateImpl(act,bo,rewardSubTaskID);
    }

    @Override
    public void stopRewardIpcService() {
        RewardIpcManager.getInstance().stop();
    }

    @Override
    public void resolveNotificationIntent(Context context, Intent openIntent) {
        // setClass replaces only the component of the caller's intent, keeping its action, data
        // and extras. The method changes openIntent in place, so the caller must launch that same
        // intent.
        openIntent.setClass(context, CheckPermissionActivity.class);
    }

    @Override
    public boolean isImVoiceCallIng() {
        // True whenever the static MsgCallHelper.currentCall field is non-null. No other call
        // state is checked.
        return MsgCallHelper.currentCall != null;
    }

    @Override
    public boolean isParentalPatternOpen(final Activity activity) {
        // Nothing is checked for users who are not real-name authenticated, so they always get
        // false. For authenticated users, young mode takes precedence over the watch-time limit.
        if(SessionState.isRealNameAuthed()) {
            if(ParentModeHelper.shouldEnterYoungMode()) {
                ApplicationController.showYoungModeLockPage(activity, 1);
                // True means a blocking screen has been shown. The method returns right away and
                // does not wait for the user.
                return true;
            } else if(ParentModeHelper.getInstance().isOverWatchLimit()) {
                // The watch-limit dialog uses the fx_young_mode_watch_limit_text string. Both
                // buttons finish the activity, so returning true also means the screen will close.
                ParentModeHelper.showWatchLimitDialog(activity, activity.getResources().getString(R.string.fx_young_mode_watch_limit_text), new ParentModeHelper.ParentModeCallback() {
                    @Override
                    public void onConfirm() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onExit() {
                        if (activity != null) {
                            activity.finish();
                            // Passing 0 for both animations turns off the transition after this
                            // finish, so the exit path closes without animation. The confirm path
                            // uses the default animation.
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public WXEntry getWXEntry() {
        return new WxEntryImpl();
    }

    @Override
    public ChatPresenterBase getVoiceCallDialogDelegate(Activity activity, ChatHost host) {
        return new VoiceCallDelegate2(activity,host);
    }

    @Override
    public ExternalLaunchHelper getUPPayAssistEx() {
        return new UpPayAssistImpl();
    }

    @Override
    public void startExclusiveSignLoadingActivity(Context context) {
        ExclusiveSignLoadingActivity.start(context);
    }

    @Override
    public void setWebViewDebugModeEnable(final Context context, final boolean enable, boolean notifyWeb) {
        // The WebView debug switch is applied on the ThreadUtils executor, so it may happen after
        // this method returns. The flags are final because the anonymous Runnable captures them.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                WebViewStrategy.setDebugMode(enable);
            }
        });
        // The preference is written on the calling thread right away, so it can be saved before
        // the asynchronous debug-mode change has run.
        SpUtils.put(context, "enable_html_debug", enable);
        if (notifyWeb) {
            // When asked, the web process named "com.zaltatro.dorvatia.lite:web" is told over IPC
            // to apply the same enable value.
            WebIpcClient.createRequest("web", "htmlDebugEnable")
                    .put("enable", enable)
                    .send("com.zaltatro.dorvatia.lite:web");
        }
    }

    @Override
    public void setWebViewDebugEnvironment(final Context context, int environment, boolean notifyWeb) {
        // Only the environment preference is stored. Unlike setWebViewDebugModeEnable, the local
        // WebViewStrategy is not changed.
        SpUtils.put(context, "list_html_environment", environment);
        if (notifyWeb) {
            // The IPC reuses the "htmlDebugEnable" command, always with enable set to true and the
            // new environment attached.
            WebIpcClient.createRequest("web", "htmlDebugEnable")
                    .put("enable", true)
                    .put("environment", environment)
                    .send("com.zaltatro.dorvatia.lite:web");
        }
    }

    @Override
    public ErrorCallback getCrashReporter() {
        // Returns the shared CrashReporter.INSTANCE, the same object on every call.
        return CrashReporter.INSTANCE;
    }

    @Override
    public int getPushChannel() {
        // The checks run in a fixed order, and the first match wins. If both HuaweiPushChannel and
        // OppoPushChannel report support, the result is 5. The XiaoMi branch needs both its device
        // check and a valid device id. When nothing matches, the result is 3.
        if (HuaweiPushChannel.isSupported()) {
            return 5;
        } else if (OppoPushChannel.isSupported()) {
            return 6;
        } else if (VivoPushChannel.isSupported()) {
            return 7;
        } else if(BuildPropertiesUtil.isXiaomi() && PushConfigHelper.isDeviceIdValid()) {
            return 4;
        }
        return 3;
    }

    @Override
    public void setupPluginDownloader() {
        FxApplication.getAppImpl().setupPluginDownloader();
    }

    @Override
    public int getAppLauncherIcon() {
        // Returns the resource id of the launcher drawable, not a loaded image.
        return R.drawable.fx_ic_launcher;
    }

    @Override
    public AuthStrategy getAliAuthStrategy() {
        return new AliAuthStrategy();
    }

    @Override
    public AuthStrategy getKgAuthStrategy() {
        return new KgAuthStrategy();
    }

    @Override
    public LifecycleDelegate getPlayStatusHelper(Activity activity) {
        // A new AuthHelper is returned as the LifecycleDelegate, the same helper type
        // startupLoadVideo uses.
        return new AuthHelper(activity);
    }

    @Override
    public void getOaidASync(com.zaltatro.dorvatia.common.oaid.OaidStrategy.OaidCallback listener) {
        // The id is delivered asynchronously through the listener by the OaidHelper singleton.
        // Nothing is returned here.
        OaidHelper.getInstance().fetchOaid(listener);
    }

    @Override
    public void collapseSideBar(Activity ctx) {
        // MainFrameActivity gets showMenuRedDot and HomeActivity gets showMenuCard. Any other
        // activity type is ignored.
        if (ctx instanceof MainFrameActivity) {
            ((MainFrameActivity) ctx).showMenuRedDot();
        } else if (ctx instanceof HomeActivity) {
            ((HomeActivity) ctx).showMenuCard();
        }
    }

    @Override
    public void openAuthForResultWithFragment(Fragment fragment, boolean isAncho, int certification, String fromSource, String userName, int cmdSwitch) {
        // Same controller entry as openAuthForResult, but with a Fragment. The result is delivered
        // to the fragment rather than an activity.
        ApplicationController.openAuthForResult(fragment,isAncho,certification,fromSource,userName,cmdSwitch);
    }

    public KukuBindMobileHelper getKukuBindMobileHelper() {
        return null;
    }

    @Override
    public LiveComponent getMainMeCertificationGiftDelegate(
            Activity activity, LiveComponent.LiveEventListener listener) {
        return new CertificationGiftDelegate(activity, listener);
    }

    @Override
    public Refreshable createPrShareDelegate(Activity activity,
                                             LiveRoomHost roomHost, final DelegateManager delegateManager) {
        // The dialog is registered with the delegate manager when one is given. With a null
        // manager it is still returned, just not registered.
        PartyShareDialog dialog = new PartyShareDialog(activity, roomHost);
        if (delegateManager != null) delegateManager.addDelegate(dialog);
        return dialog;
    }

    @Override
    public void enterLiveRoomFromMain(Context context, MobileLiveRoomListEntity roomInfo, String homepageAdCid,
                                      String arid, int position, boolean isRecommand, boolean isShowDialog, long dorvatia,boolean isSpeedModel) {
        ApplicationController.enterLiveRoomFromMain(context,roomInfo,homepageAdCid,arid,position,isRecommand,isShowDialog,0L,false);
    }

    @Override
    public Object[] convertToReferAndSource(String clickPosition, int entryFrom, boolean isMobileLive) {
        // The array from ApplicationController is returned as-is, and its layout is set by that
        // method.
        return ApplicationController.convertToReferAndSource(clickPosition,entryFrom,isMobileLive);
    }

    @Override
    public void showRankDetail(Context context, int rankClickFrom,boolean isMobileLive) {
        // The three-argument overload calls openPageWithFlag, and the four-argument one calls
        // openPageWithFlags with the extra openRankPage flag.
        ApplicationController.openPageWithFlag(context,rankClickFrom,isMobileLive);
    }

    @Override
    public void showRankDetail(Context context, int rankClickFrom, boolean openRankPage,boolean isMobileLive) {
        ApplicationController.openPageWithFlags(context,rankClickFrom,openRankPage,isMobileLive);
    }

    @Override
    public Class<?> getMobileTabClass(int cid) {
        Class<?> contentClass;
        // Category 25 gives a follow fragment, picked by isShowFollowInOne, 29 gives
        // MainVideoFragment and 27 gives MessageCenterFragment. Every other cid falls to
        // MsgCenterFragment, so an unknown cid such as 30 still returns a class, never null.
        switch (cid){
            case 25:
                if(isShowFollowInOne()) {
                    contentClass = FollowInOneFragment.class;
                }else {
                    contentClass = FollowFragment.class;
                }
                break;
            case 29:
                contentClass = MainVideoFragment.class;
                break;
            case 27:
                contentClass = MessageCenterFragment.class;
                break;
            default:
                contentClass = MsgCenterFragment.class;
                break;
        }
        return contentClass;
    }

    @Override
    public Class<?> getMPSquareClass() {
        return MainFramePage.class;
    }

    @Override
    public Class<?> getLoveShowTabClass(int cid) {
        // Only cid 29 maps to the video fragment. Every other cid, including 25 and 27, gets the
        // follow fragment variant chosen by isShowFollowInOne.
        if(cid==29) {
            return MainVideoFragment.class;
        }
        if(isShowFollowInOne()) {
            return FollowInOneFragment.class;
        }else {
            return  FollowFragment.class;
        }
    }

    @Override
    public ListVideoPlayController getPlayController(Fragment fragment) {
        // Only MainHomeFragment exposes a play controller. Any other fragment, or null, yields
        // null, which callers must handle.
        if(fragment!=null&&fragment instanceof MainHomeFragment) {
            MainHomeFragment contentFragment = (MainHomeFragment) fragment;
            return contentFragment.getVideoPlayController();
        }
        return null;
    }

    @Override
    public void checkQuickLogin(Context context, ResultCallback callback) {
        // Phone info is fetched asynchronously, and the result arrives through the callback.
        MobileQuickLoginHelper.fetchPhoneInfo(context,callback);
    }

    @Override
    public void onPkBannerClickEvent(Context context, int cid, long position) {
        BattleBannerHelper.onPkBannerClickEvent(context,cid,position);
    }

    @Override
    public void showBeautyPK(Context context) {
        ApplicationController.showBeautyPK(context);
    }

    public void showRedSquare(Context context) {
        ApplicationController.showRedSquare(context);
    }

    @Override
    public void showCommonTabBrowser(Activity activity, ArrayList<CommonTabEntity> commonTabList, String extValue) {
        ApplicationController.showCommonTabBrowser(activity,commonTabList,extValue);
    }

    @Override
    public void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity roomInfo) {
        ApplicationController.enterViewerMobileLiveRoom(context,roomInfo);
    }

    @Override
    public BattleViewModeDelegate getBattleViewModeDelegate(Object object) {
        // Only a CategoryEventListener can back the delegate. Any other object, including null,
        // gets null.
        if(object instanceof CategoryEventListener){
            return new BattleViewModeDelegateImpl((CategoryEventListener) object);
        }
        return null;
    }

    @Override
    public boolean isInstanceOfMainFrameActivity(Activity activity) {
        return activity instanceof MainFrameActivity;
    }

    @Override
    public boolean isMainFrameActivityOnPause() {
        // True only when the top activity is a MainFrameActivity and it reports isPaused. Any
        // other top activity, or none, gives false.
        return ApplicationController.getTopActivity() instanceof MainFrameActivity
                && ((MainFrameActivity)ApplicationController.getTopActivity()).isPaused();
    }

    @Override
    public BattleHelper2 getHeadShapeFromMainFrameFragment(Fragment fragment) {
        // Other fragment types, or null, return null rather than a helper.
        if(fragment!=null&&fragment instanceof MainHomeFragment) {
            return ((MainHomeFragment) fragment).battleHelperOf();
        }
        return null;
    }

    public View getSameCityTabView(Fragment fragment) {
        // Returns the city tab view only for MainHomeFragment, and null for anything else.
        if (fragment instanceof MainHomeFragment) {
            return ((MainHomeFragment) fragment).getCityTabView();
        }
        return null;
    }

    @Override
    public int getQualitySVMarginTop(boolean isStar) {
        // The margin is non-zero only when the quality feature is enabled and the caller is a
        // star. The value from QualitySvHelper.getQuality is then returned as the margin. In every
        // other case it is 0.
        if (QualitySvHelper.isSvQualityEnabled() && isStar) {
            return QualitySvHelper.getQuality();
        }
        return 0;
    }

    @Override
    public void enterLiveRoomFromFocusCategory(BaseActivity context, MobileLiveRoomListEntity roomInfo, String hometabsource, int cid, int position, boolean isRecommand, boolean isShowDialog, int controllerIndex, long cfIndex,boolean isSpeedModel) {
        // All ten arguments are forwarded in their declared order to the controller method of the
        // same name.
        ApplicationController.enterLiveRoomFromFocusCategory(context,roomInfo,hometabsource,cid,position,isRecommand,isShowDialog,controllerIndex,cfIndex,isSpeedModel);
    }

    @Override
    public void enterLiveRoomFromCategory(Context context, MobileLiveRoomListEntity entity, String ext, int position, boolean recommand, boolean showDialog, long cfIndex, boolean isShortVideo) {
        ApplicationController.enterLiveRoomFromCategory(context, entity, ext, position, recommand, showDialog, cfIndex, isShortVideo);
    }

    @Override
    public void enterLiveRoomFromCategory(Context context, MobileLiveRoomListEntity entity, String ext, int position, OpenRoomEntity liveHallEntity, long cfIndex, boolean isShortVideo) {
        // The OpenRoomEntity overload reaches openLiveRoomFromHall instead of
        // enterLiveRoomFromCategory.
        ApplicationController.openLiveRoomFromHall(context, entity, ext, position, liveHallEntity, cfIndex, isShortVideo);
    }

    @Override
    public boolean isLogging() {
        // Any one of the three sources is enough to count as logged in. They are checked in this
        // order, and evaluation stops at the first true.
        return SessionState.isLoggedIn()
                || ApplicationController.isLoginState()
                ||ApplicationController.isThirdPartyLogin();
    }

    @Override
    public boolean isTopActivityInLogin() {
        // If there is no top activity, all three instanceof tests are false and the result is
        // false.
        Activity activity = ApplicationController.getTopActivity();
        return activity instanceof LoginActivity
                || activity instanceof FastLoginActivity
                || activity instanceof MobileCodeActivity;
    }

    @Override
    public void startLoginDialog(Context context, GuideLoginInfoEntity loginInfo, String url) {
        // The entrance is always LoginDialogActivity.DEFAULT_ENTRANCE with the fixed value 6. Only
        // the context, login info and URL vary.
        ApplicationController.startLoginDialog(context,loginInfo,url, LoginDialogActivity.DEFAULT_ENTRANCE,6);
    }

    @Override
    public void handleBannerEvent(Activity ct, BannerIndexEntity event) {
        ApplicationController.openBanner(ct,event);
    }

    @Override
    public void showFullLoginGuideActivity(Context ct, int cid) {
        ApplicationController.showLogin(ct,cid);
    }

    @Override
    public void postMainPageChangeEventAboutHome() {
        // The sub-tab event for cid 3002 is posted before the tab switch. taskCenterJumpByCid
        // posts them in the opposite order.
        EventBus.getDefault().post(new IndexTagEvent(3002));
        EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_LIVE_ID));
    }

    @Override
    public void postJumpToPlaySquareEvent() {
        // Posts a StringEvent carrying "2". Subscribers to StringEvent decide what it triggers.
        EventBus.getDefault().post(new StringEvent("2"));
    }

    @Override
    public UtilFunctions getMainJankApmHelper(int activityHashCode, FragmentActivity activity) {
        // The activity hash code and the activity are passed to JankApmHelper.create, which
        // returns the helper as UtilFunctions.
        return JankApmHelper.create(activityHashCode, activity);
    }

    @Override
    public BucketIndexResolver getBssVideoInfoProvider() {
        // A new MediaInfoProvider is built per call and returned as the BucketIndexResolver.
        return new MediaInfoProvider();
    }

}
