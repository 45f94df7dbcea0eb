/*
 * Deprecated holder of one mutable boolean that, unlike most types here, does not implement
 * BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

@Deprecated
public class DeprecatedFlagEvent {
    public boolean enabled;

    public DeprecatedFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
