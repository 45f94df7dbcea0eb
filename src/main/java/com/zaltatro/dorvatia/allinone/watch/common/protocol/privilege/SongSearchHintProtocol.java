package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * The search hints (联想词) of a song keyword: the tips of {@link SearchTipsProtocol} under the name
 * the song search of the room asks them by.
 */
public class SongSearchHintProtocol extends SearchTipsProtocol {

    public SongSearchHintProtocol(Context context) {
        super(context);
    }

    public void requestHints(String keyword, int count, NetworkCallbacks.BaseStringCallback callback) {
        requestTips(keyword, count, callback);
    }
}
