/*
 * Fetches linked-mic PK room info with one GET through BaseRetrofitProtocol and copies the status,
 * error code, message and data string into an EmotionResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;

public class KuqunAnchorPKInfoProtocol {
    /**
     * 获取连麦PK房间信息
     */
    public EmotionResult requestInfo(int roomId, int needPaneInfo) {
        // This result is returned with its default field values when no response element comes
        // back, so callers must check status rather than test for null.
        EmotionResult result = new EmotionResult();
        // needPaneInfo goes out as the flag parameter, and pk_ver is fixed at 2, as in the apply
        // request.
        RequestParams2 requestParams = RequestParams2.create()
                .put("flag", String.valueOf(needPaneInfo))
                .put("roomid", String.valueOf(roomId))
                .put("memberid", String.valueOf(UserInfoHelper.getUserId()))
                .putObject("pk_ver", 2)
                .putToken(new String[]{"token"});
        BaseRetrofitProtocol baseRetrofitProtocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult elementResult = baseRetrofitProtocol.getRequest(requestParams, KuqunConfigKeys.ANCHOR_PK_INFO,
                "https://api.example/api/v3/game/anchor_pk_info", "KuqunAnchorPKGetInfo");
        if (elementResult == null) {
            return result;
        }
        result.status = elementResult.status;
        result.errcode = elementResult.errcode;
        result.errorMsg = elementResult.error;
        // resultStr keeps the data as raw text for the caller to parse.
        result.resultStr = elementResult.getDataString();
        return result;
    }
}
