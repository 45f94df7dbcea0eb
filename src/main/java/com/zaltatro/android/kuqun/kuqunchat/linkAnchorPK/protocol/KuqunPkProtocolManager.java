/*
 * Groups four static calls for cross-room PK: searching for a rival, listing rival options,
 * cross-room matching and launching a PK. Each one builds a RequestParams2 with the user id from
 * YSFacade.refresh() and the token from YSFacade.getToken(). It then sends the parameters through
 * a new BaseRetrofitProtocol with its own config key and default URL, under the module name
 * KuqunPkProtocolManager, and copies the status, error code, message and data string into an
 * EmotionResult. A missing response element yields an EmotionResult left at its defaults, so
 * callers must test status.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.yusheng.allinone.YSFacade;

public class KuqunPkProtocolManager {

    /**
     * 搜索对手
     */
    public static EmotionResult searchRival(int gameType, long groupId, int targetGroup) {

        EmotionResult result = new EmotionResult();
        // group_id is a long here, while the other three methods take an int group id.
        RequestParams2 params = RequestParams2.create()
                .putObject("userid", YSFacade.refresh())
                .put("token", YSFacade.getToken())
                .putObject("game_type", gameType)
                .putObject("group_id", groupId)
                .putObject("target_group", targetGroup);

        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult elementResult = protocol.getRequest(params, KuqunConfigKeys.RIVAL_SEARCH,
                "https://api.example/api/v2/game/rival_search",
                "KuqunPkProtocolManager");
        if (elementResult == null) {
            return result;
        } else {
            result.status = elementResult.status;
            result.errcode = elementResult.errcode;
            result.errorMsg = elementResult.error;
            // resultStr holds the data as text, and parsing it is left to the caller.
            result.resultStr = elementResult.getDataString();
        }
        return result;
    }


    /**
     * Same flow as searchRival, but against rival_options, with from in place of target_group.
     */
    public static EmotionResult getRivalOptions(int gameType, int groupId, int from) {

        EmotionResult result = new EmotionResult();
        RequestParams2 params = RequestParams2.create()
                .putObject("userid", YSFacade.refresh())
                .put("token", YSFacade.getToken())
                .putObject("game_type", gameType)
                .putObject("group_id", groupId)
                .putObject("from", from);


        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult elementResult = protocol.getRequest(params, KuqunConfigKeys.RIVAL_OPTIONS,
                "https://api.example/api/v2/game/rival_options",
                "KuqunPkProtocolManager");
        if (elementResult == null) {
            return result;
        } else {
            result.status = elementResult.status;
            result.errcode = elementResult.errcode;
            result.errorMsg = elementResult.error;
            result.resultStr = elementResult.getDataString();
        }
        return result;
    }

    /**
     * action goes out as a string and no game type is sent; the response is copied the same way as
     * in searchRival.
     */
    public static EmotionResult matchCrossRoom(int action, int groupId) {
        EmotionResult result = new EmotionResult();
        RequestParams2 params = RequestParams2.create()
                .putObject("userid", YSFacade.refresh())
                .put("token", YSFacade.getToken())
                .putObject("group_id", groupId)
                .put("action", String.valueOf(action));

        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult elementResult = protocol.getRequest(params, KuqunConfigKeys.CROSS_ROOM_MATCH,
                "https://api.example/api/v2/cross_room/match",
                "KuqunPkProtocolManager");
        if (elementResult == null) {
            return result;
        } else {
            result.status = elementResult.status;
            result.errcode = elementResult.errcode;
            result.errorMsg = elementResult.error;
            result.resultStr = elementResult.getDataString();
        }
        return result;
    }

    /**
     * Unlike searchRival, this method sends target_group as a string, and streamId goes in as
     * given.
     */
    public static EmotionResult launchPk(int action, int targetGroup, int groupId, String streamId) {
        EmotionResult result = new EmotionResult();
        RequestParams2 params = RequestParams2.create()
                .putObject("userid", YSFacade.refresh())
                .put("token", YSFacade.getToken())
                .put("target_group", String.valueOf(targetGroup))
                .putObject("group_id", groupId)
                .put("action", String.valueOf(action))
                .put("streamid", streamId);

        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult elementResult = protocol.getRequest(params, KuqunConfigKeys.PK_LAUNCH,
                "https://api.example/api/v2/game/pk_launch",
                "KuqunPkProtocolManager");
        if (elementResult == null) {
            return result;
        } else {
            result.status = elementResult.status;
            result.errcode = elementResult.errcode;
            result.errorMsg = elementResult.error;
            result.resultStr = elementResult.getDataString();
        }
        return result;
    }
}
