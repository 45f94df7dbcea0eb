package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

/**
 * The panels of an art PK room that the blood bar is told about when they change.
 */
public final class PkPanelDelegate {

    private PkPanelDelegate() {
    }

    public enum Panel {
    }
}
