package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Socket message with the support count of the song being sung; it is passed on whole in a
 * SingSupportCountEvent.
 */
public class MobileSingSupportCountMsg extends MobileSocketEntity {
}
