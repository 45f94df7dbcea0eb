/*
 * Holds one boolean set at construction; the true initializer is always replaced by the
 * constructor's value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class EnabledHolder {
    private boolean enabled = true;

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
