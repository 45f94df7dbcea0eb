package com.zaltatro.dorvatia.core.common.login;

import android.content.Intent;

import java.util.List;

/**
 * The third-party sign-in channels offered on one activity.
 */
public interface ThirdPartyLoginManager {

    List<ThirdPartyLoginItem> getItems();

    /** Hands an activity result to every channel. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Releases every channel. */
    void destroy();
}
