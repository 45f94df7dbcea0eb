package com.zaltatro.common.base;

/**
 * Marks an activity that does not cover the whole screen (a dialog or half-screen page):
 * AbsFrameworkActivity keeps the system enter animation when it starts one.
 */
public interface NonFullScreenPage {
}
