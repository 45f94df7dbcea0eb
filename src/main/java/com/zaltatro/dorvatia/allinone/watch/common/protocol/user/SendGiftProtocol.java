/*
 * Sends one gift-send POST. sendGift packs its arguments into a JSON body and posts it under the
 * SEND_GIFT config key, with SSA turned on in the constructor. The outcome goes to the caller's
 * callback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.user;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftProtocol extends BaseHttpRequest {
	public SendGiftProtocol(Context context) {
		super(context);
		setEnableSSA(true);
	}
	
	@Override
	public int getPriority() {
		return 4;
	}
	
	@Override
	protected FxConfigKey getConfigKey() {
		return HttpRequestType.SEND_GIFT;
	}
	
	public void sendGift(long toId, int giftId, int num, int roomId, String albumId, int isBuy, int isPKGift, int roomType, boolean isAward, int awardRoomId,BaseStringCallback callback){
		JSONObject params = new JSONObject();
		try {
			params.put("toId", toId);
			params.put("giftId", giftId);
			params.put("num", num);
			params.put("roomId", roomId);
			params.put("albumId", albumId);
			params.put("isBuy", isBuy);
			params.put("isPKGift", isPKGift);
			// For award gifts roomId is overwritten and the original room moves to sourceRoomId.
			// For example, roomId 100 with awardRoomId 200 sends roomId 200 and sourceRoomId 100.
			if (isAward){
				params.putOpt("roomId", awardRoomId);
				params.putOpt("sourceRoomId", roomId);
			}
			// putOpt adds the key only when the generated value is non-null, and a new value is
			// generated on every call.
			params.putOpt("idempotent", MD5Utils.generateSessionId(getClass()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPost("", params, callback);
	}
}
