/*
 * Lists which text a lyric view shows on its second line.
 */
package com.zaltatro.framework.lyric.loader.language;

/**
 * 歌词第二行显示的语言：原文（不显示第二行）、翻译或音译。
 */
public enum Language {
    Origin,
    Translation,
    Transliteration
}
