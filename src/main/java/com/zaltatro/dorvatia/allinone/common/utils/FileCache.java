/*
 * Hands out one FileCache per folder and stores each key's string as UTF-8 bytes in its own file
 * there. A static map keyed by absolute path shares instances, so put and get, synchronized per
 * instance, don't interleave for one folder. The folder is made on the first non-null write.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named store of strings in files: each name is a folder under the app's cache directory and
 * each key a file in it. A missing key reads as null; writing null removes it.
 */
public class FileCache {

    /**
     * Keyed by absolute path, so every call that resolves to one folder gets the same instance and
     * the same lock.
     */
    private static final Map<String, FileCache> CACHES = new ConcurrentHashMap<>();

    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    public static FileCache getInstance(Context context, String name) {
        File dir = new File(context.getApplicationContext().getCacheDir(), name);
        FileCache cache = CACHES.get(dir.getAbsolutePath());
        if (cache == null) {
            // The second lookup under the lock stops two racing threads from each creating an
            // instance for one folder.
            synchronized (CACHES) {
                cache = CACHES.get(dir.getAbsolutePath());
                if (cache == null) {
                    cache = new FileCache(dir);
                    CACHES.put(dir.getAbsolutePath(), cache);
                }
            }
        }
        return cache;
    }

    /** Another name of getInstance. */
    public static FileCache of(Context context, String name) {
        return getInstance(context, name);
    }

    private File file(String key) {
        // The hex hash prefix keeps apart keys that sanitize alike, e.g. "a/b" and "a?b" both
        // become "a_b".
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    public synchronized void put(String key, String value) {
        File file = file(key);
        if (value == null) {
            file.delete();
            return;
        }
        // When the folder is missing and cannot be made, the value is dropped without notice.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Removes the partly written file, so a later get returns null rather than cut-off
            // text.
            file.delete();
        }
    }

    public synchronized String get(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Loops because one read may return fewer bytes than asked; if the file shrank, only
            // the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Another name of put. */
    public void writeString(String key, String value) {
        put(key, value);
    }

    /** Another name of get. */
    public String readString(String key) {
        return get(key);
    }
}
