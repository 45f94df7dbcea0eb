/*
 * Defines the embedded switch setting payload and delivers it to a callback. fetchSetting answers
 * synchronously on the caller's thread with a freshly built result whose fields keep their
 * defaults. Because that result has code 0 and non-null data, SwitchServerUtils.requestSetting
 * treats it as a success.
 */
package com.zaltatro.android.kuqun.switchserver;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KuqunEmbeddedSettingProtocol {

    /**
     * A code of 0, the int default, is what requestSetting counts as success. data starts
     * non-null.
     */
    public static class EmbeddedSettingResult implements BaseEntity {
        public int code;
        public Data data = new Data();
        public String msg;

        @Override
        public String toString() {
            return "EmbeddedSettingResult{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", data=" + data +
                    '}';
        }

        public static class Data implements BaseEntity {

            public int cutType; // 切服状态
            public int zegoSwitch = 1; //是否使用Zego，1使用
            /**
             * Seconds. SwitchServerUtils multiplies this by 1000 in long arithmetic, so the
             * default of Integer.MAX_VALUE does not overflow.
             */
            public long interval = Integer.MAX_VALUE; //弹窗间隔时间，秒，默认MAX_INT
            public String logo; // 切服时展示的logo
            public String buttonTips; // 按钮文案
            /**
             * Seconds between polls. RoomSwitchPoller raises any value from 0 to 30 up to 30.
             */
            public long pollTimes = Integer.MAX_VALUE; //轮询间隔时间，秒，默认MAX_INT
            public String tip; // 提示文案
            /**
             * Only 2 and 3 are checked. A value of 3 also enables recharge and coins in
             * requestSetting.
             */
            public int serviceType = 3; //服务类型 2 服务停止  3 服务运行

            @Override
            public String toString() {
                return "Data{" +
                        "cutType=" + cutType +
                        ", zegoSwitch=" + zegoSwitch +
                        ", interval=" + interval +
                        ", logo='" + logo + '\'' +
                        ", buttonTips='" + buttonTips + '\'' +
                        ", pollTimes=" + pollTimes +
                        ", tip='" + tip + '\'' +
                        '}';
            }
        }
    }

    public interface EmbeddedSettingCallback {
        void onResult(EmbeddedSettingResult result);
    }

    public static void fetchSetting(EmbeddedSettingCallback callback) {
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onResult(new EmbeddedSettingResult());
        }
    }
}
