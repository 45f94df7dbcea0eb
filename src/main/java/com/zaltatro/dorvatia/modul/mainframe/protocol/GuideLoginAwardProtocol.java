package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.GuideLoginAwardInfo;

/**
 * The award of the login guide for the user who has just signed in: the award page and its aid
 * ({@link GuideLoginAwardInfo}), handed to the callback.
 */
public class GuideLoginAwardProtocol {

    /** The request needs no context; the form is kept for the callers that pass one. */
    public GuideLoginAwardProtocol(Context context) {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void request(NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/newuser/guideLogin/award")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.newuser.guide_login.award"))
                .execute(new NetworkCallbacks.ObjectCallback<GuideLoginAwardInfo>() {
                    @Override
                    public void onSuccess(GuideLoginAwardInfo entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
