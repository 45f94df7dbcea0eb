package com.zaltatro.shortvideo.song.entity;

/**
 * The result of a finished material merge, as IClippingVideoUtil's clip callbacks declare it (no
 * caller reads a member of it).
 */
public class ClipResult {
}
