/*
 * Turns calls on IPartyProtocolInterface into single HTTP requests to the party-room service. Each
 * call builds a RequestBuilder from HttpClientFactory.newDefaultClient(), sets a path, a method,
 * parameters and an FxConfigKey, and execute delivers the reply to the caller's callback, so no
 * method returns data. Most methods put their arguments into a JSONObject and then add shared
 * identity fields through addCommonParams; others use the commonParams map, the commonHeaders
 * array or direct param calls. Room ids come from arguments, from PartyRoomHelper2 or from
 * LiveRoomInOneStaticCache.getRoomId3(), read at call time. The trailing methods only forward
 * other interface names to these requests.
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
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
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
 * The class declares no fields. Every method builds a fresh client and parameter object and reads
 * tokens, ids and timestamps anew, so one instance can serve every screen and concurrent calls
 * share nothing held here.
 */
public class PartyProtocol implements IPartyProtocolInterface{
	/**
	 * GETs the mic token for roomId2. The JSON carries roomId plus the common fields, and
	 * params(jSONObject) hands the whole object to the builder as request parameters.
	 */
	@Override
	public void requestPartyIntActionWithPage(int roomId2, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
		// JSONObject.put declares the checked JSONException, so this try is required. The catch
		// only logs, and the request below still goes out with whatever keys were put before the
		// failure. Because addCommonParams sits inside this try, a failure on roomId would also
		// skip the common fields.
		try {
		    jSONObject.put("roomId",roomId2);
		    addCommonParams(jSONObject);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/getMicToken").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_mic_token", "show.party.url.getMicToken"));
		// A null activityKey leaves the request untagged instead of passing null to referenceKey.
		// Most methods that take an activityKey repeat this check before execute.
		if (activityKey != null) {
		    addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxcallback);
	}

	/**
	 * Fetches one page of the mic apply list for a room. applyType, pageIndex and pageSize are
	 * forwarded exactly as given, with no range checks here, so any paging limits are set by the
	 * caller and the server.
	 */
	@Override
	public void requestPartyActionWithPage(int roomId, int applyType, int pageIndex, int pageSize, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
		try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("applyType", applyType);
            jSONObject.put("pageIndex", pageIndex);
            jSONObject.put("pageSize", pageSize);
            addCommonParams(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/getMicApplyList").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_mic_apply_list", "show.party.url.getMicApplyList"));
		if (activityKey != null) {
		    addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs clearMicApply for roomId and applyType. There are no paging keys in this request, only
	 * the two ids and the common fields.
	 */
	@Override
	public void requestPartyCallbackWithPage(int roomId, int applyType, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
		try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("applyType", applyType);
            addCommonParams(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/clearMicApply").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.clear_mic_apply", "show.party.url.clearMicApply"));
		if (activityKey != null) {
		    addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs answerMicApply. targetKugouId and answerType are sent unchanged beside roomId and
	 * applyType; targetKugouId is a long, so JSONObject stores it without narrowing.
	 */
	@Override
	public void requestPartyLongActionWithPage(int roomId, long targetKugouId, int applyType, int answerType, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
	    JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("targetKugouId", targetKugouId);
            jSONObject.put("applyType", applyType);
            jSONObject.put("answerType", answerType);
            addCommonParams(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/answerMicApply").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.answer_mic_apply", "show.party.url.answerMicApply"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs applyMic. Here roomId and location arrive as long, unlike the int roomId of the other
	 * mic calls, and they are stored as longs in the JSON.
	 */
	@Override
	public void requestPartyLongPair(long roomId, long location, int applyType, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
		try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("location", location);
            jSONObject.put("applyType", applyType);
            addCommonParams(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/applyMic").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.apply_mic", "show.party.url.applyMic"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        // mid is added after params(jSONObject). When isDorvatiaMode() is true it carries the MID;
        // otherwise it carries the device id.
        if (CoreProvider.isDorvatiaMode()) {
            addReferenceKey.param("mid", AppFacade.getMID());
        } else {
            addReferenceKey.param("mid", AppFacade.getFxDeviceId());
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs cancelMicApply with the same roomId and applyType pair that clearMicApply takes; only
	 * the path and the config key names differ.
	 */
	@Override
	public void requestPartyIntPairPage(int roomId, int applyType, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("applyType", applyType);
            addCommonParams(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/cancelMicApply").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.cancel_mic_apply", "show.party.url.cancelMicApply"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs the mic certification status with only the common fields, so the result is for whoever
	 * GlobalUser holds at call time. addCommonParams handles its own JSONException, which is why
	 * this method needs no try.
	 */
	@Override
	public void requestPartyCallbackPage(BaseStringCallback fxcallback,Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
		addCommonParams(jSONObject);
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/getMicCertificationStatus").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_mic_certification_status", "show.party.url.getMicCertificationStatus"));
		if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
		addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs the mic apply count for the room cached in LiveRoomInOneStaticCache rather than a
	 * passed id, so it must run after that cache holds the current room. addCommonParams sits
	 * outside the try and runs even if the roomId put failed.
	 */
	@Override
	public void requestPartyCallbackPageB(BaseStringCallback fxcallback,Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
	    try {
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
	    addCommonParams(jSONObject);
	    RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/getMicApplyCount").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_mic_apply_count", "show.party.url.getMicApplyCount"));
	    if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
	    addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs extra mic info for an explicit roomId. The method's own keys go in first and the common
	 * fields after; addCommonParams would overwrite a same-named key, and none of the keys put in
	 * this class collide with its nine.
	 */
	@Override
	public void requestPartyIntCallbackPage(int roomId, BaseStringCallback fxcallback,Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/getMicExtInfo").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_mic_ext_info", "show.party.url.getMicExtInfo"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs one page of getUserFriendList for the cached room; pageIndex and pageSize pass through
	 * unchanged.
	 */
	@Override
	public void requestPartyIntPairCallbackC(int pageIndex, int pageSize, BaseStringCallback fxcallback,Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("pageIndex", pageIndex);
            jSONObject.put("pageSize", pageSize);
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/user/getUserFriendList").get().configKey(new FxConfigKey("api.fx.multi_party.user_get_friend_list", "show.partyRoom.url.getUserFriendList")).params(jSONObject);
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs the wish for relationId, which is the only method-specific key besides the common
	 * fields.
	 */
	@Override
	public void requestPartyLongActionPage(long relationId, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
	    JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("relationId", relationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/getWish").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.relation_get_wish", "show.party.relation_get_wish"));
		if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs wishRelation with str sent as wishTips. A null str is not rejected here; org.json's
	 * put with a null value removes the key, so the request would then carry no wishTips at all.
	 */
	@Override
	public void requestPartyLongStringPage(long relationId, String str, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("relationId", relationId);
            jSONObject.put("wishTips", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/wishRelation").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.relation_wish", "show.party.relation_wish"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs the room share info of the cached room, with the common fields.
	 */
	@Override
	public void requestPartyCallbackPageC(BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/user/getRoomShareInfo").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.user_get_room_share_info", "show.partyRoom.url.getRoomShareInfo"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs reportRoomShareInfo for the cached room. str goes out under shareKugouId as a string,
	 * while requestPartyLongStringsPage sends that same key as a long.
	 */
	@Override
	public void requestPartyStringPage(String str, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("shareKugouId", str);
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/user/reportRoomShareInfo").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.user_report_room_share_info", "show.partyRoom.url.reportRoomShareInfo"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs getUserBean with str sent as ym plus the common fields; the FxConfigKey's second name
	 * is empty here.
	 */
	@Override
	public void requestPartyStringCallbackB(String str, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
		try {
            jSONObject.put("ym", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/bean/getUserBean").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_user_bean", ""));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs monthly bean income from the platform_settle_api path rather than the party service,
	 * sending only the common fields; the FxConfigKey's second name is empty.
	 */
	@Override
	public void requestPartyCallbackPageD(BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
		addCommonParams(jSONObject);
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform_settle_api/star/getStarMonthlyBeanIncome").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_star_monthly_bean_income", ""));
		if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * Sends a share invite through the IM chat share endpoint rather than the party service.
	 * shareRoomId comes from the cache, not from an argument, and requestId is built by
	 * buildRequestId at call time.
	 */
	@Override
	public void requestPartyLongStringsPage(long shareKugouId, String shareContent, String shareUrl, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("shareKugouId", shareKugouId);
            // The first part of requestId is the logged-in user and the second is the share target,
            // the same value sent as shareKugouId.
            jSONObject.put("requestId", buildRequestId(GlobalUser.getKugouId(), shareKugouId));
            jSONObject.put("shareContent", shareContent);
            jSONObject.put("shareRoomId", LiveRoomInOneStaticCache.getRoomId3());
            jSONObject.put("shareUrl", shareUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api1.service.example/platform/im/chat/service/mobile/shareInviteMsg").post().params(jSONObject).configKey(new FxConfigKey("api.fx.im_chat.share_invite_msg", "show.partyRoom.url.shareInviteMsg"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs crown progress for the cached room, with the common fields.
	 */
	@Override
	public void requestPartyCallbackPageE(BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/crown/getCrownProgress").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.crown_get_progress", "show.multi_party.crown_get_progress"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs applyPartyRoom with a JSON body: the three strings are wrapped in PrApplyWrapEntity
	 * and serialized by JsonUtils. The common fields still go as params beside the body, and
	 * identity repeats in the kgid, appid and token headers.
	 */
	@Override
	public void requestPartyStringsCallbackPage(String str, String str2,String str3, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		StringEntity stringEntity;
        String json = JsonUtils.toJson(new PrApplyWrapEntity(str, str2, str3));
        // UTF-8 is a charset every Java platform must support, so this catch is not reached in
        // practice.
        try {
            stringEntity = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            stringEntity = null;
        }
		JSONObject jSONObject = new JSONObject();
        addCommonParams(jSONObject);
        // contentType marks the body as JSON. The appid header is AppConstants.appId, while the
        // appid param comes from AppFacade.getAppId(); these are two separate sources.
        RequestBuilder a = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/room/applyPartyRoom").entity(stringEntity).post().configKey(new FxConfigKey("api.fx.multi_party.apply_party_room", "show.partyRoom.url.apply_room")).params(jSONObject).header(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId()))).header(new BasicHeader("appid", String.valueOf(AppConstants.appId))).header(new BasicHeader("token", GlobalUser.getToken())).contentType("application/json");
        if (activityKey != null) {
            a.referenceKey(activityKey);
        }
        a.execute(fxcallback);
	}

	/**
	 * GETs crown info for an explicit roomId, whereas the crown progress call reads the cached
	 * room instead.
	 */
	@Override
	public void requestPartyIntActionPageC(int roomId, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/crown/getCrownInfo").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.crown_get_info", "show.multi_party.crown_get_info"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs the box list of the cached room, with the common fields.
	 */
	@Override
	public void requestPartyCallbackPageF(BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/box/getBoxList").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.get_box_list", "show.party.url.getBoxList"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs openBox for the cached room, with str sent unchanged as id.
	 */
	@Override
	public void requestPartyCallbackStringPage(BaseStringCallback fxcallback,String str, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
            jSONObject.put("id", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/box/openBox").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.open_box", "show.party.url.openBox"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs the expose info of the cached room, with the common fields.
	 */
	@Override
	public void requestPartyCallbackPageG(BaseStringCallback fxcallback,Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/recommend/getRoomExposeInfo").get().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.recommend_get_room_expose_info", "show.party.url.getRoomExposeInfo"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	/**
	 * POSTs reportMicStream for an explicit roomId, with str sent as voiceContent.
	 */
	@Override
	public void requestPartyStringCallbackWithPage(int roomId, String str, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("voiceContent", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/reportMicStream").post().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.report_mic_stream", "show.multi_party.report_mic_stream"));
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}

	@Override
	public void requestPartyIntStringPage(int i, String str, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
	}

	@Override
	public void requestPartyIntActionPageH(int i, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
	}

	@Override
	public void requestPartyStringsAction(int i, String str, String str2,int i2, BaseStringCallback fxcallback) {
	}

	/**
	 * GETs the rank entrance settings with i sent as memberId. This request adds no common fields,
	 * no token and no activity tag, and its FxConfigKey is built from one name only.
	 */
	@Override
	public void requestRankEntranceSetting(int i, BaseStringCallback fxcallback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/list/getPartyRoomRankEntranceSetting").configKey(new FxConfigKey("api.fx.multi_party.get_rank_entrance_setting")).get().param("memberId", Integer.valueOf(i)).execute(fxcallback);
	}

	/**
	 * GETs the remaining mic inform count for roomId with the common fields. No activityKey is
	 * accepted, so referenceKey is never called.
	 */
	@Override
	public void requestRemainMicInformCount(int roomId,	BaseStringCallback fxcallback) {
		JSONObject jSONObject = new JSONObject();
		try {
            jSONObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/selectReMainMicInformCnt").configKey(new FxConfigKey("api.fx.multi_party.mic_select_remain_mic_inform_cnt", "show.party.url.selectReMainMicInformCnt")).get().params(jSONObject).execute(fxcallback);
	}

	/**
	 * POSTs informFans. The JSON holds roomId alone.
	 */
	@Override
	public void requestInformFans(int roomId, BaseStringCallback fxcallback) {
		JSONObject jSONObject = new JSONObject();
		try {
            jSONObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/informFans").configKey(new FxConfigKey("api.fx.multi_party.mic_inform_fans", "show.party.url.informFans")).post().params(jSONObject).execute(fxcallback);
	}
	
	/**
	 * GETs the room skin list for roomId with the common fields; requestPartyIntReportPage also
	 * reaches it.
	 */
	@Override
	public void requestRoomSkinList(int roomId, BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/room/getRoomSkinList").configKey(new FxConfigKey("api.fx.multi_party.get_room_skin_list", "show.party.url.get_skin_list")).get().params(jSONObject);
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}
	
	/**
	 * POSTs an emotion for roomId. The Content-Type header is set explicitly to form encoding,
	 * where the JSON-body calls use contentType("application/json") instead.
	 */
	@Override
	public void sendEmotion(int roomId, int emotionType,  BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
	     
        try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("emotionType", emotionType);           
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/emotion/sendEmotion").configKey(new FxConfigKey("api.fx.multi_party.emotion_send", "show.party.url.send_emotion")).post().header(new BasicHeader("Content-Type", "application/x-www-form-urlencoded")).params(jSONObject);
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}
	
	/**
	 * GETs getConfig for roomId. Keep it apart from the one-argument requestPartyConfig overload,
	 * which reaches getMicApplyCount instead.
	 */
	@Override
	public void requestPartyConfig(int roomId,BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
	     
        try {
            jSONObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/config/getConfig").configKey(new FxConfigKey("api.fx.multi_party.get_config", "show.party.url.get_config")).get().params(jSONObject);
        if (activityKey != null) {
            addReferenceKey.referenceKey(activityKey);
        }
        addReferenceKey.execute(fxcallback);
	}
	
	/**
	 * Fetches play info, choosing path and key by login state: logged in uses getPlayInfo with
	 * PLAY_INFO, logged out uses getPlayInfoNoLogin with PLAY_INFO_NO_LOGIN. Params are set one by
	 * one, and token and kugouId are sent in both cases.
	 */
	@Override
	public void requestCommonGameInfo(ObjectCallback<PrCommonGameInfoEntity> fxcallback, Class<? extends Activity> activityKey) {
		String url="https://api.service.example/platform/multiparty/partyService/play/getPlayInfoNoLogin";
		FxConfigKey fxConfigKey=HttpRequestType.PLAY_INFO_NO_LOGIN;
		if(GlobalUser.isLogin()){
			url="https://api.service.example/platform/multiparty/partyService/play/getPlayInfo";
			fxConfigKey=HttpRequestType.PLAY_INFO;
		}
		// roomId prefers PartyRoomHelper2's room info and falls back to the cache. For example,
		// with no room info and cached room 88, roomId is 88.
		int roomId=0;
		if (PartyRoomHelper2.getRoomInfo() != null) roomId=PartyRoomHelper2.getRoomInfo().getRoomId();
		else roomId=LiveRoomInOneStaticCache.getRoomId3();
		// platform here is AppConfig.getLegacyVersion() and version is
		// DorvatiaRouter.getVersionCode(), not the AppFacade values that addCommonParams uses; pid
		// repeats kugouId.
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient()
				.url(url)
				.get()
				.param("roomId", Integer.valueOf(roomId))
				.param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
				.param("_t", Long.valueOf(System.currentTimeMillis()))
				.param("token", GlobalUser.getToken())
				.param("appid", Integer.valueOf(AppConstants.appId))
				.param("pid", Long.valueOf(GlobalUser.getKugouId()))
                .param("platform", Integer.valueOf(AppConfig.getLegacyVersion()))
                .param("version", Integer.valueOf(DorvatiaRouter.getVersionCode()))
                .configKey(fxConfigKey);
		if (activityKey != null) {
			addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxcallback);
	}
	
	/**
	 * GETs play business info with only roomId, appid, platform and version; no token or user id
	 * is added.
	 */
	@Override 
	public void requestPartyIntActionPageF(int roomId, BaseStringCallback fxcallback, Class<? extends Activity> activityKey){
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient()
		.url("https://api.service.example/platform/multiparty/partyService/play/getPlayBizInfo")
		.configKey(HttpRequestType.PLAY_BIZ_INFO)
		.get()
		.param("roomId", Integer.valueOf(roomId))
		.param("appid", Integer.valueOf(AppConstants.appId))
		.param("platform", Integer.valueOf(AppConfig.getLegacyVersion()))
        .param("version", Integer.valueOf(DorvatiaRouter.getVersionCode()));
		if (activityKey != null) {
			addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs the gift wall count; userKugouId is the only parameter sent.
	 */
	@Override
	public void requestPartyLongCallbackPage(long userKugouId,BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient()
				.url("https://api.service.example/platform/multiparty/partyService/giftWall/getUserGiftWallCount")
				.configKey(new FxConfigKey("api.fx.platform_multiparty.gift_wall_get_user_gift_wall_count", "show.party.url.getUserGiftWallCount"))
				.get()
				.param("userKugouId", Long.valueOf(userKugouId));
		if (activityKey != null) {
			addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxcallback);
	}

	/**
	 * Fetches the VIP card intro. rid stays 0 when PartyRoomHelper2 has no room info, with no
	 * cache fallback, unlike requestCommonGameInfo. starKugouId is always the logged-in user's id,
	 * and type goes out as layoutType.
	 */
	@Override
	public void requestVipGuideInfo(ObjectCallback<PrVipGuideInfoEntity> fxCallback, int type, Class<? extends Activity> activityKey) {
		int rid=0;
		if (PartyRoomHelper2.getRoomInfo() != null) rid=PartyRoomHelper2.getRoomInfo().getRoomId();
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient()
				.url("https://api.service.example/platform/multiparty/partyService/vipcard/introduce")
				.get()
				.param("roomId", Integer.valueOf(rid))
				.param("layoutType", Integer.valueOf(type))
				.param("starKugouId", Long.valueOf(GlobalUser.getKugouId()))
				.param("token", GlobalUser.getToken())
				.param("appid", Integer.valueOf(AppConstants.appId))
				.param("pid", Long.valueOf(GlobalUser.getKugouId()))
                .param("platform", Integer.valueOf(AppConfig.getLegacyVersion()))
                .param("version", Integer.valueOf(DorvatiaRouter.getVersionCode()))
                .configKey(new FxConfigKey("api.fx.platform_multiparty.party_service_vipcard_introduce", "show.room.partyroom.introduce"));
		if (activityKey != null) {
			addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxCallback);
	}

	/**
	 * POSTs sendcard form-encoded with kugouId as toKugouId. rid follows the same rule as
	 * requestVipGuideInfo, so it is 0 without room info; requestPartyCallbackLongPage also reaches
	 * this method.
	 */
	@Override
	public void sendVipCard(BaseStringCallback fxCallback, long kugouId, Class<? extends Activity> activityKey) {
		int rid=0;
		if (PartyRoomHelper2.getRoomInfo() != null) rid=PartyRoomHelper2.getRoomInfo().getRoomId();
		RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient()
				.url("https://api.service.example/platform/multiparty/partyService/vipcard/sendcard")
				.post()
				.header(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
				.param("roomId", Integer.valueOf(rid))
				.param("toKugouId", Long.valueOf(kugouId))
				.param("token", GlobalUser.getToken())
				.param("appid", Integer.valueOf(AppConstants.appId))
				.param("pid", Long.valueOf(GlobalUser.getKugouId()))
				.param("platform", Integer.valueOf(AppConfig.getLegacyVersion()))
                .param("version", Integer.valueOf(DorvatiaRouter.getVersionCode()))
                .configKey(new FxConfigKey("api.fx.platform_multiparty.party_service_vipcard_sendcard", "show.room.partyroom.sendVipCard"));
		if (activityKey != null) {
			addReferenceKey.referenceKey(activityKey);
		}
		addReferenceKey.execute(fxCallback);
	}

	/**
	 * GETs mic location info with roomId only. The callback's type fixes the reply as
	 * PhpRetEntity<MicLocationInfoEntity>.
	 */
	@Override
	public void requestMicLocation(int roomId,ResponseCallback<PhpRetEntity<MicLocationInfoEntity>> responseCallback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/getMicLocationInfo").get().param("roomId",Integer.valueOf(roomId)).configKey(new FxConfigKey("api.fx.multi_party.get_mic_location_info","show.party.url.getMicLocationInfo")).execute(responseCallback);
	}
	
	/**
	 * GETs the audience size of roomId, sending no other params.
	 */
	@Override
	public void requestPartyIntActionD(int roomId, BaseStringCallback fxCallback) {
		HttpClientFactory.newDefaultClient()
			.url("https://api.service.example/platform/multiparty/partyService/list/getAudienceSize")
			.get()
			.param("roomId",Integer.valueOf(roomId))
			.configKey(new FxConfigKey("api.fx.multi_party.get_audience_size", "show.party.url.getAudienceSize"))
			.execute(fxCallback);
	}

	/**
	 * GETs roomCheck for the cached room. It is the first of the office-space calls that identify
	 * the user through commonHeaders rather than params, and activityKey is passed straight to
	 * referenceKey.
	 */
	@Override
	public void requestOfficeSpaceCallback(Class<? extends Activity> activityKey,
										   BaseStringCallback fxcallback) {
		 HttpClientFactory.newDefaultClient()
         .headers(commonHeaders())
         .param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId3()))
         .referenceKey(activityKey)
         .url("https://api.service.example/platform/multiparty/partyService/off/room/roomCheck")
         .configKey(new FxConfigKey("api.fx.multi_party.off_room_room_check", "show.party.offroom.url.roomCheck"))
         .get().execute(fxcallback);
	}

	/**
	 * Builds a new header array on every call, so "timestamp" is always the moment the request is
	 * built. platform and appId come from DorvatiaRouter here, while addCommonParams reads them
	 * from AppFacade. The two sets are sent side by side, not merged.
	 */
	private  Header[] commonHeaders() {
        // The device header always uses getFxDeviceId, whereas the mid values elsewhere switch to
        // the MID when CoreProvider.isDorvatiaMode() is true.
        return new Header[]{
                new BasicHeader("token", GlobalUser.getToken()),
                new BasicHeader("device", AppFacade.getFxDeviceId()),
                new BasicHeader("version", String.valueOf(AppFacade.getVersionCode())),
                new BasicHeader("platform", String.valueOf(DorvatiaRouter.getPlatform())),
                new BasicHeader("timestamp", String.valueOf(System.currentTimeMillis())),
                new BasicHeader("appId", String.valueOf(DorvatiaRouter.getAppId()))
        };
    }

	/**
	 * POSTs applyStatus with only the header set: no body or params are added, and the raw
	 * EntityCallback carries no reply type.
	 */
	@Override
	public void requestOfficeSpaceQuery(Class<? extends Activity> activityKey,
									   EntityCallback fxcallback) {
		 HttpClientFactory.newDefaultClient()
        .headers(commonHeaders())
        .referenceKey(activityKey)
        .url("https://api.service.example/platform/multiparty/partyService/off/room/applyStatus")
        .configKey(new FxConfigKey("api.fx.multi_party.off_room_apply_status", "show.party.offroom.url.applyStatus"))
        .post().execute(fxcallback);
		
	}

	/**
	 * GETs the office-space config with headers only; the callback is typed to OfficeSpaceConfig.
	 */
	@Override
	public void requestOfficeSpaceConfig(Class<? extends Activity> activityKey,
			EntityCallback<OfficeSpaceConfig> fxcallback) {
		HttpClientFactory.newDefaultClient()
        .headers(commonHeaders())
        .referenceKey(activityKey)
        .url("https://api.service.example/platform/multiparty/partyService/off/room/config")
        .configKey(new FxConfigKey("api.fx.multi_party.off_room_config", "show.party.offroom.url.config"))
        .get().execute(fxcallback);
	}

	/**
	 * POSTs applyOffRoom. Identity goes out both as headers and as common params, so token and
	 * version travel twice, taken from the same GlobalUser and AppFacade calls.
	 */
	@Override
	public void requestOfficeSpaceApply(Class<? extends Activity> activityKey,
			EntityCallback<OfficeSpaceApplyRoom> fxcallback) {
		JSONObject jSONObject = new JSONObject();
        addCommonParams(jSONObject);
        HttpClientFactory.newDefaultClient()
        .headers(commonHeaders())
        .referenceKey(activityKey)
        .params(jSONObject)
        .url("https://api.service.example/platform/multiparty/partyService/room/applyOffRoom")
        .configKey(new FxConfigKey("api.fx.multi_party.off_room_apply_off_room", "show.party.offroom.url.applyOffRoom"))
        .post().execute(fxcallback);
	}

	/**
	 * Login state is read once here to pick the route. When logged in, it POSTs getRoomStatus with
	 * starKugouId and the common fields; when logged out, it GETs getStatus with starKugouId only.
	 * Both routes carry commonHeaders and deliver into the same OfficeSpaceGetStatus callback.
	 */
	@Override
	public void requestOfficeSpaceStatus(Class<? extends Activity> activityKey,
			long starKugouId, EntityCallback<OfficeSpaceGetStatus> fxcallback) {
		 if (GlobalUser.isLogin()) {
	            getOffRoomRoomStatus(activityKey,starKugouId,fxcallback);
	        } else {
	        	getOffRoomStatusByStar(activityKey,starKugouId,fxcallback);
	        }
	}
	/**
     * 未登录时获取事务所状态
     */
    public void getOffRoomStatusByStar(Class<? extends Activity> activityKey,
			long starKugouId, EntityCallback<OfficeSpaceGetStatus> fxcallback) {
    	// starKugouId goes through param directly, with no JSON and no common fields, so only the
    	// headers carry the token.
    	HttpClientFactory.newDefaultClient().headers(commonHeaders()).param("starKugouId", Long.valueOf(starKugouId))
    	.referenceKey(activityKey).url("https://api.service.example/platform/multiparty/partyService/off/room/getStatus")
		.configKey(new FxConfigKey("api.fx.multi_party.off_room_get_status", "show.party.offroom.url.getStatus")).get().execute(fxcallback);
    }
	/**
     * 登录时获取房间的事务所状态
     */
    public void getOffRoomRoomStatus(Class<? extends Activity> activityKey,
			long starKugouId, EntityCallback<OfficeSpaceGetStatus> fxcallback) {
    	// starKugouId goes in first and the common fields after; the whole object becomes params
    	// of a POST beside commonHeaders.
    	JSONObject jSONObject = new JSONObject();
    	try {
    		jSONObject.put("starKugouId", starKugouId);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	addCommonParams(jSONObject);
    	HttpClientFactory.newDefaultClient().headers(commonHeaders()).params(jSONObject).referenceKey(activityKey)
    	.url("https://api.service.example/platform/multiparty/partyService/off/room/getRoomStatus")
    	.configKey(new FxConfigKey("api.fx.platform_multiparty.off_room_get_room_status", "show.party.offroom.url.getRoomStatus"))
    	.post().execute(fxcallback);
    }

	/**
	 * POSTs updateOpenStatus for the cached room. config is sent as status unchanged, and its
	 * value is not checked here.
	 */
	@Override
	public void requestPartyIntActionPageG(int config,
			BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", config);
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        HttpClientFactory.newDefaultClient().headers(commonHeaders())
        .referenceKey(activityKey)
        .params(jSONObject)
        .url("https://api.service.example/platform/multiparty/partyService/off/room/updateOpenStatus")
        .configKey(new FxConfigKey("api.fx.multi_party.off_room_update_open_status", "show.party.offroom.url.updateOpenStatus"))
        .post().execute(fxcallback);
	}

	/**
	 * GETs the open status of the cached room, carrying both the headers and the common params.
	 */
	@Override
	public void requestPartyCallbackPageH(BaseStringCallback fxcallback,
			Class<? extends Activity> activityKey) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addCommonParams(jSONObject);
        HttpClientFactory.newDefaultClient().headers(commonHeaders())
        .referenceKey(activityKey)
        .params(jSONObject)
        .url("https://api.service.example/platform/multiparty/partyService/off/room/getOpenStatus")
        .configKey(new FxConfigKey("api.fx.multi_party.off_room_get_open_status", "show.party.offroom.url.getOpenStatus"))
        .get().referenceKey(activityKey).execute(fxcallback);
	}

	/**
	 * Picks path, config key names and method by login state. Logged in, it POSTs
	 * getEnterRoomLimit with roomId plus the common fields. Logged out, it GETs
	 * getEnterRoomLimitNoLogin with roomId alone. For example, logged out with roomId 42, it sends
	 * a GET carrying roomId 42 and commonHeaders.
	 */
	@Override
	public void requestPartyLongActionPageC(long roomId,
			BaseStringCallback fxcallback, Class<? extends Activity> activityKey) {
		String url = GlobalUser.isLogin() ? "https://api.service.example/platform/multiparty/partyService/off/room/getEnterRoomLimit" : "https://api.service.example/platform/multiparty/partyService/off/room/getEnterRoomLimitNoLogin";
		String key = GlobalUser.isLogin() ? "api.fx.multi_party.off_room_get_enter_room_limit" : "api.fx.multi_party.off_room_get_enter_room_limit_no_login";
		String value = GlobalUser.isLogin() ? "show.party.offroom.url.getEnterRoomLimit" : "show.party.offroom.url.getEnterRoomLimitNoLogin";
		JSONObject jSONObject = new JSONObject();
		try {
			jSONObject.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (GlobalUser.isLogin()) {
			addCommonParams(jSONObject);
		}
		RequestBuilder addReferenceKey = HttpClientFactory
				.newDefaultClient()
				.headers(commonHeaders())
				.params(jSONObject)
				.referenceKey(activityKey)
				.url(url)
				.configKey(new FxConfigKey(key, value));
		if (GlobalUser.isLogin()) {
			addReferenceKey.post();
		}
		else {
			addReferenceKey.get();
		}
		addReferenceKey.execute(fxcallback);
	}

	/**
	 * GETs getUserRoomRole for the cached room with the common fields. There is no activityKey,
	 * and the reply type is fixed as PhpRetEntity<UserRoomRoleEntity>.
	 */
	@Override
	public void requestUserRoomRole(
			ResponseCallback<PhpRetEntity<UserRoomRoleEntity>> fxcallback) {
		JSONObject jSONObject = new JSONObject();
		try
		{
			jSONObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
			addCommonParams(jSONObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		HttpClientFactory
		.newDefaultClient()
		.url("https://api.service.example/platform/multiparty/partyService/mic/getUserRoomRole")
		.get()
		.params(jSONObject)
		.configKey(new FxConfigKey("api.fx.multi_party.get_user_room_role", "show.party.url.getUserRoomRole"))
		.execute(fxcallback);
	}

	/**
	 * Fetches one party list page. isYsTab swaps both the path and the key to the ys_tab list page
	 * and PARTY_LIST_YS_TAB, while listType, page and rows go out unchanged either way. Here mid
	 * travels as a header, not a param.
	 */
	@Override
	public void requestPartyToggle(int listType, int page, int rows,
			boolean isYsTab, BaseStringCallback fxcallback) {
		FxConfigKey key = new FxConfigKey( "api.fx.multi_party.get_party_list", "show.party.url.getPartyList");
		String url = "https://api.service.example/platform/multiparty/partyService/list/getPartyList";
		if (isYsTab) {
			key = HttpRequestType.PARTY_LIST_YS_TAB;
			url = "https://api.service.example/group/v4/list_page/ys_tab";
		}
		String mid = CoreProvider.isDorvatiaMode() ? AppFacade.getMID() : AppFacade.getFxDeviceId();
        HttpClientFactory.newDefaultClient()
        .url(url)
        .get()
        .param("listType", Integer.valueOf(listType))
        .param("page", Integer.valueOf(page))
        .param("rows", Integer.valueOf(rows))
        .params(commonParams())
        .header(new BasicHeader("mid",mid))
        .configKey(key)
        .execute(fxcallback);
	}

	/**
	 * GETs view gift info. The params start from PartyRequestParams.buildCommonParams() and
	 * StandardParams.putStandardParams, not addCommonParams, and requestType carries snatchType.
	 * The request is always tagged with FALiveRoomInOneActivity.class, whichever screen calls it.
	 */
	@Override
	public void requestGiftStatus(int snatchType,
			NetworkCallbacks.ResponseCallback<PrViewGiftStatusEntity> callback) {
		JSONObject localJSONObject = PartyRequestParams.buildCommonParams();
		StandardParams.putStandardParams(localJSONObject);
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/view/getViewGiftInfo")
		.params(localJSONObject).param("requestType", Integer.valueOf(snatchType))
		.referenceKey(FALiveRoomInOneActivity.class).configKey(HttpRequestType.VIEW_GIFT_INFO).get()
		.execute(callback);
	}

	/**
	 * The NoLogin counterpart of requestGiftStatus: it has the same parameter build and the same
	 * fixed activity tag, but no requestType.
	 */
	@Override
	public void requestGiftGuestStatus(
			NetworkCallbacks.ResponseCallback<PrViewGiftGuestStatusEntity> callback) {
		JSONObject localJSONObject = PartyRequestParams.buildCommonParams();
		StandardParams.putStandardParams(localJSONObject);
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/view/getViewGiftInfoByNoLogin")
		.params(localJSONObject).referenceKey(FALiveRoomInOneActivity.class).configKey(HttpRequestType.VIEW_GIFT_INFO_NO_LOGIN).get()
		.execute(callback);
	}

	/**
	 * POSTs drawViewGift for orderId. The params are what StandardParams.putStandardParams returns
	 * for an empty JSONObject, without PartyRequestParams' fields.
	 */
	@Override
	public void requestDrawGift(long orderId,
			NetworkCallbacks.ResponseCallback<PrViewDrawGiftEntity> callback) {
		JSONObject localJSONObject = StandardParams.putStandardParams(new JSONObject());
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/view/drawViewGift")
		.params(localJSONObject).param("orderId", Long.valueOf(orderId)).referenceKey(FALiveRoomInOneActivity.class).configKey(HttpRequestType.DRAW_VIEW_GIFT).post()
		.execute(callback);
	}
	
	/**
	 * GETs the role right list, sending roomId only.
	 */
	@Override
	public void requestRoleRight(int roomId,
			ResponseCallback<PhpRetEntity<RoleRightEntity>> callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/getRoleRightList")
			.get()
			.param("roomId", Integer.valueOf(roomId))
			.configKey(new FxConfigKey("api.fx.multi_party.get_role_right_list", "show.party.url.getRoleRightList"))
			.execute(callback);
	}

	/**
	 * GETs getUserExt, sending room_id as roomId and nothing else.
	 */
	@Override
	public void requestPartyIntActionE(int room_id, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/user/getUserExt")
		.get()
		.param("roomId", Integer.valueOf(room_id))
		.configKey(new FxConfigKey("api.fx.multi_party.get_user_ext", "show.party.url.get_user_ext"))
		.execute(callback);
	}

	/**
	 * GETs relation tips with no params at all; its FxConfigKey has a single name.
	 */
	@Override
	public void requestPartyCallback(BaseStringCallback fxcallback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/getRelationTip")
		.configKey(new FxConfigKey("api.fx.multi_party.relation_get_tip"))
		.get()
		.execute(fxcallback);
	}

	/**
	 * GETs the current week gift list with no params.
	 */
	@Override
	public void requestPartyCallbackB(BaseStringCallback fxcallback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/weekstar/getCurrWeekGiftList")
		.get()
		.configKey(new FxConfigKey("api.fx.multi_party.get_curr_week_gift_list", "show.party.url.getCurrWeekGiftList"))
		.execute(fxcallback);
	}

	/**
	 * POSTs micOperate with type as operateType, plus location and room_id. It uses the same path
	 * and key as requestPartyDoubleLongQuery, which adds two user ids.
	 */
	@Override
	public void requestPartyLongAction(int type, int location, long room_id,
			ResponseCallback fxcallback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/micOperate")
		.post()
		.param("location", Integer.valueOf(location))
		.param("operateType", Integer.valueOf(type))
		.param("roomId", Long.valueOf(room_id))
		.configKey(new FxConfigKey("api.fx.multi_party.mic_operate", "show.party.url.micOperate"))
		.execute(fxcallback);
	}
	/**
	 * The same micOperate POST plus targetKugouId and kugouId, the latter always the logged-in
	 * user; requestPartyLongParamsAction also reaches it.
	 */
	@Override
	public void requestPartyDoubleLongQuery(int type,long targetKugouId, int location, long room_id,
			ResponseCallback fxcallback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/micOperate")
		.post()
		.param("location", Integer.valueOf(location))
		.param("operateType", Integer.valueOf(type))
		.param("roomId", Long.valueOf(room_id))
		.param("targetKugouId", Long.valueOf(targetKugouId))
		.param("kugouId", Long.valueOf(GlobalUser.getKugouId()))
		.configKey(new FxConfigKey("api.fx.multi_party.mic_operate", "show.party.url.micOperate"))
		.execute(fxcallback);
	}

	/**
	 * GETs party room info for room_id. _t is the current time in millis, so the params change
	 * from call to call.
	 */
	@Override
	public void requestPartyIntActionF(int room_id, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/room/getPartyRoomInfo")
		.get()
		.param("roomId", Integer.valueOf(room_id))
		.param("_t", Long.valueOf(System.currentTimeMillis()))
		.configKey(new FxConfigKey("api.fx.multi_party.get_party_room_info", "show.party.url.getPartyRoomInfo"))
		.execute(callback);
	}

	/**
	 * Answers a mic invite in the cached room with busiType fixed at 0. answerMicInvite takes the
	 * room and busiType directly.
	 */
	@Override
	public void requestPartyQuery(int type, int answerType,
			ResponseCallback fxcallback) {
		answerMicInvite(type,answerType,LiveRoomInOneStaticCache.getRoomId3(),0, fxcallback);
	}
	
	/**
	 * POSTs answerMicInvite with asJson() set on the builder and the four ints plus the common
	 * fields as params. mid is appended after them with the same MID or device-id choice as
	 * requestPartyLongPair.
	 */
	public void answerMicInvite(int type, int answerType,int roomId,int busiType,
			ResponseCallback fxcallback) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", roomId);
            jSONObject.put("inviteType", type);
            jSONObject.put("answerType", answerType);
            jSONObject.put("busiType", busiType);
            addCommonParams(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder addReferenceKey = HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/answerMicInvite").post().asJson().params(jSONObject).configKey(new FxConfigKey("api.fx.multi_party.answer_mic_invite", "show.party.url.answerMicInvite"));
        if (CoreProvider.isDorvatiaMode()) {
            addReferenceKey.param("mid", AppFacade.getMID());
        } else {
            addReferenceKey.param("mid", AppFacade.getFxDeviceId());
        }
        addReferenceKey.execute(fxcallback);		
	}

	/**
	 * POSTs relation answerInvite with kugouId sent as fromKugouId and type as type, and no common
	 * fields.
	 */
	@Override
	public void requestPartyLongIntAction(long kugouId, int type,
			BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/answerInvite")
		.post()
		.param("fromKugouId", Long.valueOf(kugouId))
		.param("type", Integer.valueOf(type))
		.configKey(new FxConfigKey("api.fx.multi_party.relation_answer_invite", "show.partyRoom.url.answerInvite"))
		.execute(callback);
	}

	/**
	 * POSTs changeExposeRoom with a JSON body built from ExposureSaveEntity(type, roomIds, cached
	 * room). It also sends commonParams as params and the same kgid, appid and token headers as
	 * applyPartyRoom.
	 */
	@Override
	public void requestPartyIntArray(int type, Integer[] roomIds, BaseStringCallback callback) {
		String jsonData = JsonUtils.toJson(new ExposureSaveEntity(type, roomIds, LiveRoomInOneStaticCache.getRoomId3()));
		StringEntity entity;
		try {
			entity = new StringEntity(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			entity = null;
		}
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/recommend/changeExposeRoom")
		.entity(entity)
		.post()
		.params(commonParams())
		.header(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
		.header(new BasicHeader("appid", String.valueOf(AppConstants.appId)))
		.header(new BasicHeader("token", GlobalUser.getToken()))
		.contentType("application/json")
		.configKey(new FxConfigKey("api.fx.multi_party.recommend_change_expose_room", "show.party.url.changeExposeRoom"))
		.execute(callback);
	}

	/**
	 * POSTs changeRelation with changeType and toKugouId only; requestPartyIntLongAction also
	 * reaches it.
	 */
	@Override
	public void requestPartyLongCallbackByInt(int changeType, long toKugouId, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/changeRelation")
		.post()
		.configKey(new FxConfigKey("api.fx.multi_party.relation_change", "show.partyRoom.url.changeRelation"))
		.param("changeType", Integer.valueOf(changeType))
		.param("toKugouId", Long.valueOf(toKugouId))
		.execute(callback);
	}

	/**
	 * GETs the audience list. kugouId is taken from the argument, not from GlobalUser, and _t
	 * changes on each call.
	 */
	@Override
	public void requestPartyIntLongCallback(int roomId, long kugouId, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/list/getAudienceList")
		.get()
		.param("roomId", Integer.valueOf(roomId))
		.param("kugouId", Long.valueOf(kugouId))
		.param("_t", Long.valueOf(System.currentTimeMillis()))
		.configKey(new FxConfigKey("api.fx.multi_party.get_audience_list", "show.party.url.getAudienceList"))
		.execute(callback);
	}

	/**
	 * GETs the invite list for roomId, with the common fields taken from the commonParams map.
	 */
	@Override
	public void requestPartyIntActionG(int roomId, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/list/getInviteList")
		.get()
		.param("roomId", Integer.valueOf(roomId))
		.params(commonParams())
		.configKey(new FxConfigKey("api.fx.multi_party.get_invite_list", "show.party.url.getInviteList"))
		.execute(callback);
	}

	/**
	 * GETs user data for a pair of ids plus the cached roomId. requestPartyLongPairAction hits the
	 * same path and key without roomId.
	 */
	@Override
	public void requestPartyLongPairCallback(long kugouId, long toKugouId, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/user/getUserData")
		.get()
		.param("kugouId", Long.valueOf(kugouId))
		.param("toKugouId", Long.valueOf(toKugouId))
		.param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId3()))
		.configKey(new FxConfigKey("api.fx.multi_party.get_user_data", "show.party.url.getUserData"))
		.execute(callback);
	}

	/**
	 * GETs getMyselfRelationList; the user is identified only through commonParams' kugouId and
	 * token.
	 */
	@Override
	public void requestPartyCallbackC(BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/getMyselfRelationList")
		.params(commonParams())
		.configKey(new FxConfigKey("api.fx.multi_party.relation_get_myself_list", "show.partyRoom.url.getMyselfRelationList"))
		.get()
		.execute(callback);
	}

	/**
	 * Fetches the game list. isGameTab swaps the path and the key to the game list page and
	 * GAME_LIST_PAGE, and the default key has an empty second name.
	 */
	@Override
	public void requestPartyBooleanAction(boolean isGameTab, BaseStringCallback callback) {
		FxConfigKey key = new FxConfigKey("api.fx.platform_multiparty.partyService_list_getGameList", "");
		String url = "https://api.service.example/platform/multiparty/partyService/list/getGameList";
		if (isGameTab) {
			key = HttpRequestType.GAME_LIST_PAGE;
			url = "https://api.service.example/group/v4/list_page/game";
		}
		HttpClientFactory.newDefaultClient()
		.url(url)
		.get()
		.params(commonParams())
		.configKey(key)
		.execute(callback);
	}

	/**
	 * GETs getQuickyRoom with no params.
	 */
	@Override
	public void requestPartyCallbackD(BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/room/getQuickyRoom")
		.get()
		.configKey(new FxConfigKey("api.fx.multi_party.get_quicky_room", "show.party.url.getQuickyRoom"))
		.execute(callback);
	}

	/**
	 * GETs the relation gift list for roomId and toKugouId with the common fields;
	 * requestPartyIntLongQuery also reaches it.
	 */
	@Override
	public void requestPartyIntLongActionC(int roomId, long toKugouId, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/getRelationGiftList")
		.param("roomId", Integer.valueOf(roomId))
		.param("toKugouId", Long.valueOf(toKugouId))
		.params(commonParams())
		.configKey(new FxConfigKey("api.fx.multi_party.relation_get_gift_list", "show.party.url.getRelationGiftList"))
		.get()
		.execute(callback);
	}

	/**
	 * GETs the user room status with only the common fields; its key's second name is empty.
	 */
	@Override
	public void requestPartyCallbackE(BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/room/getUserRoomStatus")
		.get()
		.params(commonParams())
		.configKey(new FxConfigKey("api.fx.multi_party.get_user_room_status", ""))
		.execute(callback);
	}

	/**
	 * POSTs inviteMic. Here inviteType is a String, while answerMicInvite sends its inviteType as
	 * an int.
	 */
	@Override
	public void requestPartyStringAction(int roomId, long targetKugouId, String inviteType, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/mic/inviteMic")
		.post()
		.param("roomId", Integer.valueOf(roomId))
		.param("targetKugouId", Long.valueOf(targetKugouId))
		.param("inviteType", inviteType)
		.configKey(new FxConfigKey("api.fx.multi_party.invite_mic", "show.party.url.inviteMic"))
		.execute(callback);
	}

	/**
	 * GETs one rank list page. rankType is fixed at 3 and memberId is always the logged-in user,
	 * while roundType, page and size pass through unchanged.
	 */
	@Override
	public void requestPartyAction(int roomId, int roundType, int page, int size, BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/list/getRankList")
		.get()
		.param("roomId", Integer.valueOf(roomId))
		.param("memberId", Long.valueOf(GlobalUser.getKugouId()))
		.param("page", Integer.valueOf(page))
		.param("size", Integer.valueOf(size))
		.param("rankType", Integer.valueOf(3))
		.param("roundType", Integer.valueOf(roundType))
		.param("_t", Long.valueOf(System.currentTimeMillis()))
		.configKey(new FxConfigKey("api.fx.multi_party.get_rank_list", "show.party.url.getRankList"))
		.execute(callback);
	}

	/**
	 * POSTs inviteRelation with relationFirstId, toKugouId, roomId and the common fields.
	 */
	@Override
	public void requestPartyLongCallback(int roomId, int relationFirstId, long toKugouId,
			BaseStringCallback callback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/relation/inviteRelation")
		.param("relationFirstId", Integer.valueOf(relationFirstId))
		.param("toKugouId", Long.valueOf(toKugouId))
		.param("roomId", Integer.valueOf(roomId))
		.params(commonParams())
		.configKey(new FxConfigKey("api.fx.multi_party.relation_invite", "show.partyRoom.url.nviteRelation"))
		.post()
		.execute(callback);
	}

	/**
	 * POSTs saveRoomInfo with a JSON body from PrSaveWrapEntity, which takes every argument in
	 * order. It also sends commonParams and the kgid, appid and token headers. memberIdList is
	 * handed to the entity as given.
	 */
	@Override
	public void requestPartyMemberList(int roomId, String coverUrl,
			String name, String desc, List<Long> memberIdList, long startTime,
			long endTime, BaseStringCallback callback) {
		// entity starts null and is only replaced when the StringEntity builds, which it does for
		// UTF-8.
		StringEntity entity = null;
		String jsonData = JsonUtils.toJson(
				new PrSaveWrapEntity(roomId, coverUrl, name, desc, memberIdList, startTime, endTime));
		try {
			entity = new StringEntity(jsonData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/room/saveRoomInfo")
		.entity(entity)
		.post()
		.params(commonParams())
		.header(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
		.header(new BasicHeader("appid", String.valueOf(AppConstants.appId)))
		.header(new BasicHeader("token", GlobalUser.getToken()))
		.contentType("application/json")
		.configKey(new FxConfigKey("api.fx.multi_party.save_room_info", "show.party.url.saveRoomInfo"))
		.execute(callback);
	}

	/**
	 * GETs user data with povertyKugouId sent as toKugouId, and no roomId or common fields.
	 */
	@Override
	public void requestPartyLongPairAction(long kugouId, long povertyKugouId,
			BaseStringCallback fxcallback) {
		HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/user/getUserData")
		.get()
		.configKey(new FxConfigKey("api.fx.multi_party.get_user_data", "show.party.url.getUserData"))
		.param("kugouId", Long.valueOf(kugouId))
		.param("toKugouId", Long.valueOf(povertyKugouId))
		.execute(fxcallback);
	}

	/**
	 * POSTs shareReport with starKugouId sent as fromKid, app chosen by mode, and the common
	 * fields after them.
	 */
	@Override
	public void requestOfficeSpaceAction(
			Class<? extends Activity> activityKey, long starKugouId,
			BaseStringCallback fxcallback) {
		JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("fromKid", starKugouId);
            jSONObject.put("app", CoreProvider.isDorvatiaMode() ? "kglisten" : "fxapp"); //传内部标识app的
            addCommonParams(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url("https://api.service.example/platform/multiparty/partyService/game/shareReport").post().params(jSONObject).referenceKey(activityKey).configKey(new FxConfigKey("api.fx.multi_party.share_report", "show.multi_party.share_report")).execute(fxcallback);
	}
	/**
	 * Joins both ids and the current time with underscores. For example, ids 1001 and 2002 at
	 * millis 5000 give "1001_2002_5000". Two calls for the same pair within one millisecond return
	 * the same id.
	 */
	public String buildRequestId(long myMemberId, long toMemberId) {
        return myMemberId + "_" + toMemberId + "_" + System.currentTimeMillis();
    }
	
	
	/**
	 * Adds nine identity and client fields to the given object in place. appId and appid carry the
	 * same AppFacade.getAppId() value, and pid repeats kugouId. All puts share one try, so a
	 * failure skips the keys after it; the exception is logged, not thrown, which lets callers
	 * invoke this outside a try.
	 */
	private void addCommonParams(JSONObject localJSONObject) {
	    try {
	        localJSONObject.put("std_plat", AppFacade.getLiveSourceId());
	        localJSONObject.put("appId", AppFacade.getAppId());
	        localJSONObject.put("appid", AppFacade.getAppId());
	        localJSONObject.put("token", GlobalUser.getToken());
	        localJSONObject.put("platform", AppFacade.getPlatform());
	        localJSONObject.put("version", AppFacade.getVersionCode());
            localJSONObject.put("_t", System.currentTimeMillis());
            localJSONObject.put("kugouId", GlobalUser.getKugouId());
	        localJSONObject.put("pid", GlobalUser.getKugouId());
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	}
	
	
	/**
	 * Builds a new raw HashMap with the same nine keys and sources as addCommonParams, for
	 * builders that take a map. It is static and touches no instance state, and values are
	 * autoboxed, so _t becomes a Long.
	 */
	public static HashMap commonParams() {
        HashMap params = new HashMap();
        params.put("std_plat", AppFacade.getLiveSourceId());
        params.put("kugouId", GlobalUser.getKugouId());
        params.put("pid", GlobalUser.getKugouId());
        params.put("appId", AppFacade.getAppId());
        params.put("appid", AppFacade.getAppId());
        params.put("token", GlobalUser.getToken());
        params.put("platform", AppFacade.getPlatform());
        params.put("version", AppFacade.getVersionCode());
        params.put("_t", System.currentTimeMillis());
        return params;
    }

	// The interface's further names for the requests above: each sends one of them with the same
	// arguments; a name without Page sends its *Page pair, bound to no activity.

	@Override
	public void requestPartyActionPage(int roomId, int actionType, int request, int version, BaseStringCallback callback, Class<? extends Activity> clsTag) {
		// Positions map onto requestPartyActionWithPage: actionType becomes applyType, request
		// becomes pageIndex and version becomes pageSize.
		requestPartyActionWithPage(roomId, actionType, request, version, callback, clsTag);
	}

	/**
	 * actionType becomes applyType for the clearMicApply POST.
	 */
	@Override
	public void requestPartyIntPairActionPage(int roomId, int actionType, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackWithPage(roomId, actionType, callback, cls);
	}

	/**
	 * Positions map onto requestPartyLongActionWithPage's parameters: actionType fills roomId,
	 * roomId fills targetKugouId, param1 fills applyType and param2 fills answerType.
	 */
	@Override
	public void requestPartyRoomActionPage(int actionType, long roomId, int param1, int param2, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyLongActionWithPage(actionType, roomId, param1, param2, callback, cls);
	}

	/**
	 * Forwards to the changeRelation POST, with actionType as changeType.
	 */
	@Override
	public void requestPartyIntLongAction(int actionType, long long1, BaseStringCallback callback) {
		requestPartyLongCallbackByInt(actionType, long1, callback);
	}

	/**
	 * actionType is the roomId of the getMicToken request, which is sent untagged.
	 */
	@Override
	public void requestPartyIntAction(int actionType, BaseStringCallback callback) {
		requestPartyIntActionPage(actionType, callback, null);
	}

	/**
	 * actionType is the roomId and string1 is the voiceContent of reportMicStream.
	 */
	@Override
	public void requestPartyStringCallback(int actionType, String string1, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyStringCallbackWithPage(actionType, string1, callback, cls);
	}

	/**
	 * actionType is roomId, long1 is targetKugouId and string1 is inviteType of inviteMic.
	 */
	@Override
	public void requestPartyLongStringAction(int actionType, long long1, String string1, BaseStringCallback callback) {
		requestPartyStringAction(actionType, long1, string1, callback);
	}

	/**
	 * The cast makes Java pick the ResponseCallback overload; without it this call would resolve
	 * to itself and recurse. It succeeds only if the callback object also implements
	 * NetworkCallbacks.ResponseCallback, otherwise a ClassCastException is thrown.
	 */
	@Override
	public void requestDrawGift(long around, EntityCallback<PrViewDrawGiftEntity> callback) {
		requestDrawGift(around, (NetworkCallbacks.ResponseCallback<PrViewDrawGiftEntity>) callback);
	}

	/**
	 * As in requestDrawGift, the cast selects the ResponseCallback overload instead of recursing.
	 */
	@Override
	public void requestGiftGuestStatus(EntityCallback<PrViewGiftGuestStatusEntity> callback) {
		requestGiftGuestStatus((NetworkCallbacks.ResponseCallback<PrViewGiftGuestStatusEntity>) callback);
	}

	/**
	 * Casts to select the ResponseCallback overload, as above; type is sent as requestType.
	 */
	@Override
	public void requestGiftStatus(int type, EntityCallback<PrViewGiftStatusEntity> callback) {
		requestGiftStatus(type, (NetworkCallbacks.ResponseCallback<PrViewGiftStatusEntity>) callback);
	}

	/**
	 * actionType is the roomId of the getMicToken GET.
	 */
	@Override
	public void requestPartyIntActionPage(int actionType, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyIntActionWithPage(actionType, callback, cls);
	}

	/**
	 * long1 becomes targetKugouId, param becomes location and long2 becomes the room id of the
	 * micOperate POST.
	 */
	@Override
	public void requestPartyLongParamsAction(int actionType, long long1, int param, long long2, ResponseCallback callback) {
		requestPartyDoubleLongQuery(actionType, long1, param, long2, callback);
	}

	/**
	 * long1 is sent as toKugouId by sendVipCard.
	 */
	@Override
	public void requestPartyCallbackLongPage(BaseStringCallback callback, long long1, Class<? extends Activity> cls) {
		sendVipCard(callback, long1, cls);
	}

	/**
	 * param is the roomId of getMicExtInfo, which is sent untagged.
	 */
	@Override
	public void requestPartyIntCallback(int param, BaseStringCallback callback) {
		requestPartyIntCallbackPage(param, callback, null);
	}

	/**
	 * string goes out as ym on the getUserBean GET.
	 */
	@Override
	public void requestPartyStringQueryPage(String string, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyStringCallbackB(string, callback, cls);
	}

	/**
	 * Untagged chain through requestPartyStatusPage and requestPartyCallbackPageH to the
	 * getOpenStatus GET.
	 */
	@Override
	public void requestPartyStatus(BaseStringCallback callback) {
		requestPartyStatusPage(callback, null);
	}

	@Override
	public void requestPartyStatusPage(BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackPageH(callback, cls);
	}

	/**
	 * param1 is roomId and param2 is toKugouId of the relation gift list.
	 */
	@Override
	public void requestPartyIntLongQuery(int param1, long param2, BaseStringCallback callback) {
		requestPartyIntLongActionC(param1, param2, callback);
	}

	/**
	 * Ends at requestPartyIntActionPageF, the play business info GET, with no tag.
	 */
	@Override
	public void requestPartyIntQuery(int param, BaseStringCallback callback) {
		requestPartyIntQueryPage(param, callback, null);
	}

	@Override
	public void requestPartyIntQueryPage(int param, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyIntActionPageF(param, callback, cls);
	}

	/**
	 * param is the roomId whose enter limit requestPartyLongActionPageC fetches by its
	 * login-dependent route.
	 */
	@Override
	public void requestPartyLongQueryPage(long param, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyLongActionPageC(param, callback, cls);
	}

	/**
	 * This overload reaches getMicApplyCount for the cached room through requestPartyConfigPage,
	 * not getConfig; the int overload is the one that goes to getConfig.
	 */
	@Override
	public void requestPartyConfig(BaseStringCallback callback) {
		requestPartyConfigPage(callback, null);
	}

	/**
	 * Goes to requestPartyCallbackPageB, which reads the cached room.
	 */
	@Override
	public void requestPartyConfigPage(BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackPageB(callback, cls);
	}

	/**
	 * param1 is roomId and param2 is emotionType for sendEmotion.
	 */
	@Override
	public void requestPartyIntPairCallbackPage(int param1, int param2, BaseStringCallback callback, Class<? extends Activity> cls) {
		sendEmotion(param1, param2, callback, cls);
	}

	/**
	 * param1 is pageIndex and param2 is pageSize of the friend list page.
	 */
	@Override
	public void requestPartyIntPairQueryPage(int param1, int param2, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyIntPairCallbackC(param1, param2, callback, cls);
	}

	/**
	 * Untagged route to updateOpenStatus, with param sent as status.
	 */
	@Override
	public void requestPartyIntUpdate(int param, BaseStringCallback callback) {
		requestPartyIntUpdatePage(param, callback, null);
	}

	@Override
	public void requestPartyIntUpdatePage(int param, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyIntActionPageG(param, callback, cls);
	}

	/**
	 * Untagged route to the room share info GET for the cached room.
	 */
	@Override
	public void requestPartyInfo(BaseStringCallback callback) {
		requestPartyInfoPage(callback, null);
	}

	@Override
	public void requestPartyInfoPage(BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackPageC(callback, cls);
	}

	/**
	 * Untagged route to the int requestPartyConfig overload, that is, getConfig for room param.
	 */
	@Override
	public void requestPartyIntSetting(int param, BaseStringCallback callback) {
		requestPartyIntSettingPage(param, callback, null);
	}

	@Override
	public void requestPartyIntSettingPage(int param, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyConfig(param, callback, cls);
	}

	/**
	 * Untagged route to the crown progress of the cached room.
	 */
	@Override
	public void requestPartyDetail(BaseStringCallback callback) {
		requestPartyDetailPage(callback, null);
	}

	@Override
	public void requestPartyDetailPage(BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackPageE(callback, cls);
	}

	/**
	 * Untagged route to the room skin list for room param.
	 */
	@Override
	public void requestPartyIntReport(int param, BaseStringCallback callback) {
		requestPartyIntReportPage(param, callback, null);
	}

	@Override
	public void requestPartyIntReportPage(int param, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestRoomSkinList(param, callback, cls);
	}

	/**
	 * Reaches the monthly bean income GET, which sends only the common fields.
	 */
	@Override
	public void requestPartyDataPage(BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackPageD(callback, cls);
	}

	@Override
	public void requestPartyIntCommand(int param, BaseStringCallback callback) {
		requestPartyIntCommandPage(param, callback, null);
	}

	@Override
	public void requestPartyIntCommandPage(int param, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyIntActionPageH(param, callback, cls);
	}

	/**
	 * Reaches the box list of the cached room.
	 */
	@Override
	public void requestPartyRecordPage(BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackPageF(callback, cls);
	}

	/**
	 * param is the roomId of the crown info GET.
	 */
	@Override
	public void requestPartyIntStatePage(int param, BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyIntActionPageC(param, callback, cls);
	}

	/**
	 * Reaches the room expose info GET for the cached room.
	 */
	@Override
	public void requestPartyResultPage(BaseStringCallback callback, Class<? extends Activity> cls) {
		requestPartyCallbackPageG(callback, cls);
	}
}
