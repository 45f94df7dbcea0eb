/*
 * Extends the network result with a parsed configuration payload. A response counts as successful
 * only when status is 1 and the payload is present. The payload keeps currency and guide settings
 * as raw JSON text alongside integer switches, and static helpers each test one bit of the switch
 * value.
 */
package com.zaltatro.common.kuqunapp.config;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 基础配置请求结果
 */
public class KuqunBaseConfigResult extends KuqunNetResult {

    private static final String TAG = "KuqunBaseConfigResult";

    private ConfigData data;

    public ConfigData getData() {
        return data;
    }

    public void setData(ConfigData data) {
        this.data = data;
    }

    @Override
    public boolean isNetSucceed() {
        return super.isNetSucceed() && data != null;
    }

    /**
     * 基础配置
     */
    public static class ConfigData implements BaseEntity {
        /**
         * 货币配置
         */
        public String currency;

        /**
         * 引导图合集配置
         */
        public String guide;

        public String starCurrency;

        /**
         * 音色测试:{@link KuqunBaseConfigResult#isSiwtchTimbreTest(int)}
         * 灰色模式:{@link KuqunBaseConfigResult#isSwitchGrayMode(int)}
         * 点播开关:{@link KuqunBaseConfigResult#isSwitchRequestLive(int)}
         */
        public int switchVal;

        public int model;

        public int richEnable;

        public int nobelEnable;
    }

    /**
     * Tests the bit with value 4. For example, switchVal 6 gives true here and for gray mode, but
     * false for request-live.
     */
    public static boolean isSiwtchTimbreTest(int switchVal) {
        return (switchVal & 4) != 0;
    }

    public static boolean isSwitchGrayMode(int switchVal) {
        return (switchVal & 2) != 0;
    }

    public static boolean isSwitchRequestLive(int switchVal) {
        return (switchVal & 1) != 0;
    }

}
