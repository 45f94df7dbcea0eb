/*
 * Presents a star-recommend entity either as a modal dialog or, when isPop is not 1, only as a
 * StarRecommendEvent posted on EventBus2. show stores the entity and routes it; showDialog builds
 * the window with createDialog, fills it with bindDialogContent, then attaches show and dismiss
 * listeners that report to the DialogClickListener given through setActionListener. The companion
 * flag recallShown is shared by all instances and is never reset here, so the event is posted at
 * most once, whether from show or from the dialog's show listener. hide, release and isDisplaying
 * all act on the single dialog field.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog

import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.BaseHomePopupPresenter
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.DialogClickListener
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.HomePopupDelegate.RecommendDialogSettings
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.event.StarRecommendEvent
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.util.RecommendDialogHelper

/**
 * 星推数据通用Dialog
 */
class StarRecommendDialog2(delegate: Delegate) : BaseHomePopupPresenter(delegate) {
    /**
     * Most recently created dialog; replaced on every showDialog call and left in place after
     * dismissal.
     */
    private var dialog: Dialog? = null
    /**
     * Inflated layout root, set by createDialog before bindDialogContent looks up its child views,
     * so those two calls must stay in this order.
     */
    private var contentView: View? = null
    private var contentText: TextView? = null
    /**
     * Kept so a new toast cancels the previous one and release can cancel the last one.
     */
    private var toast: Toast? = null
    private var callback: DialogClickListener? = null
    private var entity: StarRecommendEntity? = null

    companion object {
        /**
         * Process-wide flag shared by every instance, so the StarRecommendEvent goes out at most
         * once no matter how many dialogs or entities are shown.
         */
        private var recallShown = false

        fun isRecallShown(): Boolean {
            return recallShown
        }
    }

    override fun shouldUseAppActivity(): Boolean {
        return RecommendDialogSettings.shouldUseAppActivity()
    }

    /**
     * A null entity does nothing except clear the stored entity. Example: isPop 1 shows the
     * dialog; isPop 0 on the first call posts the event; a second isPop 0 call finds recallShown
     * true and does nothing.
     */
    override fun show(entity: StarRecommendEntity?) {
        this.entity = entity
        if (entity != null) {
            if (entity.isPop == 1) {
                showDialog(entity)
            } else if (!recallShown) {
                recallShown = true
                EventBus2.getDefault().post(StarRecommendEvent(entity))
            }
        }
    }

    private fun showDialog(entity: StarRecommendEntity) {
        val activity = activity
        if (activity != null && activity.isCreated && entity != null) {
            // Dismisses any earlier dialog first, which runs that dialog's dismiss listener, so
            // its toast and onNegativeClick fire for the old entity before the new one is built.
            hide()
            // Returns after the hide, so with no top activity the earlier dialog is gone and
            // nothing replaces it.
            if (AppFacade.getTopActivity() == null) {
                return
            }
            dialog = createDialog(RecommendDialogSettings.useExclusionDialog())
            bindDialogContent(entity)
            // Captured so the dismiss listener reports this exact dialog even after the field is
            // replaced; the show listener instead reads the field when it runs.
            val shownDialog = dialog
            // Runs on every dismissal: back key, each button (they all call hide) and the hide in
            // a later showDialog. So onNegativeClick is reported for each of them, after the
            // optional toast.
            dialog?.setOnDismissListener {
                if (!TextUtils.isEmpty(entity.toast)) {
                    showToastMessage(entity.toast)
                }
                callback?.onNegativeClick(entity, shownDialog)
            }
            // Fires when the window appears, not on a button press, so onPositiveClick means the
            // dialog was shown; it also posts the one-time event if show has not already done so
            // and logs the exposure.
            dialog?.setOnShowListener {
                if (!recallShown) {
                    recallShown = true
                    EventBus2.getDefault().post(StarRecommendEvent(entity))
                }

                callback?.onPositiveClick(entity, dialog)

                StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recallusers_expo")
            }
            dialog?.show()
        }
    }

    /**
     * Returns null when the activity is missing or not yet created. The flag only chooses
     * ExclusionDialog or a plain Dialog; both share the same style, animation and fixed 275dp
     * width with wrapped height.
     */
    private fun createDialog(excludeOnOff: Boolean): Dialog? {
        val context = activity?.takeIf { it.isCreated } ?: return null
        val view = View.inflate(context, R.layout.fa_star_recommend_common_tips_dialog, null)
        contentView = view

        view?.let {
            contentText = view.findViewById<TextView>(R.id.fx_content)
            val dialog: Dialog
            dialog = if (excludeOnOff) {
                ExclusionDialog(context, R.style.fa_Dorvatia_Custom_Dialog)
            } else {
                Dialog(context, R.style.fa_Dorvatia_Custom_Dialog)
            }
            val window = dialog.window
            window?.setWindowAnimations(R.style.fa_dialog_show_fade)
            // Clears the decor view's padding so the content spans the whole width set just below.
            window?.decorView?.setPadding(0, 0, 0, 0)
            val params = window?.attributes
            params?.width = DisplayUtils.dip2px(context, 275f)
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.setAttributes(params)
            dialog.setContentView(view)
            // Cancelable, so the back key also dismisses and triggers the dismiss listener.
            dialog.setCancelable(true)
            return dialog
        }
        return null
    }

    /**
     * Does nothing when the activity is gone or contentView is null. Each optional text view is
     * hidden when its entity field is empty and shown with that text otherwise.
     */
    private fun bindDialogContent(entity: StarRecommendEntity) {
        val activity = activity
        if (activity == null || !activity.isCreated) {
            return
        }
        contentView?.let {
            val bgView = contentView?.findViewById<ImageView>(R.id.fa_star_recommend_dialog_bg)
            // Background comes from the skin resources by name and is only replaced when the
            // drawable is found; otherwise the layout's own background stays.
            val bg = SkinResourceManager.getInstance(activity).getDrawable("fx_home_star_recommend_lyhhgl_bg")
            if (bg != null && bgView != null) {
                bgView.background = bg
            }

            val titleView = contentView?.findViewById<TextView>(R.id.fa_star_recommend_dialog_title)
            titleView?.setSingleLine(true)
            if (TextUtils.isEmpty(entity.title)) {
                titleView?.visibility = View.GONE
            } else {
                titleView?.visibility = View.VISIBLE
                titleView?.text = entity.title
            }

            val giftIconView = contentView?.findViewById<ImageView>(R.id.fa_star_recommend_dialog_gift_icon)
            // Hidden first, then shown only with a non-empty imagePath, which is made absolute and
            // then requested in its 400x400 size; the same default drawable covers both loading
            // and failure.
            giftIconView?.let {
                giftIconView.visibility = View.GONE
                if (!TextUtils.isEmpty(entity.imagePath)) {
                    giftIconView.visibility = View.VISIBLE
                    val url = ImageUrlUtils.getFullUrl(activity, entity.imagePath)
                    ImageLoader.with2(giftIconView.context)
                        .buildRequest(ImageUrlHelper.getSizedUrl(url, "400x400"))
                        .placeholder(R.drawable.fa_star_recommend_dialog_img_default_bg)
                        .error(R.drawable.fa_star_recommend_dialog_img_default_bg)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(giftIconView)
                }
            }

            val giftNameView = contentView?.findViewById<TextView>(R.id.fa_star_recommend_dialog_gift_name)
            if (TextUtils.isEmpty(entity.name)) {
                giftNameView?.visibility = View.GONE
            } else {
                giftNameView?.visibility = View.VISIBLE
                giftNameView?.text = entity.name
            }

            val giftDescView = contentView?.findViewById<TextView>(R.id.fa_star_recommend_dialog_gift_desc)
            if (TextUtils.isEmpty(entity.tip)) {
                giftDescView?.visibility = View.GONE
            } else {
                giftDescView?.visibility = View.VISIBLE
                giftDescView?.text = entity.tip
            }

            val enterRoomView = contentView?.findViewById<TextView>(R.id.fa_star_recommend_dialog_enter_room)
            enterRoomView?.setSingleLine(true)
            // Visibility follows rewardbtnTxt, but the click listener is attached even when the
            // button is hidden.
            if (!TextUtils.isEmpty(entity.rewardbtnTxt)) {
                enterRoomView?.visibility = View.VISIBLE
                enterRoomView?.text = entity.rewardbtnTxt
            } else {
                enterRoomView?.visibility = View.GONE
            }
            enterRoomView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clicks refused by the 500ms throttle are ignored, so rapid taps cannot open
                    // the link twice.
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return
                    }
                    // hide runs before the link opens, so the dismiss listener also reports
                    // onNegativeClick for this click.
                    hide()
                    RecommendDialogHelper.openUnifiedUrl(v.context, entity.unifiedUrl)

                    StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recalluserstoliveroom_click")
                }
            })

            val acceptGiftView = contentView?.findViewById<TextView>(R.id.fa_star_recommend_dialog_get_gift)
            acceptGiftView?.setSingleLine(true)
            acceptGiftView?.visibility = View.GONE
            if (!TextUtils.isEmpty(entity.acceptTxt)) {
                acceptGiftView?.visibility = View.VISIBLE
                acceptGiftView?.text = entity.acceptTxt
            }
            acceptGiftView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return
                    }
                    // Accepting only closes the dialog and logs the click; no other action is
                    // taken here.
                    hide()

                    StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recallusersacceptgift_click")
                }
            })

            val closeView = contentView?.findViewById<ImageView>(R.id.fa_star_recommend_dialog_close_btn)
            closeView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return
                    }
                    hide()

                    StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recallusersleave_click")
                }
            })
        }
    }

    /**
     * Skipped for empty text or a missing or uncreated activity. The toast is built on the
     * application context, but its custom layout is inflated from the activity with the icon
     * hidden.
     */
    private fun showToastMessage(text: String?) {
        val activity = activity
        if (activity == null || !activity.isCreated || TextUtils.isEmpty(text)) {
            return
        }
        toast?.cancel()
        toast = Toast.makeText(AppFacade.getApplication(), text, Toast.LENGTH_LONG)
        val toastLayout = LayoutInflater.from(activity).inflate(R.layout.fa_fxtoast, null)
        val textView = toastLayout.findViewById<View>(R.id.fa_toast_message) as TextView
        val iconView = toastLayout.findViewById<View>(R.id.fa_toast_icon) as ImageView
        iconView.visibility = View.GONE
        textView.text = text
        toast?.view = toastLayout
        toast?.setGravity(17, 0, 0)
        ToastUtils.show(toast)
    }

    /**
     * Dismisses only a showing dialog and keeps the reference, so isDisplaying returns false
     * afterwards while the object remains.
     */
    override fun hide() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun setActionListener(listener: DialogClickListener?) {
        callback = listener
    }

    /**
     * Closes the dialog and cancels the current toast.
     */
    override fun release() {
        hide()
        toast?.cancel()
    }

    /**
     * False when no dialog has been created yet.
     */
    override fun isDisplaying(): Boolean {
        return dialog?.isShowing ?: false
    }
}
