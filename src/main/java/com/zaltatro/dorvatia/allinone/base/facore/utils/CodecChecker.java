package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Remembers whether the device can encode H.265 at a given size. A size is probed once through
 * the caller's callback (which really opens an encoder); the answer is kept in a file under the
 * folder given to init, so later runs of the app reuse it without probing again.
 */
public class CodecChecker {

    /** Probes one size; true when an H.265 encoder could be set up for it. */
    public interface CheckCallback {
        boolean checkCanH265Encode(int width, int height);
    }

    private static final CodecChecker INSTANCE = new CodecChecker();
    private static final String CACHE_FILE = "h265_support.properties";

    private final Properties results = new Properties();
    private File cacheFile;

    public static CodecChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the folder of the cache and loads the answers found there. The app's H.265 profile
     * settings (bitrates, frame rates, sizes) come along; the probes themselves take their
     * settings from the callback, so they only describe the profiles here.
     */
    public synchronized void init(String cacheDir, Context context, int... profile) {
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        cacheFile = new File(dir, CACHE_FILE);
        if (cacheFile.exists()) {
            try (InputStream in = new FileInputStream(cacheFile)) {
                results.load(in);
            } catch (Exception e) {
                results.clear();
            }
        }
    }

    /** The remembered answer for this size; false while it has not been probed. */
    public synchronized boolean isH265Supported(int width, int height) {
        return Boolean.parseBoolean(results.getProperty(key(width, height), "false"));
    }

    /** The remembered answer, or the callback's answer (then remembered) for a size not probed yet. */
    public boolean check(int width, int height, CheckCallback callback) {
        String key = key(width, height);
        synchronized (this) {
            String known = results.getProperty(key);
            if (known != null) {
                return Boolean.parseBoolean(known);
            }
        }
        boolean supported = callback != null && callback.checkCanH265Encode(width, height);
        synchronized (this) {
            results.setProperty(key, String.valueOf(supported));
            save();
        }
        return supported;
    }

    private void save() {
        if (cacheFile == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(cacheFile)) {
            results.store(out, null);
        } catch (Exception ignored) {
            // The answer stays in memory; it is probed again on the next start.
        }
    }

    private static String key(int width, int height) {
        return width + "x" + height;
    }
}
