package com.zaltatro.dorvatia.proxy.unicom;

/**
 * Preference keys (SpUtils) of the activated Unicom free-flow card.
 */
public final class UnicomSpKeys {
    /** Operator code (MCC+MNC) of the SIM the card was activated on. */
    public static final String UNICOM_OPERATOR = "unicom_proxy_operator";
    public static final String UNICOM_PHONE = "unicom_proxy_phone";
    public static final String UNICOM_PLAN = "unicom_proxy_plan";

    private UnicomSpKeys() {
    }
}
