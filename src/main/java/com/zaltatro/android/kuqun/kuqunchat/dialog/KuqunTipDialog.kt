/*
 * Simple tip dialog with a title, a description and a confirm button that only dismisses it.
 * Callers set the texts with setTitle and setDesc. Its window is 275 dp wide, with wrap-content
 * height and no decor padding.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.utils.SystemUtils

class KuqunTipDialog(context : Context) : BaseVolumeKeyDialog(context, KuqunResources.StyleRes.kuqun_dialog_theme){

    private val titleView = findViewById<TextView>(KuqunResources.IdRes.kuqun_dialog_title)
    private val descView = findViewById<TextView>(KuqunResources.IdRes.kuqun_dialog_desc)
    private val confirmButton = findViewById<View>(KuqunResources.IdRes.kuqun_dialog_btn)

    override fun getLayoutResId() : Int {
        return KuqunResources.LayoutRes.kuqun_tip_dialog
    }

    init {
        LevelStyleHelper.setBackgroundGradient(confirmButton, 3, intArrayOf(0xFFFF91C0.toInt(), 0xFFFF5A9F.toInt()), 20f)
        confirmButton.setOnClickListener {
            dismiss()
        }
    }

    override fun setupWindow(context : Context) {
        super.setupWindow(context)
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val param = it.attributes
            param.width = SystemUtils.dpToPx(275f)
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Assigning the attributes back is what makes the window apply the changed width and
            // height.
            window?.let { it1 ->
                it1.attributes = param
            }
        }
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle rather than overriding it, and writes into
     * the layout's title view.
     */
    fun setTitle(title : String){
        titleView.text = title
    }

    fun setDesc(desc : String){
        descView.text = desc
    }
}
