package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list of an offline room: the MVs and replays it plays in turn while the star is not
 * live.
 */
public class OfflineMvListBean implements BaseEntity {
    private ArrayList<MvListBean> mvList;

    public ArrayList<MvListBean> getMvList() {
        return mvList;
    }

    public static class MvListBean implements BaseEntity {
        /** Entry type: 1 an MV, 2 a replay (identified by its chash). */
        private int type;
        private long mvId;
        private String chash;
        private String title;
        private List<String> playUrl;
        /** Size of the file in bytes, for the download budget; 0 when unknown. */
        private long fileSize;
        /** 1 when the song is sung for the first time. */
        private int firstSing;
        private long programId;
        private int fromType;
        private long fxId;
        private int layout;

        public int getType() {
            return type;
        }

        public long getMvId() {
            return mvId;
        }

        public String getChash() {
            return chash;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getPlayUrl() {
            return playUrl;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getFirstSing() {
            return firstSing;
        }

        public long getProgramId() {
            return programId;
        }

        public int getFromType() {
            return fromType;
        }

        public long getFxId() {
            return fxId;
        }

        public int getLayout() {
            return layout;
        }
    }
}
