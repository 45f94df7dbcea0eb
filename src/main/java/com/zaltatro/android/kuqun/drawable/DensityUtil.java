/*
 * Converts dp values to pixels through the application context, so callers need no Context of
 * their own.
 */
package com.zaltatro.android.kuqun.drawable;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.SystemUtils;

public class DensityUtil {

    /**
     * 根据手机的分辨率从 dip的单位 转成为 px(像素)
     */
    public static int dipToPx(float dpValue) {
        return SystemUtils.dpToPx(AppContext.getContext(), dpValue);
    }
}
