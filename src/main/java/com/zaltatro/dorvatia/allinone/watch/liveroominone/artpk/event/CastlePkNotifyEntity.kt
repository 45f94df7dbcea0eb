/*
 * Pairs an optional screen rectangle with optional stream info, and either one may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event

import android.graphics.Rect
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CastlePkNotifyEntity(
    val rect: Rect?,
    val params: CastlePkStreamInfo?
) : BaseEntity
