package com.zaltatro.allinone.watch.dynamic.helper;

import android.view.ViewGroup;

/**
 * Shows a touch effect (such as the like animation) at the touched point of a container.
 * attach gives the container the effect views are added to, showAt plays one effect at the
 * point, reset stops the running effects and release drops them together with the container.
 */
public interface TouchEffectHelper {

    void attach(ViewGroup container);

    void showAt(float x, float y);

    void reset();

    void release();
}
