package com.zaltatro.dorvatia.allinone.photo;

/**
 * One photo handed to the photo gallery: its id and address, and where its thumbnail sits on
 * the screen (left, top, width, height in pixels), so the gallery can open from it.
 */
public class PhotoInfoEntity {
    public long photoId;
    public String url;
    public int left;
    public int top;
    public int width;
    public int height;
}
