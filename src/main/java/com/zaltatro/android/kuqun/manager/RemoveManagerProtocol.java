package com.zaltatro.android.kuqun.manager;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;

import java.util.Hashtable;

public class RemoveManagerProtocol extends BaseProtocol {

    private boolean isAdd;

    @Override
    protected ConfigKey buildConfigKey(Object... params) {
        return isAdd ? KuqunConfigKeys.GROUP_ADD_MANAGER: KuqunConfigKeys.GROUP_REMOVE_MANAGER;
    }

    @Override
    protected String getConfigUrl(ConfigKey configKey) {
        return isAdd? "":"https://manager-api.example/api/v3/group/remove_manager";
    }

    @Override
    protected void addRequestParams(Hashtable<String, Object> map,
                                    Object... params) {
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        map.put("groupid", params[0]);
        map.put("memberid", userInfo.userId);
        map.put("targetid", params[1]);
    }

    public EmotionResult removeManager(int groupId, long memberId, boolean isAdd) {
        this.isAdd = isAdd;
        return request(groupId, memberId, isAdd);
    }

    @Override
    protected String getPath() {
        return "Kuqunmanager";
    }
}
