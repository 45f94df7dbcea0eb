package com.zaltatro.common.base.uiframe;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page class with how its opening animation is accelerated; read at run time by the page
 * creators.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnimationAccelerate {
    // kind of view the page animates, e.g. 2 for a container of fragments
    int viewType();
}
