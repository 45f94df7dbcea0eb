package com.zaltatro.dorvatia.allinone.base.famp.core.external;

/**
 * A feature the host lends to mini programs (a user card view, the chat, the mic invite dialog);
 * an ExternalFeatureProvider hands it out by name.
 */
public interface ExternalFeature {
}
