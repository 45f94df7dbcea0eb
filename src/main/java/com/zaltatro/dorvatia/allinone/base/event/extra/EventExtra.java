package com.zaltatro.dorvatia.allinone.base.event.extra;

/**
 * The optional extra data an event carries besides its value (e.g. GiftBoxEvent); each kind of
 * extra is a subclass with its own fields.
 */
public abstract class EventExtra {
}
