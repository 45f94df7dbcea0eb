package com.zaltatro.dorvatia.allinone.adapter.effect;

/**
 * The host's effect side, as FactoryAdapter.getEffectAdapter hands it out.
 */
public interface EffectAdapter {
}
