package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import android.view.View;

/**
 * Helper for the guard icon shown beside a user's name.
 */
public class GuardIconHelper {

    /** Told when the guard icon is tapped. */
    public interface OnIconClickListener {
        void onIconClicked(View view);
    }
}
