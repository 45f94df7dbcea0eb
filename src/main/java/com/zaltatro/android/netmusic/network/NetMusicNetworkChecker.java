package com.zaltatro.android.netmusic.network;

import android.content.Context;

import com.zaltatro.common.utils.NetworkUtils;

/**
 * Network check before a music request: without a usable network the user is told so, and the
 * caller drops the request.
 */
public class NetMusicNetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.checkNetworkWithToast(context);
    }
}
