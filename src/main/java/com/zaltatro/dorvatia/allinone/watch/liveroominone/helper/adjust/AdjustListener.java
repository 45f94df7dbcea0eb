package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.adjust;

/**
 * A view of the room layout whose position the layout adjusts; it reports its visibility changes
 * through a VisibilityCallback.
 */
public interface AdjustListener {

    interface VisibilityCallback {
        void onVisibilityChanged(int visibility);
    }
}
