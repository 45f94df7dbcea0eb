/*
 * Two-outcome callback: onSuccess when loading succeeds, onFailure otherwise.
 */
package com.zaltatro.dorvatia.dynamic.beautysdk;

public interface BeautyLoadListener {
    public void onSuccess();
    public void onFailure();
}
