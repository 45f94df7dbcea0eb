package com.zaltatro.dorvatia.allinone.base.fastream.define;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds whether a stream carries audio and video or audio only.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface AVMode {
}
