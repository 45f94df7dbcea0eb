package com.zaltatro.dorvatia.allinone.common.frame.impl;

/**
 * The lifecycle dispatcher a presenter passes its start, resume, pause, stop, destroy and status
 * changes to; unregisterAll drops its listeners when the presenter is destroyed.
 */
public class PresenterDelegate extends LifeCycleDispatcher {

    public void unregisterAll() {
        clearListeners();
    }
}
