package com.zaltatro.dorvatia.allinone.base.fastream.define;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds the layout of a room's stream (single, mixed or split pictures).
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface StreamLayout {
}
