package com.zaltatro.dorvatia.pro;

/**
 * Whether the signed-in user's requests use the pro (member) service settings; cleared when the
 * session ends.
 */
public class ProHttpConfig {
    public static volatile boolean enabled;
}
