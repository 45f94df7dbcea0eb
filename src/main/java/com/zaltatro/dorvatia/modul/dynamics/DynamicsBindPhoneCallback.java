package com.zaltatro.dorvatia.modul.dynamics;

/**
 * Answer of the phone-binding check that guards posting and chatting: bound is true when the
 * user's phone is bound (and nothing more has to be uploaded).
 */
public interface DynamicsBindPhoneCallback {

    void onResult(boolean bound);
}
