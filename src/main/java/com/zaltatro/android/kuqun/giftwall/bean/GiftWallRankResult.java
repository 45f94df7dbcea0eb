/*
 * Gson-mapped response of the gift-wall ranking request: one entry under "user_detail" and a list
 * under "ranking_list", each entry giving a user id, image, nickname, lit count and rank.
 */
package com.zaltatro.android.kuqun.giftwall.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class GiftWallRankResult extends KuqunNetResult {
    public Data data;

    public static class Data implements BaseEntity{
        @SerializedName("user_detail")
        public GiftWallUserInfo mineInfo;
        @SerializedName("ranking_list")
        public List<GiftWallUserInfo> rankList;
    }

    public static class GiftWallUserInfo implements BaseEntity{
        @SerializedName("user_id")
        public long userId;
        public String img;
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("lighted_num")
        public int lightNum;
        public int rank;


    }

    @Override
    public boolean isNetSucceed() {
        // Success also needs a payload, so callers can read data once this is true, although
        // rankList inside it may still be null.
        return super.isNetSucceed() && data != null;
    }
}
