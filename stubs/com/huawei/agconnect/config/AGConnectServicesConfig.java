// Stand-in for Huawei AGConnect core (com.huawei.agconnect.config.AGConnectServicesConfig): reads the JSON config it is given and answers string lookups by path.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private static AGConnectServicesConfig sInstance;
    /**
     * Unlike the real class, which also reads agconnect-services.json from the app's assets, this
     * stub starts empty and gets values only from overlayWith.
     */
    private JSONObject config = new JSONObject();

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectServicesConfig();
        }
        return sInstance;
    }

    public void overlayWith(LazyInputStream input) {
        InputStream in = input == null ? null : input.loadInputStream();
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception ignored) {
        } finally {
            input.close();
        }
    }

    public String getString(String path) {
        JSONObject node = config;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1 && node != null; i++) {
            node = node.optJSONObject(parts[i]);
        }
        return node == null ? null : node.optString(parts[parts.length - 1], null);
    }
}
