package com.zaltatro.android.kuqun.manager;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;

public class JoinModeRequest {

    public KuqunNetResult submitJoinMode(int groupId, String question, String answer, int inMode) {
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        RequestParams2 params = RequestParams2.create()
                .putObject("groupid", groupId)
                .putObject("memberid", userInfo.userId)
                .put("question", question)
                .put("answer", answer)
                .putObject("in_mode", inMode)
                .putAppId()
                .putToken()
                .putVersion()
                .putPlatform("plat");
        return new KuqunNetworkClient().executeSync(params,
                new ApiConfig(KuqunConfigKeys.GROUP_EDIT_IN_MODE,
                        "", "Kuquneidtmode"));
    }
}
