package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;

import java.util.List;

/**
 * An MV video item of a list ("mv_video"): its id and type, title, the nickname of its author,
 * cover, tags and the cover's scale.
 */
public class MvVideoEntity implements BaseEntity {
    public String videoId;
    public int videoType;
    public String title;
    public String nickName;
    public String cover;
    public List<FAMusicTagEntity> tags;
    public RoomScale scale;
}
