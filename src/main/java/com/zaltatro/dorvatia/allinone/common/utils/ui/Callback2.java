/*
 * Completion callback with two signals, one carrying a message string and one without.
 */
package com.zaltatro.dorvatia.allinone.common.utils.ui;

public interface Callback2 {
    void onCompleteWithMessage(String s);

    void onComplete();
}
