package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

/**
 * A video the program asks its page to play: its address and whether it repeats.
 */
public class MPVideoEntity {
    public String url;
    public boolean loop;
}
