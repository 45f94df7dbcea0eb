package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.content.Context;

/**
 * A gate of ExclusionManager: while it is held (ExclusionManager.hold) and isEnabled() is true,
 * no waiting exclusion task starts. getContext() ties it to a page, so that page's destroy drops it.
 */
public interface ExclusionCallback {

    boolean isEnabled();

    Context getContext();
}
