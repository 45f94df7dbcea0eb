package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import android.view.View;

/**
 * One bubble tip, carried by {@link TipsEvent}: its text, the view it points at, its type and how
 * long it stays.
 */
public class TipsItem {
    public boolean enabled;
    public boolean needShow;
    public String text;
    public String content;
    public int type;
    public View anchorView;
    public long duration;
}
