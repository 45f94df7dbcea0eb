/*
 * Counts how often one splash id was shown on the current day and when it was last shown. Equality
 * and hash use only id, so two records with the same id match in sets and maps.
 */
package com.zaltatro.dorvatia.splash.entity;

import com.zaltatro.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Objects;

public class SplashRecordEntity implements BaseEntity {
    public long id;//闪屏id
    public int count;//展示次数
    public long showTime;//最近一次展示时间

    public SplashRecordEntity(long id) {
        this.id = id;
    }

    public void increaseShowCount() {
        // A first show on a new day restarts the count at 1; for example, after two shows
        // yesterday, a show today gives 1 and the next gives 2.
        boolean isToday = TimeUtils.isToday(showTime);
        if (!isToday) {
            count = 1;
        } else {
            count++;
        }
        showTime = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof SplashRecordEntity)) {
            return false;
        } else {
            SplashRecordEntity other = (SplashRecordEntity) obj;
            return this.id == other.id;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isToday() {

        // A showTime of 0 or less means never shown, and the method returns false without asking
        // TimeUtils.
        if (showTime <= 0) {
            return false;
        }

        return TimeUtils.isToday(showTime);
    }
}
