/*
 * Holds one global switch, the static enabled field, which is false until set.
 */
package com.zaltatro.android.kuqun;

public class KuQunFlags {
    public static boolean enabled;
}
