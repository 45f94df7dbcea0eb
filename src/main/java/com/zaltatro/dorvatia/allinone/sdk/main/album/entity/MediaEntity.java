package com.zaltatro.dorvatia.allinone.sdk.main.album.entity;

import java.io.Serializable;

/**
 * One picture or video of a chat that the IM media browser pages through.
 */
public class MediaEntity implements Serializable {
    /** Address of the picture (or of a video's cover), as the IM side fills it; MediaBrowserActivity shows it. */
    public String url;
}
