/*
 * Two-method callback: onStart, and onLocked carrying a boolean.
 */
package com.zaltatro.dorvatia.dynamic.agent;

public interface StatusCallback {

    void onStart();

    void onLocked(boolean locked);
}
