package com.zaltatro.dorvatia.modul.msgcenter.delegate;

/**
 * The page that hosts the message centre's delegates (the chat page a call screen opens in).
 */
public interface DelegateHost {
}
