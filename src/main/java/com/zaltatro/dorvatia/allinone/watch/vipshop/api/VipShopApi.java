package com.zaltatro.dorvatia.allinone.watch.vipshop.api;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.VipSellShopEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the VIP sell shop entrance of a user shows, with its products.
 */
public class VipShopApi {

    /**
     * @param kugouId   the user whose shop is asked for
     * @param pageClass the page the request belongs to (may be null)
     */
    public static RequestHandle<?> getVipSellShop(long kugouId, Class<?> pageClass, ResponseCallback<VipSellShopEntity> callback) {
        return HttpClientFactory.builder()
                .url("https://api.example/platform_vip/vipSellShop/getVipSellShop")
                .configKey(new FxConfigKey("api.fx.platform_vip.vip_sell_shop"))
                .param("kugouId", kugouId)
                .param("std_plat", AppFacade.getLiveSourceId())
                .referenceKey(pageClass)
                .get().execute(callback);
    }
}
