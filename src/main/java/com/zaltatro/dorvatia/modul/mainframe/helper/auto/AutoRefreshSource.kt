/*
 * Restricts a scheduler's source to three string constants; RUNTIME retention keeps the annotation
 * readable by reflection, and the scheduler shown uses the value only in debug logs.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.auto

import androidx.annotation.StringDef

@Retention(AnnotationRetention.RUNTIME)
@StringDef(AutoRefreshSource.SOURCE_HOME, AutoRefreshSource.SOURCE_FOLLOW, AutoRefreshSource.SOURCE_CATEGORY_PAGE)
annotation class AutoRefreshSource {
    companion object {
        const val SOURCE_HOME = "MainHomeFragment"
        const val SOURCE_FOLLOW = "MainFollowInOneFragment"
        const val SOURCE_CATEGORY_PAGE = "HomeListActivity"
    }
}
