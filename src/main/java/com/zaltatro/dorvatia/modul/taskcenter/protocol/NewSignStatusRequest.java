package com.zaltatro.dorvatia.modul.taskcenter.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The new task center's form of SignStatusRequest: whether the signed-in user has signed in today,
 * as JSON text.
 */
public class NewSignStatusRequest {

    public void request(NetCallback<String> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/task/center/newSign/status")
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(callback);
    }
}
