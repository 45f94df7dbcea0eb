package com.zaltatro.dorvatia.allinone.common.settings;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * The user's privacy choices, kept in the common preferences (SpUtils) so they outlive the process.
 */
public class PrivacySettings {

    private static final String KEY_PRIVACY_POLICY_AGREED = "privacy_policy_agreed";

    private static volatile PrivacySettings instance;

    private PrivacySettings() {
    }

    public static PrivacySettings getInstance() {
        if (instance == null) {
            synchronized (PrivacySettings.class) {
                if (instance == null) {
                    instance = new PrivacySettings();
                }
            }
        }
        return instance;
    }

    /** Records whether the user has agreed to the privacy policy. */
    public void setPrivacyPolicyAgreed(boolean agreed) {
        SpUtils.putBoolean(AppFacade.getApplication(), KEY_PRIVACY_POLICY_AGREED, agreed);
    }
}
