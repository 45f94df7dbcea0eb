package com.zaltatro.dorvatia.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Count labels of an action bar: a count shows as itself, while no count ("" or "0") shows the
 * action's name instead (for example "礼物" in place of "0").
 */
public class CountTextUtils {

    public static void setCountText(TextView view, String count, int labelRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(count) || "0".equals(count.trim())) {
            view.setText(labelRes);
        } else {
            view.setText(count);
        }
    }
}
