/*
 * View callback that receives restored state from a Bundle, network changes given as an online
 * flag and a type, and resume events.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import android.os.Bundle;

public interface RoomLifecycleCallback extends ViewCallback {
    public void onRestoreState(final Bundle bundle);
    public void onNetworkChanged(final boolean online, final int type);
    public void onResume();
}
