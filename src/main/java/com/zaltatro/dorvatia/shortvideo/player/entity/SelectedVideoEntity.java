package com.zaltatro.dorvatia.shortvideo.player.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The video picked for the player's like and comment actions, with the kugou id of its author.
 */
public class SelectedVideoEntity implements BaseEntity {
    public String videoId = "";
    public long kugouId;
}
