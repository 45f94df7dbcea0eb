package com.zaltatro.dorvatia.shortvideo.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Reply to a lyric search: the lyric files that may fit the song, best first.
 */
public class LyricInfoEntity implements BaseEntity {
    private List<CandidatesEntity> candidates;

    public List<CandidatesEntity> getCandidates() {
        return candidates;
    }

    /** One lyric file: its id and access key for the download, and its time offset (ms). */
    public static class CandidatesEntity implements BaseEntity {
        private String id;
        private String accesskey;
        private int adjust;

        public String getId() {
            return id;
        }

        public String getAccesskey() {
            return accesskey;
        }

        public int getAdjust() {
            return adjust;
        }
    }
}
