package com.zaltatro.common.skinpro.widget;

/**
 * A view that repaints itself in the current skin colours when refreshSkin is called.
 */
public interface SkinSupportable {
    void refreshSkin();
}
