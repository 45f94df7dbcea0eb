/*
 * Shows a bottom dialog holding a FansLevelPicker and reports the picked level through
 * onLevelSelected when the confirm view is tapped. show builds the views, the dialog and the
 * picker once, and each later call only resets the selected level and shows the same dialog again.
 * Both the close and confirm views dismiss it, but confirm reports a level only while the picker
 * is not scrolling.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import com.zaltatro.allinone.watch.fanslevel.FansLevelPicker
import com.zaltatro.dorvatia.allinone.base.R

class FansLevelDialog(val l: OnLevelSelectedListener?) {

    private var context: Context? = null
    private var dialog: Dialog? = null
    private var contentView: View? = null
    /**
     * 选择器容器
     */
    private var listView: View? = null
    private var selection: FansLevelPicker? = null

    fun show(context: Context?, minLevel: Int, maxLevel: Int, level: Int) {
        context?.let { c ->
            this.context = c
            // Views, listeners and the dialog are set up only on the first call with a context.
            // Later calls reuse them.
            if (null == dialog || null == contentView) {
                // The layout is inflated without a parent because the dialog attaches it as its
                // content view.
                contentView = LayoutInflater.from(c).inflate(R.layout.group_chat_fans_level_dialog, null)
                listView = contentView?.findViewById(R.id.list)
                listView?.findViewById<View?>(R.id.level_confirm)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A tap while the picker is still scrolling skips the callback, so no
                        // level is reported, but the dialog is still dismissed below.
                        selection?.let {
                            if (!it.isScrolling()) {
                                l?.onLevelSelected(it.selectedLevel)
                            }
                        }
                        dismiss()
                    }
                })
                listView?.findViewById<View>(R.id.close)?.setOnClickListener { dismiss() }
                dialog = createDialog(c, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM, R.style.BottomDialog)
            }
            bindSelection(minLevel, maxLevel, level)
            dialog?.show()
        }
    }

    private fun dismiss() {
        dialog?.dismiss()
    }

    protected fun createDialog(context: Context, view: View?, width: Int, height: Int, gravity: Int, @StyleRes style: Int): Dialog {
        val dialog = Dialog(context, style)
        dialog.setCanceledOnTouchOutside(true)
        if (view != null) {
            dialog.setContentView(view)
        }

        val window = dialog.window
        val attributes = window?.attributes
        attributes?.gravity = gravity
        attributes?.width = width
        attributes?.height = height
        // The window attributes take effect only once they are assigned back to the window.
        window?.attributes = attributes

        return dialog
    }

    /**
     * show must already have stored a context and found listView, or the non-null assertions
     * throw. The picker is built once, so min and max from the first call stay, and later calls
     * only move the selection to level.
     */
    fun bindSelection(minLevel: Int, maxLevel: Int, level: Int) {
        listView?.setVisibility(View.VISIBLE)
        if (null == selection) {
            selection = FansLevelPicker(context!!, minLevel, maxLevel)
            selection?.bindView(listView!!)
        }
        selection?.setSelectedLevel(level)
    }

    interface OnLevelSelectedListener {
        /**
         * 等级选择回调
         */
        fun onLevelSelected(level: Int)
    }
}
