/*
 * Holds one audio track's index, -1 until a track is set, and its MediaFormat, and renders itself
 * as JSON through JsonUtils.
 */
package com.zaltatro.common.compress.entity;

import android.media.MediaFormat;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

public class AudioTrackInfo {

    public int trackIndex = -1;
    public MediaFormat format = null;


    @Override
    public String toString() {
        return JsonUtils.JsonHelper(this);
    }
}
