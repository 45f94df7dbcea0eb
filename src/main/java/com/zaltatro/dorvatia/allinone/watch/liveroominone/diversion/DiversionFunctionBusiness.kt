/*
 * Defines the string keys that name diversion functions; the delegate looks up a dispatcher by
 * these values, and the annotation is kept at runtime.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion

@Retention(AnnotationRetention.RUNTIME)
annotation class DiversionFunctionBusiness {
    companion object {


        const val BUSINESS_OPEN_STAR_INFO = "openStarInfo"


        const val BUSINESS_OPEN_RECENT_VISITOR = "openRecentVisitor"

        /**
         * 打开IM 页面
         */
        const val BUSINESS_OPEN_IM_PAGE = "openIMPage"
    }

}
