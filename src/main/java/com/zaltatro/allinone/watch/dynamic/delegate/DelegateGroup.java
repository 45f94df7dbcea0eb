/*
 * Extends DelegateManager with a page statistics source and four fan-out calls. Each call walks
 * the inherited delegates collection and acts only on the BigCardDelegate entries, skipping every
 * other delegate. The calls forward resume, pause, visibility and list position to those entries,
 * in collection order.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

public class DelegateGroup extends DelegateManager {

    /** The statistics source of the page the delegates belong to. */
    private int pageSource;

    public void setPageSource(int pageSource) {
        this.pageSource = pageSource;
    }

    public int getPageSource() {
        return pageSource;
    }

    /**
     * Calls activate on each BigCardDelegate.
     */
    public void dispatchResume2() {
        for(Delegate delegate:delegates) {
            if(delegate instanceof BigCardDelegate) {
                ((BigCardDelegate)delegate).activate();
            }
        }

    }

    /**
     * Calls deactivate on each BigCardDelegate.
     */
    public void dispatchPause2() {
        for(Delegate delegate:delegates) {
            if(delegate instanceof BigCardDelegate) {
                ((BigCardDelegate)delegate).deactivate();
            }
        }
    }

    /**
     * Passes the same visibility flag to every BigCardDelegate.
     */
    public void dispatchStateChanged(boolean isVisible){
        for(Delegate delegate:delegates) {
            if(delegate instanceof BigCardDelegate) {
                ((BigCardDelegate)delegate).onVisibilityChanged(isVisible);
            }
        }
    }

    /**
     * Gives every BigCardDelegate the same position.
     */
    public void dispatchIndexChanged(int position) {
        for(Delegate delegate:delegates) {
            if(delegate instanceof BigCardDelegate) {
                ((BigCardDelegate)delegate).setPosition(position);
            }
        }
    }
}
