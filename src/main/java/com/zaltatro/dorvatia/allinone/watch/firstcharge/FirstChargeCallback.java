/*
 * Callback that receives true when a first-charge plan check found an available plan.
 */
package com.zaltatro.dorvatia.allinone.watch.firstcharge;

public interface FirstChargeCallback {
    void onResult(boolean isPlanReady);
}
