package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

/**
 * Limits of the big countdown shown over the video at the end of a PK stage, in seconds: the
 * countdown is shown only below COUNT_DOWN_SHOW_LIMIT and turns to the warning colour below
 * COUNT_DOWN_WARN_LIMIT.
 */
public class PkCountDownHelper {
    public static final int COUNT_DOWN_SHOW_LIMIT = 11;
    public static final int COUNT_DOWN_WARN_LIMIT = 4;
}
