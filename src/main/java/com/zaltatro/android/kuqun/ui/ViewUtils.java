package com.zaltatro.android.kuqun.ui;

import android.view.View;

import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.SystemUtils;

/**
 * View helpers of the room's song info panel.
 */
public class ViewUtils {

    /** Top margin of the song info panel under its anchor while the panel is collapsed. */
    public static int getCollapsedMargin() {
        return SystemUtils.dpToPx(10);
    }

    /**
     * Gives the view a solid background in the color, its corners rounded by cornerDp dp. A null
     * view is left alone.
     */
    public static void applyBackgroundTint(View view, int color, int cornerDp) {
        if (view == null) {
            return;
        }
        LevelStyleHelper.setBackgroundSolid(view, color, cornerDp);
    }
}
