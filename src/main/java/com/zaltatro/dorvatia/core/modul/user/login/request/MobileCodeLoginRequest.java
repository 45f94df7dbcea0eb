package com.zaltatro.dorvatia.core.modul.user.login.request;

/**
 * Sign-in with a mobile number and the verify code sent to it.
 */
public class MobileCodeLoginRequest extends LoginRequest {
    public MobileCodeLoginRequest(String mobile, String code) {
        super(mobile, code);
    }
}
