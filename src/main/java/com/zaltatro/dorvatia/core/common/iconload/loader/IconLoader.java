/*
 * Fetches icon zip packages in the background and unpacks each one under files/iconload/<md5 of
 * its url>. load skips empty urls, packages already marked done and urls already in flight, then
 * runs download on TaskExecutor. download unpacks into a sibling .tmp folder, writes the .done
 * marker there and moves the folder into place by rename, so isLoaded turns true only once the
 * whole package has been unpacked and moved. The loading set is shared between threads, and a url
 * leaves it when its task ends, whether the task succeeded or not.
 */
package com.zaltatro.dorvatia.core.common.iconload.loader;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an icon package (a zip) once and unpacks it under files/iconload/&lt;md5 of url&gt;,
 * where the icon views read it. A package already unpacked is not fetched again; a failed
 * download leaves nothing behind, so the next load tries again.
 */
public class IconLoader {

    private static final String TAG = "IconLoader";
    private static final String ROOT_DIR = "iconload";
    private static final String DONE_MARK = ".done";

    /**
     * volatile, together with the double check in getInstance, keeps other threads from seeing a
     * partly built instance.
     */
    private static volatile IconLoader instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Holds the urls whose download is queued or running. It is synchronized because load adds
     * from the caller's thread while the task removes on the executor.
     */
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    private IconLoader() {
    }

    public static IconLoader getInstance() {
        if (instance == null) {
            synchronized (IconLoader.class) {
                if (instance == null) {
                    instance = new IconLoader();
                }
            }
        }
        return instance;
    }

    /** The folder the package of this url is unpacked into. */
    public File getIconDir(Context context, String zipUrl) {
        File root = new File(context.getFilesDir(), ROOT_DIR);
        return new File(root, md5(zipUrl));
    }

    public boolean isLoaded(Context context, String zipUrl) {
        return new File(getIconDir(context, zipUrl), DONE_MARK).exists();
    }

    public void load(final String zipUrl) {
        final Context context = DorvatiaRouter.getApplication();
        // Without an application context, with an empty url, or when the package is already marked
        // done, the call returns without downloading.
        if (context == null || TextUtils.isEmpty(zipUrl) || isLoaded(context, zipUrl)) {
            return;
        }
        // add returns false when the url is already in flight, so a repeated load of that url
        // during a running download starts no second one.
        if (!loading.add(zipUrl)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(context, zipUrl);
                } finally {
                    // Removing the url in finally lets a later load retry after a failure or an
                    // exception.
                    loading.remove(zipUrl);
                }
            }
        });
    }

    private void download(Context context, String zipUrl) {
        File dir = getIconDir(context, zipUrl);
        // The unpacked files first go to a sibling such as iconload/<md5>.tmp next to
        // iconload/<md5>, and stay there until they are complete.
        File tmp = new File(dir.getParentFile(), dir.getName() + ".tmp");
        // Clears anything an interrupted earlier attempt left behind.
        deleteAll(tmp);
        Request request = new Request.Builder().url(zipUrl).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                AppLog.debug(TAG, "download failed: " + response.code() + " " + zipUrl);
                return;
            }
            unzip(body.byteStream(), tmp);
            // The marker is written before the rename, so it reaches the final folder together
            // with all the files.
            new File(tmp, DONE_MARK).createNewFile();
            // The old folder is removed first so that nothing stands in the rename's way.
            deleteAll(dir);
            if (!tmp.renameTo(dir)) {
                AppLog.debug(TAG, "rename failed: " + dir);
                deleteAll(tmp);
            }
        } catch (IOException e) {
            // Any I/O error, including an entry that unzip rejects, drops the partial .tmp folder.
            // The final folder is left as it was.
            AppLog.debug(TAG, "load " + zipUrl + " failed: " + e);
            deleteAll(tmp);
        }
    }

    private static void unzip(InputStream in, File target) throws IOException {
        // mkdirs returns false when the folder already exists, so the error is raised only when
        // the folder is missing and could not be made.
        if (!target.mkdirs() && !target.isDirectory()) {
            throw new IOException("can't create " + target);
        }
        // The trailing separator makes the prefix test exact. With root .../abc.tmp/, an entry
        // that resolves to .../abc.tmpx/a is rejected, just like one that uses ../ to leave the
        // folder, and the rejection aborts the whole package.
        String root = target.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    // read returns -1 at the end of the current entry, so each file gets only its
                    // own bytes. getNextEntry then moves on to the next entry.
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteAll(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // Children are deleted first because a directory can only be deleted once it is empty.
        file.delete();
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            // Signum 1 makes BigInteger read the digest as unsigned, and %032x pads with leading
            // zeros, so the folder name is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            // Without MD5 the folder is named after the url's hashCode, which still stays the same
            // for the same url.
            return String.valueOf(text.hashCode());
        }
    }
}
