/*
 * Answers "getStarInfo". It chooses which user id to query and requests that user's info from
 * StarInfoProtocol. It returns the nickname, logo and user id as a JSON string built from
 * MPJSStarInfo. Each outcome is also reported to MiniProgramApmReporter under this API's name.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMpApi;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.api.entity.MPJSStarInfo;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.StarInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStarInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramApmReporter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import org.json.JSONObject;

/**
 * classDescription:获取主播相关信息Api
 */
public class StarInfoApi extends BaseMpApi {

    @Override
    public void invoke(JSONObject param, final ApiCallback callback) {
        final String appId = param.optString("api_app_id");
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        long kugouId;
        // 添加逻辑判断使用用户Id还是星艺人Id
        boolean userIdFlag =
                MobileLiveStaticCache.getBeginKugouId() != 0 && MobileLiveStaticCache.getBeginKugouId() == GlobalUser.getUserId();
        kugouId = userIdFlag ? MobileLiveStaticCache.getBeginKugouId() : LiveRoomInOneStaticCache.getKugouId2();
        new StarInfoProtocol().request(appId, kugouId, new NetworkCallbacks.ObjectCallback() {

            @Override
            public void onSuccess(BaseEntity dataEntity) {
                // The cast expects an MPStarInfoEntity. Any other BaseEntity subtype throws
                // ClassCastException.
                deliverStarInfo((MPStarInfoEntity)dataEntity);
            }

            public void deliverStarInfo(MPStarInfoEntity entity) {
                // Only three entity fields are copied into MPJSStarInfo and serialized with
                // JsonUtils, so no other field reaches the caller. A null entity sends nothing to
                // the callback, yet the success report below still runs.
                if (callback != null && entity != null) {
                    callback.onResult(JsonUtils.toJson(new MPJSStarInfo(
                            entity.nickName, entity.userLogo, entity.userId
                    )));
                }
                MiniProgramApmReporter.reportSdkSuccess(appId, getName(), "01");
            }

            // A server failure passes status and message through and is reported as an SDK error.
            // A network error uses code 100002 and is reported as a failure.
            @Override
            public void onFail(Integer status, String errorMessage) {
                if (callback != null) {
                    callback.onError(status, errorMessage);
                }
                MiniProgramApmReporter.reportSdkError(appId, getName(), "01", status, errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onError(100002, "无网络");
                }
                MiniProgramApmReporter.reportSdkFailure(appId, getName(), "01");
            }

        });
    }

    @Override
    public String getName() {
        return "getStarInfo";
    }
}
