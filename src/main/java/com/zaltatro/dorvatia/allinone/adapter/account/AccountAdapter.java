package com.zaltatro.dorvatia.allinone.adapter.account;

/**
 * The account side of the host. Its callback types name which account request a caller means
 * (login, a plain account request, a user info request).
 */
public interface AccountAdapter {

    /** Told about a login that the caller started. */
    interface LoginCallback {
    }

    /** Told about an account request. */
    interface Callback {
    }

    /** Told about a user info request. */
    interface UserInfoCallback {
        /** The user info request has been handed on; the stored info is read again after it. */
        void onUserInfoUpdated();
    }
}
