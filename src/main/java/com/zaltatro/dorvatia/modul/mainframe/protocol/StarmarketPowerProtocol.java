/*
 * Sends one GET request with the current app id, kugouId and token, and hands the caller's
 * ResponseCallback straight to execute. No parsing or checking of the answer happens here.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.StarmarketHasPowerEntity;

/**
 * Asks whether the signed-in user has the star market power; the answer arrives whole, as a
 * PhpRetEntity (ret, msg) wrapping the StarmarketHasPowerEntity.
 */
public class StarmarketPowerProtocol {

    /**
     * A named shorthand for the long generic callback type. Because request takes the base type,
     * any ResponseCallback of that shape works, whether or not it uses this interface.
     */
    public interface Callback extends ResponseCallback<PhpRetEntity<StarmarketHasPowerEntity>> {
    }

    public static void request(ResponseCallback<PhpRetEntity<StarmarketHasPowerEntity>> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/starmarket/power/hasPower")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.starmarket.power.has_power"))
                .execute(callback);
    }
}
