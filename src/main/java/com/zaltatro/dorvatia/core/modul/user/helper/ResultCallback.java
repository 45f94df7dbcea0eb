/*
 * Callback that receives one String result through onResult.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

public interface ResultCallback {

    void onResult(String token);
}
