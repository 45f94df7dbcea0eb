package com.zaltatro.dorvatia.allinone.watch.blacklist.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class BlacklistRequest {

    public static int defaultBlackType = 1;

    public static int fallbackCode = 0;

    /**
     * 查看用户是否在黑名单
     *
     * @param targetId 用户id
     * @param callback 回调
     */
    public static void getBlackRelation(long targetId, final ResponseCallback callback) {
        HttpClientFactory.fxRequest().url("https://fx.service.streaming.example/mfx-user/user/getBlackRelation")
                .param("", Long.valueOf(targetId))
                .param("pid", Long.valueOf(GlobalUser.getUserId()))
                .param("appid", String.valueOf(AppConstants.APP_ID))
                .param("token", GlobalUser.getToken())
                .param("platform", Integer.valueOf(AppConstants.PLATFORM))
                .param("version", Integer.valueOf(AppFacade.getVersionCode()))
                .param("channel", Integer.valueOf(AppFacade.getChannel()))
                .param("device", DisplayUtils.getDeviceName(AppFacade.getContext()))
                .param("muuid", AppFacade.getUuid())
                .configKey(new FxConfigKey("api.fx.mfx_user_user_getBlackRelation", "")).get().execute(callback);

    }

    /**
     * 用户将被封用户从房间封禁/解封
     *
     * @param targetId  被操作用户id
     * @param operate   操作标识
     * @param blackType 封禁类型
     * @param callback  回调
     */
    public static void banUser(long targetId, int operate, int blackType, final ResponseCallback callback) {
        HttpClientFactory.fxRequest().url("https://fx.service.streaming.example/fxservice/userspace/blacklist/enterRoom/banUser")
                .param("", Long.valueOf(targetId))
                .param("operate", Integer.valueOf(operate))
                .param("blackType", Integer.valueOf(blackType))
                .configKey(new FxConfigKey("api.fx.fxservice.userspace_blacklist_enterRoom_banUser", "")).post().execute(callback);

    }

    /**
     * 用户将被封用户从黑名单中解除
     *
     * @param userIds   被操作的用户们id
     * @param blackType 封禁类型
     * @param callback  回调
     */
    public static void batchClearBlack(String userIds, int blackType, final ResponseCallback callback) {
        HttpClientFactory.fxRequest().url("https://fx.service.streaming.example/mfx-user/user/batchClearBlack")
                .param("", userIds)
                .param("blackType", Integer.valueOf(blackType))
                .configKey(new FxConfigKey("api.fx.mfx_user_user_batchClearBlack", "")).post().execute(callback);

    }

    /**
     * 批量将用户从所有房间移除黑名单
     *
     * @param userIds  被操作的用户们id
     * @param callback 回调
     */
    public static void batchClearAllBlack(String userIds, final ResponseCallback callback) {
        HttpClientFactory.fxRequest().url("https://fx.service.streaming.example/mfx-user/user/batchClearAllBlack")
                .param("", userIds)
                .configKey(new FxConfigKey("api.fx.mfx-user.user_batchClearAllBlack", "")).post().execute(callback);

    }

    /**
     * 获取用户的封禁列表
     *
     * @param blackType 黑名单、房间封禁标识
     * @param page      页数
     * @param pagesize  每页条数
     * @param callback  回调
     */
    public static void getBlackList(int blackType, int page, int pagesize, final ResponseCallback callback) {
        HttpClientFactory.fxRequest().url("https://fx.service.streaming.example/mfx-user/user/getBlackList")
                .param("blackType", Integer.valueOf(blackType))
                .param("page", Integer.valueOf(page))
                .param("pagesize", Integer.valueOf(pagesize))
                .configKey(new FxConfigKey("api.fx.mfx_user_user_getBlackList", "")).post().execute(callback);

    }

}
