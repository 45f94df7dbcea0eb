package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;

/** Colours of the kuqun page's skin. */
public final class KuqunSkinHelper {

    private KuqunSkinHelper() {
    }

    /** The room's theme colour (the first colour of the room's skin, see KuQunThemeColors). */
    public static int getThemeColor(Context context) {
        return KuQunThemeColors.getThemeColor();
    }
}
