/*
 * Carries one song, its privilege helper and result code from the io thread to onSongPrepared on
 * the main thread.
 */
package com.zaltatro.android.kuqun.create.song;

import android.view.View;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;

public class SelectSongData {
    public KGSong song;
    public int resultCode;
    public View anchorView;
    public boolean autoPlay;
    public KuqunVipMusicHelper privilege;
}
