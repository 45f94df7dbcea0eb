/*
 * View callback that receives a resumed flag, a string tag and an int type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface StatusCallback extends ViewCallback {
    void onResult(boolean isResumed, String tag, int type);
}
