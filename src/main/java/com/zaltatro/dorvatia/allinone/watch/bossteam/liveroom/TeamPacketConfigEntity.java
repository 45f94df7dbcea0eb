/*
 * Holds the red-packet sending configuration returned by the server. The getters substitute
 * built-in defaults when a numeric field is zero or negative, or when tips is empty. Fields
 * without getters are read directly, and most of their string fields start as empty strings.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class TeamPacketConfigEntity implements BaseEntity {
    public int minFansLevel = 1;
    public int maxFansLevel;
    public int calledNum;
    public int mGiftCoin;
    public int minRedPacketNum;
    public String maxRedPacketNumMsg = "";
    public String minRedPacketNumMsg = "";
    public int maxRedPacketNum;
    public int minCoin;
    public String minCoinMsg = "";
    public int maxCoin;
    public String maxCoinMsg = "";
    public int[] recommendCoinList = new int[0];
    public String tips;
    public int calledMaxNum;
    public int expireTime;
    public String calledRoundTips = "";
    public String calledMaxTips = "";
    public String giftTips = "";


    private static final String TIPS = "";
    private static final int EXPIRETIME = 5;
    private static final int COIN_MINI_NUM = 2000;
    private static final int COIN_MAX_NUM = 10000000;
    private static final int PACKAGE_MINI_NUM = 10;
    private static final int PACKAGE_MAX_NUM = 200;

    /**
     * Zero or negative means unset, so minCoin 0 yields 2000 while minCoin 500 yields 500. The
     * numeric getters below follow the same rule with their own defaults.
     */
    public int getMinCoin() {
        return minCoin <= 0 ? COIN_MINI_NUM : minCoin;
    }

    public int getMaxCoin() {
        return maxCoin <= 0 ? COIN_MAX_NUM : maxCoin;
    }

    public int getMinRedPacketNum() {
        return minRedPacketNum <= 0 ? PACKAGE_MINI_NUM : minRedPacketNum;
    }

    public int getMaxRedPacketNum() {
        return maxRedPacketNum <= 0 ? PACKAGE_MAX_NUM : maxRedPacketNum;
    }

    public int getExpireTime() {
        return expireTime <= 0 ? EXPIRETIME : expireTime;
    }

    public String getTips() {
        // Null and empty tips both fall back to TIPS, which is itself empty, so this getter never
        // returns null.
        return TextUtils.isEmpty(tips) ? TIPS : tips;
    }
}
