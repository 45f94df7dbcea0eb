package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The "my liked dynamics are visible to others" privacy switch was changed (posted by the privacy
 * settings page after the server confirmed); enabled is the new state.
 */
public class ArtPkController implements BaseMarker {
    public final boolean enabled;

    public ArtPkController(boolean enabled) {
        this.enabled = enabled;
    }
}
