/*
 * Holds the upgrade gift settings in a single shared instance. The first lookup that finds no
 * settings starts a request and returns null, and once a reply with settings arrives, later
 * lookups search the stored car gift list. A flag stops concurrent lookups from sending duplicate
 * requests, and it is reset on every outcome so that a failed load is retried by the next lookup.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.UpgradeGiftConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The settings of the upgrade gift ({@link UpgradeGiftConfigEntity}), fetched on the first lookup
 * and kept for the process.
 */
public class UpgradeGiftHelper {

    private static final String CONFIG_URL = "https://service.example/revenue/specialGift/upgradeGift/getConfig";
    private static final String CONFIG_KEY = "api.fx.revenue.specialGift_upgradeGift_getConfig";

    private static final UpgradeGiftHelper INSTANCE = new UpgradeGiftHelper();

    /**
     * Volatile, so lookups see settings stored by the callback without taking the lock.
     */
    private volatile UpgradeGiftConfigEntity config;
    /**
     * Set under the requestConfig lock, and cleared by whichever callback ends the request.
     */
    private boolean configLoading;

    public static UpgradeGiftHelper getInstance() {
        return INSTANCE;
    }

    private UpgradeGiftHelper() {
    }

    /** The car of the upgrade gift with that gift id; null when there is none or the settings have not arrived yet. */
    public UpgradeGiftConfigEntity.UpgradeCarGift getUpgradeCarGift(int giftId) {
        // Read once into a local, so the null check and the scan work on the same settings.
        UpgradeGiftConfigEntity c = config;
        if (c == null) {
            // The caller gets null for now; a lookup after the reply finds the gift.
            requestConfig();
            return null;
        }
        if (c.carGiftList != null) {
            // The first entry with a matching gift id wins; null entries are skipped.
            for (UpgradeGiftConfigEntity.UpgradeCarGift gift : c.carGiftList) {
                if (gift != null && gift.giftId == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    private synchronized void requestConfig() {
        // While a request is in flight, further lookups do not start another.
        if (configLoading) {
            return;
        }
        configLoading = true;
        HttpClientFactory.newDefaultClient()
                .setUrl(CONFIG_URL)
                .setConfigKey(new FxConfigKey(CONFIG_KEY))
                .setMethod("GET")
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("std_rid", LiveRoomStateHelper.getRoomId())
                .request(new NetworkCallbacks.ObjectCallback<UpgradeGiftConfigEntity>() {
                    @Override
                    public void onSuccess(UpgradeGiftConfigEntity entity) {
                        // A null reply keeps the previous settings, so the next lookup requests
                        // them again.
                        if (entity != null) {
                            config = entity;
                        }
                        configLoading = false;
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // Clearing the flag on failure lets the next lookup try again.
                        configLoading = false;
                    }

                    @Override
                    public void onNetworkError() {
                        configLoading = false;
                    }
                });
    }
}
