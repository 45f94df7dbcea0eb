/*
 * Outcome callback: onSuccess after the plugin check passes, onFailure otherwise.
 */
package com.zaltatro.dorvatia.dynamic.mscsdk;

public interface MscLoadListener {
    public void onSuccess();
    public void onFailure();
}
