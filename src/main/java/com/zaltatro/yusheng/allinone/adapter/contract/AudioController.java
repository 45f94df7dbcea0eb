package com.zaltatro.yusheng.allinone.adapter.contract;

import android.content.Context;

/**
 * The host's control of the device's media volume (the music stream the players use).
 */
public interface AudioController {
    void setVolume(Context context, int volume);
}
