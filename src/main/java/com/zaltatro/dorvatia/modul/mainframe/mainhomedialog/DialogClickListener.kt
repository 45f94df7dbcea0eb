/*
 * Receives the confirm and dismiss clicks of a recommend dialog, each with an entity and Dialog
 * that may be null.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog

import android.app.Dialog
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity

interface DialogClickListener {
    fun onPositiveClick(entity: StarRecommendEntity?, dialog: Dialog?)
    fun onNegativeClick(entity: StarRecommendEntity?, dialog: Dialog?)
}
