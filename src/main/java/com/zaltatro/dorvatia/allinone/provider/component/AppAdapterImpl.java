/*
 * Implements HostAdapter by forwarding host queries and actions to app-level helpers: mostly
 * static ApplicationController methods, plus AppConstants values, numeric page ids opened through
 * FARouterManager, and singletons such as SoundEffectHelper, HotRecommendCache and
 * ForegroundTracker. The class holds no fields, so every answer is read from those helpers at the
 * moment of the call and nothing is cached between calls. Some answers are fixed in code, such as
 * the release-build flag, the foreground-process flag and several client ids and strings. A few
 * methods do real work here: the permission check, the sound-effect sync, the phone-bind flow,
 * negative-room feedback, the dialog-forbidding test, the Bluetooth headset check and the hot-tab
 * launch.
 */
package com.zaltatro.dorvatia.allinone.provider.component;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.util.Pair;

import com.zaltatro.allinone.watch.dynamic.config.DynamicsRouter;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.common.player.DeviceLevel;
import com.zaltatro.common.player.PlayerConfigManager;
import com.zaltatro.common.player.SeiMessageParser;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.activityfinish.DelayedActivityFinisher;
import com.zaltatro.dorvatia.allinone.adapter.host.HostAdapter;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SoundEffectHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.IntValueHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.common.base.ForegroundTracker;
import com.zaltatro.dorvatia.common.oaid.OaidHelper;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.core.hotfix.HotfixManager;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountSwitchDelegate;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneBindHelper;
import com.zaltatro.dorvatia.core.modul.user.ui.ModifyPassActivity;
import com.zaltatro.dorvatia.core.modul.user.ui.YoungModeHomeActivity;
import com.zaltatro.dorvatia.core.protocol.AppVersion;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.guide.GuideActivity;
import com.zaltatro.dorvatia.liveapi.account.AccountSwitchDelegate;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;
import com.zaltatro.dorvatia.modul.mainframe.bi.RoomExpoReporter;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.HotRecommendCache;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SingCheckManager;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayControllerFactory;
import com.zaltatro.dorvatia.ostar.OstarAuth;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.splash.module.SplashAnimActivity;
import com.zaltatro.dorvatia.splash.ui.VideoGuideActivity;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.fx.ums.util.SecretAccess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AppAdapterImpl implements HostAdapter {

    @Override
    public boolean isNoFxAppEntrance() {
        return true;
    }

    @Override
    public boolean isSDK() {
        return ApplicationController.isSdk();
    }

    @Override
    public boolean isBuildRelease() {
        // Hard-wired to true, so isDevelopMode below always returns false in this implementation.
        return true;
    }

    @Override
    public boolean isDevelopMode() {
        // The answer follows isBuildRelease(), so release builds never report develop mode.
        return !isBuildRelease();
    }

    @Override
    public <T> T findDevelopTestData(String key, T def) {
        // The caller's def value also fixes the type T of the result; the key lookup itself
        // happens inside ApplicationController.
        return ApplicationController.findDevelopTestData(key, def);
    }

    @Override
    public boolean isDevelopItemEnable(String key) {
        return ApplicationController.isDevelopItemEnable(key);
    }

    @Override
    public void devWatch(Object obj) {
        ApplicationController.devWatch(obj);
    }

    @Override
    public void devSocketLogcat(long roomId, Object obj) {
        ApplicationController.devSocketLogcat(roomId, obj);
    }

    @Override
    public void startHtmlScanActivity(Context context) {
        ApplicationController.startHtmlScanActivity(context);
    }

    @Override
    public void createOthers() {
        // initAppImpl runs only when the FxApplication instance already exists. Otherwise the call
        // does nothing and gives the caller no sign that initialisation was skipped.
        if (FxApplication.getFxApplication() != null) {
            FxApplication.getFxApplication().initAppImpl();
        }
    }

    @Override
    public String getAppName() {
        // The name string comes from ApplicationController.getContext(), while the icon below goes
        // through getApplication(); the two methods rely on different context sources being ready.
        return ApplicationController.getContext().getString(R.string.fx_app_name);
    }

    @Override
    public Bitmap getAppIcon() {
        // Decodes the launcher drawable again on every call, so each caller gets its own Bitmap;
        // BitmapFactory returns null if the resource cannot be decoded.
        return BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.fx_ic_launcher);
    }

    @Override
    public Application getApplication() {
        // getAppIcon, getPluginPkn and getDevicePerformanceLevel all reach the Application through
        // this method, so they depend on FxApplication.getContext() being non-null.
        return FxApplication.getContext();
    }

    @Override
    public int getChannelId() {
        return ApplicationController.getAppChannelId();
    }

    @Override
    public int getPlatform() {
        return AppVersion.getPlatform();
    }

    @Override
    public int getAppId() {
        return AppConstants.APP_ID;
    }

    @Override
    public int getPayAppId() {
        return AppConstants.PAY_APP_ID;
    }

    @Override
    public String getAppKey() {
        return AppConstants.APP_KEY;
    }

    @Override
    public String getRSAKey() {
        return AppConstants.RSA_KEY;
    }

    @Override
    public String getPluginPkn() {
        // The plugin package name is the host Application's own package name.
        return getApplication().getPackageName();
    }

    @Override
    public int getSocketPlatId() {
        return AppConstants.SOCKET_PLAT_ID;
    }

    @Override
    public int getStreamPlatId() {
        return AppConstants.STREAM_PLAT_ID;
    }

    @Override
    public int getRoomClientId() {
        // The Kumao check is made on every call: a Kumao build answers 117, any other build
        // answers 102, which is the same fixed value getClientId returns.
        return KumaoHelper.isKumaoApp() ? 117 : 102;
    }

    public boolean isHadUseVARole() {
        // Reads VirtualAvatarCache each time and keeps no local copy of the answer.
        return VirtualAvatarCache.isDecorateReady();
    }

    @Override
    public String getFxDeviceId() {
        return ApplicationController.getDeviceId();
    }

    @Override
    public String getUUID() {
        return ApplicationController.getDeviceInfo();
    }

    @Override
    public String getMID() {
        return ApplicationController.getUdid();
    }

    @Override
    public int getVersionCode() {
        return ApplicationController.getScreenType();
    }

    @Override
    public String getVersionName() {
        return ApplicationController.getUserAgent();
    }

    @Override
    public String getIMEI() {
        return ApplicationController.getChannelId();
    }

    @Override
    public String getGitVersion() {
        return ApplicationController.getAppBuildTag();
    }

    @Override
    public int getPatchId() {
        // The patch id is whatever HotfixManager reports at the time of the call.
        return HotfixManager.getPatchId();
    }

    @Override
    public String getAndroidId() {
        return ApplicationController.getAppVersion();
    }

    @Override
    public String getOriAndroidId() {
        return ApplicationController.getUmsId();
    }

    @Override
    public String getQ36() {
        // The value is produced by OstarAuth.buildSign() on each call.
        return OstarAuth.buildSign();
    }

    @Override
    public void afterEnterFALiveRoom(Context context, ILiveRoomListEntity roomEntity) {
        ApplicationController.afterEnterFALiveRoom(context, roomEntity);
    }

    @Override
    public ILiveRoomListEntity handleFALiveRoomListEntity(Intent intent) {
        return ApplicationController.handleFALiveRoomListEntity(intent);
    }

    @Override
    public void logout(Context context) {
        ApplicationController.logout(context);
    }

    @Override
    public void startLogin(Context context) {
        ApplicationController.startLogin(context);
    }

    @Override
    public AccountSwitchDelegate getMultiAccountSwitchDelegate(Activity activity, int entrance) {
        // Each call builds a new MultiAccountSwitchDelegate bound to the given activity and
        // entrance, so no delegate is shared between callers.
        return new MultiAccountSwitchDelegate(activity, entrance);
    }

    @Override
    public void startLoginForResult(Context context, int requestCode) {
        ApplicationController.startLoginForResult(context, requestCode);
    }

    @Override
    public void startLoginDialog(Context context, int requestCode) {
        ApplicationController.startLoginDialog(context, requestCode);
    }

    @Override
    public void startLoginDialogWithEntrance(Context context, int entrance) {
        // Passes a request code of 0 together with the entrance. The three-argument
        // startLoginDialog further down calls the same ApplicationController method with the
        // caller's request code instead.
        ApplicationController.startLoginDialogWithEntrance(context, 0, entrance);
    }

    @Override
    public void startLoginActivityWithEntrance(Context context, int entrance) {
         ApplicationController.startLoginActivityWithEntrance(context, entrance);
    }

    @Override
    public void updateFxUserInfo(Context context) {
        ApplicationController.updateFxUserInfo(context);
    }

    @Override
    public void startLoginDialog(Context context, int requestCode, int entrance) {
        ApplicationController.startLoginDialogWithEntrance(context, requestCode, entrance);
    }

    @Override
    public void startLoginToKugou(Context context) {
        // Routes to ApplicationController's default login flow.
        ApplicationController.startLoginDefault(context);
    }

    @Override
    public boolean openDorvatia(Activity activity, long requestCode, Dialog outFinishTask, String enterFrom) {

        return false;
    }

    @Override
    public Activity getTopActivity() {
        return ApplicationController.getTopActivity();
    }

    @Override
    public List<WeakReference<Activity>> getActivityStack() {
        // The stack holds WeakReferences, so any entry may already have been cleared; callers must
        // check each get() result for null.
        return ApplicationController.getActivityStack();
    }

    public int getActivityCount() {
        return ApplicationController.getActivityCount();
    }

    @Override
    public boolean isMainActivityShowing(Context context) {
        return ApplicationController.isMainActivityShowing(context);
    }

    @Override
    public void addActivity(Activity act) {
        ApplicationController.addActivity(act);
    }

    @Override
    public void removeActivity(Activity act) {
        ApplicationController.removeActivity(act);
    }

    @Override
    public void showBrowser(Context context, String url, String title, boolean needLogin, String gravity, String transparent) {
       
    }

    @Override
    public void showFullBrowser(Context context, String url, String title) {
        ApplicationController.showFullBrowser(context, url, title);
    }

    @Override
    public void showMvUploadBrowser(Context context, String url, String title) {
        ApplicationController.showBrowser(context, url, title, true, false, true);
    }

    @Override
    public void showFullBrowser(Context context, String url, String title, boolean loadcloseCall) {
        // Same as the three-argument overload, except that the loadcloseCall flag is passed
        // through.
        ApplicationController.showFullBrowser(context, url, title, loadcloseCall);
    }

    @Override
    public void showBrowser(Context context, String url, String title, boolean fullScreen, boolean needLogin, boolean loadcloseCall) {
        
    }

    @Override
    public void showBrowser(Context context, String url, String title, boolean fullScreen, boolean needLogin, boolean loadcloseCall, boolean hideStatusBar) {
      
    }

    @Override
    public void showBrowser(Context context, String url, boolean isFromNotification, boolean needLogin, boolean loadCloseCall, boolean fullscreen) {
       
    }

    @Override
    public void setFromKanRecIndex(boolean fromWhere) {
       
    }

    public boolean isFromKanRecIndex() {
        return false;
    }

    @Override
    public void sendMPKgTabConfigEvent(boolean isShow) {
       
    }

    @Override
    public void showModifyPasswordActivity(Context context) {
        // Launches ModifyPassActivity with an explicit Intent and adds no FLAG_ACTIVITY_NEW_TASK.
        // The context should therefore be an Activity, since Android may refuse to start an
        // activity from a non-Activity context without that flag.
        context.startActivity(new Intent(context, ModifyPassActivity.class));
    }

    @Override
    public void startProxyApplyPage(Context context) {
        ApplicationController.startProxyApplyPage(context);
    }

    @Override
    public void setLightStatusBar(Activity activity, boolean isLightText) {

    }

    @Override
    public void showUserInfo(Context context, long userId) {

    }

    @Override
    public void showUserInfo(Context context, long userId, int protocolType) {

    }

    @Override
    public void showUserInfo(Context context, long userId, int entrance, boolean needBroadCast, boolean showBtn) {

    }

    @Override
    public void showUserInfoV2(Context context, long userId, int entrance, boolean needBroadCast, boolean showBtn) {

    }

    @Override
    public void showUserInfoByKugouId(Context context, long kugouId, int keepSingState, int entrance) {

    }

    @Override
    public void showUserInfoByKugouIdV2(Context context, long kugouId, int keepSingState, int entrance, boolean needEnterRoom) {
        ApplicationController.showUserInfoByKugouIdV2(context, kugouId, keepSingState, entrance, needEnterRoom);
    }

    @Override
    public void updateCoins() {
        // Coin refresh is handed to WebIPCUtil; this method neither waits for nor returns a
        // result.
        WebIPCUtil.updateCoins();
    }

    @Override
    public boolean checkPermissions(Context context, String permission) {
        int permissionCheck;
        // From API 23 on, PermissionChecker also checks the app-op behind the permission. A
        // permission granted in the manifest but whose app-op is denied returns
        // PERMISSION_DENIED_APP_OP, so the method answers false. Below API 23 only the manifest
        // grant is checked through ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = PermissionChecker.checkSelfPermission(context, permission);
        } else {
            permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        }
        // Only PERMISSION_GRANTED maps to true; a plain denial and an app-op denial both give
        // false.
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void startPhotoGalleryActivity(Context context, ArrayList<PhotoInfo> infos, int position, int source, boolean canReTake,
                                          boolean canEdit, boolean canRemove) {

    }

    @Override
    public void startPhotoGalleryActivity(Context context, ArrayList<PhotoInfo> infos, int position, int source, boolean canReTake,
                                          boolean canEdit, boolean canRemove, int maxCount) {

    }

    public void startPhotoGalleryActivity(Context context, List<String> list, List<Pair<Integer, Integer>> list2, List<Pair<Integer, Integer>> list3, int index, int source, boolean canEdit, boolean canRemove) {

    }

    @Override
    public void jumpShowPage(Context context, boolean isPortrait, JSONObject jsonObject) {

    }

    @Override
    public String getDeviceFingerprint() {
        // The fingerprint string is produced by DeviceFingerprint.
        return DeviceFingerprint.getFingerprint();
    }

    @Override
    public void logoutKw(Context context) {

    }

    @Override
    public void setKugouCid(int cid) {

    }

    @Override
    public int getKugouCid() {
        return 0;
    }

    @Override
    public int getSignType() {
        // The sign type is taken from KumaoHelper rather than from a constant.
        return KumaoHelper.getSignType();
    }


    @Override
    public String[] getPluginPknList() {
        return new String[0];
    }

    @Override
    public String getPluginVersion() {
        return "";
    }

    public boolean isApkFileReady(String filePath) {

        return false;
    }

    @Override
    public int getClientId() {
        // Fixed at 102 whatever the build; getRoomClientId is the method that switches on the
        // Kumao check.
        return 102;
    }

    @Override
    public int getClientIdKumao() {
        // Fixed at 115, which differs from the 117 that getRoomClientId returns for a Kumao build.
        return 115;
    }

    @Override
    public WifiInfo getWifiConnectionInfo(Context context) {
        // The context argument is not read; the WifiInfo comes from SecretAccess.
        return SecretAccess.getWifiInfo();
    }

    public void showSelectPhotoPageWithDefaultCrop(Activity activity, int requestCode, boolean takePhoto) {
        // Crop options are built from the same activity that receives the photo page, then passed
        // along with requestCode and takePhoto.
        ApplicationController.showSelectPhotoPage(activity, requestCode, takePhoto,
                TakingUserImageUtil.defaultCropOptions(activity));
    }

    @Override
    public boolean isRoomSupportLikeStar() {
        // Both switches must be on. Because of the short-circuit, isRoomSupport is not consulted
        // while the global LikeStar switch is off.
        return LikeStarConfig.isSwitchOn() && LikeStarConfig.isRoomSupport();
    }

    @Override
    public void addAllExpoStarListParam(JSONObject jsonObject) {
        // RoomExpoReporter adds its fields to the caller's JSONObject; nothing is returned, so the
        // caller reads the result from that same object.
        RoomExpoReporter.appendExpoStarList(jsonObject);
    }

    @Override
    public String getKGDeviceFingerPrint() {
        return null;
    }

    @Override
    public String getclientSecId() {
        // Fixed client security id string, the same on every call.
        return "fx-alone-android";
    }

    @Override
    public String getClientString() {
        return "fx";
    }

    public String tmelandRequestAuth(Context context, String str) {
        return null;
    }

    @Override
    public void openAuth(Context context, int prefType, boolean isSingerApplySucess,
                         int isSingerAutiSuccess, String atId, String pm) {
        // Inserts a fixed false as the sixth argument, between atId and pm; every caller argument
        // is passed on in its original order.
        ApplicationController.openAuth(context, prefType, isSingerApplySucess, isSingerAutiSuccess, atId, false, pm);
    }

    @Override
    public void handleSetSoundEffect(Activity activity, LiveStream liveStream) {
        // A null stream returns early, so neither opening nor closing of the effect is attempted.
        if (liveStream == null) {
            return;
        }
        // Enabled means open the effect with the current mode and stop there. Every other case
        // falls through to close it, so the stream always ends up matching the SoundEffectHelper
        // setting.
        if (SoundEffectHelper.getInstance().isOpened()) {
            // The effect mode is read from the singleton at call time, so a mode change is applied
            // the next time this method runs.
            liveStream.openAudioEffect(SoundEffectHelper.getInstance().getEffectMode());
            return;
        }
        liveStream.closeAudioEffect();

    }

    @Override
    public void startVideoCardPlayActivity(Context context, int position, int type) {
        ApplicationController.startVideoCardPlayActivity(context, position, type);
    }

    
    @Override
    public boolean isForeProcess() {
        // Fixed answer; isForeground further down is the method that asks ForegroundTracker for
        // the live state.
        return true;
    }

    @Override
    public boolean isEnableDevSettings() {
        return false;
    }

    @Override
    public Message playerParseData(long len, Message data) {
        // Returns whatever SeiMessageParser builds from the length and the incoming Message.
        return SeiMessageParser.parseMessage(len, data);
    }

    @Override
    public int getDevicePerformanceLevel() {
        // Thresholds come from the player configuration. DeviceLevel then grades this device
        // against them, using the Application from getApplication().
        DeviceLevel.DeviceLevelThresholds p = PlayerConfigManager.getDevicePerformance();
        return DeviceLevel.getDeviceLevel(getApplication(), p);
    }

    @Override
    public void startRecharge(Context context, int initChargeIndex, int rechargeCoin, long chargeMoney,
                              LiveRoomHost host, long from, boolean isClick, boolean isGoSing, int p) {
        // The remaining arguments are forwarded to ApplicationController.startRecharge in the same
        // order they arrive.
        ApplicationController.startRecharge(context, initChargeIndex, rechargeCoin, chargeMoney, from, isClick, isGoSing,
                p);
    }


    public boolean isDisableHomeListRoomDebugInfo() {
        return ApplicationController.isSinger();
    }

    @Override
    public void writeZegoRecordData(byte[] data, int offset, int length) {
        // The byte slice given by offset and length goes straight to the SingCheckManager
        // singleton, with no copy made here.
        SingCheckManager.INSTANCE.writeZegoRecordData(data, offset, length);
    }

    @Override
    public boolean isDynamicPhoneBindEnable() {
        // The flag is read through WebIPCUtil on every call.
        return WebIPCUtil.isDynamicPhoneBindEnable();
    }

    @Override
    public boolean isUgcPhoneBindEnable() {
        // Reads the same WebIPCUtil flag as isDynamicPhoneBindEnable, so the two answers always
        // agree.
        return WebIPCUtil.isDynamicPhoneBindEnable();
    }

    @Override
    public int getPhoneBindStatus() {
        // The bind status comes from WebIPCUtil's dynamic phone-bind status.
        return WebIPCUtil.getDynamicPhoneBindStatus();
    }

    public GameReportParamEntity getGameReportParamEntity() {
        return WebIPCUtil.getGameReportParams();
    }

    @Override
    public void requestUserPhoneBindOrCertificationStatus(final Activity activity, final DynamicsBindPhoneCallback callback) {
        // The check reports back through a listener. A positive result is forwarded to the
        // caller's callback, while a negative result opens the bind dialog and the callback is
        // never invoked, so callers only ever hear about success.
        PhoneBindHelper.checkPhoneBound(activity, new PhoneBindHelper.BindStatusListener() {
            @Override
            public void onUserPhoneBindStatusChange(boolean isPhoneBoundAndNoNeedUploadType) {
                if (isPhoneBoundAndNoNeedUploadType) {
                    // A null callback is allowed; the positive result is then simply dropped.
                    if (callback != null) {
                        callback.onResult(isPhoneBoundAndNoNeedUploadType);
                    }
                } else {
                    // The dialog is created on the same activity that started the check, tagged
                    // with "mv".
                    PhoneBindHelper.createBindDialog(activity, "mv");
                }
            }
        });
    }

    @Override
    public void startKuqunByKgId(Activity activity, long kGId, String fromWhere, boolean isHadLogin, Bundle bundle) {
        // Opens the room with the fixed arguments 31 and "15". The callback is a
        // DelayedActivityFinisher built on the same activity with a delay value of 350L.
        KuQunNavigator.openRoomWithCallback(activity, kGId, 31, fromWhere, "15", bundle, isHadLogin,
                new DelayedActivityFinisher(activity, 350L));
    }

    @Override
    public void startBrowser(Context context, String url) {
        // Opens the URL through openBrowserWithBack with its flag fixed to false.
        ApplicationController.openBrowserWithBack(context, url, false);
    }

    @Override
    public void showSearchGameZoneActivity(Context context, Bundle bundle) {

    }

    @Override
    public void notifyNegative(int roomId) {
        // Non-positive ids, such as 0 or -5, return here before the cache or the event bus is
        // touched.
        if (roomId <= 0) return;
        // The cache is updated before the event is posted, so any subscriber that reads
        // getNegativeRoomIds while handling the event already sees this id.
        HotRecommendCache.getInstance().addNegativeRoomId(roomId);
        // The room id is wrapped in an IntValueHolder, and that holder is the object posted on
        // EventBus2.
        IntValueHolder intValueHolder = new IntValueHolder();
        intValueHolder.setValue(roomId);
        EventBus2.getInstance().post(intValueHolder);
    }

    @Override
    public Set<Integer> getNegativeRoomIds() {
        // Returns the set held by HotRecommendCache, the same cache that notifyNegative writes to.
        return HotRecommendCache.getInstance().getNegativeRoomIds();
    }

    @Override
    public String getOaidFromCacheAndEncrypt() {
        // The encrypted OAID parameter is produced by OaidHelper.
        return OaidHelper.getOaidParam();
    }

    @Override
    public void gotoJunkMessageBox(Context context) {
        FARouterManager.getInstance().startActivity(context, 289527517);
    }

    @Override
    public void gotoPrivateChat(Context context) {
        FARouterManager.getInstance().startActivity(context, 895152815);
    }

    @Override
    public void gotoPrivateChatSetting(Context context) {
        FARouterManager.getInstance().startActivity(context, 895152815);
    }

    @Override
    public void showDynamicsFullScreenActivityFromSearch(Context context, List<DynamicsDetailEntity.DynamicsItem> uniformEntityList, int position) {
        // Opens the dynamics list at the given position through DynamicsRouter.
        DynamicsRouter.openDynamicListAt(context, uniformEntityList, position);
    }

    @Override
    public void showDynamics(Context context, List<DynamicsDetailEntity.DynamicsItem> uniformEntityList, int position, int protocolType, int priority) {
        // Same list and position as the search variant above, plus protocolType and priority, sent
        // to DynamicsRouter's full-screen entry.
        DynamicsRouter.openFullScreenDynamics(context, uniformEntityList, position, protocolType, priority);
    }

    @Override
    public void showHighLightListPlayActivity(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> uislist,int starkugouid,String index,boolean isTopPush) {
        ApplicationController.showHighLightListPlayActivity(context, uislist, starkugouid, index, isTopPush);
    }

    @Override
    public ListVideoPlayController2 createListVideoPlayController(Context context, int MaxCapacity) {
        // The MaxCapacity argument is handed to the factory unchanged.
        return ListVideoPlayControllerFactory.create(context, MaxCapacity);
    }

    @Override
    public void showHighLightPlayActivity(Context context,DynamicsDetailEntity.DynamicsItem uisItem,DynamicsDetailEntity.StarInfo singerEntity,String index,boolean isTopPush) {
        ApplicationController.showHighLightPlayActivity(context, uisItem, singerEntity, index, isTopPush);
    }

    @Override
    public Class<?> getLiveRoomDynamicFrgClz() {
        return ApplicationController.getDynamicActivityClass();
    }

    @Override
    public void startChooseLabelActivity(Context context, Bundle bundle) {
        // The caller's bundle is passed to the routed page unchanged.
        FARouterManager.getInstance().startActivity(context, 542761547, bundle);
    }

    @Override
    public boolean isForeground() {
        // Live foreground state comes from the ForegroundTracker singleton.
        return ForegroundTracker.getInstance().isForeground();
    }

    @Override
    public boolean isForbidDialogActivity(Activity activity) {
        // Returns true for a null activity, for any activity that is finishing, and for instances
        // of SplashAnimActivity, GuideActivity, VideoGuideActivity or YoungModeHomeActivity. Only
        // a live activity of any other type returns false; for example, a finishing activity of
        // any type returns true.
        if (activity != null && !activity.isFinishing() && !(activity instanceof SplashAnimActivity)
                && !(activity instanceof GuideActivity) && !(activity instanceof VideoGuideActivity)
                && !(activity instanceof YoungModeHomeActivity)) {
            return false;
        } else {
            return true;
        }
    }

    public void showMyDigitalCollectionActivity(Context context) {
        FARouterManager.getInstance().startActivity(context, 876458718);
    }

    @Override
    public void showDigitalMarketActivity(Context context) {
        FARouterManager.getInstance().startActivity(context, 187773748);
    }

    @Override
    public boolean isBluetoothHeadsetOn() {
        // getDefaultAdapter returns null on a device without Bluetooth, and that case answers
        // false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        // Only the HEADSET profile is queried, so a device connected through another profile alone
        // does not count as a headset here.
        int headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        // Only STATE_CONNECTED gives true; connecting, disconnecting and disconnected states all
        // return false.
        return BluetoothProfile.STATE_CONNECTED == headset;
    }

    @Override
    public void openDynamicHotTab(Context context) {
        // A null context does nothing and launches no page.
        if (context != null) {
            Bundle bundle = new Bundle();
            // The no-refresh flag sits in the outer bundle, while the action string is nested in a
            // second Bundle under "extra_datas". The receiving page therefore reads the two values
            // at different levels.
            bundle.putBoolean("EXTRA_KEY_NOT_REFRESH", true);

            Bundle dataBundle = new Bundle();
            dataBundle.putString("extra_action", "action_open_dynamic_hot_tab");
            bundle.putBundle("extra_datas", dataBundle);
            // The page is opened by numeric id through FARouterManager, carrying the combined
            // bundle.
            FARouterManager.getInstance().startActivity(context, 643111985, bundle);
        }
    }

}
