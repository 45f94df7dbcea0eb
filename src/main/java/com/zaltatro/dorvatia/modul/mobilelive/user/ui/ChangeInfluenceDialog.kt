/*
 * Shows a two-button confirmation dialog for a ChangeInfluenceEntity and reports the user's choice
 * to an optional ConfirmListener. The dialog and its title and image views are built on the first
 * show and kept, so later shows reuse them. Each show rebinds the entity's message and logo.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.ChangeInfluenceEntity

class ChangeInfluenceDialog(private val context: Context, val listener: ConfirmListener?) {

    /**
     * Stays null until the first show with a non-null entity; from then on it is reused rather
     * than rebuilt.
     */
    private var dialog: Dialog? = null
    private var titleView: TextView? = null
    private var imageView: ImageView? = null


    public fun show(entity: ChangeInfluenceEntity?) {
        // A null entity returns early, so nothing is created, shown or rebound.
        entity ?: return
        if (dialog == null) {
            val view = View.inflate(context, R.layout.fx_star_tag_change_confirm_dialog, null)
            bindViews(view)
            // the dialog is shown when it is created, later calls only show it again
            dialog = DialogUtils.showCustomDialog(context, view, "确定更改", "再考虑下",
                    object : DialogUtils.DialogClickListener {
                        override fun onOKClick(dialog: DialogInterface) {
                            // Both buttons dismiss before notifying, so the listener sees a closed
                            // dialog; a null listener just closes it.
                            dialog.dismiss()
                            listener?.onConfirm()
                        }

                        override fun onCancelClick(dialog: DialogInterface) {
                            dialog.dismiss()
                            listener?.onCancel()
                        }
                    })
        } else {
            dialog?.show()
        }

        // Runs after creation or re-show, so a reused dialog always displays the latest entity.
        bindEntity(entity)
    }

    private fun bindEntity(entity: ChangeInfluenceEntity) {
        titleView?.text = entity.msg
        // The logo URL is requested at size 234x234, with a corner radius of 10dp converted to
        // pixels and a placeholder shown while loading.
        ImageLoader.with2(context).load(ImageUrlHelper.getSizedUrl(entity.logoTpl, "234x234"))
                .cornerRadius(DisplayUtils.dip2px(context, 10F)).placeholder(R.drawable.fa_default_user_square).into(imageView)
    }


    private fun bindViews(view: View) {
        titleView = view.findViewById<TextView>(R.id.fx_item_title)
        imageView = view.findViewById<ImageView>(R.id.fx_item_image)
    }

    public fun dismiss() {

        // Dismissing does nothing if the dialog was never created or is already hidden.
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
        }

    }


    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }
}
