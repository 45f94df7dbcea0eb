package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The room's share data: the card texts and pictures, and one card per guest on stage.
 */
public class LiveroomShareListEntity implements BaseEntity {
    public String shareBackgroundImg = "";
    public String shareCopywriting = "";
    public String shareIcon = "";
    public String repreSong = "";
    public int songCommentCount;
    public int songKugouIndex;
    public List<LiveroomShareEntity> guests;
}
