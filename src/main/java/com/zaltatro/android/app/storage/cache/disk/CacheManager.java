/*
 * Stores byte or string values on disk in one file per key, through a lazily created process-wide
 * instance. Each file holds an 8-byte expiry time in ms followed by the raw value; put with
 * positive saveSeconds sets that time, while strings are stored with 0. readBytes and write are
 * synchronized on the instance, so reads and writes through it do not overlap; remove is not
 * synchronized.
 */
package com.zaltatro.android.app.storage.cache.disk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Key/value cache on disk, one file per key under the app's cache dir. Each file starts with the
 * time (ms) after which the entry is stale, 0 meaning never; a stale entry reads as null and is
 * deleted.
 */
public class CacheManager {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CacheManager instance;

    private final File dir;

    private CacheManager(Context context) {
        // The directory is not created here; write creates it on the first store.
        this.dir = new File(context.getCacheDir(), "kuqun_disk_cache");
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    // Only the first caller's context picks the directory; contexts passed later
                    // are ignored.
                    instance = new CacheManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores data for saveSeconds seconds.
     */
    public void put(String key, byte[] data, int saveSeconds) {
        // The long multiply keeps large durations from overflowing int; saveSeconds 60 at time T
        // stores T + 60000, and 0 or less stores 0, which never expires.
        write(key, data, saveSeconds > 0 ? System.currentTimeMillis() + saveSeconds * 1000L : 0L);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        // A null value deletes the entry, so a later get returns null as for a missing key.
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(UTF_8), 0L);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getString(String key) {
        byte[] data = readBytes(key);
        return data == null ? null : new String(data, UTF_8);
    }

    public synchronized byte[] readBytes(String key) {
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // The first 8 bytes are the expiry written by write; a file shorter than that throws
            // EOFException and reads as null.
            long expireAt = in.readLong();
            if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
                // Closed and nulled before the delete so the finally block does not close it
                // again.
                in.close();
                in = null;
                file.delete();
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The rest of the file is the value; an empty value gives an empty array, not null.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public void remove(String key) {
        File file = fileOf(key);
        if (file != null) {
            file.delete();
        }
    }

    private synchronized void write(String key, byte[] data, long expireAt) {
        File file = fileOf(key);
        if (file == null || data == null) {
            return;
        }
        // If the directory cannot be made, the value is silently not stored.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        DataOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a new put replaces both the value
            // and its expiry.
            out = new DataOutputStream(new FileOutputStream(file));
            out.writeLong(expireAt);
            out.write(data);
        } catch (IOException e) {
            // A failed write deletes the partial file so it is not read back as a cut-off value.
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private File fileOf(String key) {
        if (key == null) {
            return null;
        }
        // The name depends only on the key's hashCode and length, e.g. "abc" gives "96354_3"; a
        // negative hash keeps its minus sign.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
