package com.zaltatro.dorvatia.liveapi.account;

import android.content.Context;

/**
 * Opens the login screen for a page of the live module; the result comes back under the
 * request code.
 */
public interface ProfileOpener {
    void openLogin(Context context, int requestCode);
}
