package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A user opened a guard or a fan-team membership for the star; carries the days bought and the
 * intimacy gained.
 */
public class GuardOpenMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public String nickName = "";
        public long starKugouId;
        public String starNickName = "";
        public int days;
        public long intimacy;
        public int guardType;
        public int isFirst;

        /** Any nonzero guardType is a guard; 0 is a fan-team membership. */
        public boolean isGuard() {
            return guardType != 0;
        }

        /** 1 means the user opened it for the first time, anything else is a renewal. */
        public boolean isFirstTime() {
            return isFirst == 1;
        }
    }
}
