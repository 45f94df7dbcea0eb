/*
 * Holds a mount list and the server time now that goes with it. getAffectCount counts the mounts
 * that have not expired by comparing each endTime against that time.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class MountListResponseEntity implements BaseEntity {

    public static class MountEntity implements BaseEntity {
        public int isAffect; // 1-表示影响直播  0-表示不影响直播

        public String roomImage; // 直播间图片
        public String mountId;
        public String icon;

        public long endTime;

        /**
         * The comparison is strict: with now = 1000, endTime 1001 is enabled and endTime 1000 is
         * not.
         */
        public boolean enable(long now) {
            return this.endTime > now;
        }
    }

    public long now;
    public List<MountEntity> list;

    /** 返回未过期的坐骑数量  */
    public int getAffectCount() {
        // A null or empty list and null entries all add nothing, so the count is 0 in those cases;
        // isAffect is not consulted, only endTime against now.
        int count = 0;
        if (list != null && list.size() > 0) {
            for (MountEntity mount : list) {
                if (mount != null && mount.enable(now)) {
                    count++;
                }
            }
        }
        return count;
    }
}
