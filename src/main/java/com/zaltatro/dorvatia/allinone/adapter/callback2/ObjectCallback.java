/*
 * Callback contract that validates an object and receives its create, destroy and update events.
 */
package com.zaltatro.dorvatia.allinone.adapter.callback2;

public interface ObjectCallback {
    boolean isValid(Object obj);

    void onCreate(Object obj);

    void onDestroy(Object obj);

    void onUpdate(Object obj);
}
