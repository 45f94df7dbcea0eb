/*
 * Sends a mount purchase to the path returned by getPath, passing the mount id, quantity and
 * recipient name as JSON parameters.
 */
package com.zaltatro.dorvatia.core.protocol.gift;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyMountProtocol extends BaseConfigProtocol {

	@Override
	protected String getPath() {
		return "/gift/buyMount";
	}
	public BuyMountProtocol(Context context) {
		 super(context);
	}
	
	public void buyMount(int mountid, int num, String toUserName, final NetworkCallbacks.BaseStringCallback callback){
        JSONObject params = new JSONObject();
        try {
        	params.put("mountId", mountid);
        	params.put("num", num);
        	params.put("toUserName", toUserName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Sent even if building the parameters threw, carrying whatever keys were added before the
        // exception. The callback must be a ResponseCallback at run time or the cast throws.
        request(getPath(),params, (ResponseCallback) callback);
	}
}
