/*
 * Callbacks a nameplate page offers to its presenter.
 */
package com.zaltatro.android.kuqun.nameplate;

public interface NameplateListener {
    boolean isDialogShowing();

    void onPlateRefresh();
}
