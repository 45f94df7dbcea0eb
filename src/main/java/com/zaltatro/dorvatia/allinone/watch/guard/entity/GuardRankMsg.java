package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A fan joined or renewed the star's fan team (socket 300305). actionId 2 is the join event.
 */
public class GuardRankMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int actionId;
        public String userId = "";
        public String nickName = "";
        public long starKugouId;
        public String starNickName = "";
        public int days;
        public int isFirst;

        /** 1 means the fan joined for the first time, anything else is a renewal. */
        public boolean isFirstTime() {
            return isFirst == 1;
        }
    }
}
