/*
 * Fetches several comments of one MV in a single GET request. It joins the ids into one
 * comma-separated string instead of sending a JSON array. The URL comes from the config manager
 * under the comments-by-ids type.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MvCommentsByIdProtocol extends BaseHttpRequest {

    public MvCommentsByIdProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void queryCommentsByIds(long mvId, long[] commentIds, NetworkCallbacks.BaseStringCallback call) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The MV id is sent under the key kugouId, not mvId.
            jsonObject.put("kugouId", mvId);
            // For ids {12, 34}, Arrays.toString gives "[12, 34]", and removing the first and last
            // characters leaves "12, 34", with a space after each comma. An empty array gives
            // "[]", which becomes an empty string.
            String arrayStr = Arrays.toString(commentIds);
            // strip the surrounding brackets to get a comma separated id list
            String arrayInfo = arrayStr.substring(1, arrayStr.length() - 1);
            jsonObject.put("commentIds", arrayInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a GET with the JSON object as its parameters.
        super.requestGet(FxConfigManager.getInstance().getValue(HttpRequestType.MV_COMMENTS_BY_IDS), jsonObject, call);
    }
}
