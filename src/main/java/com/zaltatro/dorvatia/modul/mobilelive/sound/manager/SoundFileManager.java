/*
 * Makes the atmosphere sounds playable from local files. loadSoundFiles starts a worker thread
 * that looks in the cache for the unpacked pack of the given version and downloads and unpacks it
 * only when that folder is missing. The worker then sets path on each item whose file is there and
 * calls onFinished. The callback runs on that worker thread, and it runs even when the download
 * failed, so the holder must check the paths. release clears the callback and marks the manager
 * released, and a later loadSoundFiles clears that mark again.
 */
package com.zaltatro.dorvatia.modul.mobilelive.sound.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.modul.mobilelive.sound.entity.AtmosphereItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Puts the atmosphere sound pack on the device: the pack of a version is downloaded once and
 * unpacked into the cache (atmosphere_sound/&lt;version&gt;/), then each sound gets the local
 * path of its file. The callback hears when a load has finished; release stops telling it.
 */
public class SoundFileManager {

    public interface Callback {
        void onFinished();
    }

    private static final int TIMEOUT_MS = 15000;

    /**
     * Volatile because the worker thread reads both fields while release may run on another
     * thread.
     */
    private volatile Callback callback;
    private volatile boolean released;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadSoundFiles(final String url, final int version, final Map<String, AtmosphereItem> items) {
        if (TextUtils.isEmpty(url) || items == null) {
            return;
        }
        released = false;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(CacheDirUtils.getDir(context(), "atmosphere_sound"), String.valueOf(version));
                // The versioned folder exists only after a complete unpack, so its presence means
                // the pack is cached; a new version gets a new folder.
                if (!dir.isDirectory()) {
                    download(url, dir);
                }
                if (dir.isDirectory()) {
                    for (AtmosphereItem item : items.values()) {
                        File file = new File(dir, item.file);
                        // Items whose file is not in the pack keep whatever path they had.
                        if (file.isFile()) {
                            item.path = file.getAbsolutePath();
                        }
                    }
                }
                // Read once into a local, so a release between the check and the call cannot turn
                // it null.
                Callback cb = callback;
                if (!released && cb != null) {
                    cb.onFinished();
                }
            }
        }, "atmosphere-sound");
        worker.start();
    }

    public void release() {
        released = true;
        callback = null;
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    /** Downloads the zip and unpacks it into dir; dir exists only when both succeeded. */
    private static boolean download(String url, File dir) {
        File parent = dir.getParentFile();
        // Creates the atmosphere_sound folder if needed; if that fails, nothing is downloaded.
        if (parent == null || (!parent.isDirectory() && !parent.mkdirs())) {
            return false;
        }
        File zip = new File(parent, dir.getName() + ".zip");
        // The pack is unpacked into a .tmp sibling and renamed at the end, so an interrupted
        // unpack never leaves a folder that the cache check accepts.
        File unpack = new File(parent, dir.getName() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 ends the load with no file written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            try {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return ZipUtils.unzip(zip.getAbsolutePath(), unpack.getAbsolutePath()) && unpack.renameTo(dir);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // The zip is removed whether the unpack succeeded or not.
            zip.delete();
        }
    }
}
