/*
 * Takes the Intent carrying a Sina Weibo single sign-on result and returns a boolean outcome.
 */
package com.zaltatro.dorvatia.liveapi.account;

import android.content.Intent;

public interface SinaHelper {

    boolean handleSsoResult( Intent intent);

}
