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
}
