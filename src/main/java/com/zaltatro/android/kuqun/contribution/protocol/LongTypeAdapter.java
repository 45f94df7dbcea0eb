/*
 * Gson adapter for Member's nums and coins that caps values which may not fit in a long.
 */
package com.zaltatro.android.kuqun.contribution.protocol;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.IOException;

/**
 * 兼容积分和贡献值太大，出现范围越界
 */
public class LongTypeAdapter extends TypeAdapter<Long> implements BaseEntity {

    private String maxLongValue = String.valueOf(Long.MAX_VALUE);

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        // Reads the token as text; 19 or more characters, the length of Long.MAX_VALUE, return
        // Long.MAX_VALUE even when the value would fit, and any parse failure does too. "12345"
        // gives 12345, and "-5" gives -5.
        long value = 0;
        try {
            String result = in.nextString();
            if (result.length() >= maxLongValue.length()) {
                return Long.MAX_VALUE;
            }
            value = Long.valueOf(result);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return Long.MAX_VALUE;
        }
        return value;
    }
}
