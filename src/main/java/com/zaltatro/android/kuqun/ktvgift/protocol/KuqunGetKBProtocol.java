/*
 * Plain data holders for a KB balance reply: an outer status wrapper with a KBDetails payload of
 * four long amounts, each with a toString that prints every field.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KuqunGetKBProtocol {
    public static class KBDetailsResult implements BaseEntity {
        public String error;
        public int status;
        public int timestamp;
        public int errcode;
        public KBDetails data;

        /**
         * Prints data through KBDetails.toString, so logging the wrapper shows the whole payload.
         */
        @Override
        public String toString() {
            return "KBDetailsResult{" +
                    "error='" + error + '\'' +
                    ", status=" + status +
                    ", timestamp=" + timestamp +
                    ", errcode=" + errcode +
                    ", data=" + data +
                    '}';
        }
    }

    public static class KBDetails implements BaseEntity {
        public long coin;
        public long recharge;
        public long dou;
        public long free;

        @Override
        public String toString() {
            return "KBDetails{" +
                    "coin=" + coin +
                    ", recharge=" + recharge +
                    ", dou=" + dou +
                    ", free=" + free +
                    '}';
        }
    }

}
