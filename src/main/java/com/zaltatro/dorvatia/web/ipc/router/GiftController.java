/*
 * Made per Application through forApplication; the package name of that Application decides which
 * part of the process name becomes the WebView directory suffix.
 */
package com.zaltatro.dorvatia.web.ipc.router;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

/**
 * web进程的WebView设置：Android P起，同一应用的多个进程不能共用WebView数据目录，
 * web进程以其进程名后缀使用单独的目录
 */
public class GiftController {
    private final Application application;

    private GiftController(Application application) {
        this.application = application;
    }

    public static GiftController forApplication(Application application) {
        return new GiftController(application);
    }

    public void setProcessName(String processName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || processName == null) {
            return;
        }
        String pkg = application.getPackageName();
        // Example: with package "a.b", process "a.b:web" gives ":web" and then "web", while main
        // process "a.b" gives "" and nothing is set.
        String suffix = processName.startsWith(pkg) ? processName.substring(pkg.length()) : processName;
        suffix = suffix.replace(":", "");
        if (suffix.length() > 0) {
            try {
                WebView.setDataDirectorySuffix(suffix);
            } catch (IllegalStateException e) {
                // WebView已在本进程初始化，目录不能再更改
            }
        }
    }
}
