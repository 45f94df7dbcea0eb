package com.zaltatro.dorvatia.core.modul.user.login.request;

/**
 * Creates a further account on a mobile number (verified with its code) for the signed-in user.
 */
public class CreateAccountRequest extends LoginRequest {
    private String userToken;

    public CreateAccountRequest(String mobile, String code) {
        super(mobile, code);
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
