package com.zaltatro.dorvatia.allinone;

/**
 * Which host the app runs in, as the page texts need it.
 */
public class AppEnvironment {

    /** The app runs in the alternate host (the Kugou app), see AppRuntime.isAlternateHostApp. */
    public static boolean isAlternateHost() {
        return AppRuntime.isAlternateHostApp();
    }
}
