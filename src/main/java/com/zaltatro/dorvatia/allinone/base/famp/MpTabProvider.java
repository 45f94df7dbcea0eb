package com.zaltatro.dorvatia.allinone.base.famp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The tab each mini program was opened from, by mini program id. The code that records the tab
 * is not here; a mini program with no recorded tab answers 0.
 */
public class MpTabProvider {

    private static volatile MpTabProvider instance;

    private final ConcurrentHashMap<String, Integer> tabIndexes = new ConcurrentHashMap<>();

    public static MpTabProvider getInstance() {
        if (instance == null) {
            synchronized (MpTabProvider.class) {
                if (instance == null) {
                    instance = new MpTabProvider();
                }
            }
        }
        return instance;
    }

    public int getTabIndex(String appId) {
        if (appId == null) {
            return 0;
        }
        Integer index = tabIndexes.get(appId);
        return index == null ? 0 : index;
    }
}
