/*
 * Stores one configuration value that may list several alternatives separated by '|', of which the
 * one at index is returned by getValue; equality and hashing use the alternatives joined without a
 * separator.
 */
package com.zaltatro.dorvatia.core.protocol;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

public class ConfigValue {

    static private class ConfigEntry {
        public final String value;
        public int position;
        public final int tag;
        public ConfigEntry(String v, int t) {
            value = v;
            position = 0;
            tag = t;
        }
    }

    private Object lock = new Object();
    final private ConfigEntry[] entries;
    private int index = -1;

    /**
     * Example: "a|b" gives two entries with index 0, so getValue returns "a". String.split drops
     * trailing empty parts, so "a|" has one entry and "|" has none. A null or empty string leaves
     * entries null.
     */
    public ConfigValue(String v) {
        if (!TextUtils.isEmpty(v)) {
            String[] parts = v.split("\\|");
            int c = parts.length;
            entries = new ConfigEntry[c];
            for (int i = 0; i < c; ++i) {
                if (i == 0) {
                    entries[i] = new ConfigEntry(parts[i], 0);
                } else {
                    entries[i] = new ConfigEntry(parts[i], 0);
                }
            }

            index = 0;
        } else {
            entries = null;
        }
    }

    /**
     * False both for null entries and for an input made only of separators.
     */
    private boolean hasEntries() {
        return (entries != null && entries.length > 0);
    }

    public String getValue() {
        if (hasEntries()) {
            synchronized (lock) {
                return entries[index].value;
            }
        } else {
            return "";
        }
    }

    /**
     * Builds a new array on each call; returns null when there are no entries.
     */
    public String[] getAllValues() {
        if (hasEntries()) {
            synchronized (lock) {
                String[] list = new String[entries.length];
                for (int i = 0; i < entries.length; i++) {
                    list[i] = entries[i].value;
                }
                return list;
            }
        } else {
            AppLog.debug("ConfigValue", "getAllValues null");
            return null;
        }
    }

    /**
     * Concatenates without a separator, so "a|b" and "ab" produce the same text and therefore
     * compare equal and hash alike.
     */
    String joinValues() {
        if (hasEntries()) {
            StringBuffer sb = new StringBuffer();
            for (ConfigEntry entry : entries) {
                sb.append(entry.value);
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return joinValues().toString();
    }

    @Override
    public int hashCode() {
        return joinValues().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof ConfigValue) {
            ConfigValue cv = (ConfigValue)other;
            return joinValues().equals(cv.joinValues());
        }
        // Reached only for null or non-ConfigValue arguments, where identity comparison gives
        // false.
        return super.equals(other);
    }
}
