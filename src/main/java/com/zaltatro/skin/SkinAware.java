package com.zaltatro.skin;

/**
 * An observer of SkinManager that repaints itself when the skin changes.
 */
public interface SkinAware {
    void refreshSkin();
}
