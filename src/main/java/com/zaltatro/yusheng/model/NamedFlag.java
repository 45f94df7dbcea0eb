/*
 * A name paired with an enabled flag, both public and mutable.
 */
package com.zaltatro.yusheng.model;

public class NamedFlag {
    public String name;
    public boolean enabled;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
