/*
 * Describes one gift send: the target, the count, the source type and id, a trace id, extra info
 * and display flags. The constructor is private, so instances come from GiftSendConfigBuilder.
 * Create the builder with the source type and id, chain the with methods, then call build, which
 * copies the builder's values into a new config. Every build call returns a new object, so one
 * builder can produce several configs.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;

/**
 * @Description: 发送礼物的配置
 */
public class GiftSendConfig {
    public boolean showToast;
    public String traceId;
    public boolean showEffect;
    /**
     * 礼物栏出现的位置
     */
    public int position = -1;
    public String extraInfo;
    public boolean autoRetry;
    public boolean fromPanel;
    public int number;
    public int sourceType;
    public int sourceId;
    public GiftTarget giftTarget;
    public boolean silent;
    public boolean lucky;

    private GiftSendConfig() {
    }

    public static class GiftSendConfigBuilder {
        private GiftTarget giftTarget;
        private int number;
        private boolean fromPanel;
        private boolean autoRetry;
        private boolean showToast;
        private boolean showEffect;
        /**
         * Defaults to -1 when withPosition is never called, and build copies it unchanged into the
         * config.
         */
        private int position = -1;
        /**
         * Starts as an empty string, while the config's own extraInfo field has no default. A
         * config built without withExtraInfo therefore carries an empty string, and it carries
         * null only if withExtraInfo(null) was passed.
         */
        private String extraInfo = "";
        private int sourceType;
        private int sourceId;
        private String traceId;
        /**
         * build writes this value into the config's silent field, not into a field named hidden.
         */
        private boolean hidden;
        private boolean muted;
        private boolean autoRun;
        private boolean lucky;

        /**
         * Only sourceType and sourceId are required up front. Every other value keeps its field
         * default unless a with method sets it.
         */
        public GiftSendConfigBuilder(int sourceType, int sourceId) {
            this.sourceType = sourceType;
            this.sourceId = sourceId;
        }

        public GiftSendConfigBuilder withLucky(boolean lucky) {
            this.lucky = lucky;
            return this;
        }

        /**
         * Reads the lucky value the builder holds so far, which can be checked before build is
         * called.
         */
        public boolean isLucky() {
            return lucky;
        }

        public GiftSendConfigBuilder withAutoRun(boolean autoRun) {
            this.autoRun = autoRun;
            return this;
        }

        /**
         * GiftSendConfig.number，礼物发送数量
         */
        public GiftSendConfigBuilder withNumber(int number) {
            this.number = number;
            return this;
        }

        public GiftSendConfigBuilder withTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public GiftSendConfigBuilder withPosition(int position) {
            this.position = position;
            return this;
        }

        public GiftSendConfigBuilder withFromPanel(boolean fromPanel) {
            this.fromPanel = fromPanel;
            return this;
        }

        public GiftSendConfigBuilder withAutoRetry(boolean autoRetry) {
            this.autoRetry = autoRetry;
            return this;
        }

        /**
         * GiftSendConfig.showToast, 是否展示送礼的toast
         */
        public GiftSendConfigBuilder withShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public GiftSendConfigBuilder withShowEffect(boolean showEffect) {
            this.showEffect = showEffect;
            return this;
        }

        public GiftSendConfigBuilder withGiftTarget(GiftTarget giftTarget) {
            this.giftTarget = giftTarget;
            return this;
        }

        public GiftSendConfigBuilder withExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * 是否静默
         */
        public GiftSendConfigBuilder withHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        /**
         * 是否静音
         */
        public GiftSendConfigBuilder withMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        /**
         * Returns the target chosen so far, so callers can inspect it before build.
         */
        public GiftTarget getGiftTarget() {
            return this.giftTarget;
        }

        /**
         * Copies each value into a new config. The giftTarget reference is shared, not copied, and
         * changing the builder later does not alter configs already built.
         */
        public GiftSendConfig build() {
            GiftSendConfig config = new GiftSendConfig();
            config.giftTarget = giftTarget;
            config.number = number;
            config.fromPanel = fromPanel;
            config.autoRetry = autoRetry;
            config.showToast = showToast;
            config.sourceType = sourceType;
            config.sourceId = sourceId;
            config.showEffect = showEffect;
            config.traceId = traceId;
            config.position = position;
            config.extraInfo = extraInfo;
            config.silent = hidden;
            config.lucky = lucky;
            return config;
        }
    }
}
