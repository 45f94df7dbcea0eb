/*
 * Pages through a star team's members with two GET requests that take the same room, page, page
 * size and room type. The plain request carries no user. The login request adds the current
 * kugouId and token, read from GlobalUser when the call is made. The two query methods only
 * forward to these requests, so a change to either request also reaches its alias.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The members of a room's star team (space marines), one page at a time: the list, its total and,
 * for a logged-in user, the user's own membership (myStarTeam). The secure request sends the
 * user's login so the server can fill myStarTeam.
 */
public class KucySpaceMarinesApi {

    private static final FxConfigKey MEMBER_KEY = new FxConfigKey("KUCY_SPACE_MARINES_MEMBER");
    private static final FxConfigKey MEMBER_SECURE_KEY = new FxConfigKey("KUCY_SPACE_MARINES_MEMBER_SECURE");

    private KucySpaceMarinesApi() {
    }

    /**
     * Page and pageSize are sent as given, with no check here for zero or negative values.
     */
    public static void requestMember(long roomId, int page, int pageSize, int roomType,
                                     NetworkCallbacks.ResponseCallback<KucySpaceMarinesMemberEntity> callback) {
        HttpClientFactory.newDefaultClient().url("https://service.example/danceservice/roomdance/kucy/starTeam/members")
                .configKey(MEMBER_KEY)
                .param("roomId", roomId)
                .param("page", page)
                .param("pageSize", pageSize)
                .param("roomType", roomType)
                .get()
                .execute(callback);
    }

    /**
     * Sends the login fields as GlobalUser holds them when the call is made; nothing here checks
     * that a user is logged in.
     */
    public static void requestMemberSecure(long roomId, int page, int pageSize, int roomType,
                                           NetworkCallbacks.ResponseCallback<KucySpaceMarinesMemberEntity> callback) {
        // Differs from requestMember only in its path, its config key and the two login
        // parameters; keep the four shared parameters in step with requestMember so that both ask
        // for the same page.
        HttpClientFactory.newDefaultClient().url("https://service.example/danceservice/roomdance/kucy/starTeam/members/login")
                .configKey(MEMBER_SECURE_KEY)
                .param("roomId", roomId)
                .param("page", page)
                .param("pageSize", pageSize)
                .param("roomType", roomType)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .get()
                .execute(callback);
    }

    /** Another name of requestMember. */
    public static void queryMembers(long roomId, int page, int pageSize, int roomType,
                                    NetworkCallbacks.ResponseCallback<KucySpaceMarinesMemberEntity> callback) {
        requestMember(roomId, page, pageSize, roomType, callback);
    }

    /** Another name of requestMemberSecure. */
    public static void queryMembersWithLogin(long roomId, int page, int pageSize, int roomType,
                                             NetworkCallbacks.ResponseCallback<KucySpaceMarinesMemberEntity> callback) {
        requestMemberSecure(roomId, page, pageSize, roomType, callback);
    }
}
