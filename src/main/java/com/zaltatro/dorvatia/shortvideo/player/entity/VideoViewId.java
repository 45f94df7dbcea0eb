package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The id the server gives one viewing of a short video (VideoViewIdProtocol); the view reports
 * of that viewing carry it.
 */
public class VideoViewId implements BaseEntity {
    public String view_id = "";
}
