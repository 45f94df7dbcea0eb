/*
 * Shows a full-width image popup for a StarRecommendEntity, but only after its picture has loaded.
 * show() stores the entity and starts an image load. BigImageLoadCallback receives the bitmap and
 * calls showDialog(), which builds the Dialog, binds the image and close button, and wires show
 * and dismiss to the DialogClickListener. The dialog, its content view and the image view are kept
 * in fields, so hide(), release() and isDisplaying() act on the most recently built dialog. The
 * listener field is read when show or dismiss fires, so setActionListener() must be called before
 * then.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.BaseHomePopupPresenter
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.DialogClickListener
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.HomePopupDelegate
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.util.RecommendDialogHelper
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.widget.RecommendScaleImageView
import java.lang.ref.WeakReference

class StarRecommendDialog(delegate: Delegate) : BaseHomePopupPresenter(delegate) {

    private var dialog: Dialog? = null
    private var contentView: View? = null
    private var bigImageView: RecommendScaleImageView? = null
    private var listener: DialogClickListener? = null
    private var entity: StarRecommendEntity? = null

    override fun shouldUseAppActivity(): Boolean {
        return HomePopupDelegate.RecommendDialogSettings.isEnabled()
    }

    /**
     * The entity is stored before any check because the load callback reads this.entity rather
     * than receiving it. An entity with isPop other than 1, or with an empty imagePath, still
     * replaces the stored value but starts no load.
     */
    override fun show(entity: StarRecommendEntity?) {
        this.entity = entity

        if (entity == null || entity.isPop != 1 || TextUtils.isEmpty(entity.imagePath)) return

        var activity = activity
        if (activity == null || !activity.isCreated()) return

        // 直接加载图片显示大图，有图才显示
        ImageLoader.with2(activity)
            .buildRequest(entity.imagePath)
            .callback(BigImageLoadCallback(this))
            .start()
    }

    /**
     * Called from the image load callback once a bitmap is ready.
     */
    private fun showDialog(entity: StarRecommendEntity?, bitmap: Bitmap?) {
        val activity = activity
        if (activity == null || !activity.isCreated() || entity == null) return
        // Dismissing an earlier dialog first fires that dialog's dismiss listener, so the listener
        // gets onNegativeClick for it before the new dialog is built.
        hide()

        if (AppFacade.getTopActivity() == null) return

        val exclusion = HomePopupDelegate.RecommendDialogSettings.useExclusionDialog()
        dialog = createDialog(exclusion)
        bindDialogViews(entity, bitmap)

        // Captured so the dismiss listener reports the dialog it was attached to, even if a later
        // showDialog() replaces the field.
        val shownDialog = dialog
        dialog?.setOnDismissListener {
            listener?.onNegativeClick(entity, shownDialog)
        }
        dialog?.setOnShowListener {
            listener?.onPositiveClick(entity, dialog)
        }
        dialog?.show()
    }

    /**
     * Inflates the layout into contentView and wraps it in an ExclusionDialog or a plain Dialog
     * with the same style, depending on the exclusion flag. It returns null when the activity is
     * not created or inflation gives nothing, which leaves dialog null so the later dialog?. calls
     * do nothing.
     */
    private fun createDialog(exclusion: Boolean): Dialog? {
        val activity = activity
        if (activity == null || !activity.isCreated()) return null

        contentView = View.inflate(activity, R.layout.fa_star_recommend_bigimage_dialog, null)
        contentView ?: return null

        val dialog: Dialog = if (exclusion) {
            ExclusionDialog(activity, R.style.fa_Dorvatia_Custom_Dialog)
        } else {
            Dialog(activity, R.style.fa_Dorvatia_Custom_Dialog)
        }

        // Full width, content height and no decor padding, so the image spans the screen
        // horizontally.
        val window = dialog.window
        window?.setWindowAnimations(R.style.fa_dialog_show_fade)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes

        dialog.setContentView(contentView!!)
        // Cancelable, so the back key dismisses the dialog and that dismiss reaches
        // onNegativeClick.
        dialog.setCancelable(true)
        return dialog
    }

    private fun bindDialogViews(entity: StarRecommendEntity?, bitmap: Bitmap?) {
        val activity = activity
        if (activity == null || !activity.isCreated() || contentView == null) return

        // Each build looks up a fresh image view in the new contentView.
        bigImageView = contentView!!.findViewById(R.id.fa_recommend_bigimage)
        bigImageView?.setImageBitmap(bitmap)
        // onTap from RecommendScaleImageView dismisses the dialog.
        bigImageView?.setClickCallback(object : RecommendScaleImageView.ClickCallback {
            override fun onTap() {
                hide()
            }
        })

        // A click that passes the throttle opens the entity's unifiedUrl through
        // RecommendDialogHelper and then dismisses the dialog. That dismiss still goes through the
        // dismiss listener.
        bigImageView?.setOnClickListener(View.OnClickListener { v ->
                if (!ClickThrottle.tryAcquire500ms()) {
                    return@OnClickListener
                }
                RecommendDialogHelper.openUnifiedUrl(v.context, entity?.unifiedUrl)
                hide()
                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recalluserstoliveroom_click")
            })

        val closeBtn = contentView!!.findViewById<ImageView>(R.id.fa_star_recommend_dialog_close_btn)
        closeBtn?.setOnClickListener(View.OnClickListener { v ->
                if (!ClickThrottle.tryAcquire500ms()) {
                    return@OnClickListener
                }
                hide()
            })

        // Logged on every bind, which happens once for each newly built dialog.
        StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recallusersleave_click")
    }

    /**
     * Only a showing dialog is dismissed. The field is kept, so isDisplaying() reads false
     * afterwards.
     */
    override fun hide() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun setActionListener(listener: DialogClickListener?) {
        this.listener = listener
    }

    override fun release() {
        hide()
    }

    override fun isDisplaying(): Boolean {
        return if (dialog != null) dialog!!.isShowing else false
    }

    /**
     * Holds the presenter through a WeakReference, so a pending load does not keep it reachable.
     * Once it is collected, the loaded result is dropped.
     */
    private class BigImageLoadCallback(dialog: StarRecommendDialog) : ImageLoadCallback<Any>() {
        private val dialogRef: WeakReference<StarRecommendDialog> = WeakReference(dialog)

        override fun onResult(resource: Any) {
            onBitmapLoaded(resource as Bitmap)
        }

        override fun onError(canceled: Boolean) {
            super.onError(canceled)
        }

        /**
         * Shows the dialog only if the presenter still exists, its activity is created and the
         * bitmap is not recycled. Exceptions thrown while building or showing are caught and
         * printed.
         */
        fun onBitmapLoaded(resource: Bitmap) {
            val dialog = dialogRef.get() ?: return
            val activity = dialog.activity
            if (activity == null || !activity.isCreated() || resource.isRecycled()) return
            try {
                dialog.showDialog(dialog.entity, resource)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
