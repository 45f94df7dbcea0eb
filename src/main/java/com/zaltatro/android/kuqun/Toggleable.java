/*
 * Single-method contract reporting whether the implementer is enabled.
 */
package com.zaltatro.android.kuqun;

public interface Toggleable {
    boolean isEnabled();
}
