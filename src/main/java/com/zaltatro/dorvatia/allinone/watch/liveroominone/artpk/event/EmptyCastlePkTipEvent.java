package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

/**
 * Posted by the castle PK invite dialog whenever it is dismissed; no receiver in this code reads it.
 */
public class EmptyCastlePkTipEvent {
}
