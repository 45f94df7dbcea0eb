package com.zaltatro.dorvatia.modul.mainframe.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Home tab settings kept for the life of the main frame, by tab id.
 */
public class HomeTabConfigHelper {

    private static final Map<Integer, Object> CONFIGS = new HashMap<>();

    public static synchronized void clear() {
        CONFIGS.clear();
    }
}
