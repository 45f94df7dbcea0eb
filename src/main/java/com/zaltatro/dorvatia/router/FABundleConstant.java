package com.zaltatro.dorvatia.router;

/**
 * Keys and values the routed pages pass in their bundles: where the dynamics page, the highlight
 * playback and the live-forecast page were opened from, and the intent bundle of the live studio.
 */
public final class FABundleConstant {

    /** Bundle of the live studio's start intent, holding KEY_INTENT_PARAMS. */
    public static final String KEY_INTENT_BUNDLE = "fa_key_intent_bundle";
    /** The studio's enter parameters (Parcelable) inside KEY_INTENT_BUNDLE. */
    public static final String KEY_INTENT_PARAMS = "fa_key_intent_params";

    /** int: where the dynamics list was opened from, one of the DYNAMIC_FROM_ values. */
    public static final String LIVE_ROOM_DYNAMIC_FROM = "fa_live_room_dynamic_from";
    public static final int DYNAMIC_FROM_LIVEROOM = 1;
    public static final int DYNAMIC_FROM_PUSH = 2;

    /** long: the anchor whose highlight playback is shown. */
    public static final String HIGHLIGHT_PLAYBACK_KUGOU_ID = "fa_highlight_playback_kugou_id";
    /** int: where the highlight playback was opened from (1 profile, 2 live room, 3 my page). */
    public static final String HIGHLIGHT_PLAYBACK_FROM = "fa_highlight_playback_from";

    /** int: where the live-forecast page was opened from, one of the LIVE_FORECAST_FROM_ values. */
    public static final String LIVE_FORECAST_FROM_WHERE = "fa_live_forecast_from_where";
    public static final int LIVE_FORECAST_FROM_STAR_CENTER = 1;
    public static final int LIVE_FORECAST_FROM_LIVE_ROOM = 2;

    private FABundleConstant() {
    }
}
