package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The H.265 file of a short video (h265_file in the video's json).
 */
public class H265FileEntity implements BaseEntity {

    public String link = "";

    public String getLinkX() {
        return link;
    }
}
