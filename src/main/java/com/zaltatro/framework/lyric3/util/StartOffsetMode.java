package com.zaltatro.framework.lyric3.util;

/**
 * 歌词开始前的显示方式：FIRST 开始前就停在第一行，NONE 第一行开始时才显示。
 */
public enum StartOffsetMode {
    FIRST,
    NONE
}
