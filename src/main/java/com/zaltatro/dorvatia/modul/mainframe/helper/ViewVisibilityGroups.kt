/*
 * Creates view groups that hide a card's chosen child views and reveal them once.
 * createVisibilityGroup returns null unless both arguments are present and
 * RoomScaleHelper.isLiveFlagEnabled() is true. Ids with no matching view in the card are skipped.
 * INVISIBLE keeps each view's space in the layout.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.view.View
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper

object ViewVisibilityGroups {

    @JvmStatic
    fun createVisibilityGroup(cardView: View?, viewIds: List<Int>?): MainFrameListener? {
        return if (cardView != null && viewIds != null && RoomScaleHelper.isLiveFlagEnabled()) {
            VisibilityGroup(cardView, viewIds)
        } else {
            null
        }
    }

    class VisibilityGroup(
        cardView: View?,
        resId: List<Int>?
    ) : MainFrameListener {

        private var views: MutableList<View>? = mutableListOf()

        init {
            if (cardView != null && resId != null) {
                for (number in resId) {
                    cardView.findViewById<View>(number)?.let { view ->
                        views?.add(view)
                    }
                }
            }
        }

        override fun onRefresh() {
            views?.forEach {
                it.visibility = View.INVISIBLE
            }
        }

        /**
         * This works only once: after applying the visibility the list is dropped, so later
         * onRefresh and onVisibilityChanged calls do nothing.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            views?.forEach {
                if (visible) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.INVISIBLE
                }
            }
            views?.clear()
            views = null
        }
    }
}
