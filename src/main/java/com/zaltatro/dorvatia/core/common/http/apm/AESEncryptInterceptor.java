/*
 * Runs as one step of the request chain and always hands the request on through super.intercept
 * afterwards. The whole parameter map is replaced by a single encrypted "data" entry. If building
 * the JSON or encrypting throws, the error goes only to the debug log and the request continues
 * with its parameters unchanged.
 */
package com.zaltatro.dorvatia.core.common.http.apm;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

import org.json.JSONObject;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the caller's parameters: AES (ECB, PKCS5 padding) over their JSON with the key of
 * the app config, Base64 encoded, sent as "data". Without a configured key of 16, 24 or 32
 * bytes the parameters are sent as they are.
 */
public class AESEncryptInterceptor extends BaseInterceptor {
    private static final String TAG = "AESEncryptInterceptor";

    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        String key = AppConfig.getEncryptKeyA();
        // A missing or empty map is left as it is, so a request without parameters gets no "data"
        // entry at all.
        if (info != null && info.params != null && !info.params.isEmpty() && isValidKey(key)) {
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> e : info.params.entrySet()) {
                    // Null values are stored as JSONObject.NULL, so those keys stay in the JSON as
                    // null instead of being dropped.
                    json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
                }
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
                byte[] encrypted = cipher.doFinal(json.toString().getBytes("UTF-8"));
                // The map is cleared only after doFinal has succeeded, so an exception above
                // leaves the original parameters in place.
                info.params.clear();
                info.params.put("data", Base64.encodeToString(encrypted, Base64.NO_WRAP));
            } catch (Exception e) {
                AppLog.debug(TAG, "encrypt failed: " + e);
            }
        }
        super.intercept(request, handle);
    }

    private static boolean isValidKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        int length = key.getBytes().length;
        // 16, 24 and 32 bytes are the AES-128, AES-192 and AES-256 key sizes. With any other
        // length cipher.init would throw, so such keys skip encryption.
        return length == 16 || length == 24 || length == 32;
    }
}
