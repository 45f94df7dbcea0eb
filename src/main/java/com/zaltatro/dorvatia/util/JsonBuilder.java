/*
 * Wraps a single JSONObject. Each put adds or replaces a string entry and returns the same builder
 * for chaining, and toJsonString renders the current contents.
 */
package com.zaltatro.dorvatia.util;

import org.json.JSONObject;

/**
 * 逐项写入键值并输出 JSON 字符串
 */
public class JsonBuilder {
    private JSONObject json = new JSONObject();

    public JsonBuilder put(String key, String value) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // A repeated key overwrites the earlier value, and a null value removes the key. A
            // null key fails, and the failure is printed and the pair skipped.
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toJsonString() {
        // The empty string is returned only when rendering fails.
        String result = "";
        try {

            if (json != null) {
                result = json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
