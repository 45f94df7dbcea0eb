package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

/**
 * The screen orientation that the castle PK mini-app asks for in the action of its full-screen
 * tip (BusinessIdEnum.SHOW_FULL_SCREEN_TIP); action is the value carried in the stream info.
 */
enum class GameStatusAction(val action: String) {
    LAND_SCAPE("landscape"),
    PORTRAIT("portrait"),
}
