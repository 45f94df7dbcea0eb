/*
 * Extends UserInfoListener with an extra onError callback that takes the same code, message and
 * detail.
 */
package com.zaltatro.dorvatia.allinone.common.user.listener;

public interface UserErrorListener extends UserInfoListener {
    void onError(int code, String message, String detail);
}
