/*
 * Single no-argument callback, onDismiss, for implementers to react to a dismissal.
 */
package com.zaltatro.dorvatia.dynamic.agent;

public interface DismissCallback {

    void onDismiss();
}
