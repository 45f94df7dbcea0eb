package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

/**
 * The pages of the PK prize card that MvpPrizeDelegate switches between: the result card
 * (portrait or landscape), the prize box and the MVP page.
 */
enum class PageType {
    RESULT_PORTRAIT,
    RESULT_LAND,
    BOX,
    MVP
}
