/*
 * Single-method callback through which an implementer receives a root View.
 */
package com.zaltatro.dorvatia.allinone.common.base.delegates;

import android.view.View;

public interface ViewReadyCallback {
    void onViewReady(View rootView);
}
