/*
 * Holds an optional star drawable; inDataValuable is true only when that drawable is present.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import android.graphics.drawable.Drawable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FountainStarInfo(val starDrawable: Drawable?) : BaseEntity {
    fun inDataValuable(): Boolean {
        return starDrawable != null
    }
}
