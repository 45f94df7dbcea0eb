/*
 * Declares a keyed configuration reader with typed getters, several of which take a fallback
 * value; getString, getToken and getStringFromContext take none, while hasKey and getCount report
 * presence and size.
 */
package com.zaltatro.dorvatia.allinone.adapter.roomentry;

import android.content.Context;

public interface ConfigStore {
    String getStringOrDefault(String key, String defValue);
    boolean hasKey(String key);
    int getCount();
    String getToken();
    String getString(String key);
    String getStringFromContext(Context context, String key);
    int getInt(String key, int defValue);
    long getLong(String key, long defaultValue);
    double getDouble(String key, double defaultValue);
}
