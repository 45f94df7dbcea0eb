/*
 * Gatekeeping helpers for short-video recording and publishing. The publish checks run in a fixed
 * order: the dynamic resources must be ready (if not, their loading is started), no other publish
 * may be running, and both storage read and write permissions must be granted. Each failure shows
 * a toast or dialog and returns false. The settings helper opens this app's permission page,
 * trying a vendor permission editor first when isMiuiDevice detects that system and otherwise the
 * standard application details screen.
 */
package com.zaltatro.shortvideo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.collection.SparseArrayCompat;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil;
import com.zaltatro.shortvideo.upload.VideoUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ShortVideoPermissionHelper {

    private static SparseArrayCompat<Boolean> grantedCache = new SparseArrayCompat<>();

    public static final String[] BASIC_PERMISSIONS = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] CONTACTS_PERMISSIONS = new String[] {Manifest.permission.READ_CONTACTS};

    private static final String[] STORAGE_PERMISSIONS = new String[]
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    public @interface PermissionType {
        int CAMERA = 0;
        int RECORD = 1;
        int STORAGE = 2;
    }

    /**
     * 检测sdk版本,是否支持录制和编辑
     */
    public static boolean isSdkVersionSupported() {
        // JELLY_BEAN_MR2 is API level 18, so older devices are reported as unable to record or
        // edit.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * 检测存储权限
     */
    public static boolean hasStoragePermission(Context context) {
        // True only if both the write and the read storage permissions are granted.
        return PermissionHelper.hasPermissions(context, STORAGE_PERMISSIONS);
    }

    /**
     * Returns true only when all three checks pass. The resource check comes first, so a call made
     * before the resources are ready starts their loading and fails, and a later call can pass
     * once they are ready.
     */
    public static boolean checkPublishPermission(final Activity activity) {
        if (!WebIPCUtil.isSvDynamicResReady()) {
            WebIPCUtil.initSvDynamicRes();
            FxToast.show((Context) activity, R.string.sv_download_res_tips);
            return false;
        }
        if (WebIPCUtil.isPublishNow()) {
            // The message depends on whether the busy publish is a photo upload.
            if (WebIPCUtil.isPhotoUploading()) {
                FxToast.show(activity, "正在上传不能发布作品");
            } else {
                FxToast.show(activity, "当前视频发布完成后才可以继续上传哦");
            }
            return false;
        }
        // Each permission is checked on its own here, and both must be granted.
        boolean writeStorage = DisplayUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readStorage = DisplayUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readStorage && writeStorage) {
            return true;
        } else {
            // The dialog is not awaited: false is returned at once, so the user has to retry the
            // publish after granting access. Only the dialog below API 23 offers a way to the
            // settings page; on API 23 and above its single button just closes it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogUtils2.showDialog(activity, "没有存储权限", "允许访问设备上的媒体文件才能开始上传哦", "确定", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

            } else {
                DialogUtils2.showDialog(activity, "打开存储权限", "允许访问设备上的媒体文件才能开始上传哦", "去设置", "取消", true, true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        openAppPermissionSettings(activity);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        }
    }

    /**
     * Same checks and dialogs as checkPublishPermission except for the busy test. With isSingle it
     * asks whether a single video is being published; otherwise it asks whether any publish is
     * running.
     */
    public static boolean checkPublishPermissionForMode(final Activity activity, boolean isSingle) {
        if (!WebIPCUtil.isSvDynamicResReady()) {
            WebIPCUtil.initSvDynamicRes();
            FxToast.show((Context) activity, R.string.sv_download_res_tips);
            return false;
        }
        if (isSingle) {
            if (WebIPCUtil.isSingleVideoPublishingNow()) {
                if (WebIPCUtil.isPhotoUploading()) {
                    FxToast.show(activity, "正在上传不能发布作品");
                } else {
                    FxToast.show(activity, "当前视频发布完成后才可以继续上传哦");
                }
                return false;
            }
        } else {
            if (WebIPCUtil.isPublishNow()) {
                if (WebIPCUtil.isPhotoUploading()) {
                    FxToast.show(activity, "正在上传不能发布作品");
                } else {
                    FxToast.show(activity, "当前视频发布完成后才可以继续上传哦");
                }
                return false;
            }
        }
        boolean writeStorage = DisplayUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readStorage = DisplayUtils.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readStorage && writeStorage) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogUtils2.showDialog(activity, "没有存储权限", "允许访问设备上的媒体文件才能开始上传哦", "确定", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

            } else {
                DialogUtils2.showDialog(activity, "打开存储权限", "允许访问设备上的媒体文件才能开始上传哦", "去设置", "取消", true, true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        openAppPermissionSettings(activity);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
            return false;
        }
    }

    /**
     * @Description: 检测录制权限
     */
    public static boolean checkRecordPermission(Context context) {
        // Checks only the SDK level and whether VideoUploader reports an upload in progress; no
        // runtime permission is queried here.
        if (!ShortVideoPermissionHelper.isSdkVersionSupported()) {
            FxToast.show(context, R.string.fx_sv_system_version_limit);
            return false;
        }
        if (VideoUploader.getInstance().isUploading()) {
            FxToast.show(context, "当前视频发布完成后才可以继续录制哦");
            return false;
        }
        return true;
    }

    /**
     * @Description: 跳转到应用的系统设置
     */
    public static void openAppPermissionSettings(Context context) {
        // Each vendor action is tried only if some activity resolves it, and the explicit class
        // name is set after that check. If starting it throws, the catch opens the standard
        // details page instead.
        if (isMiuiDevice()) {//小米系列
            PackageManager packageManager = context.getPackageManager();
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                if (localIntent.resolveActivity(packageManager) != null) {//有此Activity
                    localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    context.startActivity(localIntent);
                    return;
                }
                localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                if (localIntent.resolveActivity(packageManager) != null) {//有此Activity
                    localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    context.startActivity(localIntent);
                    return;
                }
                // 其他
                localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Reached when neither vendor action resolves; the package: URI naming this app
                // makes the details screen open on this app's page.
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(localIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // 抛出异常就直接打开设置页面
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * The manufacturer match is exact and case-sensitive; only then is build.prop under the system
     * root read, and any one of the three version properties counts as a match. A read failure
     * gives false, as does any other manufacturer.
     */
    private static boolean isMiuiDevice() {
        boolean isMiuiSystem = false;
        if (Build.MANUFACTURER.equals("Xiaomi")) {//是否为小米
            Properties prop = new Properties();
            try {
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
                return prop.getProperty("ro.miui.ui.version.code", null) != null
                        || prop.getProperty("ro.miui.ui.version.name", null) != null
                        || prop.getProperty("ro.miui.internal.storage", null) != null;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return isMiuiSystem;
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     * onGranted and onDenied must be non-null because the callback runs them directly.
     */
    public static void requestPermission(Context context, String permission, final Runnable onGranted, final Runnable onDenied) {
        PermissionHelper.requestType2ThenType3ThenType1((Activity) context, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                onGranted.run();
            }

            @Override
            public void onReject() {
                onDenied.run();
            }
        });
    }
}
