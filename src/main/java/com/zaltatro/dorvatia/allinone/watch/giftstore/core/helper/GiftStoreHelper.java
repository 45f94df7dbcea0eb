package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.TreasureGiftConfigEntity;

/**
 * Gift store state shared by the loaders and renderers of one opening of the store: the treasure
 * (宝物熔铸) entry config. release() drops it when the store closes; the config loaded at the start
 * of the app (GiftStoreConfigHelper) serves while an opening has none of its own.
 */
public class GiftStoreHelper {

    private static volatile GiftStoreHelper instance;

    private static volatile TreasureGiftConfigEntity loadedTreasureConfig;

    private TreasureGiftConfigEntity treasureConfig;

    private GiftStoreHelper() {
    }

    public static GiftStoreHelper getInstance() {
        if (instance == null) {
            synchronized (GiftStoreHelper.class) {
                if (instance == null) {
                    instance = new GiftStoreHelper();
                }
            }
        }
        return instance;
    }

    public TreasureGiftConfigEntity getTreasureConfig() {
        TreasureGiftConfigEntity config = treasureConfig;
        return config != null ? config : loadedTreasureConfig;
    }

    /** The treasure entry config loaded at the start of the app; it outlives release(). */
    public static void setLoadedTreasureConfig(TreasureGiftConfigEntity config) {
        loadedTreasureConfig = config;
    }

    /**
     * The treasure entry shows when the config's status is 1 (是否展示入口).
     */
    public boolean isTreasureEnabled() {
        TreasureGiftConfigEntity config = getTreasureConfig();
        return config != null && config.status == 1;
    }

    /**
     * The red point marks the treasure entry, so it is offered only while the entry shows.
     */
    public boolean isRedPointEnabled() {
        return isTreasureEnabled();
    }

    public void release() {
        treasureConfig = null;
    }
}
