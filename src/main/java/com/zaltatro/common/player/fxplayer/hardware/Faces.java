package com.zaltatro.common.player.fxplayer.hardware;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The face areas found in one video frame, in pixels of the encoded picture. The encoder spends
 * more bits on them (region of interest).
 */
public class Faces {
    private final List<Rect> mRects = new ArrayList<>();

    public void add(Rect rect) {
        if (rect != null && !rect.isEmpty()) {
            mRects.add(new Rect(rect));
        }
    }

    public List<Rect> getRects() {
        return mRects;
    }

    public boolean isEmpty() {
        return mRects.isEmpty();
    }
}
