package com.zaltatro.dorvatia.allinone.base.famp.core.external;

/**
 * The host's source of ExternalFeatures: the mini-program runtime asks it for a feature by name
 * ("userCardView", "chat", "micDialog"); an unknown name gives null.
 */
public abstract class ExternalFeatureProvider {

    public abstract ExternalFeature getExternalFeature(String name);
}
