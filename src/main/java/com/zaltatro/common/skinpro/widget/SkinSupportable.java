package com.zaltatro.common.skinpro.widget;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A view that repaints itself in the current skin colours. Implementations name the step
 * updateSkin, refreshSkin, applySkin or onSkinChanged and override that one; each default hands the call on to
 * the next name, so callers may use any of them. A view that overrides none keeps its look.
 */
public interface SkinSupportable {

    default void updateSkin() {
        if (Chain.enter(this, "updateSkin")) {
            try {
                refreshSkin();
            } finally {
                Chain.leave(this, "updateSkin");
            }
        }
    }

    default void refreshSkin() {
        if (Chain.enter(this, "refreshSkin")) {
            try {
                applySkin();
            } finally {
                Chain.leave(this, "refreshSkin");
            }
        }
    }

    default void applySkin() {
        if (Chain.enter(this, "applySkin")) {
            try {
                onSkinChanged();
            } finally {
                Chain.leave(this, "applySkin");
            }
        }
    }

    default void onSkinChanged() {
        if (Chain.enter(this, "onSkinChanged")) {
            try {
                updateSkin();
            } finally {
                Chain.leave(this, "onSkinChanged");
            }
        }
    }

    /**
     * Remembers, per thread and view, the name a call came in by; when the hand-on comes back to
     * that name, no name is overridden and the call ends.
     */
    final class Chain {
        private static final ThreadLocal<Map<Object, String>> ORIGIN =
                new ThreadLocal<Map<Object, String>>() {
                    @Override
                    protected Map<Object, String> initialValue() {
                        return new IdentityHashMap<>();
                    }
                };

        private Chain() {
        }

        static boolean enter(Object view, String name) {
            Map<Object, String> map = ORIGIN.get();
            String origin = map.get(view);
            if (origin == null) {
                map.put(view, name);
                return true;
            }
            return !origin.equals(name);
        }

        static void leave(Object view, String name) {
            Map<Object, String> map = ORIGIN.get();
            if (name.equals(map.get(view))) {
                map.remove(view);
            }
        }
    }
}
