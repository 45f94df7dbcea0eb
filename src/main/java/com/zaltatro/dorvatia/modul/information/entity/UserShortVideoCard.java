package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoTagItemEntity;

/**
 * The personal card of a user's short video list: the video shown at the head of the list, or
 * none.
 */
public class UserShortVideoCard implements BaseEntity {

    public ShortVideoTagItemEntity shortVideo;
}
