/*
 * Holds the recharge panel answer: DataBean pairs the list of tier panels with the recharge
 * activity. Both are filled and read only through its getters and setters.
 */
package com.zaltatro.android.kuqun.recharge.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The recharge panel: its tiers and the running recharge activity (banner, rule), if any.
 */
public class KuqunRechargePannelResult implements BaseEntity {
    /**
     * Both fields stay null until set. getPannels returns the stored list itself, not a copy.
     */
    public static class DataBean implements BaseEntity {
        private List<RechargePannelBean> pannels;
        private RechargeActivityBean activity;

        public List<RechargePannelBean> getPannels() {
            return pannels;
        }

        public void setPannels(List<RechargePannelBean> pannels) {
            this.pannels = pannels;
        }

        public RechargeActivityBean getActivity() {
            return activity;
        }

        public void setActivity(RechargeActivityBean activity) {
            this.activity = activity;
        }
    }
}
