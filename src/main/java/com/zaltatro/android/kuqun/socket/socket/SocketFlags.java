/*
 * Holds socket switches and defaults: an enabled flag decided lazily once, timing values copied by
 * ChannelConfig, and the chat server list.
 */
package com.zaltatro.android.kuqun.socket.socket;

import com.zaltatro.android.kuqun.support.KuqunFacade;

import java.util.Random;

public class SocketFlags {
    private static final Object lock = new Object();
    /**
     * Both are volatile so the unlocked first check in initEnabled sees values written under the
     * lock.
     */
    private static volatile boolean enabled;
    private static volatile boolean initialized;

    public static boolean isEnabled() {
        initEnabled();
        return enabled;
    }

    private static void initEnabled() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    try {
                        // The facade value acts as a percent threshold: with 30, randomPercent()
                        // returns 0 to 99 and the values 0 to 29 enable, about a 30 percent
                        // chance.
                        int khdsmC = KuqunFacade.getRetryCount();
                        enabled = randomPercent() < khdsmC;
                        initialized = true;
                    } catch (Throwable ignored) {
                    }
                    // If the facade call throws, the flag is set to false and still marked
                    // initialized, so the decision is made only once per process either way.
                    if (!initialized) {
                        enabled = false;
                        initialized = true;
                    }
                }
            }
        }
    }

    private static int randomPercent() {
        Random random = new Random();
        return Math.round(random.nextInt(100));
    }

    public static long minDelay = 500;
    public static long baseDelay = 500;
    public static long pingInterval = 1500;
    public static long maxWait = 10000;

    public static String getChatServers() {

        // Comma-separated host:port entries.
        return "chat3.live-service.example:8080,chatmob.live-service.example:8080";
    }

}
