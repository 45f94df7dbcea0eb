package com.zaltatro.dorvatia.core.app.startup;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;

/**
 * Starts the core early: loads the core adapter (which {@link CoreProvider} would otherwise load
 * on its first use) during the main frame's preload work.
 */
public class CoreStarter {

    public static void start() {
        CoreProvider.getProvider();
    }
}
