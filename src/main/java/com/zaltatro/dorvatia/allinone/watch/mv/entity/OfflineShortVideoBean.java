package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.List;

/**
 * The contents an offline room lists below its player: MVs, replays and short videos.
 */
public class OfflineShortVideoBean implements BaseEntity {
    public List<OfflineShortVideoItem> contentList;

    public static class OfflineShortVideoItem implements BaseEntity {
        /** 1 an MV, 2 a replay, 3 a short video. */
        private int type;
        private String contentId;
        private String title;
        private String imgUrl;
        private String playUrl;
        private DynamicsDetailEntity.DynamicsShortVideo shortVideoInfo;
        /** A placeholder entry of the list that stands for no content; never sent by the server. */
        private transient boolean stub;

        public int getType() {
            return type;
        }

        public String getContentId() {
            return contentId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public DynamicsDetailEntity.DynamicsShortVideo getShortVideoInfo() {
            return shortVideoInfo;
        }

        public boolean isStub() {
            return stub;
        }

        public void setStub(boolean stub) {
            this.stub = stub;
        }
    }
}
