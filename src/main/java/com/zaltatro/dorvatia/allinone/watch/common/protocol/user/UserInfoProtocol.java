/*
 * Builds profile-update POSTs that all go to the UPDATE_USER_INFO config key with SSA enabled.
 * Each update method fills a JSON object with only the fields it handles and posts it to the
 * callback. updateUserInfo is a partial update that leaves out empty or out-of-range values, while
 * the single-field methods send their one value. A JSONException is only printed, so the request
 * is still sent with the keys added before it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.user;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoProtocol extends BaseHttpRequest {


	public UserInfoProtocol(Context context) {
		super(context);
		setEnableSSA(true);
	}
	
	@Override
	protected FxConfigKey getConfigKey() {
		return HttpRequestType.UPDATE_USER_INFO;
	}

	public void updateUserInfo(String nickName, String userLogo, Integer sex, String location
			, Integer height, BaseStringCallback callback) {
		
		JSONObject param = new JSONObject();
		try {
			// An empty nickname leaves the key out. updateType 2 is added only together with a
			// nickname, and only when FactoryProvider reports support.
			if (!StringValidate.isEmpty(nickName)) {
				param.put("nickName", nickName);
				if (FactoryProvider.isSupportUpdateType()) {
					param.put("updateType", 2);
				}
			}
			if (!StringValidate.isEmpty(userLogo)) {
				param.put("userLogo", userLogo);
			}
			// Accepted sex values are 0, 1 and 2 inclusive; null or 3 leaves the key out of the
			// body.
			if (sex != null && sex >= 0 && sex <= 2) {
				param.put("sex", sex);
			}
			if (!StringValidate.isEmpty(location)) {
				param.put("location", location);
			}
			
			// Height must be positive; null, 0 or a negative value is left out.
			if (height != null && height > 0) {
				param.put("height", height);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPost("", param, callback);
	}
	
	public void updateTextSign(String textSign, BaseStringCallback callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("textSign", textSign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPost("", param, callback);
	}
	
	public void updateAccountTips(String accountTips, BaseStringCallback callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("accountTips", accountTips);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPost("", param, callback);
	}
	
	public void updateSex(Integer sex, BaseStringCallback callback) {
		JSONObject param = new JSONObject();
		// An out-of-range or null sex still sends the request, with an empty body.
		if(sex != null && sex >= 0 && sex <= 2){
			try {
				param.put("sex", sex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		requestPost("", param, callback);
	
	}
	
	public void updateVoiceSign(String voiceSignName, int voiceSignDuration, BaseStringCallback callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("voiceSignName", voiceSignName);
			param.put("voiceSignDuration", voiceSignDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		requestPost("", param, callback);
	}
}
