/*
 * Callback that hands a single int result back to its caller.
 */
package com.zaltatro.android.kuqun;

public interface IntResultCallback {
    void onResult(int result);
}
