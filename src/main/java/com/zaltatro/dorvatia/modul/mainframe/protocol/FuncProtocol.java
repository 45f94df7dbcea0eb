package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.Map;

/**
 * Loads the function list of the "mine" page (main and side entries); the data of the answer goes
 * to the callback as JSON text. extraParams, when given, are sent along with the request.
 */
public class FuncProtocol {

    public RequestHandle<?> requestFuncList(BaseStringCallback callback, Map<String, ?> extraParams) {
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/mine/func/getFuncList")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParams(extraParams)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.mine.func.get_func_list"))
                .execute(callback);
    }
}
