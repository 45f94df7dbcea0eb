/*
 * Resolves a song URL string through the KTV adapter, using the app context when none is given. A
 * null or empty input returns null without calling the adapter.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class SongUrlHelper {

    public static String resolveUrl(String url) {
        return resolveUrl(AppContext.get(), url);
    }

    public static String resolveUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return AdapterManager.getInstance().getKtvAdapter().resolveString(context, url);
    }

}
