package com.zaltatro.dorvatia.core.protocol;

/**
 * The signature of a request whose arguments travel as one JSON body: the MD5 of the signing key,
 * the body and the key again (the scheme of allinone SignUtils with no parameter content).
 */
public final class SignUtils {

    private SignUtils() {
    }

    /** upperCase: whether the hex digest is given in upper case. */
    public static String sign(boolean upperCase, String body) {
        String sign = com.zaltatro.dorvatia.allinone.common.utils.SignUtils.sign("", body);
        return upperCase && sign != null ? sign.toUpperCase() : sign;
    }
}
