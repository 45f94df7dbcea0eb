/*
 * Requests the daily send limits for a set of gift ids, stores them in DailyGiftLimitHelper, and
 * then picks the first returned gift still sendable today. The result is posted as one
 * KoiLimitInfoLoadFinishEvent, whether the request succeeds, fails or hits a network error. The
 * limits have to be stored before the scan, because the scan reads them back through
 * isLimitReached.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DailyGiftLimitEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.KoiLimitInfoLoadFinishEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * Fetches the daily limits of the special (koi, specialType 10) gifts of the gift list into
 * DailyGiftLimitHelper, then posts KoiLimitInfoLoadFinishEvent: the fast koi gift shows when one
 * of them can still be sent today (koiGiftId is the first such gift).
 */
public class SpecialGiftHelper {

    private static final String LIMIT_URL = "https://service.example/revenue/specialGift/koiGift/getDailyLimit";
    private static final String LIMIT_KEY = "api.fx.revenue.specialGift_koiGift_getDailyLimit";

    private SpecialGiftHelper() {
    }

    /**
     * The ids go out comma-joined: [5, 7] is sent as "5,7".
     */
    public static void refreshSpecialGifts(List<Integer> giftIds) {
        HttpClientFactory.newDefaultClient()
                .setUrl(LIMIT_URL)
                .setConfigKey(new FxConfigKey(LIMIT_KEY))
                .setMethod("GET")
                .addParam("appid", AppFacade.getAppId())
                .addParam("std_kid", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("std_rid", LiveRoomStateHelper.getRoomId())
                .addParam("giftIds", TextUtils.join(",", giftIds))
                .request(new NetworkCallbacks.ObjectCallback<DailyGiftLimitEntity>() {
                    @Override
                    public void onSuccess(DailyGiftLimitEntity entity) {
                        KoiLimitInfoLoadFinishEvent event;
                        if (entity == null) {
                            event = new KoiLimitInfoLoadFinishEvent(false);
                        } else {
                            // The stored limits are replaced even when the list is null, which
                            // empties them. A null entity skips this line and leaves the previous
                            // limits in place.
                            DailyGiftLimitHelper.update(entity.list);
                            // 0 stands for no sendable gift, so the event's flag below is true
                            // only for a positive id.
                            int koiGiftId = 0;
                            if (entity.list != null) {
                                // Gifts are scanned in reply order. For example, gift 5 with limit
                                // 3 and sent 3 is at its limit; gift 7 with limit 0 counts as
                                // unlimited, so koiGiftId becomes 7.
                                for (DailyGiftLimitEntity.Item item : entity.list) {
                                    if (item != null && !DailyGiftLimitHelper.isLimitReached(item.giftId)) {
                                        koiGiftId = item.giftId;
                                        break;
                                    }
                                }
                            }
                            event = new KoiLimitInfoLoadFinishEvent(koiGiftId > 0);
                            event.koiGiftId = koiGiftId;
                        }
                        EventBus2.getInstance().post(event);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // On failure the stored limits are left as they were, and listeners still
                        // get an event, with a false flag.
                        EventBus2.getInstance().post(new KoiLimitInfoLoadFinishEvent(false));
                    }

                    @Override
                    public void onNetworkError() {
                        EventBus2.getInstance().post(new KoiLimitInfoLoadFinishEvent(false));
                    }
                });
    }
}
