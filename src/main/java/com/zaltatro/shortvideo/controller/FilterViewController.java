/*
 * Adds view binding and release on top of the filter controller operations.
 */
package com.zaltatro.shortvideo.controller;

import android.view.View;

public interface FilterViewController extends com.zaltatro.shortvideo.controller.FilterController {
    void bindView(View view);

    void release();
}
