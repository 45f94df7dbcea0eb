/*
 * Replaces MMKV's native calls with in-memory maps under Robolectric. getMMKVWithID gives each
 * table id a numeric handle, and every encode, decode and remove call finds that handle's map in
 * TABLES, so values written through one MMKV object read back through any other opened with the
 * same id. Both maps are static and shared within the process, and the resetter empties them
 * between tests.
 */
package com.zaltatro.dorvatia;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for MMKV's native library, which does not load on the JVM: each table keeps its values
 * in memory for the test run; MMKV's own Java code runs around these natives.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {

    @RealObject
    private MMKV realObject;

    /**
     * Maps a table id to its handle. The handle is also the key into TABLES, so an entry is added
     * to both maps together.
     */
    private static final Map<String, Long> HANDLES = new HashMap<>();
    private static final Map<Long, Map<String, Object>> TABLES = new HashMap<>();

    /**
     * Robolectric calls this between tests, and afterwards handles are counted again from 1.
     */
    @Resetter
    public static void reset() {
        HANDLES.clear();
        TABLES.clear();
    }

    @Implementation
    protected static String initialize(Context context) {
        // The root is the app's files folder plus "/mmkv". It is written into MMKV's static
        // rootDir field as well as returned.
        String root = context.getFilesDir().getAbsolutePath() + "/mmkv";
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", root);
        return root;
    }

    @Implementation
    protected static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath) {
        Long handle = HANDLES.get(id);
        if (handle == null) {
            // Handles count up from 1 in the order ids are first requested: the first id opened
            // gets 1, the second gets 2. Mode, cryptKey and rootPath are not looked at, so one id
            // maps to one table.
            handle = HANDLES.size() + 1L;
            HANDLES.put(id, handle);
            TABLES.put(handle, new HashMap<>());
        }
        return handle;
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    private static Object get(long handle, String key, Object defaultValue) {
        Object value = TABLES.get(handle).get(key);
        // A missing key, or one stored as null, gives the caller's default.
        return value != null ? value : defaultValue;
    }

    private static boolean put(long handle, String key, Object value) {
        TABLES.get(handle).put(key, value);
        return true;
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return (String) get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return (Boolean) get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        // The stored value is cast to the type asked for, so reading a key written by a different
        // encode method throws ClassCastException.
        return (Integer) get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return (Long) get(handle, key, defaultValue);
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        TABLES.get(handle).remove(key);
    }

    @Implementation
    protected void clearAll() {
        // This call carries no handle, so the handle is read from the real object's nativeHandle
        // field.
        long handle = ReflectionHelpers.getField(realObject, "nativeHandle");
        TABLES.get(handle).clear();
    }
}
