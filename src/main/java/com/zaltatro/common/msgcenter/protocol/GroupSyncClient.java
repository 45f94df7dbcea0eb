/*
 * Asks the server to synchronize a member with a group and reduces the reply to status, error code
 * and error text.
 */
package com.zaltatro.common.msgcenter.protocol;

import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;

public class GroupSyncClient {


    public SyncResult syncGroup(int groupId, long memberId) {
        // App id, token, version and platform are added by RequestParams2 next to the group and
        // member ids, and the request goes to the group sync endpoint through executeSync.
        RequestParams2 params = RequestParams2.create().putAppId().putToken().putVersion().
                putPlatform("plat").putObject("groupid", groupId).putObject("memberid", memberId);

        KuqunNetResult netResult = new KuqunNetworkClient()
                .executeSync(params, new ApiConfig(ConfigKeys.GROUP_SYNC,
                        "https://group.example/api/v3/group/synchronization", "GroupSync"));

        SyncResult result = new SyncResult();
        result.status = netResult.status;
        result.errcode = netResult.errcode;
        result.error = netResult.error;

        return result;
    }


    public static class SyncResult {

        int status;
        int errcode;
        String error;

        public boolean isOk() {
            return status == 1;
        }

        public boolean isLoginRequired() {
            // Error code 3003 counts only when status is not 1, so an ok reply never reports a
            // login requirement.
            return !isOk() && (errcode == 3003);
        }
    }
}
