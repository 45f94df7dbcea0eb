/*
 * One-method type whose refresh call takes no arguments and returns nothing.
 */
package com.zaltatro.dorvatia.allinone.adapter.sync;

/** 刷新事件 */
public interface Refreshable {
    void refresh();
}
