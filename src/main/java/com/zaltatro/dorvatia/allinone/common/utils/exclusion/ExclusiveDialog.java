package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.content.Context;

/**
 * The ExclusionDialog under the name some room pages use: it waits its turn in ExclusionManager
 * with the given priority.
 */
public class ExclusiveDialog extends ExclusionDialog {

    public ExclusiveDialog(Context context, int themeResId, int priority) {
        super(context, themeResId, priority);
    }
}
