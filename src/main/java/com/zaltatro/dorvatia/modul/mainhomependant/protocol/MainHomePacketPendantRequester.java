package com.zaltatro.dorvatia.modul.mainhomependant.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainhomependant.CashDiversionManager;
import com.zaltatro.dorvatia.modul.mainhomependant.entity.MainHomePacketPendantEntity;

/**
 * Asks which pendant the home page shows now (cash red packet, new-user task, highlight, ...) for
 * the user (or the device when signed out), with the device's oaid and the diversion source the
 * app was opened from. The answer is parsed into the pendant entity; none reaches a closed page.
 */
public class MainHomePacketPendantRequester {

    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("MAIN_HOME_PACKET_PENDANT");
    private static final String URL = "https://service.example/fxservice/activity/homePendant/getPendantInfo";

    public void request(Activity activity, NetworkCallbacks.ObjectCallback<MainHomePacketPendantEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("kugouId", GlobalUser.getKugouId())
                .param("device", AppFacade.getFxDeviceId())
                .param("oaid", AppFacade.getOaidFromCacheAndEncrypt())
                .param("sourceId", CashDiversionManager.getInstance().getSourceId())
                .configKey(CONFIG_KEY)
                .referenceKey(activity != null ? activity.getClass() : null)
                .get()
                .execute(callback);
    }
}
