package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker;

/**
 * A host action run on an activity; the all-in-one runtime uses it in place of the player orders
 * that the standalone app sends itself.
 */
public interface ActionAdapter {
    void perform(Activity activity, AdapterMarker marker);

    /** A signed-out user's action: the host starts its login. */
    void dispatch(Context context, String action, boolean isTempQueue);
}
