/*
 * Host-side service contract the live module calls into. It covers app and device facts,
 * navigation to host pages such as login, browser, settings, recharge and live rooms, and
 * factories for delegates and helpers. It extends FxFacadeAdapter, so one implementation serves
 * both contracts, and getApplicationProvider returns a value of that same supertype. Several of
 * the returned helpers are defined alongside it: LifecycleDelegate, ExternalLaunchHelper,
 * Refreshable, WebIpcHelper and AccountStateChecker. Many operations come as overloads that differ
 * only in their trailing arguments, so the argument list picks the variant.
 */
package com.zaltatro.dorvatia.livebase;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.route.module.shortvideo.SaveDraftCallback;
import com.zaltatro.dorvatia.allinone.adapter.host.FxFacadeAdapter;
import com.zaltatro.dorvatia.allinone.adapter.host.FxModuleFactory;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.adapter.metrics.MetricsProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.IRewardVideoDelegate;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BucketIndexResolver;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ResourceResolver;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatPresenterBase;
import com.zaltatro.dorvatia.allinone.watch.shortvideo.ShortVideoListDelegate;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.modul.browser.entity.CommonTabEntity;
import com.zaltatro.dorvatia.core.modul.livehall.entity.OpenRoomEntity;
import com.zaltatro.dorvatia.core.modul.livehall.entity.BannerIndexEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.ResultCallback;
import com.zaltatro.dorvatia.livebase.callback.ErrorCallback;
import com.zaltatro.dorvatia.livebase.ui.RoomHistoryCallback;
import com.zaltatro.dorvatia.livebase.ui.PlayerControl;
import com.zaltatro.dorvatia.liveapi.account.AccountStateChecker;
import com.zaltatro.dorvatia.liveapi.group.WebIpcHelper;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.mainframe.delegate.BattleViewModeDelegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.GuideLoginInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper2;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.util.UtilFunctions;
import com.zaltatro.dorvatia.videoupload.VideoUploadCallback;
import com.zaltatro.dorvatia.videoupload.VideoUploadProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface LiveBaseApi extends FxFacadeAdapter {
    Application getApplication();

    int getChannelId();

    int getVersionCode();

    String getIMEI();

    Activity getTopActivity();

    /**
     * startLoginForResult, startLoginWithEntrance, startLoginActivityWithEntrance,
     * startLoginDialog and the three startLogin overloads are separate entry points. Pick one by
     * what the caller holds: a request code, an entrance value, a GuideLoginInfoEntity, a boolean
     * flag or only a context.
     */
    void startLoginForResult(Activity activity, int requestCode);

    void startLoginActivityWithEntrance(Context context, int entrance);

    void showMainPage(Context context, int showTab, Bundle extras);

    FxModuleFactory getComponentFactory();

    BucketIndexResolver getBssVideoInfoProvider();

    BattleHelper2 getHeadShapeFromMainFrameFragment(Fragment f);

    RoomSession getUserProvider();

    /**
     * The returned LifecycleDelegate expects its host to forward onResume, tab selection, activity
     * results and saved-state calls. The host must also call destroy when it goes away, so the
     * delegate releases what it holds.
     */
    LifecycleDelegate getPlayStatusHelper(Activity fragment);

    int getPushChannel();

    ListVideoPlayController getPlayController(Fragment context);

    int getQualitySVMarginTop(boolean is147);

    void stopRewardIpcService();

    ActivityProviderDelegate getActivityProviderDelegate();

    ErrorCallback getCrashReporter();

    void showUserInfoByKugouId(Context context, long kugouId, boolean withPk);

    void showUserInfo(Context context, long userId);

    boolean isNotifySwitch();

    void enterViewerMobileLiveRoom(Context context, MobileLiveRoomListEntity data);

    boolean shouldShowUserInfoWhenOffline(Context context, long currentKugouId, boolean islandscape);

    void saveDraft(boolean showHrad, SaveDraftCallback callback);

    void resolveNotificationIntent(Context context, Intent intent);

    Bundle getIMHomeMsgBundle(Bundle intentExtras, String homeRefer, long hasPendingMsg);

    void handleWebNotification(Context context, JSONObject data);

    boolean haveAgreedPrivacy();

    void showCommonTabBrowser(Activity mMainFrameAty, ArrayList<CommonTabEntity> ctes, String mainFrameAty);

    /**
     * Returns nothing; completion is reported through RoomSession.StartCallback, which is nested
     * in the type getUserProvider returns.
     */
    void asyncUpdateUserInfo(Context context, RoomSession.StartCallback taskCallback);

    void collapseSideBar(Activity mMainFrameAty);

    String getProxyUrl(String s);

    ChatPresenterBase getVoiceCallDialogDelegate(Activity activity, ChatHost chatHost);

    boolean isBackground(Context context);

    void showFullLoginGuideActivity(Context context, int requestTabLogin);

    void showSalesBrowser(Context context, String webUrl, boolean b, String title, String value);

    /**
     * Returns nothing; the OAID is delivered through the OaidStrategy.OaidCallback passed in.
     */
    void getOaidASync(com.zaltatro.dorvatia.common.oaid.OaidStrategy.OaidCallback oaidListener);

    boolean isInstanceOfMainFrameActivity(Activity a);

    boolean isMainFrameActivityOnPause();

    void taskCenterJumpByCid(Context context, int cid);

    void taskCenterJumpMain(Context context, int cid, String adExtra);

    boolean isParentalPatternOpen(Activity activity);

    void checkAndExitLivingRoom();

    void startExclusiveSignLoadingActivity(Context context);

    boolean canShowLiveForecast();

    BattleViewModeDelegate getBattleViewModeDelegate(Object context);

    void startLogin(Activity activity, int rang);

    void startLogin(Context context);

    void startLoginDialog(Context context, GuideLoginInfoEntity loginInfoEntit, String fxLoginDialogListenerName);

    Dialog getVideoCoverLoadingDialog(Activity activity);

    void initBaseInitHelper(Context context);

    boolean isTestDynamicRes();

    ResourceResolver getEmoticonProvider();

    ShortVideoListDelegate getShortVideoListDelegate(Activity activity, LiveRoomHost mHost);

    boolean isShowFollowInOne();

    void showMvPlayActivity(Context context, List<Long> videoList, int pos, int from, long traceRoomId);

    ThirdShareTemplates getShareMessageTemplates(Activity activity);

    PlayerControl getSearchResultDelegate(Activity activity, int searchType, int source);

    LiveComponent getMainMeCertificationGiftDelegate(Activity activity, LiveComponent.LiveEventListener listener);

    boolean isRewardVideoSupport();

    /**
     * Returns an untyped Object[]. Element order and types are fixed by the implementation, so
     * callers must index and cast each entry to match it.
     */
    Object[] convertToReferAndSource(String homeStyleTab, int topicId, boolean isShowSelected);

    void startDynamicEditActivityFromMaterial(Context context, ArrayList<MaterialItem> elements);

    void receiveVoiceCallInviteFromOffline(String mimMessage, long currentIntIdFromMessage);

    /**
     * getMobileTabClass, getLoveShowTabClass and getMPSquareClass return an unbounded Class<?>,
     * unlike ShortVideoApi.getSvTabFragmentClass. The caller must therefore check or cast the type
     * before instantiating it.
     */
    Class<?> getMobileTabClass(int tabPlot);

    void showRankDetail(Context context, int tabId, boolean simple);

    boolean isHomeStyleUiType(String s);

    /**
     * Room history is delivered through RoomHistoryCallback; nothing is returned.
     */
    void requestRoomHistory(Context context, RoomHistoryCallback callback);

    void initRounterMap(HashMap<String, String> map);

    Class<?> getMPSquareClass();

    String getDevelopSettingActivity();

    void showSelectPhotoPageWithDefaultOption(Activity activity, int i, boolean b);

    void showSelectPhotoPage(Activity activity, int i, boolean b, TakingUserImageUtil.CropOptions cropOptions);

    void checkQuickLogin(Context context, ResultCallback mResultCallback);

    void checkUpdate(Activity activity, boolean isManual, boolean showDialog, boolean isSilent);

    /**
     * Four-argument showRankDetail: it takes isNeedToGift and isDesensitive flags where the
     * three-argument form takes a single simple flag.
     */
    void showRankDetail(Context context, int mRankId, boolean isNeedToGift, boolean isDesensitive);

    /**
     * The adapter is typed with exactly RecyclerView.ViewHolder. Java generics are invariant, so
     * an adapter declared over a ViewHolder subclass needs a cast before it can be passed here or
     * to getHomeListSpanCount.
     */
    boolean isPositionViewTypeFillInLine(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int positionViewType);

    /**
     * The returned Refreshable exposes only refresh(); anything else about the share delegate
     * stays behind that interface.
     */
    Refreshable createPrShareDelegate(Activity activity, LiveRoomHost mHost, DelegateManager delegateManager);

    /**
     * This enterLiveRoomFromCategory takes the current OpenRoomEntity tag, while the next overload
     * takes isPlaying and isSmall flags instead. Both end with priKugouId and isOneKeyOn.
     */
    void enterLiveRoomFromCategory(Context mContext, MobileLiveRoomListEntity mlre, String sourceStr, int sourceTo, OpenRoomEntity mCurrentTag, long priKugouId, boolean isOneKeyOn);

    void enterLiveRoomFromCategory(Context mContext, MobileLiveRoomListEntity mlre, String sourceStr, int sourceTo, boolean isPlaying, boolean isSmall, long priKugouId, boolean isOneKeyOn);

    int getAppLauncherIcon();

    int getHomeListSpanCount(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter);

    Class<?> getLoveShowTabClass(int tabPlot);

    void enterLiveRoomFromMain(Context context, MobileLiveRoomListEntity mlre, String source, String vipGroupName, int userFollowState, boolean isPlaying, boolean isSmall, long priKugouId, boolean isOneKeyOn);

    void handleBannerEvent(Activity activity, BannerIndexEntity indexEntity);

    boolean isImVoiceCallIng();

    void setupPluginDownloader();

    void startActivityWithPageId(Context context, int PageId, Bundle extras);

    /**
     * The returned ExternalLaunchHelper answers each launchExternal call with an int and offers
     * release for when the caller is done with it.
     */
    ExternalLaunchHelper getUPPayAssistEx();

    void startRecharge(Context context, int money, int actTypeId, long faKugouId, long liveRoomId, boolean isVipClick, boolean isFirstProduct, int scene);

    void startMdidActionFromDeepLink();

    void startVideoCardPlayActivity(Context context, Bundle bundle, List dataList);

    void parseHomeTabFocusName(Activity mHostActivit, BaseFragment baseFragment);

    void onPkBannerClickEvent(Context context, int mPKId, long priKugouId);

    void enterScannerActivity(Activity context);

    /**
     * Two-argument startActivityWithPageId; the Context, int, Bundle form also carries extras.
     */
    void startActivityWithPageId(Context context, int page);

    /**
     * Adds a second boolean to showSelectPhotoPageWithDefaultOption; the three-argument form takes
     * only one.
     */
    void showSelectPhotoPageWithDefaultOption(Activity activity, int i, boolean b, boolean b2);

    /**
     * The showSelectPhotoPage variants differ in host and final argument. They take an Activity
     * with crop options, an Activity with a PermissionAdapter.PermissionCallback, or a Fragment
     * with crop options.
     */
    void showSelectPhotoPage(Activity activity, int i, boolean b, PermissionAdapter.PermissionCallback callback);

    void showSelectPhotoPage(Fragment fragment, int i, boolean b, TakingUserImageUtil.CropOptions cropOptions);

    boolean isMobileLiveStudioActivity();

    void enterScannerActivityNoResult(Activity context, boolean isFullWindow);

    VideoUploadCallback getVideoUpload(VideoUploadProgressListener videoUploadProgressListener);

    void postMainPageChangeEventAboutHome();

    void initBugly();

    void showRechargeRecordActivity(Context context, boolean isAlreadyLive);

    void executeAuthSignController(Activity activity, int sign_activity_inner);

    void startLogin(Context mContext, boolean isShowSlient);

    /**
     * The returned WebIpcHelper is the API used when a separate web view is created. It includes
     * the device, room and user info a page may ask of the main process.
     */
    WebIpcHelper getWebIPCUtil();

    void setWebViewDebugEnvironment(Context ctx, int i, boolean b);

    WXEntry getWXEntry();

    boolean isTopActivityInLogin();

    /**
     * Returns a Fragment instance rather than a Class, unlike the tab-class getters;
     * getRcvBindPhoneFragment does the same.
     */
    Fragment getRcvScanFaceFragment();

    Fragment getRcvBindPhoneFragment();

    boolean isWxEntryAlreadyOpen();

    void clearImageLoaderMemoryCache();

    void onCreateForWebProcess();

    void setWebViewDebugModeEnable(Context ctx, boolean b, boolean killProcessImmediately);

    void showHistorySeenUser(Context context);

    void startWXPayEntryActivity(Activity activity, String wxResParams, String uuid);

    void postJumpToPlaySquareEvent();

    void showVideoCoverChooseLogic(Activity activity, VideoCoverChooseLogic videoCoverChooseLogic);

    /**
     * Omits the traceRoomId that the five-argument showMvPlayActivity takes.
     */
    void showMvPlayActivity(Context context, List<Long> videoList, int pos, int from);

    @Override
    void startDynamicEditActivity(Context context, int requestCode);

    void startDynamicEditActivity(Context context, String url, String title, int srcType);

    void startDynamicEditActivity(Context context, PhotoEntity photoEntity);

    /**
     * Separate from getLoginService(), whose AccountStateChecker offers isLoggingIn and
     * isLoginPending.
     */
    boolean isLogging();

    void showBeautyPK(Context context);

    void startLoginWithEntrance(Activity activity, int requestCode, int entranceType);

    void openAuthForResultWithFragment(Fragment fragment, boolean isLabel, int eventType, String entranceTag, String implicitEntrance, int requestCode);

    /**
     * openAuth takes printKugouId as an int here and as a String in the Intent overload, so
     * callers convert to match the form they use.
     */
    void openAuth(Context context, boolean isLabel, int printKugouId, String entranceTag, String implicitEntrance);

    /**
     * openAuthForResult and openAuthForResultWithFragment share the same trailing arguments; only
     * the host, a Context or a Fragment, differs.
     */
    void openAuthForResult(Context context, boolean isLabel, int eventType, String entranceTag, String implicitEntrance, int requestCode);

    void openAuth(Context context, Intent statusIntent, String printKugouId);

    void openLiveDialog(Activity activity);

    void showSettings(Context context, boolean ding);

    /**
     * Context-only startRecharge; the eight-argument form carries money, actTypeId, faKugouId,
     * liveRoomId, two flags and a scene.
     */
    void startRecharge(Context context);

    /**
     * One-argument showSettings; the other form adds the ding flag.
     */
    void showSettings(Context homeActivity);

    /**
     * The five showBrowser overloads differ after the url. They take a reload-dialog flag, an
     * Intent, an href with a completeUrl flag, an href alone, or nothing more.
     */
    void showBrowser(Context context, String urlStr, boolean showReloadDialog);

    void showBrowser(Context context, String urlStr, Intent testIntent);

    void showBrowser(Context mContext, String url, String href, boolean completeUrl);

    void showBrowser(Context mContext, String url, String href);

    void showBrowser(Context context, String url);

    void showUpdateBirthdayActivity(Context context, String title);

    String getTeamPKRankUrl();

    void startTopicClassifyPage(Activity mHostActivity, int ConstantMiniVideo, String startLiveEntrance);

    void startShortVideoActivity(Context context, String title, String description, String path, int requestCodeCropImage);

    /**
     * Unlike the other enterLiveRoom methods, this one needs a BaseActivity rather than a plain
     * Context. It also takes entranceType, roomStatus and the list index.
     */
    void enterLiveRoomFromFocusCategory(BaseActivity mHost, MobileLiveRoomListEntity mlre, String source, int entranceType, int roomStatus, boolean isPlaying, boolean isSmall, int indexNo, long priKugouId, boolean isOneKeyOn);

    /**
     * getAliAuthStrategy and getKgAuthStrategy return the same AuthStrategy type, so the strategy
     * is chosen by which getter is called, not by type.
     */
    AuthStrategy getAliAuthStrategy();

    AuthStrategy getKgAuthStrategy();

    DynamicsManager getDynamicsOperator();

    UtilFunctions getMainJankApmHelper(int sex, FragmentActivity mHost);

    Bundle getSchemeUriArgForHomeList(ClassifyTabEntity datum, HomeListConfigEntity config, int TabId);

    LiveWebProviderDelegate getLiveWebProviderDelegate();

    /**
     * Returns FxFacadeAdapter, the supertype this interface extends, so the value fits wherever
     * that contract is expected.
     */
    FxFacadeAdapter getApplicationProvider();

    /**
     * Login state comes from the returned AccountStateChecker, which separates a sign-in in flight
     * from a stored account still waiting at start.
     */
    AccountStateChecker getLoginService();

    HotFixService getHotFixService();

    /** Whether the device runs 64-bit. */
    boolean is64Bit();

    /**
     * Both getSchemeUriArg methods return a Bundle. One builds it from a home-list tab, its config
     * and a tab id, the other from an IM-main Uri.
     */
    Bundle getSchemeUriArgForImMain(Uri uri);

    MetricsProvider getResourcesIdProvider();

    /**
     * Builds a reward video delegate for the activity from a TaskCenterGetRewardBO and an int
     * type; isRewardVideoSupport is a separate check.
     */
    IRewardVideoDelegate getRewardVideoDelegate(Activity activity, TaskCenterGetRewardBO bo, int type);
}
