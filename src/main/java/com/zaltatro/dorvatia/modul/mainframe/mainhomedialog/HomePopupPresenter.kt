/*
 * Operations HomePopupDelegate calls on the dialog it last created: show an entity, hide, query
 * display, attach a click listener, release.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog

import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity

interface HomePopupPresenter {

    fun show(entity: StarRecommendEntity?)

    fun hide()

    fun isDisplaying(): Boolean

    fun setActionListener(listener: DialogClickListener?)

    fun release()
}
