package com.zaltatro.dorvatia.allinone.watch.liveroominone.chaospk.helper;

import android.text.TextUtils;

/**
 * Stage checks of the chaos PK (see ChaosPkInfo: an empty stage or "end" means no PK runs).
 */
public class ChaosPkHelper {

    public static final String STAGE_END = "end";

    /** True while a chaos PK runs in the given stage. */
    public static boolean isInPk(String stage) {
        return !TextUtils.isEmpty(stage) && !STAGE_END.equals(stage);
    }
}
