/*
 * Holds three process-wide mutable statics: two flags that start false and a status that starts at
 * -1.
 */
package com.zaltatro.dorvatia;

public class PlayerState {
    public static boolean enabled = false;
    public static boolean ready = false;
    public static int status = -1;
}
