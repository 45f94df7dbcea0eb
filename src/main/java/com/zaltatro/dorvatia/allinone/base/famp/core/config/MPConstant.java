package com.zaltatro.dorvatia.allinone.base.famp.core.config;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Switches of the mini-program runtime read from the host's config.
 */
public class MPConstant {

    private MPConstant() {
    }

    /** Programs are loaded ahead of being shown: the preload config names at least one case. */
    public static boolean isPreloadEnabled() {
        return !TextUtils.isEmpty(FAConstant.getString(FAConstantKey.fx_mini_program_preload_config));
    }
}
