package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity;

/**
 * The checked state of a bottom menu icon (such as clean screen or gift effect), kept by
 * BottomMenuManager per menu key.
 */
public class BottomMenuIconState {
    public boolean isChecked;

    public BottomMenuIconState() {
    }

    public BottomMenuIconState(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
