package com.zaltatro.framework.image.cover;

import android.graphics.Bitmap;

import com.zaltatro.android.common.widget.StateHelper;

/**
 * Gives the cover of a song, found by its hash and display name, to the song lists.
 */
public interface CoverLoader {

    /**
     * The song's cover, or null when it is not at hand yet; the slot holder stands for the row
     * that asked for it.
     */
    Bitmap loadCover(String hash, String displayName, StateHelper.SlotHolder holder);
}
