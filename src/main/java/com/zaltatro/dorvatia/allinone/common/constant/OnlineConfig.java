package com.zaltatro.dorvatia.allinone.common.constant;

/**
 * Settings of the remote config read at the moment they are needed (not cached): whether a
 * password change opens the web page, and that page's url.
 */
public class OnlineConfig {

    /** On when the remote config holds 1 under "fx_change_password_web_enable". */
    public static boolean isChangePasswordWebEnabled() {
        return RemoteConfigStore.getInt("fx_change_password_web_enable", 0) == 1;
    }

    /** The page under "fx_change_password_url"; "" when the config has none. */
    public static String getChangePasswordUrl() {
        return RemoteConfigStore.getString("fx_change_password_url", "");
    }
}
