/*
 * Gives module code static access to the host app's abilities. Almost every method forwards to a
 * HostAdapter that is fetched once from CoreProvider when the class is first initialized. A few
 * methods do the work here instead: the cached session key and RenderScript, the network checks,
 * the star page URL and the star private-chat choice. Many methods are alternate names that call
 * another method of this class, so changing a target method changes all of its alternate names
 * too. Some methods check coreDelegate for null and return false, null or "" instead, while the
 * rest dereference it directly.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.renderscript.RenderScript;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.host.HostAdapter;
import com.zaltatro.dorvatia.allinone.adapter.player.FrameGrabber;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.flutter.FlutterPluginProxy;
import com.zaltatro.dorvatia.allinone.sdk.SdkModule;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.liveapi.account.AccountSwitchDelegate;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 宿主能力的静态入口，调用转发给 HostAdapter
 */

public class AppFacade {
    /**
     * Read only once, during static initialization, so CoreProvider must already hold its provider
     * when AppFacade is first touched. Nothing in this class reassigns it, so a provider installed
     * later is not seen. The null checks in some methods below only help if the provider returned
     * null here.
     */
    private static HostAdapter coreDelegate = CoreProvider.getProvider().getAppConfigHelper();
    private static FrameGrabber sdkDelegate = CoreProvider.getProvider().getSkinHelper();
    /**
     * Filled lazily by getSessionKey and then kept for the life of the process, because nothing in
     * this class clears it.
     */
    private static String sessionKey;
    /**
     * Created lazily by getRenderScript and shared by every caller. Nothing in this class destroys
     * it.
     */
    private static RenderScript renderScript;

    public static boolean isDevelopMode() {
        return coreDelegate.isDevelopMode();
    }

    /**
     * T is inferred from defaultValue at the call site, so the adapter's result is returned with
     * the caller's type and no cast at the call site.
     */
    public static <T> T findDevelopTestData(String key, T defaultValue) {
        return coreDelegate.findDevelopTestData(key, defaultValue);
    }

    public static boolean isDevelopItemEnable(String item) {
        return coreDelegate.isDevelopItemEnable(item);
    }

    public static void devWatch(Object target) {
        coreDelegate.devWatch(target);
    }

    public static void devSocketLogcat(long cmd, Object data) {
        coreDelegate.devSocketLogcat(cmd, data);
    }

    public static boolean isEnableDevSettings() {
        return coreDelegate.isEnableDevSettings();
    }

    public static Application getApplication() {
        return coreDelegate.getApplication();
    }

    /** The application context. */
    public static Context getContext() {
        // Returns the same Application object as getApplication, typed as Context. It is the
        // process-wide context, not an Activity.
        return getApplication();
    }

    public static int getChannelId() {
        return coreDelegate.getChannelId();
    }

    public static int getPayAppId() {
        return coreDelegate.getPayAppId();
    }

    public static int getAppId() {
        return coreDelegate.getAppId();
    }

    public static String getAppKey() {
        return coreDelegate.getAppKey();
    }

    public static String getPluginVersion() {
        return coreDelegate.getPluginVersion();
    }

    public static String getPluginPkn() {
        return coreDelegate.getPluginPkn();
    }

    public static String[] getPluginPknList() {
        return coreDelegate.getPluginPknList();
    }

    public static int getSocketPlatId() {
        return coreDelegate.getSocketPlatId();
    }

    public static int getStreamPlatId() {
        return coreDelegate.getStreamPlatId();
    }

    public static String getRSAKey() {
        return coreDelegate.getRSAKey();
    }

    public static int getClientId() {
        return coreDelegate.getClientId();
    }

    public static int getPlatform() {
        return coreDelegate.getPlatform();
    }

    /**
     * This is kept for getDeviceId, which still falls back to it outside Dorvatia mode.
     */
    @Deprecated
    public static String getFxDeviceId() {
        return coreDelegate.getFxDeviceId();
    }

    public static String getUUID() {
        return coreDelegate.getUUID();
    }

    public static String getMID() {
        return coreDelegate.getMID();
    }

    /** The MID as the text sent in requests. */
    public static String getMidText() {
        return getMID();
    }

    /**
     * Same value as getUUID. Both names reach the adapter's getUUID.
     */
    public static String getUuid() {
        return getUUID();
    }

    public static String getAndroidId() {
        return coreDelegate.getAndroidId();
    }

    public static String getQ36() {
        return coreDelegate.getQ36();
    }

    public static int getVersionCode() {
        return coreDelegate.getVersionCode();
    }

    public static String getVersionName() {
        return coreDelegate.getVersionName();
    }

    /** The version sent as "version"/"clientver": the host's version code. */
    public static int getVersion() {
        // Same result as getClientVersion. This one goes through getVersionCode, and the other
        // calls the adapter directly.
        return getVersionCode();
    }

    /**
     * The client version sent as "clientver": the host's version code.
     */
    public static int getClientVersion() {
        return coreDelegate.getVersionCode();
    }

    /**
     * The platform id sent as "std_plat", from the app config.
     */
    public static int getLiveSourceId() {
        // getStdPlat returns the same AppConfig value, so the two names cannot differ.
        return AppConfig.getStdPlat();
    }

    public static String getIMEI() {
        return coreDelegate.getIMEI();
    }

    public static int getPatchId() {
        return coreDelegate.getPatchId();
    }

    /**
     * In Dorvatia mode the device id is the MID. Otherwise it comes from the deprecated Dorvatia
     * device id.
     */
    public static String getDeviceId() {
        // The mode is checked on every call and not cached. If the mode changes at runtime, the id
        // source switches between MID and the deprecated device id.
        if (CoreProvider.isDorvatiaMode()) {
            return getMID();
        }
        return getFxDeviceId();
    }

    /** The id reports name the device by: getDeviceId. */
    public static String getPreferredDeviceId() {
        return getDeviceId();
    }

    /**
     * Outside the Kugou app the target version is the fixed value 5. Only the Kugou host reads it
     * from AppConfig.
     */
    public static int getTargetVersion() {
        // AppConfig is consulted only in the Kugou app, so config changes have no effect
        // elsewhere.
        if (CoreProvider.isKugouApp()) {
            return AppConfig.getTargetVersion();
        }
        return 5;
    }

    /** The mid that the host adapter supplies: the mid of the app that hosts the modules. */
    public static String getHostMid() {
        return getMID();
    }

    /** Another name of playerParseData. */
    public static Message parsePlayerData(long playerId, Message message) {
        return playerParseData(playerId, message);
    }

    /** Another name of getMultiAccountSwitchDelegate. */
    public static AccountSwitchDelegate createAccountSwitchDelegate(Activity activity, int type) {
        return getMultiAccountSwitchDelegate(activity, type);
    }

    /** Another name of showUserInfoByKugouId. */
    public static void startUserInfo(Context context, long kugouId, int source, int type) {
        showUserInfoByKugouId(context, kugouId, source, type);
    }

    /** Another name of startChooseLabelActivity. */
    public static void startChooseLabel(Context context, Bundle bundle) {
        startChooseLabelActivity(context, bundle);
    }

    /** Another name of openDynamicHotTab. */
    public static void openHotDynamicTab(Context context) {
        openDynamicHotTab(context);
    }

    /** The modules run with restricted abilities inside a host app (CoreProvider.isRestrictedMode). */
    public static boolean isRestrictedMode() {
        return CoreProvider.isRestrictedMode();
    }

    public static String getCurrentMid() {
        // Same value as getMID, getMid, getMidText and getHostMid. Each call reads the adapter
        // again, and nothing is cached here.
        return getMID();
    }

    public static String getSessionKey() {
        // The key is computed on the first call, or again whenever the cached value is null or
        // empty. It hashes the MID concatenated with the milliseconds since boot: MID "abc" at
        // uptime 123456 hashes "abc123456". After that the cached key is returned even if the MID
        // changes. If the hash ever came back empty, it would be recomputed on each call.
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = HashUtils.hash(getMID() + SystemClock.elapsedRealtime());
        }
        return sessionKey;
    }

    public static NetworkInfo getActiveNetworkInfo() {
        // Network state comes from NetworkUtils, not the host adapter, so these checks work
        // without going through coreDelegate.
        return NetworkUtils.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable();
    }

    /** Another name of isNetworkConnected. */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /** Another name of getChannelId. */
    public static int getChannel() {
        return getChannelId();
    }

    /** The platform (std_plat) requests carry, from AppConfig. */
    public static int getStdPlat() {
        return AppConfig.getStdPlat();
    }

    /** Another name of getMID. */
    public static String getMid() {
        return getMID();
    }

    /** The device fingerprint (dfid) requests carry: getDeviceFingerprint. */
    public static String getDfid() {
        return getDeviceFingerprint();
    }

    /** Another name of getIMEI. */
    public static String getImei() {
        return getIMEI();
    }

    public static RenderScript getRenderScript() {
        // Built on the application context, so the shared instance is not tied to any Activity's
        // lifetime.
        if (renderScript == null) {
            renderScript = RenderScript.create(getApplication());
        }
        return renderScript;
    }

    public static void startVideoCardPlayActivity(Context context, int position, int source) {
        coreDelegate.startVideoCardPlayActivity(context, position, source);
    }

    public static void logout(Context context) {
        coreDelegate.logout(context);
    }

    public static void logoutKw(Context context) {
        coreDelegate.logoutKw(context);
    }

    public static void startLogin(Context context) {
        coreDelegate.startLogin(context);
    }

    public static void startLoginDialog(Context context, int entrance) {
        coreDelegate.startLoginDialog(context, entrance);
    }

    public static void startLoginDialog(Context context, int entrance, int source) {
        coreDelegate.startLoginDialog(context, entrance, source);
    }

    public static void startLoginDialogWithEntrance(Context context, int entrance) {
        coreDelegate.startLoginDialogWithEntrance(context, entrance);
    }

    public static void startLoginToKugou(Context context) {
        coreDelegate.startLoginToKugou(context);
    }

    /** Another name of getTopActivity. */
    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static Activity getTopActivity() {
        return coreDelegate.getTopActivity();
    }

    public static boolean isMainActivityShowing(Context context) {
        return coreDelegate.isMainActivityShowing(context);
    }

    public static List<WeakReference<Activity>> getActivityStack() {
        return coreDelegate.getActivityStack();
    }

    public static AccountSwitchDelegate getMultiAccountSwitchDelegate(Activity activity, int type) {
        return coreDelegate.getMultiAccountSwitchDelegate(activity, type);
    }

    public static boolean isInLiveState() {
        // The module is looked up on every call. The instanceof check yields false when getApi
        // returns null or a module of another type, so callers get false instead of an exception.
        SdkModule api = ServiceLocator.get(MainSdkApi.class).getApi();
        if (api instanceof MainSdkApi) {
            return ((MainSdkApi) api).isInLiveState();
        }
        return false;
    }

    public static void showModifyPasswordActivity(Context context) {
        coreDelegate.showModifyPasswordActivity(context);
    }

    public static void startBrowser(Context context, String url) {
        coreDelegate.startBrowser(context, url);
    }

    public static void startProxyApplyPage(Context context) {
        coreDelegate.startProxyApplyPage(context);
    }

    public static String getClientString() {
        return coreDelegate.getClientString();
    }

    public static String getClientSecId() {
        // The adapter's method is spelled getclientSecId with a lower-case c; this wrapper gives
        // it the usual name.
        return coreDelegate.getclientSecId();
    }

    public static boolean isForeProcess() {
        return coreDelegate.isForeProcess();
    }

    public static void updateCoins() {
        coreDelegate.updateCoins();
    }

    public static String getGitVersion() {
        return coreDelegate.getGitVersion();
    }

    public static void afterEnterFALiveRoom(Context context, ILiveRoomListEntity iLiveRoomListEntity) {
        coreDelegate.afterEnterFALiveRoom(context, iLiveRoomListEntity);
    }

    public static ILiveRoomListEntity handleFALiveRoomListEntity(Intent intent) {
        return coreDelegate.handleFALiveRoomListEntity(intent);
    }

    public static boolean checkPermissions(Context context, String permission) {
        return coreDelegate.checkPermissions(context, permission);
    }

    public static boolean isNoFxAppEntrance() {
        return coreDelegate.isNoFxAppEntrance();
    }

    public static String getDeviceFingerprint() {
        return coreDelegate.getDeviceFingerprint();
    }

    public static String getKGDeviceFingerPrint() {
        return coreDelegate.getKGDeviceFingerPrint();
    }

    public static void openAuth(Context context, int type, boolean enable, int source, String data, String extra) {
        coreDelegate.openAuth(context, type, enable, source, data, extra);
    }

    public static void handleSetSoundEffect(Activity activity, LiveStream liveStream) {
        coreDelegate.handleSetSoundEffect(activity, liveStream);
    }

    public static void showUserInfo(Context context, long userId) {
        // Forwards to the adapter's three-argument showUserInfo with source 0. The overload below
        // that takes a source uses the adapter's five-argument form instead.
        coreDelegate.showUserInfo(context, userId, 0);
    }

    public static void showUserInfoV2(Context context, long userId, int source, boolean option, boolean extraOption) {
        coreDelegate.showUserInfoV2(context, userId, source, option, extraOption);
    }

    public static void showUserInfoByKugouIdV2(Context context, long kugouId, int source, int type, boolean option) {
        coreDelegate.showUserInfoByKugouIdV2(context, kugouId, source, type, option);
    }

    public static boolean tryShowUserInfoByKugouId(Context context, long kugouId, boolean enable) {
        // A disabled request returns false before AppConfig is read.
        if (!enable) {
            return false;
        }
        // The configured status doubles as the source passed to the user-info page.
        int offlineShowUserInfoStatus = AppConfig.getOfflineShowUserInfoStatus();
        // Zero or negative means the offline user-info page is off, so the caller learns through
        // false that nothing was shown.
        if (offlineShowUserInfoStatus <= 0) {
            return false;
        }
        // With a status of 3, this opens showUserInfoByKugouId(context, kugouId, 3, 0) and returns
        // true.
        showKugouUserInfo(context, kugouId, offlineShowUserInfoStatus, 0);
        return true;
    }

    public static void showUserInfo(Context context, long userId, int source) {
        coreDelegate.showUserInfo(context, userId, source, false, false);
    }

    public static void showUserInfoByKugouId(Context context, long kugouId, int source, int type) {
        coreDelegate.showUserInfoByKugouId(context, kugouId, source, type);
    }

    public static void showKugouUserInfo(Context context, long kugouId, int source, int type) {
        // Identical in effect to showUserInfoByKugouId; both reach the same adapter method with
        // the same arguments.
        coreDelegate.showUserInfoByKugouId(context, kugouId, source, type);
    }

    public static void updateFxUserInfo(Context context) {
        // The null check lets this run without throwing when the provider gave no adapter.
        if (coreDelegate != null) {
            coreDelegate.updateFxUserInfo(context);
        }
    }

    public static void jumpShowPage(Context context, boolean enable, JSONObject jSONObject) {
        coreDelegate.jumpShowPage(context, enable, jSONObject);
    }

    public static void showBrowser(Context context, String url, boolean option, boolean extraOption) {
        // The two trailing flags are fixed to true here. Only the first two browser flags come
        // from the caller.
        coreDelegate.showBrowser(context, url, option, extraOption, true, true);
    }

    public static void showFullBrowser(Context context, String url, String title) {
        coreDelegate.showFullBrowser(context, url, title);
    }

    public static void showFullBrowser(Context context, String url, String title, boolean option) {
        coreDelegate.showFullBrowser(context, url, title, option);
    }

    public static void showCzListPage(Context context) {
        // The list page address comes from AppConfig each call. It uses the adapter overload whose
        // third argument is a String, passed as "", with the flags fixed to true, false, true.
        coreDelegate.showBrowser(context, AppConfig.getCzListUrlConfig(), "", true, false, true);
    }

    public static void showBrowser(Context context, String url, boolean option) {
        // Same as the four-argument showBrowser with extraOption fixed to false.
        coreDelegate.showBrowser(context, url, option, false, true, true);
    }

    public static void showBrowser(Context context, String url) {
        coreDelegate.showBrowser(context, url, false, false, true, true);
    }

    /** Another name of showBrowser(Context, String, boolean). */
    public static void showBrowserSimple(Context context, String url, boolean option) {
        showBrowser(context, url, option);
    }

    public static void showBrowserCustom(Context context, String url, boolean option, boolean lastOption) {
        // Unlike the other showBrowser variants, the fifth flag is false and the last one comes
        // from the caller.
        coreDelegate.showBrowser(context, url, option, false, false, lastOption);
    }

    public static Message playerParseData(long playerId, Message message) {
        return coreDelegate.playerParseData(playerId, message);
    }

    public static int getDevicePerformanceLevel() {
        return coreDelegate.getDevicePerformanceLevel();
    }

    public static void createOthers() {
        coreDelegate.createOthers();
    }

    public static int getSignType() {
        return coreDelegate.getSignType();
    }

    public static boolean isBuildRelease() {
        return coreDelegate.isBuildRelease();
    }

    public static int getKugouCid() {
        return coreDelegate.getKugouCid();
    }

    public static void setKugouCid(int kugouCid) {
        coreDelegate.setKugouCid(kugouCid);
    }

    public static void setFromKanRecIndex(boolean fromKanRecIndex) {
        coreDelegate.setFromKanRecIndex(fromKanRecIndex);
    }

    public static void showStarPage(Context context, long starId, long kugouId, int master, HashMap<String, Object> hashMap) {
        String str;
        // With Flutter enabled, the star page is prepared through the plugin and the method
        // returns early. master is not passed on that path.
        if (AppConfig.isUseFlutter()) {
            FlutterPluginProxy.getInstance().prepare(context, starId, kugouId, hashMap);
            return;
        }
        // The configured address is preferred. An empty or null one falls back to the built-in
        // default, so url is never empty below.
        String url = FxConfigManager.getInstance().getUrl(HttpRequestType.STAR_MASTER_PAGE_URL);
        if (TextUtils.isEmpty(url)) {
            url = DefaultUrls.STAR_MASTER_PAGE_URL;
        }
        // All three values are numbers, so the query needs no escaping.
        String query = "starId=" + starId + "&kugouId=" + kugouId + "&master=" + master;
        // This picks the joiner by the URL's shape. "base" becomes
        // "base?starId=1&kugouId=2&master=0", "base?a=1" gets "&" before the query, and
        // "base?a=1&" gets the query appended directly.
        if (url.contains("?")) {
            if (url.endsWith("&")) {
                str = url + query;
            } else {
                str = url + "&" + query;
            }
        } else {
            str = url + "?" + query;
        }
        // Opens the built address in the browser with option false, through the three-argument
        // showBrowser.
        showBrowser(context, str, false);
    }

    public static WifiInfo getWifiConnectionInfo(Context context) {
        return coreDelegate.getWifiConnectionInfo(context);
    }

    public static boolean isRoomSupportLikeStar() {
        return coreDelegate.isRoomSupportLikeStar();
    }

    public static void addAllExpoStarListParam(JSONObject jSONObject) {
        coreDelegate.addAllExpoStarListParam(jSONObject);
    }

    public static void showDynamics(Context context, List<DynamicsDetailEntity.DynamicsItem> list, int position, int source, int type) {
        coreDelegate.showDynamics(context, list, position, source, type);
    }

    public static void showDynamicsFullScreenActivityFromSearch(Context context, List<DynamicsDetailEntity.DynamicsItem> list, int position) {
        coreDelegate.showDynamicsFullScreenActivityFromSearch(context, list, position);
    }

    public static void showHighLightListPlayActivity(Context context, ArrayList<DynamicsDetailEntity.DynamicsItem> arrayList, int position, String source, boolean option) {
        coreDelegate.showHighLightListPlayActivity(context, arrayList, position, source, option);
    }

    public static ListVideoPlayController2 createListVideoPlayController(Context context, int type) {
        // Returns null when no adapter is present, so callers must handle a null controller.
        if (coreDelegate != null) {
            return coreDelegate.createListVideoPlayController(context, type);
        }
        return null;
    }

    public static void showHighLightPlayActivity(Context context, DynamicsDetailEntity.DynamicsItem dynamicsItem, DynamicsDetailEntity.StarInfo starInfo, String source, boolean option) {
        coreDelegate.showHighLightPlayActivity(context, dynamicsItem, starInfo, source, option);
    }

    public static void startChooseLabelActivity(Context context, Bundle bundle) {
        if (coreDelegate != null) {
            coreDelegate.startChooseLabelActivity(context, bundle);
        }
    }

    public static boolean isForeground() {
        return coreDelegate.isForeground();
    }

    public static boolean isBluetoothHeadsetOn() {
        // Reports false, meaning no headset, when there is no adapter to ask.
        if (coreDelegate != null) {
            return coreDelegate.isBluetoothHeadsetOn();
        }
        return false;
    }

    public static void showSearchGameZoneActivity(Context context, Bundle bundle) {
        if (coreDelegate != null) {
            coreDelegate.showSearchGameZoneActivity(context, bundle);
        }
    }

    public static boolean isForbidDialogActivity(Activity activity) {
        if (coreDelegate != null) {
            // Without an adapter, no activity is treated as forbidding dialogs.
            return coreDelegate.isForbidDialogActivity(activity);
        }
        return false;
    }

    public static void showDigitalMarketActivity(Context context) {
        if (coreDelegate != null) {
            coreDelegate.showDigitalMarketActivity(context);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (coreDelegate != null) {
            coreDelegate.setLightStatusBar(activity, light);
        }
    }

    public static void sendMPKgTabConfigEvent(boolean enable) {
        if (coreDelegate != null) {
            coreDelegate.sendMPKgTabConfigEvent(enable);
        }
    }

    public static boolean isDynamicPhoneBindEnable() {
        return coreDelegate.isDynamicPhoneBindEnable();
    }

    public static boolean isUgcPhoneBindEnable() {
        return coreDelegate.isUgcPhoneBindEnable();
    }

    public static void openDynamicHotTab(Context context) {
        coreDelegate.openDynamicHotTab(context);
    }

    public static int getPhoneBindStatus() {
        return coreDelegate.getPhoneBindStatus();
    }

    public static String getOaidFromCacheAndEncrypt() {
        if (coreDelegate != null) {
            // Without an adapter, the result is the empty string rather than null.
            return coreDelegate.getOaidFromCacheAndEncrypt();
        }
        return "";
    }

    public static void startKuqunByKgId(Activity activity, long kugouId, String source, boolean option, Bundle bundle) {
        coreDelegate.startKuqunByKgId(activity, kugouId, source, option, bundle);
    }

    public static void notifyNegative(int roomId) {
        if (coreDelegate != null) {
            coreDelegate.notifyNegative(roomId);
        }
    }

    public static Set<Integer> getNegativeRoomIds() {
        if (coreDelegate != null) {
            // Returns null, not an empty set, when there is no adapter, so callers must check
            // before iterating.
            return coreDelegate.getNegativeRoomIds();
        }
        return null;
    }

    public static void gotoJunkMessageBox(Context context) {
        coreDelegate.gotoJunkMessageBox(context);
    }

    public static void gotoPrivateChat(Context context) {
        coreDelegate.gotoPrivateChat(context);
    }

    public static void gotoPrivateChatSetting(Context context) {
        coreDelegate.gotoPrivateChatSetting(context);
    }

    /**
     * The private-chat button of a star's profile: a star on its own profile (isSelf 1) gets its
     * private-chat list; anyone else opens the chat with the star, whose nickName and userLogo
     * come from extras.
     */
    public static void openStarPrivateChat(Activity activity, long userId, long kugouId, int isSelf, java.util.Map<String, Object> extras) {
        // An isSelf of 1 opens the viewer's own private-chat list and ignores kugouId and extras.
        if (isSelf == 1) {
            gotoPrivateChat(activity);
            return;
        }
        // Missing or null extras, or missing keys, give "" for the nickname and logo. Present
        // values of any type are turned into text with toString.
        Object nickName = extras != null ? extras.get("nickName") : null;
        Object userLogo = extras != null ? extras.get("userLogo") : null;
        // The chat is opened for kugouId, with IJumpSource.USER_INFO as the jump source.
        com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator.openPrivateChat(activity,
                com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IJumpSource.USER_INFO, kugouId,
                nickName != null ? nickName.toString() : "", userLogo != null ? userLogo.toString() : "", 0, 0, 0);
    }

    public static void writeZegoRecordData(byte[] data, int offset, int length) {
        // The buffer, offset and length are passed unchanged. Any bounds checks of offset plus
        // length against data.length happen in the adapter, not here.
        coreDelegate.writeZegoRecordData(data, offset, length);
    }
}
