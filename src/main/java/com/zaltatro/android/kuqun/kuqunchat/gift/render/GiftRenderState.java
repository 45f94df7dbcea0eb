/*
 * Exposes a process-wide enabled flag, read under the class lock.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.render;

public class GiftRenderState {

    private static boolean enabled;

    public synchronized static boolean isEnabled() {
        return enabled;
    }

}
