package com.zaltatro.dorvatia.allinone.base.fastream.define;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds the live type of a stream.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface StreamLiveType {
}
