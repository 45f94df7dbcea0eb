package com.zaltatro.dorvatia.shortvideo.entity;

import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.entity.ShortVideoLabel;

/**
 * One short video in a list or grid: the opus, plus its place in the list, its type for the
 * server, its quality label and whether its content is locked.
 */
public class ShortVideoItemEntity extends OpusInfo {
    /** Position of the item in the adapter's data, set when it is bound. */
    public int pos;
    /** The kind of opus, sent back when it is deleted. */
    public int type;
    /** Locked content opens only after the viewer follows the author. */
    public boolean isContentLock;
    /** The quality label drawn on the cover; null when none. */
    public ShortVideoLabel label;

    public int getViews() {
        return views;
    }

    public String getGif_cover() {
        return gif_cover;
    }
}
