/*
 * Answers whether the app may draw overlay windows or record audio. From Android M the overlay
 * check uses Settings.canDrawOverlays; on older versions it asks AppOpsManager.checkOp through
 * reflection.
 */
package com.zaltatro.dorvatia.allinone.watch.floating;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class OverlayPermissions {
  /** 判断是否拥有悬浮窗权限 */
  public static boolean hasOverlayPermission(Context context) {
    boolean hasOverlayPermission = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hasOverlayPermission = hasOverlayPermissionApi23(context);
    } else {
      hasOverlayPermission = hasOverlayPermissionByOp(context);
    }
    return hasOverlayPermission;
  }

  /** 判断是否拥有悬浮窗权限（android 6.0以上） */
  public static boolean hasOverlayPermissionApi23(Context context) {

    boolean hasOverlayPermission = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hasOverlayPermission = Settings.canDrawOverlays(context);
    }
    return hasOverlayPermission;
  }

  /** 判断是否拥有悬浮窗权限（android 6.0以下） 检查AppOps系统服务 */
  public static boolean hasOverlayPermissionByOp(Context context) {
    // Stays false below Lollipop and whenever the reflective call fails.
    boolean hasOverlayPermission = false;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

      try {
        // 使用反射调用，获取AppOpsManager.OP_SYSTEM_ALERT_WINDOW 的值
        Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
        // Outside a binder call, Binder.getCallingUid returns the app's own uid.
        Object result = method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
        // 返回值等于AppOpsManager.MODE_ALLOWED表示该权限开启
        hasOverlayPermission = (Integer) result == AppOpsManager.MODE_ALLOWED;
      } catch (Exception e) {

      }
    }
    return hasOverlayPermission;
  }

  /**
   * Returns false for a null context or a missing package manager; otherwise it returns true only
   * when RECORD_AUDIO is granted to this package.
   */
  public static boolean hasRecordAudioPermission(Context context){
    if(null == context){
      return false;
    }
    // 获取包管理器
    PackageManager pm = context.getPackageManager();
    if (pm == null) {
      return false;
    }
    // 有没有录音的权限
    boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", context.getPackageName()));
    if (permission) {
      return true;
    }
    return false;
  }
}
