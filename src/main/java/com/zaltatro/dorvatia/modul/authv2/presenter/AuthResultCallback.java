package com.zaltatro.dorvatia.modul.authv2.presenter;

import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;

/**
 * Result of submitting name, ID card and code: the verification order to go on with, or the
 * message to show.
 */
public interface AuthResultCallback {

    void onSuccess(AuthEntity entity);

    void onError(String msg);
}
