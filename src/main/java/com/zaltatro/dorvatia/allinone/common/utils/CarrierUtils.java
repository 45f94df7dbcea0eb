package com.zaltatro.dorvatia.allinone.common.utils;

import android.text.TextUtils;

import com.zaltatro.common.utils.OperatorUtils;

/**
 * Tells the carrier of a SIM operator code (MCC + MNC, e.g. "46000"). Unicom and Telecom follow
 * the prefixes of OperatorUtils; a null or empty code matches no carrier.
 */
public class CarrierUtils {

    private static final String[] MOBILE_PREFIXES = {"46000", "46002", "46004", "46007", "46008"};

    public static boolean isMobileCarrier(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        for (String prefix : MOBILE_PREFIXES) {
            if (operator.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUnicomCarrier(String operator) {
        return OperatorUtils.isUnicom(operator);
    }

    public static boolean isTelecomCarrier(String operator) {
        return OperatorUtils.isTelecom(operator);
    }
}
