package com.zaltatro.dorvatia.modul.mainframe.base

import android.view.View
import android.view.ViewGroup

/**
 * Placeholder delegate: creates an empty view and binds nothing.
 */
internal class PlaceholderDelegate : BaseItemDelegate<Any, BaseViewHolder>() {
    override fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // A bare View with no content, so bindItem has nothing to do.
        return BaseViewHolder(View(parent.context))
    }

    override fun bindItem(holder: BaseViewHolder, data: Any) {

    }

}
