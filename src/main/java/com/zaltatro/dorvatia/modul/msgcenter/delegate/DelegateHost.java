package com.zaltatro.dorvatia.modul.msgcenter.delegate;

/**
 * The page that hosts the message centre's delegates (the chat page a call screen opens in).
 */
public interface DelegateHost {

    /** Hands an action of a delegate to the page (7: the call is hung up). */
    void onAction(int action);

    /** Shows the page's rules of voice matching. */
    void showVoiceMatchRule();
}
