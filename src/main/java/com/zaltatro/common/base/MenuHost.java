package com.zaltatro.common.base;

/**
 * An activity that hosts the app menu of its pages (ActivityHost.getMenuHost()); null where the
 * activity has none.
 */
public interface MenuHost {
}
