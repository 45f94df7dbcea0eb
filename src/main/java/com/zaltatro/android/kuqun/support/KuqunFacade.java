package com.zaltatro.android.kuqun.support;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.zaltatro.android.common.widget.PlayerMiniLyricView;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AllInOneConfig;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil;
import com.zaltatro.yusheng.base.AppHelper;

import java.io.File;

import org.json.JSONObject;

/**
 * 酷群桥梁
 * <p>
 * 主要提供了一些需要宿主提供的功能
 * <p>
 * KuqunFacade
 */
public class KuqunFacade {
    /**
     * Resolved once when the class loads and used by every method below, so the adapter factory
     * must be ready before this class is first touched.
     */
    private static HostUtil adapter = AdapterManager.getFactory().getSystemUtilAdapter();

    /**
     * 将签名秘钥、请求信息与当前时间一起处理为签名
     */
    public static String buildSignature(String paramString1) {
        // The nonce and elapsedRealtime (milliseconds since boot, not wall time) are mixed in, so
        // two calls with the same input give different signatures.
        return HashUtils.hash(getSignKey() + paramString1 + HashUtils.nonce() + SystemClock.elapsedRealtime());
    }

    /**
     * Returns the manager's header title. Returns "" and logs when no GroupStatusManager instance
     * exists, so callers must handle an empty string.
     */
    public static String getCurrentMemberId() {
        if(GroupStatusManager.hasInstance()){
            GroupStatusManager instance = GroupStatusManager.getInstance();
            if(instance!=null){
                return instance.getHeaderTitle();
            }
        }
        KgLog.logDefault("torahlog fatal 不合适的时机");
        return "";
    }

    /**
     * Returns the manager's notice, with the same empty-string fallback as getCurrentMemberId.
     */
    public static String getCurrentMemberName() {
        if(GroupStatusManager.hasInstance()){
            GroupStatusManager instance = GroupStatusManager.getInstance();
            if(instance!=null){
                return instance.getNotice();
            }
        }
        KgLog.logDefault("torahlog fatal 不合适的时机");
        return "";
    }

    /**
     * 宿主对酷群业务的系统型配置信息
     * */
    public static int getAppId() {
        return adapter.getVersionCode();
    }

    public static int getAppVersionCode() {
        return adapter.getStatusCode();
    }
    public static int getChannelId() {
        return adapter.getScreenDensity();
    }

    public static String getAppVersionName() {
        return adapter.getSdkVersion();
    }

    public static Context getContext() {
        return adapter.getAppContext();
    }

    @SuppressWarnings("cast")
    public static Application getApplication() {
        // The cast holds only if the adapter returns the application context. Any other Context
        // throws ClassCastException here.
        return (Application) getContext();
    }

    public static String getAppIdText() {
        // For example, 1234 becomes "1234".
        return getAppId() + "";
    }

    public static String getAppChannel() {
        return adapter.getAppChannel();
    }
    /**
     * ctx is ignored; this returns the same value as getAppChannel.
     */
    public static String getAppChannelFrom(Context ctx) {
        return adapter.getAppChannel();
    }

    /**
     * Returns 0 when the value is null or not an integer. For example, "42" gives 42 and "abc"
     * gives 0, so 0 cannot be told apart from a real "0".
     */
    public static int getAppChannelAsInt() {
        int num = 0;
        try {
            num = Integer.parseInt(getAppChannelFrom(getContext()));
        } catch (Exception e) {
        }
        return num;
    }

    public static String getBaseInfo() {
        return AppHelper.getProcessName();
    }

    public static String getUserAgent() {
        return adapter.getPackageName();
    }

    public static int getSdkVersion() {
        return adapter.getOsVersionCode();
    }

    public static String getBrand() {
        return adapter.getImei();
    }

    /** The signed-in user's session name (the token the request builders send), or "". */
    public static String getUserName() {
        return UserInfoHelper.getUserName();
    }

    public static String getFxDeviceId() {
        return adapter.getFxDeviceId();
    }

    public static String getLoginKey() {
        // Uses the same useUserKey switch as getSignKey, so both follow the same source when it is
        // on.
        if(AllInOneConfig.useUserKey()){
            return getFxDeviceId();
        }else{
            return adapter.getBrand();
        }
    }
    public static String getAndroidId() {
        return getUserAgent();
    }

    /**
     * 网络服务的签名秘钥
     * */
    public static String getSignKey() {
        // Changing this switch changes every signature built by buildSignature.
        if(AllInOneConfig.useUserKey()){
            return getFxDeviceId();
        }else{
            return adapter.getCountry();
        }
    }

    public static String getAccountId() {
        return adapter.getLanguage();
    }

    public static String getLoginKeyValue() {
        return getFxDeviceId();
    }

    public static int getAppIdCompat() {
        return getAppId();
    }

    public static boolean isDebugMode() {
        return adapter.isTablet();
    }



    /**
     * 通用能力设置
     */

    public static void showToast(Activity activity, CharSequence text) {
        adapter.showToast(activity, text);
    }

    public static void showLongToast(Activity activity, CharSequence text) {
        adapter.showLongToast(activity, text);
    }

    public static Dialog createDialog(Activity context) {
        return adapter.createProgressDialog(context);
    }

    public static void runOnMainThread(Runnable runnable) {
        adapter.postToMainThread(runnable);
    }

    public static int getPlatformType() {
        return adapter.getBatteryLevel();
    }


    public static JSONObject requestJson(String url, boolean isGet, JSONObject joKey){
        return adapter.buildJsonParams(url,isGet,joKey);
    }

    public static boolean saveBytes(String path, byte[] bytes){
        return adapter.writeBytesToFile(path,bytes);
    }

    public static boolean hasCache(String path){
        return adapter.isValidString(path);
    }

    public static File getCacheFile(Context context, String fileName) {
        return adapter.getCacheFile(context,fileName);
    }

    public static void bindLyricView(PlayerMiniLyricView paramPlayerMiniLyricView){
        adapter.attachLyricView(paramPlayerMiniLyricView);
    }
    /**
     * paramString1 is ignored; the second argument is always returned.
     */
    public static String selectValue(String paramString1, String paramString2) {
        return paramString2;
    }

    public static String toJsonString(Object obj) {
        return adapter.toJsonString(obj);
    }

    public static void updateProgress(float paramFloat, int width) {
        adapter.setViewAlpha(paramFloat, width);
    }

    public static void releaseAll() {
        adapter.clearCache();
    }

    public static long getServerTime() {
        return adapter.getUptime();
    }

    public static boolean isWiredHeadsetOn2(Context ctx) {
        // ctx must be non-null, since getSystemService is called on it directly.
        AudioManager manager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return manager.isWiredHeadsetOn();
    }

    public static int getProductId() {
        return 0x2721;
    }

    public static int getModuleId() {
        return 0x7a;
    }

    public static int getSubModuleId() {
        return 0x73;
    }

    public static boolean isBluetoothHeadsetOn() {
        return adapter.isBluetoothHeadsetOn();
    }

    public static int getDefaultType() {
        return 1;
    }

    public static int getRetryCount() {
        return 10;
    }

    public static int getBuildNumber() {
        return 20230701;
    }


}
