/*
 * Returns a default resource string when the given text is null or empty, and otherwise returns
 * the text unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gameaccompany.service;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;

public class GameTextUtils {
    public static String getTextOrDefault(String text) {
        if (TextUtils.isEmpty(text)) {
            return ResourceUtils.getString(ResourceIds.StringIds.default_text);
        }
        return text;
    }
}
