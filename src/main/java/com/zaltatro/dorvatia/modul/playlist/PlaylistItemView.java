package com.zaltatro.dorvatia.modul.playlist;

import android.widget.TextView;

/**
 * A list card that the list player can preview a room in.
 */
public interface PlaylistItemView {

    VideoLayout getVideoLayout();

    TextView getLiveTagText();

    /**
     * True while too little of the card's cover is on screen to play in it.
     */
    boolean isOutOfCenter();

    /**
     * The share of the cover that must be on screen for isOutOfCenter to turn false.
     */
    void setVisibleRatio(float visibleRatio);

    long getItemId();

    boolean isDetached();

    boolean isActive();

    /**
     * How far (0..1) the card is being dragged; cards that change their look while dragged
     * override it, the others keep their look.
     */
    default void setDragProgress(float progress) {
    }
}
