/*
 * Saves custom gift values. saveCustomGift turns the int array into nested pair text, adds the
 * sender id and a generated idempotent value, and sends the result to a full address given in
 * code. The constructor turns the base URL off to match.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCustomGiftRequest extends BaseHttpRequest {
    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.saveCustomGift;
    }

    public SaveCustomGiftRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * values must not be null, because the NullPointerException from values.length is not caught
     * by the JSONException handler. With an even count, pairs come out in order: {1,2,3,4} gives
     * [[[1,2],[3,4]]], and an empty array gives [[]].
     */
    public void saveCustomGift(long fromId, int[] values, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            // values are written as pairs: [[[a,b],[c,d],...]]
            StringBuilder sb = new StringBuilder();
            sb.append("[[");
            int length = values.length;
            // Stepping by 2 while i < length - 1 keeps values[i + 1] in bounds. The separator is
            // skipped after the pair that starts at index length - 2, which is the last pair when
            // the count is even.
            for (int i = 0; i < length - 1; i += 2) {
                sb.append("[");
                sb.append(values[i]);
                sb.append(",");
                sb.append(values[i + 1]);
                sb.append("]");
                if (i != length - 2) {
                    sb.append(",");
                }
            }
            sb.append("]]");
            object.putOpt("fromId", fromId);
            object.putOpt("jsonContent", sb.toString());
            // The idempotent value comes from MD5Utils.generateSessionId for this request class.
            object.putOpt("idempotent", MD5Utils.generateSessionId(getClass()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.request("https://mo.live.example/mfx-gift/gift/saveCustomGift", object, callback);
    }
}
