package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

/**
 * Told when a PK in the room starts and when it ends.
 */
public interface PkStateListener {

    void onPkStart();

    void onPkEnd();
}
