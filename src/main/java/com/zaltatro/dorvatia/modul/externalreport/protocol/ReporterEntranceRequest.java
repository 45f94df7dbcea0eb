package com.zaltatro.dorvatia.modul.externalreport.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.externalreport.entity.ReporterEntranceResult;

/**
 * Asks whether the external report entrance shows its red point for the signed-in user, and
 * whether that user is an assistant; the parsed ReporterEntranceResult goes to the callback.
 */
public class ReporterEntranceRequest {
    private final Context context;

    public ReporterEntranceRequest(Context context) {
        this.context = context;
    }

    public void requestEntrance(ObjectCallback<ReporterEntranceResult> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/externalreport/reporterEntrance")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.externalreport.reporter_entrance"))
                .execute(callback);
    }
}
