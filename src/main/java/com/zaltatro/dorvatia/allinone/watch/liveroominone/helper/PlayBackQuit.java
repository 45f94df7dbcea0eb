package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds why the viewer left a time-machine playback (the quit reason reported
 * with its show duration).
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface PlayBackQuit {
}
