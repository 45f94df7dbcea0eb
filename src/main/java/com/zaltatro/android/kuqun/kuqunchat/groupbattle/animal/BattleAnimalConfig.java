/*
 * Lazily loads and caches the battle-animation configs from the FuncResourceManager file-check
 * task, one field per resource id: 3 primary, 4 secondary, 5 tertiary and 316 begin. A single
 * shared instance is reached through getInstance. Each getter leaves its field null while its id
 * is still queued and loads it on the first call after that, so callers must handle null and may
 * simply call again. BattleAnimalView and BattleBeginAnimalView read these configs from io
 * threads. reset discards the instance, so the next getInstance starts with empty caches.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;

public class BattleAnimalConfig {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile BattleAnimalConfig instance;

    private BattleAnimalConfig() {
    }

    public static BattleAnimalConfig getInstance() {
        if (instance == null) {
            synchronized (BattleAnimalConfig.class) {
                if (instance == null) {
                    instance = new BattleAnimalConfig();
                }
            }
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    GiftComboInfo primaryConfig;

    GiftComboInfo secondaryConfig;

    GiftComboInfo tertiaryConfig;

    GiftComboInfo beginConfig;


    /**
     * Each getter skips loading and returns null while its resource is still queued for the file
     * check. A null result is retried on the next call; a loaded config is kept.
     */
    public GiftComboInfo getPrimaryConfig() {
        if (primaryConfig == null && !FuncResourceManager.getFileCheckTask().containsQueued(1, 3)) {
            primaryConfig = FuncResourceManager.getFileCheckTask().loadResConfigById(3);
        }
        return primaryConfig;
    }

    public GiftComboInfo getSecondaryConfig() {
        if (secondaryConfig == null && !FuncResourceManager.getFileCheckTask().containsQueued(1, 4)) {
            secondaryConfig = FuncResourceManager.getFileCheckTask().loadResConfigById(4);
        }
        return secondaryConfig;
    }

    public GiftComboInfo getTertiaryConfig() {
        if (tertiaryConfig == null && !FuncResourceManager.getFileCheckTask().containsQueued(1, 5)) {
            tertiaryConfig = FuncResourceManager.getFileCheckTask().loadResConfigById(5);
        }
        return tertiaryConfig;
    }

    public GiftComboInfo getBeginConfig() {
        if (beginConfig == null && !FuncResourceManager.getFileCheckTask().containsQueued(1, 316)) {
            beginConfig = FuncResourceManager.getFileCheckTask().loadResConfigById(316);
        }
        return beginConfig;
    }
}
