/*
 * Int constants that name playback types, with TYPE_NONE at 0. The values are not in declaration
 * order, and 9 to 11 are not used.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention means only the int constants remain at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayBackType {
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_DANCE = 2;
    public static final int TYPE_GAME = 4;
    public static final int TYPE_HIGH_LIGHT = 12;
    public static final int TYPE_LIMITED_SONG = 8;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SONG = 5;
    public static final int TYPE_SPLASH = 7;
    public static final int TYPE_TITLE_LIVE = 3;
    public static final int TYPE_TMTYPE = 6;
}
