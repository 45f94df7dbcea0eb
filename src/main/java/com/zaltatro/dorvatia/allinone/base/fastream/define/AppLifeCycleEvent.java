package com.zaltatro.dorvatia.allinone.base.fastream.define;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds an application life-cycle event (to foreground, to background).
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface AppLifeCycleEvent {
    /** 回到前台 */
    int FOREGROUND = 0;
    /** 网络变化（随后是可用或不可用） */
    int NETWORK_CHANGED = 1;
    /** 网络不可用 */
    int NETWORK_UNAVAILABLE = 2;
    /** 切到后台 */
    int BACKGROUND = 3;
    /** 亮屏 */
    int PHONE_ON = 6;
    /** 灭屏 */
    int PHONE_OFF = 7;
    /** activity resume */
    int ACTIVITY_RESUMED = 8;
    /** activity create / pause */
    int ACTIVITY_CHANGED = 9;
    /** 网络可用 */
    int NETWORK_AVAILABLE = 10;
}
