package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the main frame from a start screen that closes (the video guide), the way the splash
 * does: over the existing stack and without a transition.
 */
public final class MainFrameLauncher {

    private MainFrameLauncher() {
    }

    /**
     * showEnterAnimation goes to the main frame as "show_enter_animal" (false skips its ad image);
     * guideWatched tells whether the guide was watched to its end rather than skipped.
     */
    public static void launch(Activity activity, boolean showEnterAnimation, boolean guideWatched) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainFrameActivity.class);
        intent.putExtra("show_enter_animal", showEnterAnimation);
        intent.putExtra("video_guide_watched", guideWatched);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}
