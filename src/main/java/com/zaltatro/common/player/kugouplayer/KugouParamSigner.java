package com.zaltatro.common.player.kugouplayer;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Common parameters of the account requests and their signature: the signed parameters are
 * encrypted with the server's RSA public key, read from the config (key "kuqunapp.usersdkparam.apprsa",
 * Base64 X.509). No key ships with the app: while the config holds none, sign throws and the
 * request that needs it is not sent.
 */
public class KugouParamSigner {
    private static final ConfigKey APP_ID = new ConfigKey("kuqunapp.usersdkparam.appid");
    private static final ConfigKey APP_RSA = new ConfigKey("kuqunapp.usersdkparam.apprsa");

    private KugouParamSigner() {
    }

    /** The params as JSON, RSA-encrypted with the server's public key, as upper-case hex. */
    public static String sign(Map<String, ?> params) throws Exception {
        String keyText = AppConfig.getInstance().getString(APP_RSA);
        if (TextUtils.isEmpty(keyText)) {
            throw new IllegalStateException("no server public key configured");
        }
        byte[] keyBytes = Base64.decode(keyText, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        String content = new JSONObject(params).toString();
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** The device id (Android id); null when there is no context. */
    public static String getDeviceParam(Context context) {
        Context c = context != null ? context : AppContext.getContext();
        if (c == null) {
            return null;
        }
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app id the account server knows this app by, from the config. */
    public static String getAppParam(Context context) {
        return AppConfig.getInstance().getString(APP_ID);
    }

    /** The client time in milliseconds, as a decimal string. */
    public static String getClientTimeMs(Context context) {
        return String.valueOf(System.currentTimeMillis());
    }
}
