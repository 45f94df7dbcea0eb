package com.zaltatro.dorvatia.web.ipc.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Which process this is and whether the web pages run in their own process (":web"), reached
 * from and reaching the main process over IPC. The app runs the main process, ":web", ":patch"
 * (hot fix) and the mini-program process, which is any other secondary process.
 */
public class IpcAvailability {

    private static final String WEB_SUFFIX = ":web";
    private static final String PATCH_SUFFIX = ":patch";

    private static volatile String processName;
    private static volatile Boolean webProcessDeclared;

    /** True in the web process, which reaches the main-process services over IPC. */
    public static boolean isAvailable() {
        return isWebProcess();
    }

    /** True when the manifest runs components in the ":web" process. */
    public static boolean isEnabled() {
        return isIpcEnabled();
    }

    public static boolean isIpcEnabled() {
        if (webProcessDeclared == null) {
            webProcessDeclared = declaresWebProcess(AppContextHolder.getContext());
        }
        return webProcessDeclared;
    }

    /**
     * The main process bridges its events to the web process whenever that exists; the web process
     * itself takes the login listener and the browser core instead (WebEventBridge.init), so an
     * event is not sent back to the process it came from.
     */
    public static boolean isEventBridgeEnabled() {
        return isIpcEnabled() && !isWebProcess();
    }

    /** Bundles cross process borders, so only Serializable/Parcelable values are kept. */
    public static boolean isStrictMode() {
        return isIpcEnabled();
    }

    public static boolean isMainProcess() {
        Context context = AppContextHolder.getContext();
        String name = getProcessName();
        return context != null && name != null && name.equals(context.getPackageName());
    }

    public static boolean isWebProcess() {
        String name = getProcessName();
        return name != null && name.endsWith(WEB_SUFFIX);
    }

    /** The mini-program process: a secondary process that is neither ":web" nor ":patch". */
    public static boolean isMPProcess() {
        String name = getProcessName();
        if (name == null || name.indexOf(':') < 0) {
            return false;
        }
        return !name.endsWith(WEB_SUFFIX) && !name.endsWith(PATCH_SUFFIX);
    }

    public static boolean isHostAppProcess() {
        return isMainProcess();
    }

    public static boolean isStandaloneAppProcess() {
        String name = getProcessName();
        return name != null && name.indexOf(':') >= 0;
    }

    public static boolean isWebProcessRunning() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return false;
        }
        String webName = context.getPackageName() + WEB_SUFFIX;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (webName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /** The part of the process name after ':' ("" in the main process). */
    public static String getProcessSuffix(Context context) {
        String name = getProcessName();
        if (name == null) {
            return "";
        }
        int index = name.indexOf(':');
        return index >= 0 ? name.substring(index + 1) : "";
    }

    /** The main process reports itself. */
    public static boolean canReportDirectly() {
        return isMainProcess();
    }

    /** The web process hands the report to the main process over IPC. */
    public static boolean canReportViaWebIpc() {
        return isWebProcess() && isIpcEnabled();
    }

    /** The mini-program process sends it to its container. */
    public static boolean canSendToContainer() {
        return isMPProcess();
    }

    private static boolean declaresWebProcess(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            String webName = context.getPackageName() + WEB_SUFFIX;
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (webName.equals(activity.processName)) {
                        return true;
                    }
                }
            }
            if (info.services != null) {
                for (android.content.pm.ServiceInfo service : info.services) {
                    if (webName.equals(service.processName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static String getProcessName() {
        if (processName != null) {
            return processName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        if (TextUtils.isEmpty(name)) {
            Context context = AppContextHolder.getContext();
            ActivityManager am = context != null ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        processName = name;
        return name;
    }

    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8") : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
