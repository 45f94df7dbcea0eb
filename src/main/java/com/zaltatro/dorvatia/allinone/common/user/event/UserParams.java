/*
 * Bundles a fixed name with an optional label, count and enabled flag. The one-argument
 * constructor leaves label null, count 0 and enabled false.
 */
package com.zaltatro.dorvatia.allinone.common.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class UserParams implements BaseMarker {
    public int count = 0;
    public boolean enabled = false;
    public String label;
    public final String name;

    public UserParams(String name) {
        this.name = name;
    }

    public UserParams(String label, String name, int count, boolean enabled) {
        this.name = name;
        this.label = label;
        this.count = count;
        this.enabled = enabled;
    }
}
