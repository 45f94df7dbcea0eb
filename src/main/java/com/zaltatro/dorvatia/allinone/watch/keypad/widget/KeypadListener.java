package com.zaltatro.dorvatia.allinone.watch.keypad.widget;

/**
 * Hears the keys of a KeypadView: a digit or the cancel key's label, and the delete key.
 */
public interface KeypadListener {

    void onKeyPress(String keyValue);

    void onKeyDelete();
}
