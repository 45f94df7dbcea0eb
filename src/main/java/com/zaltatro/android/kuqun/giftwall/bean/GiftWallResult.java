/*
 * Gson-mapped response of the gift-wall detail request. The payload holds a summary of the viewed
 * user's lit gifts (lit count, total, rank) and one page of gifts, each with its link, lit count
 * and the users who lit it. isNetSucceed passes only when a payload is present. A gift counts as
 * lit only when its count and its user list agree.
 */
package com.zaltatro.android.kuqun.giftwall.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

public class GiftWallResult extends KuqunNetResult {
    public static final int GIFT_PANEL = 1;
    public static final int GIFT_ONLINE = 1;
    public static final int H5_TYPE =3;
    public static final int LOTTERY_PANEL = 2;
    public Data data;

    public static class Data implements BaseEntity{
        public long useId;
        @SerializedName("user")
        public LightInfo lightInfo;
        @SerializedName("gifts")
        public List<GiftWallInfo> giftList;
    }

    /**
     * 礼物信息
     */
    public static class GiftWallInfo implements BaseEntity{
        @SerializedName("gift_id")
        public int giftId;
        @SerializedName("name")
        public String giftName;
        @SerializedName("img")
        public String giftUrl;
        @SerializedName("link_url")
        public String linkUrl;
        @SerializedName("link_type")
        public int linkType;
        @SerializedName("lighted_num")
        public int lightNum;
        @SerializedName("users")
        public List<LightUserInfo> userList;
        public int status;

        public boolean isLight(){
            // Both conditions must hold: a positive lighted_num with a null or empty users list
            // still counts as unlit, so the presenter does not open the detail dialog for that
            // gift.
            return lightNum > 0 && ListUtils.isNotEmpty(userList);
        }
    }

    /**
     * 点亮此礼物的用户信息
     */
    public static class LightUserInfo implements BaseEntity{
        @SerializedName("user_id")
        public long userId;

        @SerializedName("nickname")
        public String userName;
        //图片地址需要做url转换
        @SerializedName("img")
        public String userImage;

        public int num;

        public String getUserImage(){
            // The raw "img" value is not returned as is; it goes through the 200x200 URL
            // conversion on every call.
            return ImageUrls.to200x200Url(userImage);
        }
    }

    /**
     * 点亮信息
     */
    public static class LightInfo implements BaseEntity{
        public String nickname;
        public String img;
        @SerializedName("lighted_num")
        public int lightedNum;
        /**
         * In the presenter, total is the denominator of the lit-count text and the upper limit for
         * loading more pages.
         */
        public int total;
        public int rank;
    }

    @Override
    public boolean isNetSucceed() {
        return super.isNetSucceed() && data != null;
    }
}
