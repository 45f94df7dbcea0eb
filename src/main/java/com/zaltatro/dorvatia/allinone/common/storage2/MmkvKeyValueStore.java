/*
 * Implements KeyValueStore on one MMKV table per tableName, opened in multi-process mode so that
 * the app's processes share its data. The constructor makes sure MMKV is initialized before it
 * opens the table.
 */
package com.zaltatro.dorvatia.allinone.common.storage2;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Key-value store backed by MMKV.
 */
public class MmkvKeyValueStore implements KeyValueStore {

    private MMKV mmkv;

    public MmkvKeyValueStore(Context context, String tableName) {
        // Must run before mmkvWithID, which needs the library to be initialized.
        MmkvInitializer.initialize(context);
        mmkv = MMKV.mmkvWithID(tableName, MMKV.MULTI_PROCESS_MODE);
    }

    @Override
    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        // Ints use MMKV's putInt and getInt, while strings and booleans use the encode and decode
        // calls.
        mmkv.putInt(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return mmkv.getInt(key, defaultValue);
    }
}
