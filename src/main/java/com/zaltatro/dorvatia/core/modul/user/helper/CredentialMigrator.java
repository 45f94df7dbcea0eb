/*
 * Runs a one-time cleanup of stored login credentials, guarded by a boolean flag in AppPrefs. On
 * the first call it blanks the username and password when both are stored. Otherwise it blanks the
 * open-id and partner-id pair when both of those are stored, so at most one pair is cleared.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.core.common.prefs.AccountPrefs;

public class CredentialMigrator {
    private static final String KEY_PART_ID = "KEY_PARTNER_ID";
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    private static final String KEY_USERNAME = "KEY_USERNAME";
    private static final String KEY_LEGACY_BROAD_CONFIG = "update_6500";

    public static void clearLegacyCredentials(Context context) {
        boolean isClearedDirty = AppPrefs.getBoolean(KEY_LEGACY_BROAD_CONFIG, false);
        if (!isClearedDirty) {
            try {
                String username = AccountPrefs.getString(context, KEY_USERNAME);
                String password = AccountPrefs.getString(context, KEY_PASSWORD);

                String qqOpenId = AccountPrefs.getString(context, "KEY_OPEN_ID");
                String qqAuth = AccountPrefs.getString(context, KEY_PART_ID);

                // If only one of username and password is present, this pair is left alone and the
                // other pair is checked instead.
                if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {
                    AccountPrefs.putString(context, KEY_USERNAME, "");
                    AccountPrefs.putString(context, KEY_PASSWORD, "");
                } else if (!(TextUtils.isEmpty(qqOpenId) || TextUtils.isEmpty(qqAuth))) {
                    AccountPrefs.putString(context, "KEY_OPEN_ID", "");
                    AccountPrefs.putString(context, KEY_PART_ID, "");
                }
            } catch (Exception e) {
            }
            // The flag is written even when reading or writing prefs threw, so the cleanup is
            // attempted only once.
            AppPrefs.putBoolean(KEY_LEGACY_BROAD_CONFIG, true);
        }
    }
}
