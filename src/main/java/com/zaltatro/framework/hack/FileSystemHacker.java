/*
 * Wraps the JVM-wide file system object that java.io.File delegates to, so that every path
 * normalization and resolution passes through a check that posts a crash-report exception when
 * code touches shared external storage. The check skips the app's own directory under Android/data
 * and paths equal to a fixed set of top-level folders. inject fills the static path fields and the
 * list first and only then swaps in the wrapper, so the checks never see those fields empty while
 * active. Paths are never altered; the wrapper only adds reporting. Below API N nothing is
 * installed, and below Q the wrapper is installed but the checks are off.
 */
package com.zaltatro.framework.hack;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileSystemProxy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FileSystemHacker {

    private static final String TAG = "FileSystemHacker";

    /**
     * Root of shared external storage as a string; it stays empty unless inject ran on Q or later.
     */
    private static String externalStorageDir = "";

    /**
     * Root plus Android/data plus the package name; any path starting with this string is never
     * reported.
     */
    private static String legalDir = "";
    private static String privateExternalCacheDir = "";
    /**
     * Set to true only on API 29 (Q) and later; every check in checkAndReplacePath is gated on it.
     */
    private static boolean hookPublicDir = false;
    /**
     * Entries are compared with equals, not as prefixes, so a file inside Pictures does not match
     * the Pictures entry. Each call to inject appends the same entries again.
     */
    private static final List<String> whiteList = new ArrayList<>();

    /**
     * 替换 File 的文件系统实现，监控外部存储访问
     */
    public static void inject(Context context) {
        // The swap of File's fs field is only tried on API 24 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        try {
            hookPublicDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            if (Environment.getExternalStorageDirectory() != null && hookPublicDir) {
                externalStorageDir = Environment.getExternalStorageDirectory().toString();
                legalDir = Environment.getExternalStorageDirectory() + File.separator + "Android"
                        + File.separator + "data" + File.separator + context.getPackageName();
                boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                // The internal cache is used only when external storage is not mounted and
                // CacheDirUtils allows it; otherwise the external cache directory from
                // CacheDirUtils is used.
                if (!sdCardExist && CacheDirUtils.useInternalCacheDir()) {
                    // 外部存储不可用时使用app内部缓存目录
                    privateExternalCacheDir = context.getCacheDir().getAbsolutePath();
                } else {
                    privateExternalCacheDir = CacheDirUtils.getExternalCacheDir(context).getAbsolutePath();
                }
                // 各种公用目录白名单
                whiteList.add(externalStorageDir);
                whiteList.add(Environment.getExternalStorageDirectory() + File.separator + "Android");
                whiteList.add(Environment.getExternalStorageDirectory() + File.separator + "Android"
                        + File.separator + "data");
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getAbsolutePath());
                whiteList.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath());
            }
            // Reads the static fs field of java.io.File, wraps its current value and writes the
            // wrapper back. Any failure, including a missing field, is caught and only printed,
            // which leaves File as it was.
            Field f = File.class.getDeclaredField("fs");
            f.setAccessible(true);
            final Object orig = f.get(null);
            Object proxy = new HackedFileSystem(orig);
            f.set(null, proxy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards everything to the wrapped object through FileSystemProxy; only normalize and
     * resolve add the check.
     */
    private static class HackedFileSystem extends FileSystemProxy {
        public HackedFileSystem(Object orig) {
            super(orig);
        }

        @Override
        public String normalize(String path) {
            // The check sees the raw path before normalization, so a path containing .. segments
            // is compared as it was given.
            path = checkAndReplacePath(path);
            return super.normalize(path);
        }

        @Override
        public String resolve(String parent, String child) {
            // Here the check runs on the joined result, so it sees parent and child together.
            return checkAndReplacePath(super.resolve(parent, child));
        }

        /**
         * 1. 系统版本 >= Q 时才处理 {@link Build.VERSION_CODES#Q}
         * 2. 外部存储下不在白名单中的路径，上报crash，{@link FileSystemHacker#externalStorageDir}
         * 3. 应用私有目录除外{@link FileSystemHacker#legalDir}
         * 路径本身不做修改
         */
        private String checkAndReplacePath(String path) {
            // Trace with a root of /storage/emulated/0: /storage/emulated/0/Pictures equals an
            // entry and is not reported. /storage/emulated/0/Pictures/a.jpg matches no entry and
            // is reported. A path under legalDir fails the second prefix test and is skipped, and
            // so does a sibling directory whose name begins with the package name.
            if (hookPublicDir && !TextUtils.isEmpty(path)) {
                if (path.startsWith(externalStorageDir) && !path.startsWith(legalDir)) {
                    // The flag stays true only when no list entry equals the path, and a true flag
                    // triggers the report.
                    boolean isInWhiteList = true;
                    for (String whiteOne : whiteList) {
                        if (path.equals(whiteOne)) {
                            isInWhiteList = false;
                            break;
                        }
                    }
                    boolean isPublicDir = isInWhiteList;
                    if (isPublicDir) {
                        try {
                            // A fresh Throwable captures the current stack so the report shows
                            // which caller touched the path. Any failure while reporting is
                            // swallowed so that the file operation still goes ahead.
                            Throwable t = new Throwable();
                            CrashReport.postException(6, "targetSdkVersion30", "trace: ", Log.getStackTraceString(t), null);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Returned unchanged in every case.
            return path;
        }
    }
}
