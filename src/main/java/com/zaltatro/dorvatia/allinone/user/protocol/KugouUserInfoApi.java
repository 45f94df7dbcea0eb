package com.zaltatro.dorvatia.allinone.user.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.user.entity.KugouUserInfoEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Another user's Kugou account info (the Kugou user service's "ta" user info, as the user
 * centre's UserInfoApi asks for it: the viewer's userid and the other user's t_userid), in the
 * Kugou answer envelope that KugouCallback unpacks.
 */
public class KugouUserInfoApi {

    private static final FxConfigKey KUGOU_TA_USER_INFO = new FxConfigKey("KUGOU_TA_USER_INFO");

    public static void getKugouUserInfo(long kugouId, NetworkCallbacks.KugouCallback<KugouUserInfoEntity> callback) {
        HttpClientFactory.create()
                .url("http://relation.user.example/v1/get_ta_userinfo")
                .param("userid", String.valueOf(GlobalUser.getKugouId()))
                .param("t_userid", String.valueOf(kugouId))
                .param("plat", "1")
                .requestType(KUGOU_TA_USER_INFO)
                .execute(callback);
    }
}
