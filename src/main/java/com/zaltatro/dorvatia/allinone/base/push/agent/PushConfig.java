/*
 * Holds the app id and key for each push channel, the device token, identity fields and the
 * settings for signed device reports, and runs report work on one background thread. Instances
 * come only from Builder. Its setters fill a single PushConfig in place, and build returns that
 * same object, so setter calls made after build still change the returned config. buildGatewayUrl
 * appends apikey, the time and an MD5 signature to a base address. The fields are public and read
 * directly, so a change to one is seen by every holder of the config.
 */
package com.zaltatro.dorvatia.allinone.base.push.agent;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desc ：推送各通道配置<br>
 */

public class PushConfig {

    public String huaweiAppId;
    public String huaweiAppKey;

    public String oppoAppId;
    public String oppoAppKey;

    public String vivoAppId;
    public String vivoAppKey;

    public String extraAppId;
    public String extraAppKey;

    public String extra2AppId;
    public String extra2AppKey;

    public String miAppId;
    public String miAppKey;

    public String token;

    /** Key the device report sends as apikey. */
    public String apiKey;

    /** Secret that signs the gateway report URL. */
    public String gatewayKey;

    public String deviceId;

    public String version;

    public String channel;

    /**
     * Report address switch from the remote config: 0 the v1 address, 1 the gateway, 2 the
     * reporter decides, anything else v1.
     */
    public int versionSwitch;

    /** Reports run one after another on this thread, off the caller's. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Private so that configs are made only through Builder.
     */
    private PushConfig() {

    }

    public int getVersionSwitch() {
        return versionSwitch;
    }

    public String getGatewayKey() {
        return gatewayKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Queues the action behind any earlier ones on the shared thread, so the action must not touch
     * views directly.
     */
    public void execute(Runnable action) {
        EXECUTOR.execute(action);
    }

    /**
     * The gateway address with apikey, the time in seconds and a lowercase md5 signature of
     * "apikey" + apiKey + "clienttime" + time + payload + key.
     */
    public String buildGatewayUrl(String baseUrl, String apiKey, int time, String key, String payload) {
        // Example: apiKey "k", time 100, payload "{}" and key "s" sign the text
        // "apikeykclienttime100{}s". A null payload or key is skipped rather than written as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("apikey").append(apiKey).append("clienttime").append(time);
        if (payload != null) {
            sb.append(payload);
        }
        if (key != null) {
            sb.append(key);
        }
        String signature = md5(sb.toString());
        // Only apikey, clienttime and signature go into the URL, joined with & when the base
        // already has a query and with ? otherwise. For example, "base/r?a=1" becomes
        // "base/r?a=1&apikey=k&clienttime=100&signature=" followed by the hex digest. Values are
        // appended as they are, without URL encoding.
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + "apikey=" + apiKey + "&clienttime=" + time
                + "&signature=" + signature;
    }

    private static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes. Any failure here, such as no MD5 provider, returns an empty
            // string, so the URL then carries an empty signature.
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two hex digits (-1 prints as
                // ff), which gives 32 lowercase characters for the 16-byte digest.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static class Builder {

        private PushConfig config;

        public Builder() {
            config = new PushConfig();
        }

        public Builder huawei(String huaweiAppId, String huaweiAppKey) {
            config.huaweiAppId = huaweiAppId;
            config.huaweiAppKey = huaweiAppKey;
            return this;
        }

        public Builder oppo(String oppoAppId, String oppoAppKey) {
            config.oppoAppId = oppoAppId;
            config.oppoAppKey = oppoAppKey;
            return this;
        }

        public Builder vivo(String vivoAppId, String vivoAppKey) {
            config.vivoAppId = vivoAppId;
            config.vivoAppKey = vivoAppKey;
            return this;
        }

        public Builder extra(String extraAppId, String extraAppKey) {
            config.extraAppId = extraAppId;
            config.extraAppKey = extraAppKey;
            return this;
        }

        public Builder extra2(String extraAppId, String extraAppKey) {
            config.extra2AppId = extraAppId;
            config.extra2AppKey = extraAppKey;
            return this;
        }

        public Builder mi(String miAppId, String miAppKey) {
            config.miAppId = miAppId;
            config.miAppKey = miAppKey;
            return this;
        }

        public Builder token(String token) {
            config.token = token;
            return this;
        }

        /**
         * Sets the three report fields together; versionSwitch takes the codes listed on its
         * field.
         */
        public Builder report(String apiKey, String gatewayKey, int versionSwitch) {
            config.apiKey = apiKey;
            config.gatewayKey = gatewayKey;
            config.versionSwitch = versionSwitch;
            return this;
        }

        public Builder device(String deviceId, String version, String channel) {
            config.deviceId = deviceId;
            config.version = version;
            config.channel = channel;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy.
         */
        public PushConfig build() {
            return config;
        }
    }
}
