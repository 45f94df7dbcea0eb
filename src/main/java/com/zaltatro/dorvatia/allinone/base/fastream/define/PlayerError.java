package com.zaltatro.dorvatia.allinone.base.fastream.define;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds an error code reported by the player.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerError {
}
