/*
 * Sends an audit request for a contribution through KuqunNetworkClient.executeSync and returns the
 * client's KuqunNetResult directly.
 */
package com.zaltatro.android.kuqun.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;

public class AuditThroughRequest {

    /**
     * Besides app id, token, common params and platform, it sends the group, admin, contributeId
     * as contri_id and the caller's state. It also sends fixed values ver 2 and mode 1.
     */
    public KuqunNetResult requestAudit(int groupId, int contributeId, long adminId, int state) {
        RequestParams2 params = RequestParams2.create()
                .putAppId(new String[0])
                .putToken(new String[0])
                .putCommonParams()
                .putPlatform("plat")
                .putObject("groupid", groupId)
                .putObject("adminid", adminId)
                .putObject("contri_id", contributeId)
                .putObject("state", state)
                .putObject("ver", 2)
                .putObject("mode", 1);

        KuqunNetworkClient client = new KuqunNetworkClient();
        return client.executeSync(params, new ApiConfig(KuqunConfigKeys.RADIO_AUDIT_THROUGH,
                "https://radio.example/api/v3/radio/auditthrough", "AuditthroughProtocol"));
    }
}
