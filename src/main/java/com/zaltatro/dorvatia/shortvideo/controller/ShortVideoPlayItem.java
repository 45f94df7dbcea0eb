package com.zaltatro.dorvatia.shortvideo.controller;

import android.widget.TextView;

import com.zaltatro.dorvatia.modul.playlist.VideoLayout;

/**
 * A list card that a short video can be played in: where the video goes, where its tips are shown,
 * whether the card is far enough on screen, whether it may play and with sound, and how far it is
 * scrolled.
 */
public interface ShortVideoPlayItem {

    VideoLayout getVideoLayout();

    TextView getTipsText();

    /** True while too little of the card is on screen to play in it. */
    boolean isOutOfPlayArea();

    boolean canPlay();

    boolean needMute();

    /** How far (0..1) the card is scrolled through the play area. */
    void onScrollRatio(float ratio);

    long getItemId();
}
