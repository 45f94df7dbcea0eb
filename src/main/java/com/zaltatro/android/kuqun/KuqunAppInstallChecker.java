/*
 * Reports whether the group app package has a launch intent on the device, and treats a null
 * context or any exception from the package manager as not installed.
 */
package com.zaltatro.android.kuqun;

import android.content.Context;

import com.zaltatro.common.utils.KgLog;

/**
 * 检查酷群APP是否安装
 */
public class KuqunAppInstallChecker {

    /**
     * 检查酷群APP是否安装
     * @param context 上下文
     * @return 是否安装
     */
    public static boolean isKuqunAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // 尝试获取酷群APP的启动Intent
            return context.getPackageManager().getLaunchIntentForPackage("com.zaltatro.android.kuqunapp") != null;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return false;
        }
    }
}
