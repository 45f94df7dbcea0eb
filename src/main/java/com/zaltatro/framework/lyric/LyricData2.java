/*
 * Pairs a lyric file path with its parsed LyricData; the constructor only stores both references.
 */
package com.zaltatro.framework.lyric;

/**
 * 加载歌词文件的结果：解析成功时lyricData不为null。
 */
public class LyricData2 {

    /** 解析出的歌词，文件无法解析时为null */
    public LyricData lyricData;

    /** 加载的文件路径 */
    public String filePath;

    public LyricData2(String filePath, LyricData lyricData) {
        this.filePath = filePath;
        this.lyricData = lyricData;
    }
}
