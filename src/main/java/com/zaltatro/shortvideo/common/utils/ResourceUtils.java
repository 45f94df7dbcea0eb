package com.zaltatro.shortvideo.common.utils;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Strings of the app resources, read through the application context.
 */
public class ResourceUtils {

    /**
     * The string resource resId formatted with formatArgs, as Resources.getString does.
     */
    public static String getString(int resId, Object... formatArgs) {
        return ApplicationController.getContext().getResources().getString(resId, formatArgs);
    }
}
