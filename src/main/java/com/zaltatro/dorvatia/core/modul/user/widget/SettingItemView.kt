/*
 * Settings row view that inflates a fixed item layout into itself, paints a white background and
 * fills its primary and secondary texts from two XML attributes. setRedPointVisible later shows or
 * hides the red point.
 */
package com.zaltatro.dorvatia.core.modul.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.dorvatia.R

class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.fx_view_setting_and_help_item, this)
        setBackgroundResource(R.color.fa_fx3_default_white)
        // Indices 0 and 1 are positions in the SettingItemView styleable; both strings are read
        // out before recycle.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)
        val primaryText = typeArray.getString(0)
        val secondText = typeArray.getString(1)
        typeArray.recycle()

        // A missing or blank attribute keeps whatever text the inflated layout already holds.
        if (!primaryText.isNullOrBlank()) {
            findViewById<TextView>(R.id.fx_setting_item_primary_text).text = primaryText

        }

        if (!secondText.isNullOrBlank()) {
            findViewById<TextView>(R.id.fx_setting_item_second_text).text = secondText
        }
    }

    fun setRedPointVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(R.id.fx_setting_red_point).visibility = View.VISIBLE
        } else {
            // GONE also removes the point from layout, so it takes no space.
            findViewById<View>(R.id.fx_setting_red_point).visibility = View.GONE
        }
    }
}
