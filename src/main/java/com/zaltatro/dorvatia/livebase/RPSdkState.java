package com.zaltatro.dorvatia.livebase;

/**
 * Whether the real-person verification SDK has been initialised in this process; it is
 * initialised once, on the first verification that needs it.
 */
public class RPSdkState {
    public static boolean initialized = false;
}
