package com.zaltatro.dorvatia.allinone.base.push.agent;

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

    /**
     * Private, so instances only come from Builder.
     */
    private PushConfig() {

    }

    /**
     * Setters may be called in any order, and a pair that is never set stays null.
     */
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

        /**
         * Writes the extra2 fields despite the parameter names.
         */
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
         * Returns the builder's own instance, not a copy. Setters called after build still change
         * the config already returned.
         */
        public PushConfig build() {
            return config;
        }
    }
}
