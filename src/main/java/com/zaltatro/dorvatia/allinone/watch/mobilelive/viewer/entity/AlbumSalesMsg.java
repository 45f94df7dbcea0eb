package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star's album passed a sales level this week.
 */
public class AlbumSalesMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int level;
        public String albumName = "";
        public long albumLevelNum;
    }
}
