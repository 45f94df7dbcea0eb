/*
 * Drives a two-tab switch, xingbi and changbi, inside an existing view. It gives the container a
 * rounded background, paints the selected tab with a shared gradient and dark text, and tells a
 * listener which tab the user tapped. The changbi tab is available only while
 * KuqunUtils.isChargeEnabled() is true; otherwise selecting it falls back to xingbi.
 */
package com.zaltatro.android.kuqun.recharge.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper

class ActivityBannerView(private val mainView: View) : View.OnClickListener {
    /**
     * mainView must contain both text ids, because these non-null TextView properties are looked
     * up at construction.
     */
    private val xingbiText: TextView = mainView.findViewById(KuqunResources.IdRes.kuqun_charge_xingbi)
    private val changbiText: TextView = mainView.findViewById(KuqunResources.IdRes.kuqun_charge_changbi)
    private var selectListener: SelectListener? = null
    private var selectedDrawable: Drawable? = null

    init {
        val bgDrawable = LevelStyleHelper.createSolidDrawableRaw(
            0xFFEEEEEE.toInt(),
            LevelStyleHelper.dipToPx(15f).toFloat()
        )
        mainView.background = bgDrawable

        xingbiText.setOnClickListener(this)
        changbiText.setOnClickListener(this)
    }

    fun setSelectListener(selectListener: SelectListener?) {
        this.selectListener = selectListener
    }

    fun setChargeVisible(isChecked: Boolean) {
        // Shown only when the caller asks for it and charging is enabled; if either is false, the
        // view is hidden with GONE.
        mainView.visibility = if (isChecked && KuqunUtils.isChargeEnabled()) View.VISIBLE else View.GONE
    }

    fun setSelectedTab(selectedType: Int) {
        // Only 1 selects xingbi; any other value goes to selectChangbi.
        if (selectedType == 1) {
            selectXingbi()
        } else {
            selectChangbi()
        }
    }

    fun selectXingbi() {
        xingbiText.background = getSelectedBackground()
        changbiText.background = null
        xingbiText.setTextColor(0xFF101010.toInt())
        changbiText.setTextColor(0xFF888888.toInt())
    }

    fun selectChangbi() {
        if (!KuqunUtils.isChargeEnabled()) {
            selectXingbi()
            return
        }
        changbiText.background = getSelectedBackground()
        xingbiText.background = null
        changbiText.setTextColor(0xFF101010.toInt())
        xingbiText.setTextColor(0xFF888888.toInt())
    }

    /**
     * Created once and reused; only one tab holds it at a time, because selecting a tab sets the
     * other tab's background to null.
     */
    private fun getSelectedBackground(): Drawable {
        if (selectedDrawable == null) {
            selectedDrawable = LevelStyleHelper.createGradientRaw(
                LevelStyleHelper.GRADIENT_T,
                intArrayOf(0xFFFFFFFF.toInt(), 0x88FFFFFF.toInt()),
                LevelStyleHelper.dipToPx(13f).toFloat()
            )
        }
        return selectedDrawable!!
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            KuqunResources.IdRes.kuqun_charge_xingbi -> {
                selectXingbi()
                selectListener?.onSelectChanged(true)
            }
            KuqunResources.IdRes.kuqun_charge_changbi -> {
                // The listener receives false even when selectChangbi fell back to the xingbi look
                // because charging is disabled.
                selectChangbi()
                selectListener?.onSelectChanged(false)
            }
        }
    }

    interface SelectListener {
        fun onSelectChanged(isXingbi: Boolean)
    }
}
