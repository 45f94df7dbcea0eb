package com.zaltatro.dorvatia.allinone;

/**
 * The app variants that carry no account of their own: the partner app signs in through its own
 * host, and the secondary app keeps no switchable accounts.
 */
public class BuildVariant {

    /** The partner (Juxing) variant, which has no host login. */
    public static boolean isLoginDisabledVariant() {
        return AppRuntime.isPartnerApp();
    }

    /** The secondary (Yusheng) variant, which has no account switching. */
    public static boolean isAccountDisabledVariant() {
        return AppRuntime.isSecondaryApp();
    }
}
