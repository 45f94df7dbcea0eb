package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The chorus parts of a song lyric: for each time span (ms) the tags saying who sings it.
 */
public class LyricChorusPartInfo implements BaseEntity {
    public String krcId;
    public java.util.List<Tags> tags;

    public static class Tags implements BaseEntity {
        public long start;
        public long end;
        public java.util.List<Integer> tag;

        /** The first tag of the span, 0 when it has none. */
        public int getTag0() {
            return tag != null && !tag.isEmpty() && tag.get(0) != null ? tag.get(0) : 0;
        }
    }
}
