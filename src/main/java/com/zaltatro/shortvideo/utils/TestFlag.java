package com.zaltatro.shortvideo.utils;

/**
 * Test hook of the publish pipeline: the upload task whose id equals value fails on purpose. 0,
 * the default, matches no task (task ids start at 1); VideoUploader sets it back to 0 after a
 * session has failed more than five times.
 */
public class TestFlag {
    public static volatile int value = 0;
}
