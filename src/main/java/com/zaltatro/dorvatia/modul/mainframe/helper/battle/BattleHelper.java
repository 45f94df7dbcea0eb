package com.zaltatro.dorvatia.modul.mainframe.helper.battle;

/**
 * The battle mode of the home page. It is on between start() and stop(), which the main frame
 * calls when the active toggle switches on and off; the home list, its battle module and the tab
 * reports ask isEnabled() before doing battle work.
 */
public class BattleHelper {

    private static volatile BattleHelper instance;

    private volatile boolean started;

    private BattleHelper() {
    }

    public static BattleHelper getInstance() {
        if (instance == null) {
            synchronized (BattleHelper.class) {
                if (instance == null) {
                    instance = new BattleHelper();
                }
            }
        }
        return instance;
    }

    /** Whether battle mode is on. */
    public static boolean isEnabled() {
        return getInstance().started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
