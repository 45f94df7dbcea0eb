/*
 * Holds one lyricType, starting at TYPE_AUTO. The setter stores any int without checking it
 * against the three constants.
 */
package com.zaltatro.framework.lyric;

/**
 * 歌词控件的显示配置。
 */
public class LyricConfig {

    /** 按歌词自身类型显示 */
    public static final int TYPE_AUTO = 0;
    /** 逐字显示进度 */
    public static final int TYPE_WORD = 1;
    /** 整行显示，不画逐字进度 */
    public static final int TYPE_ROW = 2;

    private int lyricType = TYPE_AUTO;

    public int getLyricType() {
        return lyricType;
    }

    public void setLyricType(int lyricType) {
        this.lyricType = lyricType;
    }
}
