/*
 * Caches the latest switch setting in static state and turns it into room-entry blocking, dialogs
 * and feature toggles. requestSetting replaces the cache on each successful result. The query
 * methods read the cache and return false or 0 until a result arrives. Cut type 1 leads to a
 * rate-limited logo dialog, cut types 2 and 3 lead to a full-screen cover built from the logo
 * image, and service type 2 counts as stopped. New dialogs are skipped while dialogShowing is set,
 * and the dialogs themselves set that flag in show and clear it in dismiss.
 */
package com.zaltatro.android.kuqun.switchserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunFxCoinUtils;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.faimage.FaImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

/**
 * @Description: 切服配置工具
 */
public class SwitchServerUtils {

    /**
     * Null until the first successful request. A failed request keeps the previous value.
     */
    private static KuqunEmbeddedSettingProtocol.EmbeddedSettingResult.Data cachedSetting;
    private static boolean dialogShowing = false;

    public static boolean hasSetting() {
        return cachedSetting != null;
    }

    public static boolean isCutTwo() {
        return cachedSetting != null && cachedSetting.cutType == 2;
    }

    public static boolean isCutThree() {
        return cachedSetting != null && cachedSetting.cutType == 3;
    }

    private static boolean isCutOne() {
        return cachedSetting != null && cachedSetting.cutType == 1;
    }

    public static boolean isZegoEnabled() {
        return cachedSetting != null && cachedSetting.zegoSwitch == 1;
    }

    /**
     * Returns 0 when nothing is cached, which looks the same as a cached cut type of 0.
     */
    public static int getCutType() {
        return cachedSetting != null ? cachedSetting.cutType : 0;
    }

    /**
     * Returns 0 when nothing is cached. RoomSwitchPoller raises 0 to 30 s on the first start and
     * ignores 0 on later checks.
     */
    public static long getPollTimes() {
        return cachedSetting != null ? cachedSetting.pollTimes : 0;
    }

    private static boolean isCutTwoOrThree() {
        return isCutThree() || isCutTwo();
    }

    /**
     * Whether the server switch (cutType 2 or 3) is in force.
     */
    public static boolean isSwitched() {
        return isCutTwoOrThree();
    }

    //升级弹窗
    private static boolean shouldShowUpgradePopup() {
        return isCutOne();
    }

    /**
     * Cut type 1 shows the logo dialog only when the configured interval has passed since it was
     * last shown. Cut types 2 and 3 show the full-screen cover with no interval check. Any other
     * cut type shows nothing.
     */
    public static void checkUpgradeDialog(Context context) {
        if (shouldShowUpgradePopup()) {
            boolean intervalElapsed = isIntervalElapsed();
            if (intervalElapsed) {
                showDialog(context, true);
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunSwitchServerUtils", "本来要弹升级弹窗的，但时间间隔还不够");
                }
            }
        } else if (isCutTwoOrThree()) {
            showDialog(context, false);
        }
    }

    //切服弹窗
    public static boolean tryShowCutDialog(Context context) {
        // Reports whether cut type 2 or 3 applies, even when showDialog then shows nothing because
        // the logo is empty or another dialog is open.
        boolean needShowDialog = isCutThree() || isCutTwo();
        if (needShowDialog) {
            showDialog(context, false);
        }
        return needShowDialog;
    }

    //进房拦截
    public static boolean blockIfUpgrading(Context context) {
        // The cut check runs first, so cut type 2 or 3 blocks entry with its dialog rather than
        // the toast. A stopped service without a cut blocks with a toast. Returns false only when
        // entry may go ahead.
        boolean dialogCut = SwitchServerUtils.tryShowCutDialog(context);
        if (dialogCut) {
            return true;
        }

        boolean serviceStopped = SwitchServerUtils.isServiceStopped();
        if (serviceStopped) {
            AppContext.showToast("系统正在升级中");
            return true;
        }
        return false;
    }

    //服务停止（升级中）
    public static boolean isServiceStopped() {
        return cachedSetting != null && cachedSetting.serviceType == 2;
    }

    //服务正常运行
    public static boolean isServiceRunning() {
        return cachedSetting != null && cachedSetting.serviceType == 3;
    }

    /**
     * Success needs code 0 and non-null data. The cache is then replaced, and recharge and coins
     * are enabled only for service type 3, before successCallback runs. Each callback runs on the
     * thread the result arrives on, and null callbacks are skipped.
     */
    public static void requestSetting(final Runnable successCallback, final Runnable failCallback) {
        KuqunEmbeddedSettingProtocol.fetchSetting(new KuqunEmbeddedSettingProtocol.EmbeddedSettingCallback() {
            @Override
            public void onResult(KuqunEmbeddedSettingProtocol.EmbeddedSettingResult result) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunSwitchServerUtils", "result = " + result);
                }
                if (result != null && result.code == 0 && result.data != null) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunSwitchServerUtils", "请求预埋配置成功");
                    }
                    cachedSetting = result.data;
                    RechargeUtils.setEnabled(cachedSetting.serviceType == 3);
                    KuqunFxCoinUtils.setFxCoinEnabled(cachedSetting.serviceType == 3);
                    if (successCallback != null) {
                        successCallback.run();
                    }
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunSwitchServerUtils", "请求预埋配置失败");
                    }
                    if (failCallback != null) {
                        failCallback.run();
                    }
                }
            }
        });
    }

    public static void showDialog(Context context, boolean priority) {
        showDialogInternal(context, priority, false);
    }

    /**
     * Does nothing when no setting is cached, while a dialog is showing, or when the logo is
     * empty. priority becomes the logo dialog's dismissOnTap, and only a priority show records the
     * time used by the interval check. zegoSwitch lets a Zego-enabled setting open the logo dialog
     * without cut type 1; showDialog always passes false.
     */
    public static void showDialogInternal(Context context, boolean priority, boolean zegoSwitch) {
        if (cachedSetting == null) {
            return;
        }
        if (dialogShowing) {
            return;
        }
        String logo = cachedSetting.logo;
        if (TextUtils.isEmpty(logo)) { //logo为空时不弹窗
            return;
        }
        if (isCutTwo() || isCutThree()) {
            SwitchServerUtils.loadCover(context, logo, cachedSetting.buttonTips);
        } else if (isCutOne() || (zegoSwitch && isZegoEnabled())) {
            LogoCoverDialog logoCoverDialog = new LogoCoverDialog(context);
            logoCoverDialog.bind(logo, cachedSetting.buttonTips, priority);
            logoCoverDialog.show();
            if (priority) {
                SwitchServerUtils.recordDialogShowTime();
            }
        }
    }

    /**
     * The image loads asynchronously. The cover opens only for a bitmap that is non-null and not
     * recycled, so a failed load shows nothing. The button text is read from the cache when the
     * image arrives.
     */
    private static void loadCover(final Context context, final String logo, final String buttonTips) {
        FaImageLoader.with2(context)
                .buildRequest(logo)
                .setCallback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        showCover((Bitmap) o);
                    }

                    public void showCover(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            FullScreenCoverDialog dialog = new FullScreenCoverDialog(context);
                            dialog.setCover(bitmap, cachedSetting.buttonTips);
                            dialog.show();
                        }
                    }
                })
                .load();
    }

    private static void recordDialogShowTime() {
        KuqunPreference.setUpgradeTipsDialogShowTime(System.currentTimeMillis());
    }

    /**
     * Example: an interval of 3600 s allows a new dialog once more than 3,600,000 ms have passed
     * since the stored time. The default of Integer.MAX_VALUE gives 2,147,483,647,000 ms, which
     * long arithmetic holds. Returns false when no setting is cached.
     */
    private static boolean isIntervalElapsed() {
        if (cachedSetting == null) {
            return false;
        }
        long lastUpgradeTipsDialogShowTime = KuqunPreference.getUpgradeTipsDialogShowTime();
        long interval = System.currentTimeMillis() - lastUpgradeTipsDialogShowTime;
        boolean intervalElapsed = interval > cachedSetting.interval * 1000;
        return intervalElapsed;
    }

    public static void setDialogShowing(boolean dialogShowing) {
        SwitchServerUtils.dialogShowing = dialogShowing;
    }

    public static void openRoomPage(final Context context) {
        AdapterManager.getFactory().getNavigator().navigate(context);
    }
}
