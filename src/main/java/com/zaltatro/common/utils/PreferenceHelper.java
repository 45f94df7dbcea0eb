/*
 * Keeps string key/value pairs in a java.util.Properties file, with one shared instance per
 * absolute path handed out by open. The file is read lazily on the first get or put, and the
 * Properties is then kept in memory; every put rewrites the whole file. get and put are
 * synchronized on the instance, so load and save do not interleave for one store. A read or write
 * failure goes to KgLog.ignoreThrowable and is swallowed, and the in-memory values stay as they
 * are.
 */
package com.zaltatro.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A small key/value store kept in a properties file. Each file has one store; a put is written to
 * the file at once. getInstance uses the file "kuqun_prefs" in the app's files folder.
 */
public class PreferenceHelper {

    static final String DEFAULT_FILE = "kuqun_prefs";
    /**
     * Keyed by absolute path, so two File objects naming the same file share one store and one
     * in-memory copy; guarded by synchronizing on the map itself.
     */
    private static final Map<String, PreferenceHelper> stores = new HashMap<>();

    private final File file;
    /**
     * Null until the first load; after that the file is never reread, so changes other code makes
     * to it are not seen.
     */
    private Properties properties;

    private PreferenceHelper(File file) {
        this.file = file;
    }

    /** The store of the file. */
    public static PreferenceHelper open(File file) {
        synchronized (stores) {
            String key = file.getAbsolutePath();
            PreferenceHelper helper = stores.get(key);
            if (helper == null) {
                helper = new PreferenceHelper(file);
                stores.put(key, helper);
            }
            return helper;
        }
    }

    public static PreferenceHelper getInstance(Context context) {
        return open(new File(context.getFilesDir(), DEFAULT_FILE));
    }

    public static PreferenceHelper getPreferences(Context context) {
        return getInstance(context);
    }

    private Properties load() {
        if (properties == null) {
            properties = new Properties();
            // A missing file leaves the store empty.
            if (file.isFile()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(file);
                    properties.load(in);
                } catch (IOException e) {
                    KgLog.ignoreThrowable(e);
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
        }
        return properties;
    }

    private void save() {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; if the folder cannot be created, the
            // FileOutputStream below fails with an IOException that is swallowed.
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            // Truncates the file and writes every current key again, so a failure partway can
            // leave the file with fewer keys than memory.
            out = new FileOutputStream(file);
            properties.store(out, null);
        } catch (IOException e) {
            KgLog.ignoreThrowable(e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /** Stores the value; null removes the key. */
    public synchronized void put(String key, String value) {
        if (value == null) {
            load().remove(key);
        } else {
            load().setProperty(key, value);
        }
        // Saves even when the key was absent, so removing a missing key still rewrites the file.
        save();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** The value, or null when the key is not stored. */
    public synchronized String get(String key) {
        return load().getProperty(key);
    }

    public String getString(String key) {
        return get(key);
    }
}
