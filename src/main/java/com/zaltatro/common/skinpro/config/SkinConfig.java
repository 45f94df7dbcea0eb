package com.zaltatro.common.skinpro.config;

import android.text.TextUtils;

import com.zaltatro.common.skinpro.color.SkinManager;

/**
 * Whether a downloaded skin replaces the built-in look.
 */
public class SkinConfig {

    /**
     * True while SkinManager has a skin package path.
     */
    public static boolean isSkinEnabled() {
        return !TextUtils.isEmpty(SkinManager.getInstance().getSkinPath());
    }
}
