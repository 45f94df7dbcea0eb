/*
 * Keeps an int lifecycle marker that each overridden callback updates, and the query methods read
 * it; onStart and onStop leave it alone, so a stopped activity still reports STATE_PAUSED.
 */
package com.zaltatro.common.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * A FragmentActivity that records where it stands in its lifecycle, for the skin activities
 * built on it.
 */
public abstract class StateFragmentActivity extends FragmentActivity {

    public static final int STATE_CREATED = 1;
    public static final int STATE_RESUMED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DESTROYED = 4;

    /**
     * Stays 0 until onCreate finishes, a value that matches none of the STATE constants.
     */
    private int lifecycleState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleState = STATE_CREATED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = STATE_RESUMED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = STATE_PAUSED;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so code running during teardown already sees the destroyed
        // state.
        lifecycleState = STATE_DESTROYED;
        super.onDestroy();
    }

    public int getLifecycleState() {
        return lifecycleState;
    }

    public boolean isActivityResumed() {
        return lifecycleState == STATE_RESUMED;
    }

    public boolean isActivityDestroyed() {
        return lifecycleState == STATE_DESTROYED;
    }
}
