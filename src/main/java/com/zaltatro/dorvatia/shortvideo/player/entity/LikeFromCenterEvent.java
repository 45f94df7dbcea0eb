package com.zaltatro.dorvatia.shortvideo.player.entity;

/**
 * The video was liked by a double tap in the middle of the player.
 */
public class LikeFromCenterEvent {
}
