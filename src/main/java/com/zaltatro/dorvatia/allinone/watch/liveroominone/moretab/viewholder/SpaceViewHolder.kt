/*
 * Creates a blank full-width spacer row 8dp tall, with no content to bind.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

internal class SpaceViewHolder(itemView: View) : MoreTabViewHolder(itemView) {

    companion object Factory {

        @JvmStatic
        fun create(parent: ViewGroup?): SpaceViewHolder? {
            val height = DisplayUtils.dipToPx(parent?.context, 8f)
            val itemView = View(parent?.context)
            // A View built in code has no layout params yet, so MATCH_PARENT by 8dp params are
            // created here. The height is set again in case params already existed.
            val layoutParams: ViewGroup.LayoutParams = itemView.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height
            )

            layoutParams.height = height
            itemView.layoutParams = layoutParams

            return SpaceViewHolder(itemView)
        }
    }
}
