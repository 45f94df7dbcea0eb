/*
 * Answers the HostUtil contract by forwarding to host singletons. DorvatiaRouter, AppConfig and
 * AppFacade supply identity and config values, FxToast shows toasts and TaskExecutor takes posted
 * work. FileUtils, CacheDirUtils, JsonUtils and StandardParams handle files and JSON. A few
 * answers are constants, and isCharging reads the Android battery broadcast. The source behind
 * each getter is chosen here, so the value a caller gets is set by the code below, not by the
 * getter's name.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zaltatro.android.common.widget.PlayerMiniLyricView;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.apm.ApmConstants;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil;
import com.zaltatro.yusheng.player.SongPlayerRegistry;

import java.io.File;

import org.json.JSONObject;

/**
 * Host-side HostUtil. Most methods forward straight to DorvatiaRouter, AppConfig or AppFacade with
 * nothing cached, so every call reads the current value.
 */
public class SystemUtilAdapterImpl implements HostUtil {
    @Override
    public Context getAppContext() {
        return DorvatiaRouter.getApplication();
    }

    @Override
    public Boolean getNetworkAvailable() {
       return DisplayUtils.isNetworkAvailable();
    }

    @Override
    public void postToMainThread(Runnable action) {
        TaskExecutor.post(action);
    }

    @Override
    public void showToast(Activity activity, CharSequence msg) {
        FxToast.showInActivity(activity, msg);
    }

    @Override
    public void showShortToast(Context context, CharSequence msg) {
        FxToast.show(context, msg);
    }

    @Override
    public void showLongToast(Activity activity, CharSequence msg) {
        // Both showToast and showLongToast take an Activity, but they reach FxToast differently.
        // showToast uses showInActivity, while this method uses the same FxToast.show as
        // showShortToast, so its duration is whatever FxToast.show gives.
        FxToast.show(activity, msg);
    }

    @Override
    public int getVersionCode() {
        // The version code is read from AppConfig.getZeroFlagG.
        return AppConfig.getZeroFlagG();
    }

    /**
     * The identity getters from here through getManufacturer map onto router values by the code.
     * Package name is the Android id, status code is the app id, SDK version is the app key, OS
     * version code is the router's version code, brand is the mid and manufacturer is the uuid.
     */
    @Override
    public String getPackageName() {
        return DorvatiaRouter.getAndroidId();
    }

    @Override
    public int getStatusCode() {
        return DorvatiaRouter.getAppId();
    }

    @Override
    public String getSdkVersion() {
        return DorvatiaRouter.getAppKey();
    }

    @Override
    public String getAppChannel() {
        // The numeric channel id becomes text through String.valueOf, so an id of 1001 is returned
        // as "1001".
        return String.valueOf(DorvatiaRouter.getChannelId());
    }

    @Override
    public int getOsVersionCode() {
        return DorvatiaRouter.getVersionCode();
    }

    /**
     * getImei and getFxDeviceId both return DorvatiaRouter.getFxDeviceId, so the two always agree.
     */
    @Override
    public String getImei() {
        return DorvatiaRouter.getFxDeviceId();
    }

    @Override
    public String getFxDeviceId() {
        return DorvatiaRouter.getFxDeviceId();
    }

    @Override
    public String getBrand() {
        return DorvatiaRouter.getMid();
    }

    @Override
    public String getManufacturer() {
        return DorvatiaRouter.getUuid();
    }

    /**
     * Language is answered with AppFacade's device fingerprint.
     */
    @Override
    public String getLanguage() {
        return AppFacade.getDeviceFingerprint();
    }

    /**
     * Screen density is answered with ApmConstants.sdkVersion.
     */
    @Override
    public int getScreenDensity() {
        return ApmConstants.sdkVersion;
    }

    @Override
    public String getCountry() {
        // Returns null rather than an empty string, so callers must null-check the country.
        return null;
    }

    /**
     * The user agent is AppConfig.getApiKeyC. getMemoryClass and getCpuCount below return
     * AppConfig's request codes A and B.
     */
    @Override
    public String getUserAgent() {
        return AppConfig.getApiKeyC();
    }

    @Override
    public int getMemoryClass() {
        return AppConfig.getRequestCodeA();
    }

    @Override
    public int getCpuCount() {
        return AppConfig.getRequestCodeB();
    }

    /**
     * The tablet answer is whether RoomInfoCache is enabled.
     */
    @Override
    public boolean isTablet() {
        return RoomInfoCache.isEnabled();
    }

    @Override
    public long getUptime() {
        return -1L;
    }

    @Override
    public int getBatteryLevel() {
        return 0;
    }

    @Override
    public void clearCache() {
    }

    /**
     * Reads the battery state from the sticky battery broadcast; false when there is none.
     */
    @Override
    public boolean isCharging() {
        // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and only
        // returns the last sticky battery intent. No receiver is left behind, so nothing needs to
        // be unregistered.
        Intent battery = getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        // A missing EXTRA_STATUS falls back to -1, which matches neither state, so the result is
        // false. A full battery counts as charging.
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public boolean isTestEnvironment() {
        return AppConfig.isTestMode();
    }

    /**
     * The rooted answer is whether AppLog is loggable.
     */
    @Override
    public boolean isRooted() {
        return AppLog.isLoggable();
    }

    @Override
    public Dialog createProgressDialog( Activity activity) {
        // The dialog can be cancelled but not by a touch outside it, and it is transparent. The
        // builder's second argument is passed as 0.
        return new LoadingDialogBuilder(activity,0).setCancelable(true).setTransparent(true).setCanceledOnTouchOutside(false).build();
    }

    @Override
    public int handleError(final Exception e, final int code) {
        // The exception is ignored and the given code comes back unchanged, so handleError(e, 500)
        // returns 500.
        return code;
    }


    @Override
    public void initSdk(final Context context) {
        // Its only effect is a fixed long toast shown on the application context.
        ToastUtils.showLongToast(getAppContext(), "请先通过验证");
    }

    @Override
    public JSONObject buildJsonParams(String url, boolean flag, JSONObject params) {
        // The JSON returned is whatever StandardParams.fillStandardParams gives for the same url,
        // flag and params.
        JSONObject jsonObject = StandardParams.fillStandardParams(url, flag, params);
       return jsonObject;
    }

    @Override
    public boolean writeBytesToFile(String path, byte[] data) {
        return FileUtils.writeBytes(path, data);
    }

    @Override
    public boolean isValidString(String value) {
        // Checks through FileUtils that a file exists at the given path, so a string counts as
        // valid only when it names an existing file.
        return FileUtils.isFileExists(value);
    }

    @Override
    public File getCacheFile(Context context, String name) {
        return CacheDirUtils.getCacheFile(context, name);
    }

    @Override
    public String toJsonString(Object obj) {
        return JsonUtils.toJson(obj);
    }

    @Override
    public void setViewAlpha(float alpha, final int mode) {
        // The float and mode go to SongPlayerRegistry's adjustVolume, so this changes player
        // volume, not a view's alpha.
        SongPlayerRegistry.INSTANCE.adjustVolume(alpha, mode);
    }
    @Override
    public void attachLyricView(PlayerMiniLyricView v) {

    }

    @Override
    public boolean isBluetoothHeadsetOn() {
        return AppFacade.isBluetoothHeadsetOn();
    }


    /** Read from the app configuration; none is built in, so an unconfigured salt is "". */
    @Override
    public String getKeySalt() {
        return AppConfig.getConfigByKey("keySalt");
    }

    @Override
    public String getSignatureSalt() {
        // Same lookup as getKeySalt, but with the key "signatureSalt". getPid and getPidVersion
        // below read their own keys from AppConfig in the same way.
        return AppConfig.getConfigByKey("signatureSalt");
    }

    @Override
    public int getAppId() {
        return AppFacade.getAppId();
    }

    @Override
    public String getMid() {
        return AppFacade.getMid();
    }

    @Override
    public String getUuid() {
        return AppFacade.getUuid();
    }

    @Override
    public int getClientVersion() {
        return AppFacade.getClientVersion();
    }

    @Override
    public String getPid() {
        return AppConfig.getConfigByKey("pid");
    }

    @Override
    public String getPidVersion() {
        return AppConfig.getConfigByKey("pidVersion");
    }
}
