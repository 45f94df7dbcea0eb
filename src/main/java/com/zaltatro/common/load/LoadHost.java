package com.zaltatro.common.load;

import android.content.Context;

/**
 * Desc: component needed by LoadInfo
 */
public interface LoadHost {
    Context getContext();

    void showContent();

    /**
     * LoadInfo records the result but sends no report when this returns false.
     */
    boolean isAlive();

    int getPageId();
}
