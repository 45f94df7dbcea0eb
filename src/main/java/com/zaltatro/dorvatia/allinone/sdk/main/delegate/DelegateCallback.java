package com.zaltatro.dorvatia.allinone.sdk.main.delegate;

/**
 * What a page delegate offers the views it drives: whether its page is still usable, and a way to
 * hand a user action back to the page.
 */
public interface DelegateCallback {

    /** The page is neither destroyed nor finishing. */
    boolean isAlive();

    /** Whether the page may still be updated; the same check as isAlive. */
    boolean isActive();

    void dispatchAction(int actionCmd, Object obj);

    void dispatchAction(int actionCmd);

    void dispatchAction(int actionCmd, Object obj, int arg1, int arg2);
}
