package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;

/**
 * Requests the main frame sends for its own flows. submitCertInfo submits the real-name info
 * (name, ID card number, the certification id when there is one, and whether the card was scanned);
 * the answer arrives whole, as a PhpRetEntity (ret, msg) wrapping the AuthEntity.
 */
public class MainFrameProtocol {

    public static void submitCertInfo(String name, String idCard, String certId, boolean scanImport,
                                      ResponseCallback<PhpRetEntity<AuthEntity>> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/mainframe/cert/submitCertInfo")
                .post()
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("name", name)
                .addParam("idCard", idCard)
                .addParam("certId", certId != null ? certId : "")
                .addParam("scanImport", scanImport ? 1 : 0)
                .setConfigKey(new FxConfigKey("api.fx.mainframe.cert.submit_cert_info"))
                .execute(callback);
    }
}
