package com.zaltatro.dorvatia.allinone.base.fastream.define;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds the protocol a stream is pulled over.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface StreamProtocal {
}
