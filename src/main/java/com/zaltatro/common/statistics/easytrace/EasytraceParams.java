/*
 * Collects key/value pairs for one trace event in insertion order and joins them into a
 * key=value&key=value string. String values are escaped so they cannot break that format, and
 * duplicate keys are kept as separate entries.
 */
package com.zaltatro.common.statistics.easytrace;

import java.util.ArrayList;
import java.util.List;

public class EasytraceParams {
    private List<KeyValue> entries = null;

    public EasytraceParams() {
        this.entries = new ArrayList();
    }

    /**
     * Null values are dropped, so optional fields can be passed without a check. Keys are stored
     * unescaped.
     */
    public void put(String key, String value) {
        if (value != null) {
            this.entries.add(new KeyValue(key, escape(value)));
        }
    }

    public void put(String str, long value) {
        put(str, String.valueOf(value));
    }

    public void add(KeyValue keyValue) {
        if (keyValue != null) {
            this.entries.add(keyValue);
        }
    }

    public void remove(KeyValue keyValue) {
        if (keyValue != null) {
            this.entries.remove(keyValue);
        }
    }

    /**
     * Numbers are added without escaping, since their text cannot contain '=', '&' or line breaks.
     */
    public void putInt(String str, int i) {
        this.entries.add(new KeyValue(str, String.valueOf(i)));
    }

    public void putLong(String str, long j) {
        this.entries.add(new KeyValue(str, String.valueOf(j)));
    }

    public String build() {
        List<KeyValue> list = this.entries;
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (KeyValue keyValue : this.entries) {
                sb.append(keyValue.getKey());
                sb.append("=");
                sb.append(keyValue.getValue());
                sb.append("&");
            }
            // Drops the trailing '&'. For example, entries a=1 and b=2 give "a=1&b=2&", which is
            // returned as "a=1&b=2".
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public String toString() {
        return build();
    }

    /**
     * Replaces '=', '&', CR and LF with spaces, so "x=y&z" becomes "x y z" and a value cannot
     * split into extra pairs or lines.
     */
    private String escape(String str) {
        return str.replace('=', ' ').replace('&', ' ').replace('\r', ' ').replace('\n', ' ');
    }

    public boolean isEmpty() {
        List<KeyValue> list = this.entries;
        return list == null || list.size() == 0;
    }
}
