/*
 * A singleton that keeps one cached progress entity and fetches it at most once at a time.
 * getCarUpgradeProgress returns the cached value without a lock and starts requestProgress while
 * there is none, so the first caller gets null and learns of the answer only through the event
 * bus. requestProgress is synchronized and guards the loading flag, and every callback outcome
 * clears that flag. Progress is set only by a successful, non-null reply and is never cleared
 * here.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.CarUpgradeProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The user's progress towards the next car of the upgrade gift. The first read fetches it; when it
 * arrives it is kept and posted on the event bus, so the gift panel refreshes its car entry.
 */
public class CarUpgradeProgressManager {

    private static final String PROGRESS_URL = "https://service.example/revenue/specialGift/carUpgrade/getProgress";
    private static final String PROGRESS_KEY = "api.fx.revenue.specialGift_carUpgrade_getProgress";

    /**
     * Created eagerly with the class, so getInstance needs no lock.
     */
    private static final CarUpgradeProgressManager INSTANCE = new CarUpgradeProgressManager();

    /**
     * Volatile, so the getter can read it without taking the lock that requestProgress holds.
     */
    private volatile CarUpgradeProgressEntity progress;
    /**
     * Blocks a second request while one is still open, because each getter call made before the
     * first reply would otherwise start another fetch.
     */
    private boolean loading;

    public static CarUpgradeProgressManager getInstance() {
        return INSTANCE;
    }

    private CarUpgradeProgressManager() {
    }

    /** The progress last fetched; null (and a fetch starts) while there is none. */
    public CarUpgradeProgressEntity getCarUpgradeProgress() {
        // Read once into a local so the null check and the returned value are the same object even
        // if a reply lands in between.
        CarUpgradeProgressEntity p = progress;
        if (p == null) {
            requestProgress();
        }
        return p;
    }

    private synchronized void requestProgress() {
        // Without a login nothing is sent and progress stays null, so each later read tries again.
        if (loading || !GlobalUser.isLogin()) {
            return;
        }
        loading = true;
        HttpClientFactory.newDefaultClient()
                .setUrl(PROGRESS_URL)
                .setConfigKey(new FxConfigKey(PROGRESS_KEY))
                .setMethod("GET")
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("std_rid", LiveRoomStateHelper.getRoomId())
                .request(new NetworkCallbacks.ObjectCallback<CarUpgradeProgressEntity>() {
                    @Override
                    public void onSuccess(CarUpgradeProgressEntity entity) {
                        // Cleared before the null check, so an empty reply still lets the next
                        // read start a fresh fetch.
                        loading = false;
                        if (entity != null) {
                            progress = entity;
                            EventBus2.getDefault().post(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // A failed or lost request leaves progress null, so the next
                        // getCarUpgradeProgress call fetches again.
                        loading = false;
                    }

                    @Override
                    public void onNetworkError() {
                        loading = false;
                    }
                });
    }
}
