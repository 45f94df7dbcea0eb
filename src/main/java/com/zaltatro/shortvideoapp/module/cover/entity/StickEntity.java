package com.zaltatro.shortvideoapp.module.cover.entity;

/**
 * A sticker offered for the cover; a placed sticker carries it as its data and the saved session
 * records its id.
 */
public class StickEntity {
    public int stickerId;
}
