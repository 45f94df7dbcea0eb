/*
 * Static request helpers for the dynamic-feed comment, poke, hot-list and share endpoints. Each
 * method builds a new request from HttpClientFactory.newDefaultClient(), sets a fixed URL and one
 * of the static FxConfigKey fields, adds its parameters and sends it. Results go to the caller's
 * callback, and nothing is kept between calls. setCommentLike sits on top of likeComment and
 * dislikeComment and wraps the callback, so that every outcome is also broadcast on EventBus2.
 * commonParams supplies the shared parameter map for the hot-list and share calls.
 */
package com.zaltatro.dorvatia.allinone.watch.dynamic.collage;

import com.zaltatro.allinone.watch.dynamic.event.DynamicLikeEvent;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPokeListEntity;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPokeStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPokeTipsEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;

public class DynamicApi {

    /**
     * Each key pairs a config name with a second string; that string is empty in every key here
     * except privateDynamicListKey and shareReportKey.
     */
    static FxConfigKey listCommentKey = new FxConfigKey("api.fx.star_dynamic.list_comment_v2", "");
    static FxConfigKey listSubCommentKey = new FxConfigKey("api.fx.star_dynamic.list_sub_comment", "");
    static FxConfigKey likeCommentKey = new FxConfigKey("api.fx.star_dynamic.like_comment", "");
    static FxConfigKey dislikeCommentKey = new FxConfigKey("api.fx.star_dynamic.dislike_comment", "");
    static FxConfigKey auditConfirmKey = new FxConfigKey("api.fx.star_dynamic_v3.audit_confirm", "");
    static FxConfigKey pokeStatusKey = new FxConfigKey("api.fx.offline_content.poke_status", "");
    static FxConfigKey pokeDoKey = new FxConfigKey("api.fx.offline_content.poke_do", "");
    static FxConfigKey pokeListKey = new FxConfigKey("api.fx.offline_content.poke_list", "");
    static FxConfigKey pokeBounceInfoKey = new FxConfigKey("api.fx.offline_content.poke_bounce_info", "");
    static FxConfigKey pokeReportBounceKey = new FxConfigKey("api.fx.offline_content.poke_report_bounce", "");
    static FxConfigKey listScrollTitleKey = new FxConfigKey("api.fx.star_dynamic.list_scroll_title", "");
    static FxConfigKey dynamicHotListKey = new FxConfigKey("api.fx.offline_content.dynamic_hot_list", "");
    static FxConfigKey dynamicHotStatReportKey = new FxConfigKey("api.fx.offline_content.dynamic_hot_stat_report", "");
    /**
     * The only key with public access; the others are package-private.
     */
    public static FxConfigKey privateDynamicListKey = new FxConfigKey("api.fx.platform_business_service.star_dynamic_v3_queryPrivateDynamicList", "show.dynamic.private.list");
    static FxConfigKey shareReportKey = new FxConfigKey("api.fx.platform_business_service.star_dynamic_v3_share_report", "show.dynamic.share.report");

    /**
     * @param dynamicId 动态ID
     * @param dynamicKugouId 作者kugouId
     * @param pageNum 页码 
     * @param source 来源
     */
    public static void listComments(String dynamicId, long dynamicKugouId, int pageNum, int source, NetworkCallbacks.ObjectCallback callback) {
        // dynamicId travels as a String here, while listSubComments takes it as a long; both use
        // the same parameter name.
        String url = "https://service.streaming.example/platform_business_service/star_dynamic/listCommentV2";
        HttpClientFactory.newDefaultClient().url(url).configKey(listCommentKey).param("dynamicId", dynamicId).param("dynamicKugouId", dynamicKugouId)
            .param("pageNum", pageNum).param("source", source).get().execute(callback);
    }

    /**
     * Unlike listComments, no source parameter is sent.
     */
    public static void listSubComments(long dynamicId, long parentId, int pageNum, NetworkCallbacks.ObjectCallback callback) {
        String url = "https://service.streaming.example/platform_business_service/star_dynamic/listSubComment";
        HttpClientFactory.newDefaultClient().url(url).configKey(listSubCommentKey).param("dynamicId", dynamicId).param("parentId", parentId).param("pageNum", pageNum)
            .get().execute(callback);
    }

    public static void setCommentLike(boolean like, long dynamicKugouId, long dynamicId, long commentId, NetworkCallbacks.BaseStringCallback callback) {
        // The wrapper first passes each outcome to the caller's callback, when one is given. It
        // then posts a DynamicLikeEvent with commentId, the requested like state and whether the
        // request succeeded. The event is posted even when callback is null.
        NetworkCallbacks.BaseStringCallback wrapper = new NetworkCallbacks.BaseStringCallback() {

            @Override
            public void onSuccess(String response) {
                if (callback != null) callback.onSuccess(response);
                EventBus2.getDefault().post(new DynamicLikeEvent(commentId, like, true));
            }

            @Override
            public void onFail(Integer code, String errorMessage) {
                if (callback != null) callback.onFail(code, errorMessage);
                // onFail and onNetworkError both post false, so from the event alone a listener
                // cannot tell a server refusal from a lost connection.
                EventBus2.getDefault().post(new DynamicLikeEvent(commentId, like, false));

            }

            @Override
            public void onNetworkError() {
                if (callback != null) callback.onNetworkError();
                EventBus2.getDefault().post(new DynamicLikeEvent(commentId, like, false));
            }
        };
        // like only chooses the endpoint; both branches get the same wrapper and the same three
        // ids.
        if (like) {
            likeComment(dynamicKugouId, dynamicId, commentId, wrapper);

        } else {
            dislikeComment(dynamicKugouId, dynamicId, commentId, wrapper);
        }
    }

    /**
     * Called directly, no DynamicLikeEvent is posted; within this class only setCommentLike adds
     * that.
     */
    public static void likeComment(long dynamicKugouId, long dynamicId, long commentId, NetworkCallbacks.BaseStringCallback callback) {
        String url = "https://service.streaming.example/platform_business_service/star_dynamic/likeComment";
        HttpClientFactory.newDefaultClient().url(url).configKey(likeCommentKey).param("dynamicKugouId", dynamicKugouId).param("dynamicId", dynamicId)
            .param("commentId", commentId).get().execute(callback);
    }


    public static void dislikeComment(long dynamicKugouId, long dynamicId, long commentId, NetworkCallbacks.BaseStringCallback callback) {
        String url = "https://service.streaming.example/platform_business_service/star_dynamic/dislikeComment";
        HttpClientFactory.newDefaultClient().url(url).configKey(dislikeCommentKey).param("dynamicKugouId", dynamicKugouId).param("dynamicId", dynamicId)
            .param("commentId", commentId).get().execute(callback);
    }

    /**
     * Unlike getHotList, reportHotStat and reportShare, this call uses getCommonParams directly
     * rather than commonParams, so no kfd entry is sent.
     */
    public static void confirmAudit(String dynamicId, NetworkCallbacks.BaseStringCallback callback) {
        String url = "https://service.streaming.example/platform_business_service/star_dynamic/v3/auditConfirm";
        // The only POST here; it starts from ProtocolConstant.getCommonParams() and adds dynamicId on
        // top.
        HttpClientFactory.newDefaultClient().url(url).configKey(auditConfirmKey).params(ProtocolConstant.getCommonParams()).param("dynamicId", dynamicId).post()
            .execute(callback);
    }

    /**
     * @param starKugouId 查询对象的KugouId
     */
    public static void getPokeStatus(long starKugouId, NetworkCallbacks.ObjectCallback<DynamicPokeStatusEntity> callback) {
        // The poke endpoints use a different host from the comment endpoints; status and list
        // parse into typed entities, while doPoke takes a plain string callback.
        String url = "https://node1.service.example/service/offline_content/poke/pokeStatus";
        HttpClientFactory.newDefaultClient().url(url).configKey(pokeStatusKey).param("starKugouId", starKugouId).get().execute(callback);
    }

    /**
     * @param starKugouId 戳一戳对象KugouId
     */
    public static void doPoke(long starKugouId, NetworkCallbacks.BaseStringCallback callback) {
        // Sent as a GET like the read calls, although it performs an action.
        String url = "https://node1.service.example/service/offline_content/poke/doPoke";
        HttpClientFactory.newDefaultClient().url(url).configKey(pokeDoKey).param("starKugouId", starKugouId).get().execute(callback);
    }

    /**
     * @param starKugouId 戳一戳列表所属 对象的KugouId
     */
    public static void getPokeList(long starKugouId, NetworkCallbacks.ObjectCallback<DynamicPokeListEntity> callback) {
        String url = "https://node1.service.example/service/offline_content/poke/pokeList";
        HttpClientFactory.newDefaultClient().url(url).configKey(pokeListKey).param("starKugouId", starKugouId).get().execute(callback);
    }

    /**
     * Adds no parameters of its own.
     */
    public static void getPokeBounceInfo(NetworkCallbacks.ObjectCallback<DynamicPokeTipsEntity> callback) {
        String url = "https://node1.service.example/service/offline_content/poke/bounceInfo";
        HttpClientFactory.newDefaultClient().url(url).configKey(pokeBounceInfoKey).get().execute(callback);
    }

    /**
     * 上报戳一戳冒泡
     * @param time 时间戳
     */
    public static void reportPokeBounce(long time, NetworkCallbacks.BaseStringCallback callback) {
        String url = "https://node1.service.example/service/offline_content/poke/reportBounce";
        HttpClientFactory.newDefaultClient().url(url).configKey(pokeReportBounceKey).param("time", time).get().execute(callback);
    }

    /**
     * The page argument goes out under the name pageNum, as in listComments, together with
     * lastTime and lastId as given.
     */
    public static void listScrollTitles(String dynamicId, long dynamicKugouId, int page, long lastId, long lastTime, NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
            .url("https://node1.service.example/platform_business_service/star_dynamic/listScrollTitle")
            .configKey(listScrollTitleKey)
            .param("dynamicId", dynamicId)
            .param("dynamicKugouId", dynamicKugouId)
            .param("pageNum", page)
            .param("lastTime", lastTime)
            .param("lastId", lastId)
            .get()
            .execute(callback);
    }

    /**
     * This call, reportHotStat and reportShare take a ResponseCallback instead of the object or
     * string callbacks used above.
     */
    public static void getHotList(int page, NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
            .url("https://node1.service.example/service/offline_content/dynamic/hot/list")
            .configKey(dynamicHotListKey)
            .params(commonParams())
            .param("page", page)
            .get()
            .execute(callback);
    }

    /**
     * reportType is always 1 from this method.
     */
    public static void reportHotStat(String dynamicId, long dynamicKugouId, NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
            .url("https://node1.service.example/service/offline_content/dynamic/hot/stat/report")
            .configKey(dynamicHotStatReportKey)
            .params(commonParams())
            .param("reportType", 1)
            .param("dynamicId", dynamicId)
            .param("dynamicKugouId", dynamicKugouId)
            .get()
            .execute(callback);
    }

    /**
     * Uses a third host, and its config key is one of the two with a non-empty second value.
     */
    public static void reportShare(String dynamicId, long dynamicKugouId, NetworkCallbacks.ResponseCallback callback) {
        HttpClientFactory.newDefaultClient()
            .url("https://node2.service.example/platform_business_service/star_dynamic/v3/share/report")
            .configKey(shareReportKey)
            .params(commonParams())
            .param("dynamicId", dynamicId)
            .param("dynamicKugouId", dynamicKugouId)
            .get()
            .execute(callback);
    }

    /**
     * Builds on ProtocolConstant.getCommonParams() and adds "kfd" from DorvatiaRouter.getImei();
     * getHotList, reportHotStat and reportShare send it.
     */
    public static HashMap<String, Object> commonParams() {
        // kfd is put into the returned map after the common entries, so it replaces any kfd value
        // already there.
        HashMap<String, Object> params = ProtocolConstant.getCommonParams();
        params.put("kfd", DorvatiaRouter.getImei());
        return params;
    }
}
