/*
 * Asks the update service whether a newer app build exists and acts on the JSON reply.
 * checkUpdateWithOptions does the work. It can show a loading dialog and register an
 * ExclusionTask, then sends a stored planId with the request and handles one of three callbacks.
 * An empty or "{}" reply means the app is up to date and starts ClearApkCacheTask on the
 * ThreadPool. A parsed reply may open the update page, updates red points and stores the announced
 * version and planId for the next check; every branch reports a code to SongSheetController.
 */
package com.zaltatro.dorvatia.modul.me.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionManager;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionTask;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.common.update.AppUpdate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetController;
import com.zaltatro.dorvatia.core.protocol.me.CheckUpdateProtocol;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 应用更新检测帮助类
 */
public class UpdateChecker {

    /**
     * SpUtils key for the newVersion of the last parsed reply; compared with the running version
     * code before the stored planId is sent.
     */
    private static String newVersionKey = "UpdateNewVersion";
    private static String planIdKey = "UpdatePlanId";

    /**
     * 检查应用更新
     * 
     * @param activity 运行上下文
     */
    public static void checkUpdate(final Activity activity) {
        // Quiet check: no loading dialog, no toast, isLogin false (so no update page and no
        // exclusion task) and forceOnline true.
        checkUpdateWithOptions(activity, false, false, false, true, null);
    }

    public static void checkUpdate(final Activity activity, final boolean needLoading, final boolean needToast, final boolean force) {
        // Interactive variant: isLogin is fixed to true so a found update opens the update page,
        // and the caller's force flag becomes forceOnline.
        checkUpdateWithOptions(activity, needLoading, needToast, true, force, null);
    }

    public static void checkUpdateWithOptions(final Activity activity,
                                              final boolean needLoading,
                                              final boolean needToast,
                                              final boolean isLogin,
                                              final boolean forceOnline,
                                              final ExclusionTask onExclusionComplete) {
        // Shown at once and cancelable; callbacks dismiss it only when it was created.
        final Dialog loadingDialog = needLoading ? new LoadingDialogBuilder(activity, 0).setText("正在检查更新...").setCancelable(true).setAutoShow(true).create() : null;
        CheckUpdateProtocol helper = new CheckUpdateProtocol(activity);
        // Registered before the request and removed in the up-to-date, onFail and onNetworkError
        // paths, each under the same isLogin check.
        if (isLogin && onExclusionComplete != null) {
            ExclusionManager.getInstance().add(onExclusionComplete);
        }
        // Sent as 0 unless a stored planId applies. Example: a reply announced newVersion 120 with
        // planId 7; while the app still runs 119 the request carries 0, and once build 120 is
        // installed it carries 7.
        int local_planId = 0;
        // A read or cast error is printed and leaves local_planId at 0, because it is only
        // assigned after both reads succeed.
        try {
            Object obj = SpUtils.get(ApplicationController.getContext(), newVersionKey, 0);
            int local_newVersion = null == obj ? 0 : (int) obj;
            // 仅当记录的新版本与当前版本一致时才带上记录的planId
            if (ApplicationController.getVersionCode() == local_newVersion) {
                obj = SpUtils.get(ApplicationController.getContext(), planIdKey, 0);
                if (obj != null) {
                    local_planId = (int) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.request(local_planId, ApplicationController.getChannelId(), forceOnline, new BaseStringCallback() {
            @Override
            public void onSuccess(String resultJson) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // TextUtils.isEmpty also covers null; "{}".equals runs first but returns false for
                // null without throwing.
                if ("{}".equals(resultJson) || TextUtils.isEmpty(resultJson)) {
                    if (needToast) {
                        FxToast.showStyled((Context) activity, "当前已是最新版本", 0, 1);
                    }
                    SongSheetController.getInstance().onUpdateCheckResult(1);
                    if (isLogin && onExclusionComplete != null) {
                        ExclusionManager.getInstance().remove(onExclusionComplete);
                    }

                    // 清理旧的APK缓存文件
                    ThreadPool.getInstance().execute(new ClearApkCacheTask());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(resultJson);
                    // getInt and getString throw when newVersion, forceUpdate, setupFile or
                    // description is missing, which leads to the catch block and onFail; planId
                    // uses optInt and falls back to 0.
                    int newVersion = json.getInt("newVersion");
                    int forceUpdate = json.getInt("forceUpdate");
                    String setupFile = json.getString("setupFile");
                    String description = json.getString("description");
                    int planId = json.optInt("planId");

                    AppUpdate updateInfo = new AppUpdate();
                    updateInfo.newVersion = newVersion;
                    updateInfo.forceUpdate = forceUpdate;
                    updateInfo.setupFile = setupFile;
                    updateInfo.description = description;
                    // Only the isLogin path opens the routed update page, passing the AppUpdate as
                    // a Parcelable with ignore set to false.
                    if (isLogin) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("ignore", false);
                        bundle.putParcelable("updateInfo", updateInfo);
                        FARouterManager.getInstance().startActivity(activity, 816760633, bundle);
                    }

                    RedPointManager.getInstance().onUpdateEvent(ApplicationController.getVersionCode(), newVersion);
                    if (isLogin) {
                        SongSheetController.getInstance().onUpdateCheckResult(2);
                    } else {
                        SongSheetController.getInstance().onUpdateCheckResult(1);
                    }

                    // Stored last, so an exception earlier in this block leaves the previous
                    // values, which the next check reads at the top of this method.
                    SpUtils.put(ApplicationController.getContext(), newVersionKey, newVersion);
                    SpUtils.put(ApplicationController.getContext(), planIdKey, planId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors reuse the failure path: dialog dismissed, exclusion task
                    // removed, the timeout toast when needToast, and code 3.
                    onFail(null, null);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // 确保在异常情况下也清理dialog
                if (isLogin && onExclusionComplete != null) {
                    ExclusionManager.getInstance().remove(onExclusionComplete);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (needToast) {
                    FxToast.show((Context) activity, "检查更新超时");
                }
                SongSheetController.getInstance().onUpdateCheckResult(3);
            }

            @Override
            public void onNetworkError() {
                // 确保在异常情况下也清理dialog
                if (isLogin && onExclusionComplete != null) {
                    ExclusionManager.getInstance().remove(onExclusionComplete);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (needToast) {
                    FxToast.show((Context) activity, "检查更新失败，请检查你当前的网络");
                }
                SongSheetController.getInstance().onUpdateCheckResult(3);
            }
        });
    }

    /**
     * 清理APK缓存文件
     * 删除下载目录下的所有.apk文件，在检查更新无新版本时执行
     */
    private static class ClearApkCacheTask implements Runnable {
        @Override
        public void run() {
            // Runs on a ThreadPool thread. getExternalFilesDir may return null when shared storage
            // is unavailable, and then nothing is deleted. Only direct children whose name ends
            // with ".apk" (case-sensitive) are removed; subfolders are not searched, delete
            // results are ignored and exceptions are swallowed.
            try {
                Context context = ApplicationController.getContext();
                File apkDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (apkDir == null || !apkDir.exists()) {
                    return;
                }

                File[] apkFiles = apkDir.listFiles();
                if (apkFiles != null) {
                    for (File apkFile : apkFiles) {
                        if (apkFile != null && apkFile.exists() && apkFile.getName().endsWith(".apk")) {
                            apkFile.delete();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
