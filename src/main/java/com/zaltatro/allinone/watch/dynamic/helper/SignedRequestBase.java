/*
 * Base for requests that carry shared client parameters and a signature. buildRequestParams adds
 * app id, version, time, a derived key and an encrypted p field holding a per-instance random key
 * with the user's uid and token; subclasses then add their own parameters and call signParams,
 * which signs the whole map. The random key and the key and iv derived from it are made once per
 * instance and reused.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.utils.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

abstract public class SignedRequestBase {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    protected String randomKey = "";
    /**
     * Both stay null until getRandomKey runs, which buildRequestParams triggers.
     */
    public String key = null;
    public String iv = null;

    /**
     * Created lazily: 6 characters, each picked by nextInt(62) from the 62-character alphabet, so
     * the index 0..61 is always in range. key is characters 0 to 15 of HashUtils.md5(randomKey)
     * and iv characters 16 to 31.
     */
    protected String getRandomKey() {
        if (TextUtils.isEmpty(randomKey)) {
            String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            char arrayChar[] = new char[6];
            for (int i = 0; i < arrayChar.length; i++) {
                int s = SECURE_RANDOM.nextInt(62);
                arrayChar[i] = str.charAt(s);
            }
            randomKey = new String(arrayChar);
            key = HashUtils.md5(randomKey).substring(0, 16);
            iv = HashUtils.md5(randomKey).substring(16, 32);
        }
        return randomKey;
    }

    protected RequestParams buildRequestParams() {
        RequestParams params = new RequestParams();
        String clientVer = "" + AppFacade.getVersionCode();
        // Seconds since the epoch; the same string feeds the key hash and the clienttime
        // parameter, so both come from this one value.
        String clientTime = "" + System.currentTimeMillis() / 1000;
        String key = HashUtils.md5(AppConstants.APP_ID + AppConstants.APP_KEY + clientVer + clientTime);
        params.put("key", key);
        params.put("dfid", "-");
        params.put("appid", String.valueOf(AppConstants.APP_ID));
        params.put("mid", AppFacade.getMid());
        params.put("clientver", clientVer);
        params.put("clienttime", clientTime);

        try {
            JSONObject p = new JSONObject();
            p.put("aes", getRandomKey());
            p.put("uid", GlobalUser.getUserId());
            p.put("token", GlobalUser.getToken());
            String p_str = p.toString();
            // Spaces are removed from the encrypted output before it is sent as p. If building or
            // encrypting fails, p is left out and the other params are still returned.
            p_str = ColorUtils2.encrypt(p_str, AppConstants.PARAM_KEY).replace(" ", "");
            params.put("p", p_str);
        } catch (Exception e) {
        }

        return params;
    }

    protected void signParams(RequestParams params, String appkey) {
        // Signs every entry present at call time, so all other parameters must be added first;
        // RequestParams is treated as a Map for joining.
        params.put("signature", SignUtils.sign(SignUtils.joinParams((Map) params), appkey));
    }
}
