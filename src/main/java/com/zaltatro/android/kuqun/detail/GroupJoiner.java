/*
 * Sends one synchronous join request for a group, carrying the caller's nickname and answer along
 * with app, token, version, platform and user fields, and returns the network client's result
 * unchanged.
 */
package com.zaltatro.android.kuqun.detail;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;

public class GroupJoiner {

    public KuqunNetResult joinGroup(int groupId, String answer, String nickName) {
        // The group id travels as its decimal string, so 1024 is sent as "1024".
        RequestParams2 params = RequestParams2.create()
                .putAppId(new String[0])
                .putToken(new String[0])
                .putVersion()
                .putPlatform("plat")
                .putUid("memberid")
                .put("groupid", String.valueOf(groupId))
                .put("nickname", nickName)
                .put("answer", answer);
        KuqunNetworkClient networkClient = new KuqunNetworkClient();
        ApiConfig request = new ApiConfig(ConfigKeys.memberJoin, "https://groupapi.example/api/v3/member/join", "KuqunJoin");
        // The call runs through executeSync on the calling thread, and nothing here checks or
        // reshapes the result before returning it.
        return networkClient.executeSync(params, request);
    }
}
