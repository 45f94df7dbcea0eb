package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

/**
 * The business modules (RecommendBusinessConfig.BusinessId values) that a refresh touches, in the
 * order they were added.
 */
class BusinessInfo {
    val positions: MutableList<Int> = ArrayList()
}
