package com.zaltatro.dorvatia.allinone.watch.songsquare.network;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;

/**
 * Base of the song square requests (tabs, rewards, song search, hot and recommended songs): each
 * sends to its own full address and names its config key.
 */
public abstract class BaseSongSquareRequest extends BaseHttpRequest {

    public BaseSongSquareRequest(Context context) {
        super(context);
    }
}
