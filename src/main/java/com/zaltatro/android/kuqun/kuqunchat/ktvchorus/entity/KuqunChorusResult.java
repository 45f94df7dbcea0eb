/*
 * Holds the chorus result page data: song, score, chorus id, how long the page shows, the singers,
 * and per-grade achievement counts, which getGradeLevelTimes looks up.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * @desc 合唱成就页数据
 */
public class KuqunChorusResult implements BaseEntity {
    public int showSeconds;//成就页展示时间（s）
    public String chorusSongId = null;
    public String songName = null;
    public List<Achievement> achievement = null;
    public List<SingerInfo> singerInfo = null;
    public long score;
    public long chorusId;

    /**
     * Scans the list in order and returns times of the first non-null entry whose gradeLevel
     * matches. For example, entries {2,3},{2,5} give 3 for level 2. A null list or no match gives
     * 0.
     */
    public int getGradeLevelTimes(int gradeLevel) {
        if (achievement != null) {
            for (Achievement achievement : achievement) {
                if (achievement != null) {
                    if (achievement.gradeLevel == gradeLevel) {
                        return achievement.times;
                    }
                }
            }
        }
        return 0;
    }

    public static class SingerInfo implements BaseEntity {
        public long kugouId;
        public String nickname = null;
        public String userLogo = null;
    }

    public static class Achievement implements BaseEntity {
        public int gradeLevel;
        public int times;
    }
}
