/*
 * Gson model of the headline panel reply: the base network result plus a data block holding
 * sender, receiver, a grab_gift_condition gift, the sent gift, remaining seconds and tips. Fields
 * map to JSON keys by their own names, except giftEffect, which is read from "special_gift".
 */
package com.zaltatro.android.kuqun.kuqunchat.headline.protocol;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEffect;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class Result extends KuqunNetResult {

    public Data data;

    /**
     * True only when both data and its grab_gift_condition are present; other fields may still be
     * null.
     */
    public boolean isDataAvailable() {
        return data != null && data.grab_gift_condition != null;
    }

    public static class Data implements BaseEntity {
        public int roomid;
        public Person sender;
        public Person receiver;
        public Gift grab_gift_condition;
        public long timestamp;
        public int spare_time;
        public String tips;
        public Gift gift;
        @SerializedName("special_gift")
        public SpecialGiftEffect giftEffect;
    }

    public static class Person implements BaseEntity {
        public long memberid;
        public String nickname;
        public String img;
    }

    public static class Gift implements BaseEntity {
        public int from;
        public int coins;
        public int id;
        public int nums;
        public String img;
        public int coin_type;
        public String name;
        public long sendtime;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Gift{");
            sb.append("from=").append(from);
            sb.append(", coins=").append(coins);
            sb.append(", id=").append(id);
            sb.append(", nums=").append(nums);
            sb.append(", img='").append(img).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
