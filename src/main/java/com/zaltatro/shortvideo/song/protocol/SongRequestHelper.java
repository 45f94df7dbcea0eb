package com.zaltatro.shortvideo.song.protocol;

import android.content.Context;

/**
 * The local-song upload privilege request under the name the main process's IPC handler uses; it
 * is SongRequest.
 */
public class SongRequestHelper extends SongRequest {

    public SongRequestHelper(Context context) {
        super(context);
    }
}
