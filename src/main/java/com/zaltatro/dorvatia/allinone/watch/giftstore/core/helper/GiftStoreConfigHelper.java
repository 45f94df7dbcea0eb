package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.TreasureGiftConfigEntity;

/**
 * The gift store's config loaded at the start of the app: the treasure (宝物熔铸) entry of the gift
 * list, handed to GiftStoreHelper, where it stays until the next load.
 */
public class GiftStoreConfigHelper {

    /** Config entry naming the url of the treasure entry config. */
    public static final FxConfigKey GIFT_TREASURE_CONFIG = new FxConfigKey("GIFT_TREASURE_CONFIG");

    private static volatile GiftStoreConfigHelper instance;

    private boolean loading;

    private GiftStoreConfigHelper() {
    }

    public static GiftStoreConfigHelper getInstance() {
        if (instance == null) {
            synchronized (GiftStoreConfigHelper.class) {
                if (instance == null) {
                    instance = new GiftStoreConfigHelper();
                }
            }
        }
        return instance;
    }

    /** Loads the config again; a load already under way is not doubled. */
    public synchronized void load() {
        if (loading) {
            return;
        }
        loading = true;
        BaseHttpRequest request = new BaseHttpRequest(AppContextHolder.getContext()) {
            @Override
            protected FxConfigKey getConfigKey() {
                return GIFT_TREASURE_CONFIG;
            }
        };
        request.requestGet("", null, new NetworkCallbacks.ObjectCallback<TreasureGiftConfigEntity>() {
            @Override
            public void onSuccess(TreasureGiftConfigEntity config) {
                if (config != null) {
                    GiftStoreHelper.setLoadedTreasureConfig(config);
                }
                finish();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                finish();
            }

            @Override
            public void onNetworkError() {
                finish();
            }
        });
    }

    private synchronized void finish() {
        loading = false;
    }
}
