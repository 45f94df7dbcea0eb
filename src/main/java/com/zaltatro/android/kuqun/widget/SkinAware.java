/*
 * Contract for taking an IWrapper skin target and applying or reloading skin.
 */
package com.zaltatro.android.kuqun.widget;

public interface SkinAware {
    void setSkinTarget(IWrapper wrapper);

    void applySkin();

    void reloadSkin();
}
