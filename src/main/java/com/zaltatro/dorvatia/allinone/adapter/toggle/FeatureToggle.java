/*
 * Two separate boolean checks, isActive and isEnabled, with no parameters.
 */
package com.zaltatro.dorvatia.allinone.adapter.toggle;

public interface FeatureToggle {
    boolean isActive();
    boolean isEnabled();
}
