/*
 * Stores one setting's raw string split on '|' into segments and serves either the current segment
 * or all of them. The segment array is fixed at construction, and reads of it take a private lock.
 * Equality and hashing compare the arrays returned by getValues.
 */
package com.zaltatro.common.config;

import android.text.TextUtils;

import java.util.Arrays;

import com.zaltatro.common.utils.KgLog;

/**
 * 配置值,分片存储
 * 
 */
public class ConfigValue {
    private Object lock = new Object();

    private static class ConfigSegment {
        public final String value;
        /**
         * Every segment is created with state 0 and priority 0, and no method here changes them.
         */
        public int state;
        public final int priority;

        public ConfigSegment(String value, int priority) {
            this.value = value;
            this.state = 0;
            this.priority = priority;
        }
    }

    private final ConfigSegment[] segments;
    /**
     * -1 for a null or empty value and 0 otherwise; getValue reads only through this index.
     */
    private int currentIndex = -1;

    public ConfigValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // The regex escapes the pipe. split drops trailing empty pieces, so "a|b|c" gives
            // three segments and "a|b|" gives two, while "|" gives none.
            String[] splitValue = value.split("\\|");
            int count = splitValue.length;
            segments = new ConfigSegment[count];
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    segments[i] = new ConfigSegment(splitValue[i], 0);
                } else {
                    segments[i] = new ConfigSegment(splitValue[i], 0);
                }
            }
            //当前下标=0,指向第一个初始化过的对象
            this.currentIndex = 0;
        } else {
            segments = null;
        }
    }

    /**
     * 一定要做判断，没有segments会null异常
     */
    private boolean hasSegments() {
        // The length check also catches the empty array that a value made only of separators
        // produces.
        if (segments != null && segments.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取第一个有效值
     * 
     */
    public String getValue() {
        // Returns the first segment, for example "a" for "a|b|c"; with no segments the result is
        // "".
        if (hasSegments()) {
            synchronized (lock) {
                //每个segments中包括3个字段:value,state(0),priority
                //获取指向下标的value
                return segments[currentIndex].value;
            }
        }
        return "";
    }

    /**
     * 获取所有有效值
     *
     */
    public String[] getValues() {
        if (hasSegments()) {
            synchronized (lock) {
                String[] values = new String[segments.length];
                //将segments中,所有的value赋值到values中
                for (int i = 0; i < segments.length; i++) {
                    values[i] = segments[i].value;
                }
                return values;
            }
        }
        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("ConfigValue", "getAllValues null");
        }
        // Null rather than an empty array marks a value with no segments.
        return null;
    }

    /**
     * 拼接所有值
     *
     */

    String joinSegments() {
        // Segments are joined without a separator, so "a|b" and "ab" give the same string.
        if (hasSegments()) {
            StringBuffer builder = new StringBuffer();
            for (ConfigSegment v : segments) {
                builder.append(v.value);
            }
            return builder.toString();
        }
        return "";
    }

    @Override
    public String toString() {
        return this.joinSegments().toString();
    }

    @Override
    public int hashCode() {
        // Values without segments hash to 0 and compare equal to each other, since Arrays treats
        // two null arrays as equal.
        return Arrays.hashCode(this.getValues());
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ConfigValue) {
            return Arrays.equals(this.getValues(), ((ConfigValue) o).getValues());
        }
        return super.equals(o);
    }
}
