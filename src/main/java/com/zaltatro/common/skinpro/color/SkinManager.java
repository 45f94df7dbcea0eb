package com.zaltatro.common.skinpro.color;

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

    private static class SkinManagerHolder {
        private static final SkinManager instance = new SkinManager();
    }
}
