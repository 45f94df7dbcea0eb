/*
 * Implements IPartyProtocolInterface as a set of asynchronous HTTP calls for party-room features.
 * Most methods build exactly one request through HttpClientFactory.newDefaultClient(): they set
 * its URL, verb, parameters and an FxConfigKey, then hand the caller's callback to execute, so
 * results arrive only through that callback. The class holds no fields. User id, token, device,
 * app and version values and the current room id are read from static accessors such as
 * GlobalUser, AppFacade and LiveRoomInOneStaticCache each time a request is built. Shared helpers
 * supply the repeated pieces: fillCommonParams fills a JSONObject, buildCommonParams returns the
 * same keys as a map, and buildHeaders builds the off-room header set. Every method after
 * buildCommonParams only forwards to a builder above, sometimes through a second forwarding
 * method.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.ExposureSaveEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.OfficeSpaceApplyRoom;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.OfficeSpaceConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.OfficeSpaceGetStatus;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrApplyWrapEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrSaveWrapEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewDrawGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewGiftGuestStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewGiftStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrVipGuideInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RoleRightEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.UserRoomRoleEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry no state, so one instance can serve any number of calls. Login, token and room
 * values are read again on every call, so a request sent after a login or room change carries the
 * new values.
 */
public class PartyProtocol2 implements IPartyProtocolInterface {

    /**
     * 获取连麦token
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestPartyIntActionWithPage(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // roomId and the common keys share one try block. If the roomId put threw,
        // fillCommonParams would be skipped, and the request would still be sent with whatever the
        // object held at that point.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A GET. The cancelKey class reaches bindActivity only when it is non-null, so passing
        // null simply leaves the request unbound; the same guard recurs in every method that takes
        // a cancelKey.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getMicToken")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_mic_token", "show.video.party.url.getMicToken"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyActionWithPage(int roomId, int types, int pageIndex, int pageSize, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Four caller integers go into the body unchecked: roomId, types as applyType, pageIndex
        // and pageSize. For example, pageIndex 1 with pageSize 20 reaches the request exactly as 1
        // and 20, and the common keys are appended after them.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("applyType", types);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getMicApplyList")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_mic_apply_list", "show.video.party.url.getMicApplyList"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackWithPage(int roomId, int types, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Same body as the paged list call but without paging keys: roomId, types under applyType,
        // and the common keys, sent as a POST.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("applyType", types);
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/clearMicApply")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.clear_mic_apply", "show.video.party.url.clearMicApply"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyLongActionWithPage(int roomId, long kid, int type, int status, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Names are remapped on the way out: kid becomes targetKugouId, type becomes applyType and
        // status becomes answerType. Because kid is a long, ids beyond the int range stay whole in
        // the JSON body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("targetKugouId", kid);
            jsonObject.put("applyType", type);
            jsonObject.put("answerType", status);
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/answerMicApply")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.answer_mic_apply", "show.video.party.url.answerMicApply"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyLongPair(long roomId, long location, int types, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Here roomId and location are longs, unlike the int roomId taken by the neighbouring mic
        // calls; types is sent as applyType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("location", location);
            jsonObject.put("applyType", types);
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/applyMic")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.apply_mic", "show.video.party.url.applyMic"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        // mid is AppFacade.getMID() when CoreProvider.isDorvatiaMode() is true, and the device id
        // otherwise. It is added as a query param after the JSON params are set.
        if (CoreProvider.isDorvatiaMode()) {
            builder.param("mid", AppFacade.getMID());
        } else {
            builder.param("mid", AppFacade.getFxDeviceId());
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyIntPairPage(int roomId, int types, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Same body shape as requestPartyCallbackWithPage (roomId, applyType and common keys),
        // sent as a separate POST with its own config key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("applyType", types);
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/cancelMicApply")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.cancel_mic_apply", "show.video.party.url.cancelMicApply"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // No method-specific keys: the body holds only what fillCommonParams adds, so the outcome
        // depends entirely on the signed-in user's token and ids at call time.
        JSONObject jsonObject = new JSONObject();
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getMicCertificationStatus")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_mic_certification_status", "show.video.party.url.getMicCertificationStatus"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackPageB(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The room id is not a parameter here. It is read from
            // LiveRoomInOneStaticCache.getRoomId3() at call time, so the request targets whatever
            // room the cache holds then.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // fillCommonParams runs outside the try, so the common keys are added even if the roomId
        // put failed.
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getMicApplyCount")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_mic_apply_count", "show.video.party.url.getMicApplyCount"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyIntCallbackPage(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Same shape as the cached-room read above, except that the caller supplies roomId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getMicExtInfo")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_mic_ext_info", "show.video.party.url.getMicExtInfo"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyIntPairCallbackC(int pageIndex, int pageSize, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Paging values come from the caller, while roomId comes from the static cache; all three
        // go in before the common keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/user/getUserFriendList")
                .get().configKey(new FxConfigKey("api.fx.video_party.user_get_friend_list", "show.video.partyRoom.url.getUserFriendList"))
                .jsonParams(jsonObject);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyLongActionPage(long kugouId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The caller's id is sent as relationId, so it does not collide with the kugouId key
            // that fillCommonParams sets to the signed-in user; both ids travel in the same body.
            jsonObject.put("relationId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/getWish")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.relation_get_wish", "show.video.party.relation_get_wish"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyLongStringPage(long kugouId, String content, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        // relationId and wishTips are posted together. Android's JSONObject.put removes a key when
        // given a null value, so a null content leaves wishTips out of the body.
        try {
            jsonObject.put("relationId", kugouId);
            jsonObject.put("wishTips", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/wishRelation")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.relation_wish", "show.video.party.relation_wish"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackPageC(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // GET carrying only the cached roomId plus the common keys.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/user/getRoomShareInfo")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.user_get_room_share_info", "show.video.partyRoom.url.getRoomShareInfo"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyStringPage(String content, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // content is put as a String under shareKugouId, together with the cached roomId, in a
            // POST.
            jsonObject.put("shareKugouId", content);
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/user/reportRoomShareInfo")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.user_report_room_share_info", "show.video.partyRoom.url.reportRoomShareInfo"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyStringCallbackB(String content, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The content string is sent unchanged under ym, followed by the common keys, in a
            // GET.
            jsonObject.put("ym", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/bean/getUserBean")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_user_bean", ""));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackPageD(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        // Only the common keys form the body, so the request is about whichever user the token and
        // kugouId identify when it is built.
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform_settle_api/star/getStarMonthlyBeanIncome")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.multi_party.get_star_monthly_bean_income", ""));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyLongStringsPage(long kg, String content, String shareUrl, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Builds a share invite. kg is sent as shareKugouId, requestId comes from buildRequestId
        // with the signed-in id first and kg second, shareRoomId is the cached room rather than a
        // parameter, and source is always 1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shareKugouId", kg);
            jsonObject.put("requestId", buildRequestId(GlobalUser.getKugouId(), kg));
            jsonObject.put("shareContent", content);
            jsonObject.put("shareRoomId", LiveRoomInOneStaticCache.getRoomId3());
            jsonObject.put("shareUrl", shareUrl);
            jsonObject.put("source", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx1.service.zaltatro.com/platform/im/chat/service/mobile/shareInviteMsg")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.im_chat.share_invite_msg", "show.partyRoom.url.shareInviteMsg"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackPageE(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // GET with the cached roomId and the common keys.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/crown/getCrownProgress")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.crown_get_progress", "show.video.multi_party.crown_get_progress"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyStringsCallbackPage(String title, String content, String reason, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // The request body is the JSON text of a PrApplyWrapEntity built from title, content and
        // reason, encoded as UTF-8.
        PrApplyWrapEntity entity = new PrApplyWrapEntity(title, content, reason);
        String string = JsonUtils.toJson(entity);
        StringEntity entityString = null;
        // Every Java platform supports UTF-8, so this catch is not expected to run. If it did,
        // entityString would stay null and still be passed to entity().
        try {
            entityString = new StringEntity(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject params = new JSONObject();
        fillCommonParams(params);
        // The common keys travel separately through jsonParams. The signed-in id, the app id and
        // the token are repeated as kgid, appid and token headers, and the content type is set to
        // JSON for the entity body.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/applyPartyRoom")
                .configKey(new FxConfigKey("api.fx.video_party.apply_video_party", "show.video.partyRoom.url.apply_room")).entity(entityString)
                .post().jsonParams(params).headers(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .headers(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                .headers(new BasicHeader("token", GlobalUser.getToken()))
                .contentType("application/json");
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyIntActionPageC(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // The caller supplies roomId; otherwise this is the same GET shape as
        // requestPartyCallbackPageE, with roomId and the common keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/crown/getCrownInfo")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.crown_get_info", "show.video.multi_party.crown_get_info"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackPageF(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // GET with the cached roomId and the common keys; requestPartyRecordPage forwards
            // here.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/box/getBoxList")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_box_list", "show.video.party.url.getBoxList"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackStringPage(NetworkCallbacks.BaseStringCallback callback, String content, Class<? extends Activity> cancelKey) {
        // The callback comes before content in this signature. content is posted under id next to
        // the cached roomId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
            jsonObject.put("id", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/box/openBox")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.open_box", "show.video.party.url.openBox"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyCallbackPageG(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // GET with the cached roomId and the common keys; requestPartyResultPage forwards
            // here.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/recommend/getRoomExposeInfo")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.recommend_get_room_expose_info", "show.video.party.url.getRoomExposeInfo"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyStringCallbackWithPage(int roomId, String content, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // content is posted as voiceContent alongside the caller's roomId and the common keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("voiceContent", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/reportMicStream")
                .post().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.report_mic_stream", "show.video.multi_party.report_mic_stream"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    /**
     * 获取榜单入口配置
     *
     * @param memberId 成员id
     * @param callback json回调
     */
    @Override
    public void requestRankEntranceSetting(int memberId, NetworkCallbacks.BaseStringCallback callback) {
        // Sends memberId as a plain query parameter and nothing else: no common keys, no extra
        // headers and no activity binding, and the FxConfigKey is built from a single string.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/list/getPartyRoomRankEntranceSetting")
                .configKey(new FxConfigKey("api.fx.video_party.get_rank_entrance_setting"))
                .get().param("memberId", memberId)
                .execute(callback);
    }

    /**
     * 查询剩余的上麦通知次数
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestRemainMicInformCount(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // The body carries roomId and the common keys. This method takes no cancel key, so the
        // request is never bound to an activity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/selectReMainMicInformCnt")
                .configKey(new FxConfigKey("api.fx.video_party.mic_select_remain_mic_inform_cnt", "show.video.party.url.selectReMainMicInformCnt"))
                .get().jsonParams(jsonObject)
                .execute(callback);
    }

    /**
     * 通知粉丝
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestInformFans(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // Unlike requestRemainMicInformCount, this method does not call fillCommonParams, so the
        // posted JSON holds roomId only.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/informFans")
                .configKey(new FxConfigKey("api.fx.video_party.mic_inform_fans", "show.video.party.url.informFans"))
                .post().jsonParams(jsonObject)
                .execute(callback);
    }

    @Override
    public void requestRoomSkinList(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // GET with the caller's roomId and the common keys; requestPartyIntReport and
        // requestPartyIntReportPage forward here, the first with a null activity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/getRoomSkinList")
                .configKey(new FxConfigKey("api.fx.video_party.get_room_skin_list", "show.video.party.url.get_skin_list"))
                .get().jsonParams(jsonObject);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void sendEmotion(int roomId, int emotionType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Posts roomId and emotionType with the common keys. requestPartyIntPairCallbackPage
        // forwards here, passing its two ints as roomId and emotionType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("emotionType", emotionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        // An explicit form-encoded Content-Type header is set here, next to the JSON params, as in
        // sendVipCard.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/emotion/sendEmotion")
                .configKey(new FxConfigKey("api.fx.video_party.emotion_send", "show.video.party.url.send_emotion"))
                .post()
                .headers(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .jsonParams(jsonObject);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyConfig(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // GET with roomId and the common keys. requestPartyIntSetting and
        // requestPartyIntSettingPage end here; the one-argument requestPartyConfig overload does
        // not, and goes to requestPartyCallbackPageB instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/config/getConfig")
                .configKey(new FxConfigKey("api.fx.video_party.get_config", "show.video.party.url.get_config"))
                .get().jsonParams(jsonObject);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    /**
     * 获取玩法信息，未登录时使用免登录接口
     *
     * @param callback 回调
     */
    @Override
    public void requestCommonGameInfo(NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity> callback, Class<? extends Activity> cancelKey) {
        // Login state picks both the URL and the FxConfigKey: a signed-out user gets the no-login
        // variant. One of the two branches always overwrites the initial url and key.
        String url = "";
        FxConfigKey key = null;
        if (!GlobalUser.isLogin()) {
            key = new FxConfigKey("api.fx.video_party.get_play_info_no_login");
            url = "https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/play/getPlayInfoNoLogin";
        } else {
            key = new FxConfigKey("api.fx.video_party.get_play_info");
            url = "https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/play/getPlayInfo";
        }
        // The room id prefers the room info held by PartyRoomHelper2 and falls back to
        // LiveRoomInOneStaticCache only when getRoomInfo() returns null.
        int roomId = 0;
        if (PartyRoomHelper2.getRoomInfo() != null) {
            roomId = PartyRoomHelper2.getRoomInfo().getRoomId();
        } else {
            roomId = LiveRoomInOneStaticCache.getRoomId3();
        }
        // All values go out as plain query parameters instead of through fillCommonParams. kugouId
        // and pid are both the signed-in id, _t is the current time in milliseconds, and platform
        // and version come from AppConfig and DorvatiaRouter rather than AppFacade.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url(url).get()
                .param("roomId", roomId)
                .param("kugouId", GlobalUser.getKugouId())
                .param("_t", System.currentTimeMillis())
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.APP_ID)
                .param("pid", GlobalUser.getKugouId())
                .param("platform", AppConfig.getLegacyVersion())
                .param("version", DorvatiaRouter.getVersionCode())
                .configKey(key);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyIntActionPageF(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Sends roomId, appid, platform and version as query parameters only; no token or user id
        // is attached. requestPartyIntQuery and requestPartyIntQueryPage forward here.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/play/getPlayBizInfo")
                .configKey(new FxConfigKey("api.fx.platform_video_party.party_service_get_play_biz_info"))
                .get().param("roomId", roomId)
                .param("appid", AppConstants.APP_ID)
                .param("platform", AppConfig.getLegacyVersion())
                .param("version", DorvatiaRouter.getVersionCode());
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyLongCallbackPage(long kugouId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Only the caller's id is sent, as userKugouId, with no common keys.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/giftWall/getUserGiftWallCount")
                .configKey(new FxConfigKey("api.fx.platform_video_party.gift_wall_get_user_gift_wall_count", "show.video.party.url.getUserGiftWallCount"))
                .get().param("userKugouId", kugouId);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestVipGuideInfo(NetworkCallbacks.ObjectCallback<PrVipGuideInfoEntity> callback, int layoutType, Class<? extends Activity> cancelKey) {
        // The room id stays 0 when PartyRoomHelper2 holds no room info. Unlike
        // requestCommonGameInfo, there is no fallback to the static cache.
        int roomId = 0;
        if (PartyRoomHelper2.getRoomInfo() != null) {
            roomId = PartyRoomHelper2.getRoomInfo().getRoomId();
        }
        // The signed-in id is sent twice, as starKugouId and as pid; layoutType is passed through
        // as given.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/vipcard/introduce")
                .get().param("roomId", roomId)
                .param("layoutType", layoutType)
                .param("starKugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.APP_ID)
                .param("pid", GlobalUser.getKugouId())
                .param("platform", AppConfig.getLegacyVersion())
                .param("version", DorvatiaRouter.getVersionCode())
                .configKey(new FxConfigKey("api.fx.platform_video_party.party_service_vipcard_introduce", "show.room.video.partyroom.introduce"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void sendVipCard(NetworkCallbacks.BaseStringCallback callback, long toKugouId, Class<? extends Activity> cancelKey) {
        // Same 0 room-id default as requestVipGuideInfo when no room info is held.
        int roomId = 0;
        if (PartyRoomHelper2.getRoomInfo() != null) {
            roomId = PartyRoomHelper2.getRoomInfo().getRoomId();
        }
        // A POST with a form-encoded Content-Type header and every value as a plain parameter;
        // toKugouId is the caller's target id. requestPartyCallbackLongPage forwards here.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/vipcard/sendcard")
                .post()
                .headers(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .param("roomId", roomId)
                .param("toKugouId", toKugouId)
                .param("token", GlobalUser.getToken())
                .param("appid", AppConstants.APP_ID)
                .param("pid", GlobalUser.getKugouId())
                .param("platform", AppConfig.getLegacyVersion())
                .param("version", DorvatiaRouter.getVersionCode())
                .configKey(new FxConfigKey("api.fx.platform_video_party.party_service_vipcard_sendcard", "show.video.room.partyroom.sendVipCard"));
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);

    }

    @Override
    public void requestMicLocation(int roomId, ResponseCallback<PhpRetEntity<MicLocationInfoEntity>> callback) {
        // mergeBusiStatus is always 1. The callback is typed to PhpRetEntity of
        // MicLocationInfoEntity rather than being a string callback.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getMicLocationInfo")
                .get().param("roomId", roomId).param("mergeBusiStatus", 1)
                .configKey(new FxConfigKey("api.fx.video_party.get_mic_location_info", "show.video.party.url.getMicLocationInfo"))
                .execute(callback);
    }

    /**
     * 获取观众数
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestPartyIntActionD(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // Only roomId is sent, as a query parameter.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/list/getAudienceSize")
                .get().param("roomId", roomId)
                .configKey(new FxConfigKey("api.fx.video_party.get_audience_size", "show.video.party.url.getAudienceSize"))
                .execute(callback);
    }

    @Override
    public void requestOfficeSpaceCallback(Class<? extends Activity> activity, NetworkCallbacks.BaseStringCallback callback) {
        // The off-room calls share buildHeaders. This one adds the cached roomId as a query
        // parameter and passes the given activity straight to bindActivity.
        HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .param("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .bindActivity(activity)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/roomCheck")
                .configKey(new FxConfigKey("api.fx.video_party.off_room_room_check", "show.videoparty.offroom.url.roomCheck"))
                .get().execute(callback);
    }

    @Override
    public void requestOfficeSpaceQuery(Class<? extends Activity> activity, NetworkCallbacks.EntityCallback callback) {
        // A POST with the header set only: no body keys and no parameters. The callback is a raw
        // EntityCallback.
        HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .bindActivity(activity)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/applyStatus")
                .configKey(new FxConfigKey("api.fx.video_party.off_room_apply_status", "show.videoparty.offroom.url.applyStatus"))
                .post().execute(callback);
    }

    @Override
    public void requestOfficeSpaceConfig(Class<? extends Activity> activity, NetworkCallbacks.EntityCallback<OfficeSpaceConfig> callback) {
        // A GET with the header set only; the callback is typed to OfficeSpaceConfig.
        HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .bindActivity(activity)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/config")
                .configKey(new FxConfigKey("api.fx.video_party.off_room_config", "show.videoparty.offroom.url.config"))
                .get().execute(callback);
    }

    @Override
    public void requestOfficeSpaceApply(Class<? extends Activity> activity, NetworkCallbacks.EntityCallback<OfficeSpaceApplyRoom> callback) {
        // The body holds only the common keys, so identity travels twice: in the buildHeaders set
        // and in the JSON.
        JSONObject jsonObject = new JSONObject();
        fillCommonParams(jsonObject);
        HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .bindActivity(activity)
                .jsonParams(jsonObject)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/applyOffRoom")
                .configKey(new FxConfigKey("api.fx.video_party.off_room_apply_off_room", "show.videoparty.offroom.url.applyOffRoom"))
                .post().execute(callback);
    }

    @Override
    public void requestOfficeSpaceStatus(Class<? extends Activity> activity, long kugouId, NetworkCallbacks.EntityCallback<OfficeSpaceGetStatus> callback) {
        // Login state picks the route. Signed-out users go to queryOffRoomStatusByStar, a GET with
        // starKugouId as a query parameter; signed-in users go to queryOffRoomRoomStatus, a POST
        // with starKugouId and the common keys in JSON. Both send the buildHeaders set and deliver
        // to the same callback type.
        if (!GlobalUser.isLogin()) {
            queryOffRoomStatusByStar(activity, kugouId, callback);
        } else {
            queryOffRoomRoomStatus(activity, kugouId, callback);
        }
    }

    /**
     * Public, so it can be called directly without the login check in requestOfficeSpaceStatus; it
     * sends no token-bearing common keys beyond the headers.
     */
    public void queryOffRoomStatusByStar(Class<? extends Activity> activity, long kugouId, NetworkCallbacks.EntityCallback<OfficeSpaceGetStatus> callback) {
        HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .param("starKugouId", kugouId)
                .bindActivity(activity)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/getStatus")
                .configKey(new FxConfigKey("api.fx.video_party.off_room_get_status", "show.videoparty.offroom.url.getStatus"))
                .get().execute(callback);
    }

    public void queryOffRoomRoomStatus(Class<? extends Activity> activity, long kugouId, NetworkCallbacks.EntityCallback<OfficeSpaceGetStatus> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // starKugouId is put before fillCommonParams runs, and none of the common key names
            // match it, so the caller's id survives.
            jsonObject.put("starKugouId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .jsonParams(jsonObject)
                .bindActivity(activity)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/getRoomStatus")
                .configKey(new FxConfigKey("api.fx.platform_video_party.off_room_get_room_status", "show.videoparty.offroom.url.getRoomStatus"))
                .post().execute(callback);
    }

    @Override
    public void requestPartyIntActionPageG(int status, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // status and the cached roomId are posted with the common keys. requestPartyIntUpdate
            // and requestPartyIntUpdatePage forward here, the first with a null activity.
            jsonObject.put("status", status);
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        HttpClientFactory.newDefaultClient()
                .headers(buildHeaders())
                .bindActivity(activity)
                .jsonParams(jsonObject)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/updateOpenStatus")
                .configKey(new FxConfigKey("api.fx.video_party.off_room_update_open_status", "show.videoparty.offroom.url.updateOpenStatus"))
                .post().execute(callback);
    }

    @Override
    public void requestPartyCallbackPageH(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // GET with the cached roomId and the common keys. requestPartyStatus and
            // requestPartyStatusPage forward here, the first with a null activity.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .bindActivity(activity)
                .jsonParams(jsonObject)
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/getOpenStatus")
                .configKey(new FxConfigKey("api.fx.video_party.off_room_get_open_status", "show.videoparty.offroom.url.getOpenStatus"))
                .get().bindActivity(activity)
                .execute(callback);
    }

    @Override
    public void requestPartyLongActionPageC(long roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activity) {
        // Three strings are chosen by login state at once: the URL, the primary config key and the
        // secondary key name. The signed-in triple and the signed-out triple are each used
        // together.
        String url = GlobalUser.isLogin() ?
                "https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/getEnterRoomLimit"
                : "https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/off/room/getEnterRoomLimitNoLogin";
        String key = GlobalUser.isLogin() ? "api.fx.video_party.off_room_get_enter_room_limit"
                : "api.fx.video_party.off_room_get_enter_room_limit_no_login";
        String keyName = GlobalUser.isLogin() ? "show.videoparty.offroom.url.getEnterRoomLimit"
                : "show.videoparty.offroom.url.getEnterRoomLimitNoLogin";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only signed-in requests get the common keys, so a signed-out request body holds roomId
        // alone.
        if (GlobalUser.isLogin()) {
            fillCommonParams(jsonObject);
        }
        RequestBuilder builder = HttpClientFactory.newDefaultClient().headers(buildHeaders())
                .jsonParams(jsonObject)
                .bindActivity(activity)
                .url(url)
                .configKey(new FxConfigKey(key, keyName));
        // Signed-in requests are POSTs and signed-out ones are GETs. The verb is set after the
        // builder chain because it depends on login state.
        if (GlobalUser.isLogin()) {
            builder.post();
        } else {
            builder.get();
        }
        builder.execute(callback);
    }

    @Override
    public void requestUserRoomRole(ResponseCallback<PhpRetEntity<UserRoomRoleEntity>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // roomId comes from the static cache, and the common keys are added in the same try.
            // The callback is typed to PhpRetEntity of UserRoomRoleEntity.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getUserRoomRole")
                .get().jsonParams(jsonObject).configKey(new FxConfigKey("api.fx.video_party.get_user_room_role", "show.video.party.url.getUserRoomRole"))
                .execute(callback);
    }

    @Override
    public void requestPartyToggle(int status, int type, int pageIndex, boolean kugou, NetworkCallbacks.BaseStringCallback callback) {
        String url = "";
        // Starts with the default key. When kugou is true, both the key
        // (HttpRequestType.KUGROUP_YS_TAB) and the URL are replaced, and each branch assigns its
        // own URL.
        FxConfigKey key = new FxConfigKey("api.fx.video_party.get_party_list", "show.video.party.url.getPartyList");
        if (kugou) {
            key = HttpRequestType.KUGROUP_YS_TAB;
            url = "https://fx.service.zaltatro.com/kugroup/v4/list_page/ys_tab";
        } else {
            url = "https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/list/getPartyList";
        }
        String mid = "";
        // mid is chosen by CoreProvider.isDorvatiaMode() as in requestPartyLongPair, but here it
        // is sent as a header named mid, not as a query parameter.
        if (CoreProvider.isDorvatiaMode()) {
            mid = AppFacade.getMID();
        } else {
            mid = AppFacade.getFxDeviceId();
        }
        // Parameter names differ from argument names: status becomes listType, type becomes page
        // and pageIndex becomes rows. A call with (2, 1, 20, false) therefore asks for listType 2,
        // page 1 and rows 20, and the common map is added after.
        HttpClientFactory.newDefaultClient()
                .url(url)
                .get().param("listType", Integer.valueOf(status))
                .param("page", Integer.valueOf(type))
                .param("rows", Integer.valueOf(pageIndex))
                .mapParams(PartyProtocol2.buildCommonParams())
                .headers(new BasicHeader("mid", mid))
                .configKey(key)
                .execute(callback);
    }

    @Override
    public void requestGiftStatus(int types, NetworkCallbacks.ResponseCallback<PrViewGiftStatusEntity> callback) {
        // Parameters start from PartyRequestParams.buildCommonParams() rather than this class's
        // helpers, and StandardParams.putStandardParams then adds to that same object.
        JSONObject jsonObject = PartyRequestParams.buildCommonParams();
        StandardParams.putStandardParams(jsonObject);
        // The bound activity is always FALiveRoomInOneActivity, not a caller choice; types is
        // boxed and sent as requestType.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/view/getViewGiftInfo")
                .jsonParams(jsonObject)
                .param("requestType", Integer.valueOf(types))
                .bindActivity(FALiveRoomInOneActivity.class)
                .configKey(new FxConfigKey("api.fx.video_party.get_view_gift_info", "show.video.party.view_gift.query_gift"))
                .get()
                .execute(callback);
    }

    @Override
    public void requestGiftGuestStatus(NetworkCallbacks.ResponseCallback<PrViewGiftGuestStatusEntity> callback) {
        // Same parameter source and fixed activity as requestGiftStatus, but with no requestType.
        JSONObject jsonObject = PartyRequestParams.buildCommonParams();
        StandardParams.putStandardParams(jsonObject);
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/view/getViewGiftInfoByNoLogin")
                .jsonParams(jsonObject)
                .bindActivity(FALiveRoomInOneActivity.class)
                .configKey(new FxConfigKey("api.fx.video_party.get_view_gift_info_nologin", "show.videoparty.view_gift.query_gift.guest"))
                .get()
                .execute(callback);
    }

    @Override
    public void requestDrawGift(long orderId, NetworkCallbacks.ResponseCallback<PrViewDrawGiftEntity> callback) {
        // The object returned by putStandardParams becomes the JSON params. orderId is boxed to
        // Long and added as a separate parameter of the POST.
        JSONObject jsonObject = StandardParams.putStandardParams(new JSONObject());
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/view/drawViewGift")
                .jsonParams(jsonObject)
                .param("orderId", Long.valueOf(orderId))
                .bindActivity(FALiveRoomInOneActivity.class)
                .configKey(new FxConfigKey("api.fx.video_party.draw_view_gift", "show.video.party.view_gift.draw_gift"))
                .post()
                .execute(callback);
    }

    @Override
    public void requestRoleRight(int roomId, ResponseCallback<PhpRetEntity<RoleRightEntity>> callback) {
        // Only roomId is sent; the callback is typed to PhpRetEntity of RoleRightEntity.
        HttpClientFactory.newDefaultClient().url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/getRoleRightList")
                .get().param("roomId", roomId)
                .configKey(new FxConfigKey("api.fx.video_party.get_role_right_list", "show.video.party.url.getRoleRightList"))
                .execute(callback);
    }

    /**
     * 获取用户扩展信息
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestPartyIntActionE(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // Only roomId is sent, as a query parameter.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/user/getUserExt")
                .get().param("roomId", roomId)
                .configKey(new FxConfigKey("api.fx.video_party.get_user_ext", "show.video.party.url.get_user_ext"))
                .execute(callback);
    }

    /**
     * 获取关系提示
     *
     * @param callback json回调
     */
    @Override
    public void requestPartyCallback(NetworkCallbacks.BaseStringCallback callback) {
        // No parameters are set here, and the FxConfigKey is built from a single string.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/getRelationTip")
                .configKey(new FxConfigKey("api.fx.video_party.relation_get_tip"))
                .get().execute(callback);
    }

    /**
     * 获取本周礼物列表
     *
     * @param callback json回调
     */
    @Override
    public void requestPartyCallbackB(NetworkCallbacks.BaseStringCallback callback) {

        // No parameters and no activity binding; only the URL, the verb and the config key are
        // set.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/weekstar/getCurrWeekGiftList")
                .get().configKey(new FxConfigKey("api.fx.video_party.get_curr_week_gift_list", "show.video.party.url.getCurrWeekGiftList"))
                .execute(callback);
    }

    /**
     * 麦位操作
     *
     * @param type     操作类型
     * @param position 位置
     * @param callback json回调
     */
    @Override
    public void requestPartyLongAction(int type, int position, long roomId, ResponseCallback callback) {
        // position is sent as location and type as operateType, and roomId is a long here. It uses
        // the same URL and config key as requestPartyDoubleLongQuery, but without busiType or
        // target ids.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/micOperate")
                .post().param("location", position)
                .param("operateType", type)
                .param("roomId", roomId)
                .configKey(new FxConfigKey("api.fx.video_party.mic_operate", "show.video.party.url.micOperate"))
                .execute(callback);
    }

    /**
     * 对指定用户进行麦位操作
     *
     * @param type     操作类型
     * @param position 位置
     * @param callback json回调
     */
    @Override
    public void requestPartyDoubleLongQuery(int type, long kugouId, int position, long id, ResponseCallback callback) {
        // busiType is 1 when LiveRoomInOneStaticCache.isBusinessRoom() is true and 0 otherwise.
        // Argument roles shift: id is the room, kugouId the target, and the signed-in id goes as
        // kugouId. For example, (3, 55, 2, 900) sends operateType 3, targetKugouId 55, location 2
        // and roomId 900.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/micOperate")
                .post().param("busiType", LiveRoomInOneStaticCache.isBusinessRoom() ? 1 : 0)
                .param("location", position)
                .param("operateType", type)
                .param("roomId", id)
                .param("targetKugouId", kugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(new FxConfigKey("api.fx.video_party.mic_operate", "show.video.party.url.micOperate"))
                .execute(callback);
    }

    /**
     * 获取派对房信息
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestPartyIntActionF(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // _t is the current millisecond time, so two calls made at different moments carry
        // different values.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/getPartyRoomInfo")
                .get().param("roomId", roomId)
                .param("_t", System.currentTimeMillis())
                .configKey((new FxConfigKey("api.fx.video_party.get_party_room_info", "show.video.party.url.getPartyRoomInfo")))
                .execute(callback);
    }

    /**
     * 回应连麦邀请，type表示邀请类型，answer表示回应类型
     *
     * @param type     邀请类型
     * @param answer   回应类型
     * @param callback json回调
     */
    @Override
    public void requestPartyQuery(int type, int answer, ResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // roomId comes from the cache, type is sent as inviteType and answer as answerType;
            // the common keys are added in the same try.
            jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
            jsonObject.put("inviteType", type);
            jsonObject.put("answerType", answer);
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // asJson() is applied before jsonParams, and the FxConfigKey is built from a single
        // string.
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/answerMicInvite")
                .post().asJson().jsonParams(jsonObject)
                .configKey(new FxConfigKey("api.fx.video_party.answer_mic_invite"));
        // mid is chosen by CoreProvider.isDorvatiaMode(), as in requestPartyLongPair, and is added
        // after the JSON params.
        if (CoreProvider.isDorvatiaMode()) {
            builder.param("mid", AppFacade.getMID());
        } else {
            builder.param("mid", AppFacade.getFxDeviceId());
        }
        builder.execute(callback);
    }

    /**
     * 回应关系邀请
     *
     * @param type     回应类型
     * @param callback json回调
     */
    @Override
    public void requestPartyLongIntAction(long kugouId, int type, NetworkCallbacks.BaseStringCallback callback) {
        // kugouId is sent as fromKugouId and type under the same name, with no common keys.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/answerInvite")
                .post().param("fromKugouId", kugouId)
                .param("type", type)
                .configKey(new FxConfigKey("api.fx.video_party.relation_answer_invite"))
                .execute(callback);
    }

    /**
     * 切换曝光房间
     *
     * @param keyType  类型
     * @param roomIds  切换的房间
     * @param callback json回调
     */
    @Override
    public void requestPartyIntArray(int keyType, Integer[] roomIds, NetworkCallbacks.BaseStringCallback callback) {
        // The body is the JSON text of an ExposureSaveEntity built from keyType, the roomIds array
        // and the cached room id.
        ExposureSaveEntity entity = new ExposureSaveEntity(keyType, roomIds, LiveRoomInOneStaticCache.getRoomId3());
        String string = JsonUtils.toJson(entity);
        StringEntity entityString = null;
        try {
            entityString = new StringEntity(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same pattern as the other JSON-body posts: UTF-8 entity, the common map, kgid, appid and
        // token headers, and a JSON content type.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/recommend/changeExposeRoom")
                .entity(entityString).post().mapParams(PartyProtocol2.buildCommonParams())
                .headers(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .headers(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                .headers(new BasicHeader("token", GlobalUser.getToken()))
                .contentType("application/json")
                .configKey(new FxConfigKey("api.fx.video_party.recommend_change_expose_room", "show.video.party.url.changeExposeRoom"))
                .execute(callback);
    }

    /**
     * 修改关系
     *
     * @param type       修改类型
     * @param kugouId    对方的酷狗id
     * @param callback   回调
     */
    @Override
    public void requestPartyLongCallbackByInt(int type, long kugouId, NetworkCallbacks.BaseStringCallback callback) {
        // type is sent as changeType and kugouId as toKugouId; requestPartyIntLongAction forwards
        // here.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/changeRelation")
                .post().configKey(new FxConfigKey("api.fx.video_party.relation_change", "show.video.partyRoom.url.changeRelation"))
                .param("changeType", type)
                .param("toKugouId", kugouId)
                .execute(callback);
    }

    /**
     * 获取观众列表
     *
     * @param roomId  房间id
     * @param kugouId 酷狗id
     */
    @Override
    public void requestPartyIntLongCallback(int roomId, long kugouId, NetworkCallbacks.BaseStringCallback callback) {
        // The caller's kugouId is sent under kugouId, next to roomId, and _t holds the current
        // time.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/list/getAudienceList")
                .get().param("roomId", roomId)
                .param("kugouId", kugouId)
                .param("_t", System.currentTimeMillis())
                .configKey(new FxConfigKey("api.fx.video_party.get_audience_list", "show.video.party.url.getAudienceList"))
                .execute(callback);
    }

    /**
     * 获取邀请列表
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestPartyIntActionG(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // roomId plus the buildCommonParams map, which also brings the signed-in kugouId and the
        // token.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/list/getInviteList")
                .get().param("roomId", roomId)
                .mapParams(buildCommonParams())
                .configKey(new FxConfigKey("api.fx.video_party.get_invite_list", "show.video.party.url.getInviteList"))
                .execute(callback);
    }

    /**
     * 获取用户数据（带当前房间id）
     *
     * @param fromKid  自己的酷狗id
     * @param toKid    对方的酷狗id
     * @param callback 回调
     */
    @Override
    public void requestPartyLongPairCallback(long fromKid, long toKid, NetworkCallbacks.BaseStringCallback callback) {
        // fromKid, toKid and the cached room id go out as query parameters.
        // requestPartyLongPairAction uses the same URL and config key without roomId.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/user/getUserData")
                .get().param("kugouId", fromKid)
                .param("toKugouId", toKid)
                .param("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .configKey(new FxConfigKey("api.fx.video_party.get_user_data", "show.video.party.url.getUserData"))
                .execute(callback);
    }

    /**
     * 获取自己的关系列表
     *
     * @param callback 回调接口
     */
    @Override
    public void requestPartyCallbackC(NetworkCallbacks.BaseStringCallback callback) {
        // Only the common map is sent, so the list is for the signed-in user at call time.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/getMyselfRelationList")
                .mapParams(PartyProtocol2.buildCommonParams())
                .configKey(new FxConfigKey("api.fx.video_party.relation_get_myself_list", "show.video.partyRoom.url.getMyselfRelationList"))
                .get()
                .execute(callback);
    }

    /**
     * 获取游戏列表
     *
     * @param useKugroup 是否使用酷狗群接口
     * @param callback   json回调
     */
    @Override
    public void requestPartyBooleanAction(boolean useKugroup, NetworkCallbacks.BaseStringCallback callback) {
        String url = "";
        // The default key is replaced by HttpRequestType.KUGROUP_GAME when useKugroup is true, and
        // each branch assigns its own URL.
        FxConfigKey key = new FxConfigKey("api.fx.platform_video_party.partyService_list_getGameList");
        if (useKugroup) {
            key = HttpRequestType.KUGROUP_GAME;
            url = "https://fx.service.zaltatro.com/kugroup/v4/list_page/game";
        } else {
            url = "https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/list/getGameList";
        }
        HttpClientFactory.newDefaultClient()
                .url(url)
                .get().mapParams(buildCommonParams())
                .configKey(key)
                .execute(callback);
    }

    /**
     * 获取快速进入的房间
     *
     * @param callback json回调
     */
    @Override
    public void requestPartyCallbackD(NetworkCallbacks.BaseStringCallback callback) {
        // No parameters are set; only the URL, the verb and the config key.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/getQuickyRoom")
                .get().configKey(new FxConfigKey("api.fx.video_party.get_quicky_room", "show.video.party.url.getQuickyRoom"))
                .execute(callback);
    }

    /**
     * 关系双方互动的礼物信息
     *
     * @param roomId   房间id
     * @param kugouId  对方的酷狗id
     * @param callback 回调接口
     */
    @Override
    public void requestPartyIntLongActionC(int roomId, long kugouId, NetworkCallbacks.BaseStringCallback callback) {
        // The caller's roomId and toKugouId come first, then the common map. get() is chosen after
        // the parameters.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/getRelationGiftList")
                .param("roomId", roomId)
                .param("toKugouId", kugouId)
                .mapParams(buildCommonParams())
                .configKey(new FxConfigKey("api.fx.video_party.relation_get_gift_list", "show.video.party.url.getRelationGiftList"))
                .get()
                .execute(callback);
    }

    /**
     * 获取用户房间状态
     *
     * @param callback 回调接口
     */
    @Override
    public void requestPartyCallbackE(NetworkCallbacks.BaseStringCallback callback) {
        // Only the common map is sent.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/getUserRoomStatus")
                .get().mapParams(buildCommonParams())
                .configKey(new FxConfigKey("api.fx.video_party.get_user_room_status"))
                .execute(callback);
    }

    /**
     * 邀请连麦
     *
     * @param roomId   房间id
     * @param callback json回调
     */
    @Override
    public void requestPartyStringAction(int roomId, long id, String string, NetworkCallbacks.BaseStringCallback callback) {
        // string is sent as inviteType, so here inviteType is a text value, while
        // requestPartyQuery puts an int under that name. id becomes targetKugouId, and
        // requestPartyLongStringAction forwards here.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/inviteMic")
                .post().param("roomId", roomId)
                .param("targetKugouId", id)
                .param("inviteType", string)
                .configKey(new FxConfigKey("api.fx.video_party.invite_mic", "show.video.party.url.inviteMic"))
                .execute(callback);
    }

    /**
     * 邀请建立关系
     *
     * @param relationId    关系类型id
     * @param targetKugouId 对方的酷狗id
     */
    @Override
    public void requestPartyLongCallback(int roomId, int relationId, long targetKugouId,  NetworkCallbacks.BaseStringCallback callback) {
        // relationId is sent as relationFirstId; roomId, toKugouId and the common map complete the
        // POST.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/relation/inviteRelation")
                .param("relationFirstId", relationId)
                .param("toKugouId", targetKugouId)
                .param("roomId" , roomId)
                .mapParams(buildCommonParams())
                .configKey(new FxConfigKey("api.fx.video_party.relation_invite", "show.video.partyRoom.url.nviteRelation"))
                .post()
                .execute(callback);
    }

    /**
     * 获取榜单
     *
     * @param roomId    房间id
     * @param roundType 轮次类型
     * @param page      页号
     * @param pageSize  每页数量
     * @param callback  回调接口
     */
    @Override
    public void requestPartyAction(int roomId, int roundType, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        // rankType is always 3 and memberId is always the signed-in id, boxed to Long. page and
        // pageSize are sent as page and size, and _t holds the current time.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/list/getRankList")
                .get().param("roomId", roomId)
                .param("memberId", Long.valueOf(GlobalUser.getKugouId()))
                .param("page", page)
                .param("size", pageSize)
                .param("rankType", 3)
                .param("roundType", roundType)
                .param("_t", System.currentTimeMillis())
                .configKey(new FxConfigKey("api.fx.video_party.get_rank_list", "show.video.party.url.getRankList"))
                .execute(callback);
    }

    /**
     * 保存房间信息
     */
    @Override
    public void requestPartyMemberList(int roomId, String roomName, String roomNotice, String roomPwd,
                                       List<Long> rebootMembers, long offStar, long offTime,
                                       NetworkCallbacks.BaseStringCallback callback) {
        // The body is the JSON text of a PrSaveWrapEntity built from all seven room values, with
        // rebootMembers passed in as the list object.
        PrSaveWrapEntity wrapEntity = new PrSaveWrapEntity(roomId, roomName,
                roomNotice, roomPwd, rebootMembers, offStar, offTime);
        String string = JsonUtils.toJson(wrapEntity);
        StringEntity entityString = null;
        try {
            entityString = new StringEntity(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Same entity, common map, header and content-type pattern as requestPartyIntArray.
        HttpClientFactory.newDefaultClient().url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/saveRoomInfo")
                .entity(entityString).post()
                .mapParams(PartyProtocol2.buildCommonParams())
                .headers(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .headers(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                .headers(new BasicHeader("token", GlobalUser.getToken()))
                .contentType("application/json")
                .configKey(new FxConfigKey("api.fx.video_party.save_room_info", "show.video.party.url.saveRoomInfo"))
                .execute(callback);
    }

    /**
     * 获取用户数据
     *
     * @param fromKugouId 自己的酷狗id
     * @param kugouId     对方的酷狗id
     */
    @Override
    public void requestPartyLongPairAction(long fromKugouId, long kugouId, NetworkCallbacks.BaseStringCallback callback) {
        // Sends only kugouId and toKugouId, with no room id or common keys.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/user/getUserData")
                .get().configKey(new FxConfigKey("api.fx.video_party.get_user_data", "show.video.party.url.getUserData"))
                .param("kugouId", fromKugouId)
                .param("toKugouId", kugouId)
                .execute(callback);
    }

    /**
     * 上报分享
     *
     * @param sourceId 分享来源的酷狗id
     */
    @Override
    public void requestOfficeSpaceAction(Class<? extends Activity> activity, long sourceId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // sourceId is sent as fromKid; the common keys follow in the same try.
            jsonObject.put("fromKid", sourceId);
            // The app field is chosen by CoreProvider.isDorvatiaMode().
            jsonObject.put("app", CoreProvider.isDorvatiaMode() ? "kglisten" : "fxapp");
            fillCommonParams(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/game/shareReport")
                .post()
                .jsonParams(jsonObject)
                .bindActivity(activity)
                .configKey(new FxConfigKey("api.fx.video_party.share_report", "show.video.multi_party.share_report"))
                .execute(callback);
    }

    /**
     * 修改麦位标签
     */
    @Override
    public void requestPartyStringsAction(int roomId, String micTag, String tip, int types, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // micTag is sent as tagColor, tip as context and types as location.
            jsonObject.put("roomId", roomId);
            jsonObject.put("tagColor", micTag);
            jsonObject.put("context", tip);
            jsonObject.put("location", types);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // fillCommonParams is not used here. The common values come as a map through mapParams and
        // again as kgid, appid and token headers, while the JSON holds only the four tag values.
        HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/changeMicTag")
                .configKey(new FxConfigKey("api.fx.platform.multiparty_videoPartyService_mic_changeMicTag"))
                .post().mapParams(PartyProtocol2.buildCommonParams())
                .jsonParams(jsonObject)
                .headers(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .headers(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                .headers(new BasicHeader("token", GlobalUser.getToken()))
                .execute(callback);
    }

    @Override
    public void requestPartyIntStringPage(int roomId, String string, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // string is sent as deviceMd5 exactly as given; no hashing happens here.
            jsonObject.put("roomId", roomId);
            jsonObject.put("deviceMd5", string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/mic/updateMicDevice")
                .configKey(new FxConfigKey("api.fx.platform.multiparty_videoPartyService_mic_updateMicDevice"))
                .post().jsonParams(jsonObject);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    @Override
    public void requestPartyIntActionPageH(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            // GET with roomId and the common keys; requestPartyIntCommand and
            // requestPartyIntCommandPage forward here.
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fillCommonParams(jsonObject);
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.zaltatro.com/platform/multiparty/videoPartyService/room/getRoomMicLayoutList")
                .configKey(new FxConfigKey("api.fx.platform.multiparty_videoPartyService_room_getRoomMicLayoutList", "show.video.multi_party.getRoomMicLayoutList"))
                .get().jsonParams(jsonObject);
        if (cancelKey != null) {
            builder.bindActivity(cancelKey);
        }
        builder.execute(callback);
    }

    /**
     * Joins both ids and the current millisecond time with underscores, so ids 5 and 7 at
     * millisecond 123 give 5_7_123. Two calls with the same pair inside one millisecond return
     * equal strings.
     */
    public String buildRequestId(long id1, long id2) {
        String requestId = id1 + "_" + id2 + "_" + System.currentTimeMillis();
        return requestId;
    }

    /**
     * Adds nine keys to the given object, overwriting any existing key of the same name. appId and
     * appid both hold AppFacade.getAppId(), and kugouId and pid both hold the signed-in id. A
     * JSONException stops the remaining puts and is only printed.
     */
    private void fillCommonParams(JSONObject json) {
        try {
            json.put("std_plat", AppFacade.getLiveSourceId());
            json.put("appId", AppFacade.getAppId());
            json.put("appid", AppFacade.getAppId());
            json.put("token", GlobalUser.getToken());
            json.put("platform", AppFacade.getPlatform());
            json.put("version", AppFacade.getVersionCode());
            json.put("_t", System.currentTimeMillis());
            json.put("kugouId", GlobalUser.getKugouId());
            json.put("pid", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header set used by the off-room requests. It is built per call, so timestamp is the time of
     * that request. version comes from AppFacade, while platform and appId come from
     * DorvatiaRouter. fillCommonParams takes all of its values from AppFacade instead.
     */
    private Header[] buildHeaders() {
        // Six headers in fixed order. token and device are used as the accessors return them, and
        // the other four are turned into text with String.valueOf.
        Header[] headers = {
                new BasicHeader("token", GlobalUser.getToken()),
                new BasicHeader("device", AppFacade.getFxDeviceId()),
                new BasicHeader("version", String.valueOf(AppFacade.getVersionCode())),
                new BasicHeader("platform", String.valueOf(DorvatiaRouter.getPlatform())),
                new BasicHeader("timestamp", String.valueOf(System.currentTimeMillis())),
                new BasicHeader("appId", String.valueOf(DorvatiaRouter.getAppId()))
        };
        return headers;
    }

    /**
     * 公共请求参数
     *
     * @return map
     */
    public static HashMap buildCommonParams() {
        // The same nine keys as fillCommonParams, from the same accessors, returned as a raw
        // HashMap for mapParams. A new map is built on each call, so _t is the time of that
        // request.
        HashMap map = new HashMap();
        map.put("std_plat", AppFacade.getLiveSourceId());
        map.put("kugouId", GlobalUser.getKugouId());
        map.put("pid", GlobalUser.getKugouId());
        map.put("appId", AppFacade.getAppId());
        map.put("appid", AppFacade.getAppId());
        map.put("token", GlobalUser.getToken());
        map.put("platform", AppFacade.getPlatform());
        map.put("version", AppFacade.getVersionCode());
        map.put("_t", System.currentTimeMillis());
        return map;
    }

    // The interface's further names for the requests above: each sends one of them with the same
    // arguments; a name without Page sends its *Page pair, bound to no activity.

    @Override
    public void requestPartyActionPage(int roomId, int actionType, int request, int version, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> clsTag) {
        // request becomes pageIndex and version becomes pageSize, so (10, 1, 2, 20) asks for page
        // 2 of size 20 in room 10 with applyType 1.
        requestPartyActionWithPage(roomId, actionType, request, version, callback, clsTag);
    }

    @Override
    public void requestPartyIntPairActionPage(int roomId, int actionType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // actionType becomes applyType for the clear call, with roomId and the activity passed
        // through.
        requestPartyCallbackWithPage(roomId, actionType, callback, cls);
    }

    @Override
    public void requestPartyRoomActionPage(int actionType, long roomId, int param1, int param2, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Arguments are remapped: actionType becomes the int roomId, roomId becomes kid, param1
        // becomes type and param2 becomes status. So (10, 55, 1, 2) sends roomId 10, targetKugouId
        // 55, applyType 1 and answerType 2.
        requestPartyLongActionWithPage(actionType, roomId, param1, param2, callback, cls);
    }

    @Override
    public void requestPartyIntLongAction(int actionType, long long1, NetworkCallbacks.BaseStringCallback callback) {
        // actionType becomes changeType and long1 becomes toKugouId.
        requestPartyLongCallbackByInt(actionType, long1, callback);
    }

    @Override
    public void requestPartyIntAction(int actionType, NetworkCallbacks.BaseStringCallback callback) {
        // Two hops: requestPartyIntActionPage, then requestPartyIntActionWithPage with actionType
        // as roomId and a null activity, so no binding happens.
        requestPartyIntActionPage(actionType, callback, null);
    }

    @Override
    public void requestPartyStringCallback(int actionType, String string1, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // actionType is used as roomId and string1 as voiceContent.
        requestPartyStringCallbackWithPage(actionType, string1, callback, cls);
    }

    @Override
    public void requestPartyLongStringAction(int actionType, long long1, String string1, NetworkCallbacks.BaseStringCallback callback) {
        // actionType is used as roomId, long1 as targetKugouId and string1 as inviteType.
        requestPartyStringAction(actionType, long1, string1, callback);
    }

    @Override
    public void requestDrawGift(long around, NetworkCallbacks.EntityCallback<PrViewDrawGiftEntity> callback) {
        // The EntityCallback is cast to ResponseCallback, which selects the ResponseCallback
        // overload. The object must also implement ResponseCallback, or the cast throws
        // ClassCastException.
        requestDrawGift(around, (NetworkCallbacks.ResponseCallback<PrViewDrawGiftEntity>) callback);
    }

    @Override
    public void requestGiftGuestStatus(NetworkCallbacks.EntityCallback<PrViewGiftGuestStatusEntity> callback) {
        // Same cast-and-forward as the requestDrawGift overload, so the callback must also be a
        // ResponseCallback.
        requestGiftGuestStatus((NetworkCallbacks.ResponseCallback<PrViewGiftGuestStatusEntity>) callback);
    }

    @Override
    public void requestGiftStatus(int type, NetworkCallbacks.EntityCallback<PrViewGiftStatusEntity> callback) {
        // Same cast-and-forward; type is passed on as requestType.
        requestGiftStatus(type, (NetworkCallbacks.ResponseCallback<PrViewGiftStatusEntity>) callback);
    }

    @Override
    public void requestPartyIntActionPage(int actionType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // actionType is used as roomId for the mic-token request, with the activity passed
        // through.
        requestPartyIntActionWithPage(actionType, callback, cls);
    }

    @Override
    public void requestPartyLongParamsAction(int actionType, long long1, int param, long long2, ResponseCallback callback) {
        // actionType becomes operateType, long1 the target id, param the location and long2 the
        // room id.
        requestPartyDoubleLongQuery(actionType, long1, param, long2, callback);
    }

    @Override
    public void requestPartyCallbackLongPage(NetworkCallbacks.BaseStringCallback callback, long long1, Class<? extends Activity> cls) {
        // Argument order is kept: callback, then long1 as the recipient toKugouId, then the
        // activity.
        sendVipCard(callback, long1, cls);
    }

    @Override
    public void requestPartyIntCallback(int param, NetworkCallbacks.BaseStringCallback callback) {
        // Forwards with a null activity, so the ext-info request is left unbound.
        requestPartyIntCallbackPage(param, callback, null);
    }

    @Override
    public void requestPartyStringQueryPage(String string, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // string is passed on and sent as ym.
        requestPartyStringCallbackB(string, callback, cls);
    }

    @Override
    public void requestPartyStatus(NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyStatusPage, then requestPartyCallbackPageH.
        requestPartyStatusPage(callback, null);
    }

    @Override
    public void requestPartyStatusPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Passes the activity on to the open-status GET, which binds it.
        requestPartyCallbackPageH(callback, cls);
    }

    @Override
    public void requestPartyIntLongQuery(int param1, long param2, NetworkCallbacks.BaseStringCallback callback) {
        // param1 is the roomId and param2 the toKugouId.
        requestPartyIntLongActionC(param1, param2, callback);
    }

    @Override
    public void requestPartyIntQuery(int param, NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyIntQueryPage, then
        // requestPartyIntActionPageF.
        requestPartyIntQueryPage(param, callback, null);
    }

    @Override
    public void requestPartyIntQueryPage(int param, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param is used as roomId in the query-only request, which sends no token.
        requestPartyIntActionPageF(param, callback, cls);
    }

    @Override
    public void requestPartyLongQueryPage(long param, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param is the long roomId; the login-dependent URL and verb are chosen downstream.
        requestPartyLongActionPageC(param, callback, cls);
    }

    @Override
    public void requestPartyConfig(NetworkCallbacks.BaseStringCallback callback) {
        // Despite the shared name, this overload reaches requestPartyCallbackPageB through
        // requestPartyConfigPage, not requestPartyConfig(int, ...).
        requestPartyConfigPage(callback, null);
    }

    @Override
    public void requestPartyConfigPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Ends in the cached-room GET, so no room id is taken from the caller.
        requestPartyCallbackPageB(callback, cls);
    }

    @Override
    public void requestPartyIntPairCallbackPage(int param1, int param2, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param1 becomes roomId and param2 becomes emotionType.
        sendEmotion(param1, param2, callback, cls);
    }

    @Override
    public void requestPartyIntPairQueryPage(int param1, int param2, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param1 becomes pageIndex and param2 becomes pageSize; the room comes from the cache.
        requestPartyIntPairCallbackC(param1, param2, callback, cls);
    }

    @Override
    public void requestPartyIntUpdate(int param, NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyIntUpdatePage, then
        // requestPartyIntActionPageG.
        requestPartyIntUpdatePage(param, callback, null);
    }

    @Override
    public void requestPartyIntUpdatePage(int param, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param is posted as status together with the cached roomId.
        requestPartyIntActionPageG(param, callback, cls);
    }

    @Override
    public void requestPartyInfo(NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyInfoPage, then requestPartyCallbackPageC.
        requestPartyInfoPage(callback, null);
    }

    @Override
    public void requestPartyInfoPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Ends in the cached-room share-info GET.
        requestPartyCallbackPageC(callback, cls);
    }

    @Override
    public void requestPartyIntSetting(int param, NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyIntSettingPage, then requestPartyConfig(int,
        // ...).
        requestPartyIntSettingPage(param, callback, null);
    }

    @Override
    public void requestPartyIntSettingPage(int param, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param is used as roomId for the config GET.
        requestPartyConfig(param, callback, cls);
    }

    @Override
    public void requestPartyDetail(NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyDetailPage, then requestPartyCallbackPageE.
        requestPartyDetailPage(callback, null);
    }

    @Override
    public void requestPartyDetailPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Ends in the cached-room GET with roomId and the common keys.
        requestPartyCallbackPageE(callback, cls);
    }

    @Override
    public void requestPartyIntReport(int param, NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyIntReportPage, then requestRoomSkinList.
        requestPartyIntReportPage(param, callback, null);
    }

    @Override
    public void requestPartyIntReportPage(int param, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param is used as roomId for the skin-list GET.
        requestRoomSkinList(param, callback, cls);
    }

    @Override
    public void requestPartyDataPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Ends in the GET that carries only the common keys.
        requestPartyCallbackPageD(callback, cls);
    }

    @Override
    public void requestPartyIntCommand(int param, NetworkCallbacks.BaseStringCallback callback) {
        // Two hops with a null activity: requestPartyIntCommandPage, then
        // requestPartyIntActionPageH.
        requestPartyIntCommandPage(param, callback, null);
    }

    @Override
    public void requestPartyIntCommandPage(int param, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param is used as roomId for the layout-list GET.
        requestPartyIntActionPageH(param, callback, cls);
    }

    @Override
    public void requestPartyRecordPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Ends in the cached-room GET for the list read.
        requestPartyCallbackPageF(callback, cls);
    }

    @Override
    public void requestPartyIntStatePage(int param, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // param is used as roomId, taking the caller's room instead of the cache.
        requestPartyIntActionPageC(param, callback, cls);
    }

    @Override
    public void requestPartyResultPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls) {
        // Ends in the cached-room GET with roomId and the common keys.
        requestPartyCallbackPageG(callback, cls);
    }
}
