package com.zaltatro.dorvatia.livebase;

import android.content.Intent;
import android.os.Bundle;

/**
 * Callbacks follow the host's lifecycle, plus a tab change signal given as the new tab id.
 */
public interface LifecycleDelegate {

    void onResume();

    void onTabSelected(int newTabId);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    /** The host is going away: release what the delegate holds. */
    void destroy();
}
