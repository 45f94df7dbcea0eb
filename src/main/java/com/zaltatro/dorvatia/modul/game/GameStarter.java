package com.zaltatro.dorvatia.modul.game;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.HttpDomainAgent;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.PlayerSdk;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.streamdispatch.RequestDispatcher;

public class GameStarter {
    private static boolean initialized;
    public static void init(final Application application) {
        if (!initialized) {
            initialized = true;
            final long userId = LiveBaseManager.getInstance().getWebIPCUtil().getKugouId();
            PlayerSdk.PlayerConfig config = new PlayerSdk.PlayerConfig();
            config.setDebugEnabled(AppLog.isLoggable()).setSdkEnabled(true)
                    .setPollEnabled(false).setReportEnabled(false)
                    .setDispatchAfterInit(true).setCacheEnabled(true)
                    .setEnabled(false);
            config.setIdentity(AppFacade.getLiveSourceId(), userId, 0, DorvatiaRouter.getAndroidId());
            config.setStreamDispatch(true, new RequestDispatcher.RequestHandler() {
                @Override
                public void get(String request, final ResponseCallback callback) {
                    NetAgent.with(application)
                            .setTimeout((long)(FAConstant.getHttpTimeout()/2))
                            .setRetryCount(FAConstant.isCronetHit() && HttpClientFactory.isLowEndDevice() ? 3 : 2)
                            .setDnsAgent(new HttpDomainAgent())
                            .setUrl(request)
                            .enqueue(new com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<byte[]>() {
                                @Override
                                public void onSuccess(NetResponse<byte[]> response) {
                                    callback.onSuccess(response.statusCode, response.data);
                                }

                                @Override
                                public void onFailure(NetResponse<byte[]> response) {
                                    callback.onFailure(response.statusCode, response.data, response.error);
                                }
                            });
                }
            });
            PlayerSdk.init(application, config);
        }
    }
}
