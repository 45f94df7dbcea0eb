package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

/**
 * How a program's view is shown: mode (0 the plain page), embedded in a host page (not a page of
 * its own), and launched ahead of being shown (preload).
 */
public class MPViewConfig {
    public int mode;
    public boolean embedded;
    public boolean launchAhead;
}
