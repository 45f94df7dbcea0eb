package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

/**
 * A page of the message centre's page stack (a fragment or the dialog holding the stack). Back
 * presses and close requests go up to the parent host; pause and resume go down to the children.
 */
public interface StackHost {

    /**
     * Returns true when the back press was consumed.
     */
    boolean handleBackPressed();

    void closePage();

    /**
     * The stack this page belongs to went out of sight.
     */
    void onStackPause();

    /**
     * The stack this page belongs to came back into sight.
     */
    void onStackResume();

    void pauseChildren();

    void resumeChildren();

    /**
     * The page came into sight.
     */
    void onPageShow();

    /**
     * The page went out of sight.
     */
    void onPageHide();
}
