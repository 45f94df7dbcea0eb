/*
 * A lazily created singleton. loadMiniProgram hands the work to the ThreadPool, where load checks
 * the info, finds the package folder through getPackageDir and records it as the info's root path.
 * It then either answers at once or downloads, unpacks and removes the zip. Every failure ends in
 * onFail with one of the three error codes, and each path reaches the callback at most once.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.asset;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.ApplicationHolder;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 小程序包加载：按 MPInfo 的下载地址下载 zip 包，解压到 files/mini_program/appId/version 下。
 * 该目录已有解压内容时视为已加载（forceDownload 为 true 时重新下载）。回调在工作线程执行。
 */
public class MiniProgramLoader {

    private static final String TAG = "MiniProgramLoader";
    private static final String DIR_NAME = "mini_program";

    public static final int ERROR_INVALID_INFO = -1;
    public static final int ERROR_DOWNLOAD = -2;
    public static final int ERROR_UNZIP = -3;

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread an
     * instance it sees only half built.
     */
    private static volatile MiniProgramLoader instance;

    public static MiniProgramLoader getInstance() {
        if (instance == null) {
            synchronized (MiniProgramLoader.class) {
                if (instance == null) {
                    instance = new MiniProgramLoader();
                }
            }
        }
        return instance;
    }

    private MiniProgramLoader() {
    }

    /**
     * Returns at once; load, and with it every callback, runs on a pool thread, so callers must
     * not touch views from the callback.
     */
    public void loadMiniProgram(final MPInfo info, final boolean forceDownload, final MPCallback<MPInfo> callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                load(info, forceDownload, callback);
            }
        });
    }

    /** The folder the package of this program version is unpacked to, or null without a context. */
    public static File getPackageDir(MPInfo info) {
        Context context = ApplicationHolder.getContext();
        if (context == null || info == null) {
            return null;
        }
        // An empty version falls back to "0": appId "abc" with no version maps to
        // files/mini_program/abc/0.
        String version = TextUtils.isEmpty(info.getMPVersion()) ? "0" : info.getMPVersion();
        return new File(new File(new File(context.getFilesDir(), DIR_NAME), info.getMPId()), version);
    }

    private void load(MPInfo info, boolean forceDownload, MPCallback<MPInfo> callback) {
        // dir stays null when the id or download url is empty, or when no application context is
        // set, and all of these answer ERROR_INVALID_INFO.
        File dir = info == null || TextUtils.isEmpty(info.getMPId()) || TextUtils.isEmpty(info.getDownloadUrl())
                ? null : getPackageDir(info);
        if (dir == null) {
            fail(callback, ERROR_INVALID_INFO, "invalid mini program info");
            return;
        }
        // The root path is set before the cache check, so the info carries its folder on the
        // cached path as well as after a download.
        info.setMpRootDirPath(dir.getAbsolutePath());
        String[] unpacked = dir.list();
        // list() gives null when the folder does not exist yet; an existing but empty folder also
        // counts as not loaded and is downloaded.
        if (!forceDownload && unpacked != null && unpacked.length > 0) {
            succeed(callback, info);
            return;
        }
        // The zip sits beside the folder, not inside it: files/mini_program/abc/3.zip for
        // files/mini_program/abc/3. deleteTree(dir) therefore cannot remove it before it is
        // unpacked.
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        try {
            download(info.getDownloadUrl(), zip);
        } catch (IOException e) {
            AppLog.error(TAG, "download " + info.getMPId() + " failed: " + e.getMessage());
            // A partly written zip is removed, so the next attempt starts from nothing.
            zip.delete();
            fail(callback, ERROR_DOWNLOAD, e.getMessage());
            return;
        }
        // Old contents go first, so a forced download does not mix files of the old and new
        // package.
        deleteTree(dir);
        boolean unzipped = ZipUtils.unzip(zip.getAbsolutePath(), dir.getAbsolutePath());
        zip.delete();
        if (!unzipped) {
            // A partly unpacked folder is removed, because a folder with any entries would
            // otherwise count as loaded on the next call.
            deleteTree(dir);
            fail(callback, ERROR_UNZIP, "unzip failed");
            return;
        }
        succeed(callback, info);
    }

    private static void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        // Creates files/mini_program/appId on a program's first download.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s for each read; a stalled read throws an IOException and ends in
        // ERROR_DOWNLOAD.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            // Any status but 200, for example 404, throws, so an error page is never saved as the
            // package.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The streams and the connection are released on success and on failure alike, before
            // the exception reaches load.
            closeQuietly(in);
            closeQuietly(out);
            connection.disconnect();
        }
    }

    /**
     * Deletes depth first, because a folder can only be deleted once it is empty; listFiles gives
     * null for a plain file, so a file is deleted directly.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A null callback makes a load fire-and-forget.
     */
    private static void succeed(MPCallback<MPInfo> callback, MPInfo info) {
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    private static void fail(MPCallback<MPInfo> callback, int code, String message) {
        if (callback != null) {
            callback.onFail(code, message);
        }
    }
}
