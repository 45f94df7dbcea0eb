package com.zaltatro.dorvatia.allinone.base.famp.core.config;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Switches of the mini-program runtime read from the host's config.
 */
public class MPConstant {

    /** The preload switch as init last read it; null until a page has opened. */
    private static volatile Boolean preloadEnabled;

    private MPConstant() {
    }

    /** Reads the switches again when a mini-program page opens; later reads give these values. */
    public static void init() {
        preloadEnabled = readPreloadEnabled();
    }

    /** Programs are loaded ahead of being shown: the preload config names at least one case. */
    public static boolean isPreloadEnabled() {
        Boolean cached = preloadEnabled;
        return cached != null ? cached : readPreloadEnabled();
    }

    private static boolean readPreloadEnabled() {
        return !TextUtils.isEmpty(FAConstant.getString(FAConstantKey.fx_mini_program_preload_config));
    }
}
