package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * The system is checking whether the star sings live; the chat shows a fixed line for it.
 */
public class MobileIdentifySingMsg extends MobileSocketEntity {
}
