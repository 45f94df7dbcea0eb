/*
 * Holds the recharge activity response: banner images with links, present lists keyed by recharge
 * amount, and a rule link. The strategy reads only the first banner and the first present item of
 * each amount.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class FxRechargeActivityInfo implements BaseEntity {
    public List<FxRechargeActivityInfo.Banners> banners;
    public List<FxRechargeActivityInfo.Presents> presents;
    public String ruleUrl;

    public static class Presents implements BaseEntity {
        /**
         * Matched exactly against a panel's rmb amount to pick which present text becomes its tip.
         */
        public long money;
        public List<PresentItems> presentItems;

        public static class PresentItems implements BaseEntity {
            public int num;
            public String text;
            public String type;
        }
    }

    public static class Banners implements BaseEntity {
        public String bannerImg;
        public String bannerUrl;
    }

}
