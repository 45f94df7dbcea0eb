/*
 * Defines seven distinct int switch codes, 1 through 7 in order, as implicitly static final
 * members of a source-only annotation.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IChatSwitch {
    public static final int MSG_SWITCH_ADD = 1;
    public static final int MSG_SWITCH_VIDEO = 2;
    public static final int MSG_SWITCH_IMAGE = 3;
    public static final int MSG_SWITCH_GIFT = 4;
    public static final int MSG_SWITCH_REAL_VOICE = 5;
    public static final int MSG_VOICE_INPUT = 6;
    public static final int MSG_LIVE_NOTICE = 7;
}
