package com.zaltatro.dorvatia.core.common.http.handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gets the parameters of a signed request ready before the signature is made: every text value
 * is put into the form it is sent in (RequestParamHandler), so the signature covers what is sent.
 */
public class RequestParamsHelper {

    /** The params prepared for signing (see prepare); params that cannot be prepared go as they are. */
    public static JSONObject buildParams(JSONObject args) {
        try {
            prepare(args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return args;
    }

    public static void prepare(JSONObject args) throws JSONException {
        if (args == null) {
            return;
        }
        List<String> keys = new ArrayList<>();
        Iterator<String> it = args.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        for (String key : keys) {
            Object value = args.opt(key);
            if (value instanceof String) {
                args.put(key, RequestParamHandler.getInstance().handle((String) value));
            }
        }
    }
}
