package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.core.common.base.ApplicationController

abstract class BaseHomePopupPresenter(
    private val delegate: Delegate,
) : HomePopupPresenter {

    private var cachedActivity: BaseActivity? = null

    /**
     * The first non-null BaseActivity found is cached and returned from then on, even if the top
     * activity changes later. A null or non-BaseActivity result is not cached, so the next read
     * looks it up again.
     */
    val activity: BaseActivity?
        get() {
            if (cachedActivity == null) {
                val act = if (shouldUseAppActivity()) {
                    ApplicationController.getTopActivity()
                } else {
                    delegate.activity7
                }
                cachedActivity = act as? BaseActivity
            }
            return cachedActivity
        }

    abstract fun shouldUseAppActivity(): Boolean
}
