package com.zaltatro.dorvatia.allinone.base.famp.ui.entity;

/**
 * How a mini program is shown when it is opened as a view inside a host page: shown at once or
 * not, its view mode and style, and whether its page is drawn over a transparent background.
 */
public class MiniAppViewOptions {
    public boolean visible = true;
    public int mode;
    public int style;
    public boolean transparent;
}
