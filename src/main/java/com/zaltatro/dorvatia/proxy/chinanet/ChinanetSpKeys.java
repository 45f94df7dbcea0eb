package com.zaltatro.dorvatia.proxy.chinanet;

/**
 * Preference keys (SpUtils) of the activated Telecom free-flow card.
 */
public final class ChinanetSpKeys {
    /** Operator code (MCC+MNC) of the SIM the card was activated on. */
    public static final String CHINANET_OPERATOR = "chinanet_proxy_operator";
    public static final String CHINANET_PHONE = "chinanet_proxy_phone";

    private ChinanetSpKeys() {
    }
}
