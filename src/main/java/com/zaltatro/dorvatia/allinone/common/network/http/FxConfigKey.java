package com.zaltatro.dorvatia.allinone.common.network.http;

import android.text.TextUtils;

/**
 * Name of a server config entry (a url or a switch) that ConfigManager looks up. Two names may be
 * given: the current one and the older one it replaced; the entry is looked up under the current
 * name, or under the older one where no current name is given. Keys are equal when their names
 * are.
 */
public class FxConfigKey {
    public final String key;
    public final String oldKey;

    public FxConfigKey(String key) {
        this(key, null);
    }

    public FxConfigKey(String key, String oldKey) {
        this.key = !TextUtils.isEmpty(key) ? key : (oldKey != null ? oldKey : "");
        this.oldKey = oldKey;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof FxConfigKey && key.equals(((FxConfigKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
