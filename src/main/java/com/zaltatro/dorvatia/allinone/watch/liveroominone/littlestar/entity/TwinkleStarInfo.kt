/*
 * Holds one non-null twinkle star drawable as an entity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import android.graphics.drawable.Drawable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class TwinkleStarInfo(val twinkleStarDrawable: Drawable) : BaseEntity
