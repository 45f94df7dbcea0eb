package com.zaltatro.dorvatia.allinone.watch.common.protocol.song;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;

/**
 * The requests of the star's sing task (an ordered song being sung in the room), on the project's
 * base http request, with the full urls of the config keys.
 */
public class SongSingTaskProtocol extends BaseHttpRequest {

    public SongSingTaskProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }
}
