package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * The star opened the emotion message board (cmd 302109); the line carries nothing else.
 */
public class EmotionMessageBoardMsg extends MobileSocketEntity {
}
