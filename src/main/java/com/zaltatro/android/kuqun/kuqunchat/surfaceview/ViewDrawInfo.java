/*
 * Holds what is needed to draw one view: its display width, start and end positions, colors, text
 * placement and up to four sub-parts, each a bitmap with its size and offset. The helper methods
 * read these fields to tell whether the view is hidden or partly shown, and whether it has text
 * and bitmap parts.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

public class ViewDrawInfo {
    String tip;
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    int[] gradientStops;
    int displayWidth;
    float firstSubWidth;
    float secondSubWidth;
    int start;
    int end;
    int firstColor = Color.WHITE;
    int secondColor = Color.WHITE;
    int drawMode;
    int textLeft;
    int textTop;
    String text;
    /**
     * Slots are read by index: 1 is the first bitmap part, 2 must be present for text to count,
     * and 3 is the last bitmap part.
     */
    SubPart[] subParts = new SubPart[4];
    boolean isAnimating = false;
    /** The background gradient runs the other way (set for rich star nameplates). */
    boolean isFlipped;
    boolean isLyric;
    int offset = 0;
    int thirdColor = Color.WHITE;

    /**
     * Partly shown when start is 0 but end is not; with both at 0 the view is hidden instead.
     */
    boolean isPart() {
        return start == 0 && end != 0;
    }

    boolean isHidden() {
        return start == 0 && end == 0;
    }

    boolean hasFirtSubPart() {
        return subParts[1] != null && subParts[1].isBitmapValid();
    }

    boolean hasText() {
        return !TextUtils.isEmpty(text) && subParts[2] != null;
    }

    boolean hasLastSubPart() {
        return subParts[3] != null && subParts[3].isBitmapValid();
    }

    /**
     * Returns the width of the highest-index slot that is set, whether or not its bitmap is valid.
     * For example, with slots 0 and 1 set it returns slot 1's sourceWidth; with all slots empty it
     * returns 0.
     */
    int getLastPartWidth() {
        for (int i = 3; i >= 0; i--) {
            if (subParts[i] != null) {
                return subParts[i].sourceWidth;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "ViewDrawInfo{" +
                "tip='" + tip + '\'' +
                ", displayWidth=" + displayWidth +
                ", firstSubWidth=" + firstSubWidth +
                ", secondSubWidth=" + secondSubWidth +
                ", start=" + start +
                ", end=" + end +
                ", firstColor=" + firstColor +
                ", secondColor=" + secondColor +
                '}';
    }

    static class SubPart {
        /**
         * 实际的宽度
         */
        int sourceWidth;
        int sourceHeight;
        int offsetX;
        int offsetY;
        Bitmap bitmap;

        /**
         * A recycled bitmap counts as missing, so the has-part checks skip that slot.
         */
        boolean isBitmapValid() {
            return bitmap != null && !bitmap.isRecycled();
        }
    }
}
