package com.zaltatro.common.skinpro.widget;

/**
 * A view that repaints itself in the current skin colours. Implementations override one of the
 * two methods; each default hands over to the other, so callers may use either name.
 */
public interface SkinSupportable {

    default void updateSkin() {
        refreshSkin();
    }

    default void refreshSkin() {
        updateSkin();
    }
}
