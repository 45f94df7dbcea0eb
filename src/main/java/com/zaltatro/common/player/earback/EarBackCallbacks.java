/*
 * Declares an empty nested Callback interface with no methods.
 */
package com.zaltatro.common.player.earback;

public interface EarBackCallbacks {
    public static interface Callback {
    }
}
