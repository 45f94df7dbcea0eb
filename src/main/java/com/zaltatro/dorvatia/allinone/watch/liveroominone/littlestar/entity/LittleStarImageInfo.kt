/*
 * Bundles three optional drawables; inDataValuable needs the animation and background drawables
 * present, while foreHeadDrawable may still be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class LittleStarImageInfo(
    val starAnimationDrawable: AnimationDrawable?,
    val shiningBackground: Drawable?,
    val foreHeadDrawable: Drawable?
) : BaseEntity {
    fun inDataValuable(): Boolean {
        return starAnimationDrawable != null && shiningBackground != null
    }
}
