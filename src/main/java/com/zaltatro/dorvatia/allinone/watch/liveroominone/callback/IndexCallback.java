/*
 * Single-method callback that receives a new integer index value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface IndexCallback {
    void onIndexChanged2(int index);
}
