/*
 * A single action with no arguments and no result, for callers to run later.
 */
package com.zaltatro.yusheng.callback;

/**
 * 回调
 */
public interface Callback2 {

    void execute();
}
