/*
 * A horizontal row for one search-history entry: the first init inflates the row layout into
 * itself and adds 12dp of left padding, the second finds the icon and label, and bindContent fills
 * them.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.common.utils.DisplayUtils

class SearchHistoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, KuqunResources.LayoutRes.search_history_item, this)
        orientation = HORIZONTAL
        setPadding(DisplayUtils.dpToPxGlobal(12f), 0, 0, 0)
    }

    private var icon: ImageView? = null
    private var label: TextView? = null

    /**
     * This block must come after the inflate in the first init, because the icon and label exist
     * only once the layout is inflated.
     */
    init {
        icon = findViewById(KuqunResources.IdRes.search_history_icon)
        label = findViewById(KuqunResources.IdRes.search_history_text)
    }

    fun bindContent(content: String) {
        label?.text = content
        // The icon gets the same text as its tag, so a click handler attached through getIcon can
        // tell which entry was tapped.
        icon?.tag = content
    }

    fun getIcon() = icon
}
