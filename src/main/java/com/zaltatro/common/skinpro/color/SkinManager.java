package com.zaltatro.common.skinpro.color;

import android.text.TextUtils;

import com.zaltatro.skin.SkinAware;

/**
 * Observers are neither stored nor notified; there is one lazily created holder-based instance.
 */
public class SkinManager {

    public static SkinManager getInstance() {
        return SkinManagerHolder.instance;
    }

    public void addObserver(SkinAware skinAware) {
    }

    public String getSkinPath() {
        return "";
    }

    public void removeObserver(SkinAware skinAware) {
    }

    /**
     * True while a skin package is applied, that is while a skin path is set.
     */
    public static boolean isSkinApplied() {
        return !TextUtils.isEmpty(getInstance().getSkinPath());
    }

    /**
     * True while no skin package replaces the built-in look.
     */
    public static boolean isDefaultSkin() {
        return !isSkinApplied();
    }

    private static class SkinManagerHolder {
        private static final SkinManager instance = new SkinManager();
    }
}
