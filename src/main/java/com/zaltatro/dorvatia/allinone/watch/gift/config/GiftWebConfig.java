package com.zaltatro.dorvatia.allinone.watch.gift.config;

/**
 * Pages of the gift panel that open in the room's web dialog.
 */
public class GiftWebConfig {
    /** The page that explains the gifts of the panel's float entry. */
    public static final String GIFT_DETAIL_URL = "https://h5.example/cterm/gift_detail/m/views/index.html";

    private GiftWebConfig() {
    }
}
