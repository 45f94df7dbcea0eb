package com.zaltatro.dorvatia.allinone.provider.effect;

import com.zaltatro.dorvatia.allinone.adapter.effect.EffectAdapter;

/**
 * The app's own EffectAdapter, as FAAppProvider hands it out.
 */
public class EffectProvider implements EffectAdapter {

    private static final EffectProvider INSTANCE = new EffectProvider();

    /** One EffectProvider serves the whole process. */
    public static EffectProvider getInstance() {
        return INSTANCE;
    }

    private EffectProvider() {
    }
}
