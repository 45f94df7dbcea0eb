/*
 * Sets up the plugin system from the host Application. It stores the application first, and acts
 * only when the current process name equals the package name. There it compares an x64 marker file
 * with the device's bitness. On a mismatch, PluginExtractor.extract and then syncMarkerFile run in
 * that order on a new background thread; otherwise syncMarkerFile runs at once on the caller's
 * thread. The process name comes from Application.getProcessName on P and above, then from
 * ActivityThread by reflection, then from /proc/<pid>/cmdline.
 */
package com.dorvatia.faplugin.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorvatia.faplugin.core.entity.PluginInfo;
import com.dorvatia.faplugin.core.support.ArchUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 插件系统初始化类
 * 负责判断进程、检查架构标记、启动后台解压任务
 */
public class PluginBootstrap {
    /**
     * Must be set by init before isMainProcess, getApplication or getPluginClassLoader run, since
     * all three read it.
     */
    private static Application application;

    static void init(Application application){
        // Assigned before isMainProcess because that method reads this field.
        PluginBootstrap.application = application;
        // 1. 仅在主进程执行初始化和解压
        if (isMainProcess()){

            // 2. 检查架构标记文件 (x64)
            // 逻辑：
            // - 如果是 64位设备，必须检测到 x64 文件，否则需要解压
            // - 如果是 32位设备，只要检测到 x64 文件，就需要解压并删除该文件
            if (!checkMarkerFile()){
                // 3. 异步执行解压
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The marker is only brought in line after extract returns, so it marks a
                        // finished extraction.
                        PluginExtractor.extract();
                        // 解压完成后，更新架构标记文件
                        syncMarkerFile();
                    }
                }).start();
            } else {
                // 架构匹配，确保标记文件存在/正确
                syncMarkerFile();
            }
        }
    }

    /**
     * 检查标记文件是否符合当前架构状态
     * @return true: 已解压且架构匹配; false: 需要解压
     */
    private static boolean checkMarkerFile() {
        File marker = getMarkerFile();
        // A null marker, from a missing parent directory, counts as absent.
        boolean exists = (marker != null && marker.exists());

        // Examples: on 64-bit with no marker this returns false, so extraction runs. On 32-bit a
        // leftover x64 also gives false. On 32-bit with no x64 it gives true, so extraction is
        // skipped.
        if (ArchUtils.is64Bit()) {
            // 64 位设备：不存在则需要解压
            return exists;
        } else {
            // 32 位设备：如果存在 x64 残留，需要删除并重新解压
            return !exists;
        }
    }

    /**
     * 获取架构标记文件
     * 位置：插件 APK 目录的上级目录下的 x64
     */
    private static File getMarkerFile() {
        File libDir = new File(PluginInfo.getApkDir()).getParentFile();
        if (libDir != null && libDir.exists()) {
            // The marker is the file named x64 beside the APK directory.
            return new File(libDir, "x64");
        }
        return null;
    }

    /**
     * 更新/修正标记文件
     * 64位设备 -> 创建 x64
     * 32位设备 -> 删除 x64
     */
    private static void syncMarkerFile() {
        File marker = getMarkerFile();
        if (marker == null) return;

        // Failures from createNewFile or delete are swallowed, so the marker may stay as it was.
        try {
            if (ArchUtils.is64Bit()) {
                if (!marker.exists()) {
                    marker.createNewFile();
                }
            } else {
                if (marker.exists()) {
                    marker.delete();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * 获取插件 ClassLoader (App ClassLoader 的父加载器)
     */
    public static ClassLoader getPluginClassLoader() {
        // Goes one level above the app's class loader.
        return getApplication().getClassLoader().getParent();
    }

    private static boolean isMainProcess() {
        final String packageName = application.getPackageName();
        String processName = getProcessName(application);
        // An empty or unresolved name is never treated as the main process.
        boolean defaultProcess =  !TextUtils.isEmpty(processName) && processName.equals(packageName);
        return defaultProcess ;
    }

    public static String getProcessName(Context context) {
        String processName = "";
        // Application.getProcessName exists only from API 28, so older devices start with an empty
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            Object activityThread = getActivityThread(context);
            if (activityThread != null) {
                // Reflection errors are printed and leave the name empty, which falls through to
                // the /proc read.
                Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
                getProcessName.setAccessible(true);
                processName = (String) getProcessName.invoke(activityThread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
                int byteReadTmp;
                StringBuilder appName = new StringBuilder();
                // read returns 0 at the NUL that ends the name in cmdline and -1 at end of file,
                // so either stops the loop. ISO-8859-1 maps each byte to one char.
                while ((byteReadTmp = reader.read()) > 0) {
                    appName.append((char) byteReadTmp);
                }
                processName = appName.toString().trim();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        //empty
                    }
                }
            }
        }
        // May still be an empty string if every lookup failed.
        return processName;
    }

    private static Object getActivityThread(Context context) {
        try {
            Object activityThread = null;
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            // 通过反射得到当前的ActivityThread
            method.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            activityThread = method.invoke(null);
            // If there is no current thread object, it is taken from the application's mLoadedApk
            // field instead.
            if (activityThread == null && context != null) {
                //通过 context 获取mLoadedApk
                Application app = (Application) context.getApplicationContext();
                Field mLoadedApkField = app.getClass().getField("mLoadedApk");
                mLoadedApkField.setAccessible(true);
                Object apk = mLoadedApkField.get(app);
                if (apk != null){
                    //通过mLoadedApk获取ActivityThread
                    Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
                    mActivityThreadField.setAccessible(true);
                    activityThread = mActivityThreadField.get(apk);
                }
            }
            return activityThread;
        }catch (Exception e){
            // Any reflection failure yields null, which getProcessName treats as "no
            // ActivityThread".
            return null;
        }
    }
}
