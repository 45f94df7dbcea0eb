/*
 * Single-method callback that passes a Context to its implementer.
 */
package com.zaltatro.dorvatia.core.common.base;

import android.content.Context;

public interface ContextCallback {
    void onContextReady(Context context);
}
