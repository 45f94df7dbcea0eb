package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Someone opened a guard or a fan membership (socket 334). Content type 1 is a big guard; the
 * receiver sets isBigGuard from it after parsing.
 */
public class GuardMsg extends MobileSocketEntity {
    public Content content;
    public boolean isBigGuard;

    public static class Content implements BaseEntity {
        public int type;
        public String userid = "";
        public String sendername;
        public int days;
        /** 1 for an annual guard, anything else is monthly. */
        public int annualFee;
    }
}
