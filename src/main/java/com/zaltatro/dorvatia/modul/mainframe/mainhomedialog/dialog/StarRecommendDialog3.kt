/*
 * Shows a recommendation popup built from a StarRecommendEntity, or, when the entity is not marked
 * for popup, only posts a StarRecommendEvent. show() stores the entity and picks the path.
 * showPopup dismisses any earlier dialog, then calls createDialog, which inflates the layout and
 * sets contentView, before bindDialogContent reads that view, so the two must run in that order.
 * Show and dismiss listeners post the event, notify the DialogClickListener and log statistics.
 * Every button hides the dialog, and the room button also opens the live room through enterRoom.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.BaseHomePopupPresenter
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.DialogClickListener
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.HomePopupDelegate
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.event.StarRecommendEvent
import com.zaltatro.dorvatia.router.FALiveRoomRouter

/**
 * 主播召回弹窗
 */
class StarRecommendDialog3 constructor(delegate: Delegate) :
    BaseHomePopupPresenter(delegate) {

    /**
     * Replaced on each showPopup; hide, release and isDisplaying act on whichever dialog it holds.
     */
    private var dialog: Dialog? = null

    /** dialog content view  */
    private var contentView: View? = null

    /** 内容  */
    private var contentText: TextView? = null

    /** dismiss后显示的toast  */
    private var toast: Toast? = null

    /**
     * Set through setActionListener and called with onPositiveClick when a dialog shows and
     * onNegativeClick on every dismissal, whatever caused it.
     */
    private var listener: DialogClickListener? = null

    /**
     * Holds the entity last passed to show, including null.
     */
    private var entity: StarRecommendEntity? = null

    /**
     * The flag lives in the companion, so one value is shared by every instance of this presenter.
     */
    companion object {
        /** 为true时不发送StarRecommendEvent  */
        private var isSuppressed = false
        fun setSuppressed(set: Boolean) {
            isSuppressed = set
        }

        fun isSuppressed(): Boolean {
            return isSuppressed
        }
    }

    override fun shouldUseAppActivity(): Boolean {
        return HomePopupDelegate.RecommendDialogSettings.shouldUseAppActivity()
    }

    /**
     * A null entity only clears the stored entity. isPop == 1 builds the popup, and any other
     * value posts the event straight away unless events are suppressed.
     */
    override fun show(entity: StarRecommendEntity?) {
        this.entity = entity
        entity?.also {
            if (it.isPop == 1) {
                showPopup(it)
            } else {
                if (!isSuppressed()) EventBus2.getDefault().post(StarRecommendEvent(it))
            }
        }
    }

    private fun showPopup(entity: StarRecommendEntity?) {
        // Without a created activity or an entity nothing is shown and the previous dialog is left
        // untouched.
        if (activity?.takeIf { it.isCreated() } == null || entity == null) return

        // Dismissing the old dialog fires its own dismiss listener, so its toast and
        // onNegativeClick still run for the old entity.
        hide()
        // A top activity must exist even though the dialog is built on the presenter's activity.
        AppFacade.getTopActivity() ?: return

        dialog = createDialog(HomePopupDelegate.RecommendDialogSettings.useExclusionDialog())
        bindDialogContent(entity)

        // dismiss后显示toast
        val shownDialog = dialog
        // The listener reports shownDialog, captured above, so the callback names the dialog that
        // actually closed even if a later showPopup has already replaced the field.
        dialog?.setOnDismissListener {
            if (!TextUtils.isEmpty(entity?.toast)) {
                showToast(entity?.toast)
            }
            // This also runs after the room, accept and close buttons, since each of them ends in
            // hide().
            listener?.onNegativeClick(entity, shownDialog)
        }

        // show后发event
        dialog?.setOnShowListener {
            if (!isSuppressed()) EventBus2.getDefault().post(StarRecommendEvent(entity))
            // Unlike the dismiss listener, this reads the dialog field at the moment of showing.
            listener?.onPositiveClick(entity, dialog)

            StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recallusers_expo")
        }

        dialog?.show()
    }

    /**
     * Returns null when no created activity exists or inflation yields nothing. As a side effect
     * it sets contentView and contentText, which bindDialogContent depends on.
     */
    private fun createDialog(exclusion: Boolean): Dialog? {
        val activity = activity?.takeIf { it.isCreated() } ?: return null
        val view: View? = View.inflate(activity, R.layout.fa_star_recommend_dialog, null)
        contentView = view
        if (view == null) return null

        contentText = view.findViewById(R.id.fx_content)

        val dialog = if (exclusion)
            ExclusionDialog(activity, R.style.fa_Dorvatia_Custom_Dialog)
        else
            Dialog(activity, R.style.fa_Dorvatia_Custom_Dialog)

        // Clearing the decor padding lets the content fill the whole window. The width is fixed at
        // 275 dp converted to pixels, and the height follows the content.
        dialog.window?.apply {
            setWindowAnimations(R.style.fa_dialog_show_fade)
            decorView?.setPadding(0, 0, 0, 0)
            attributes?.also {
                it.width = DisplayUtils.dip2px(activity, 275f)
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = it
            }
        }

        dialog.setContentView(view)
        // A cancelable dialog can be dismissed by the back key, which still goes through the
        // dismiss listener.
        dialog.setCancelable(true)

        return dialog
    }

    /**
     * Each view is looked up optionally, so a missing id in the layout just skips that part of the
     * binding.
     */
    private fun bindDialogContent(entity: StarRecommendEntity) {
        val activity = activity?.takeIf { it.isCreated() } ?: return
        contentView?.apply {
            //设置背景图
            findViewById<ImageView>(R.id.fa_star_recommend_dialog_bg)?.also {
                // If the skin has no drawable under this key, the background set in the layout
                // stays.
                SkinResourceManager.getInstance(activity).getDrawable("fx_home_star_recommend_lyhhgl_bg")?.also { drawable ->
                    it.background = drawable
                }
            }

            // 标题
            findViewById<TextView>(R.id.fa_star_recommend_dialog_title)?.also {
                it.isSingleLine = true
                it.text = entity.title
            }

            //设置内容
            findViewById<ImageView>(R.id.fa_star_recommend_dialog_gift_icon)?.also {
                // With an empty imagePath no request is made. Otherwise the path is made a full
                // URL and then a 400x400 sized URL, and the same default drawable serves as
                // placeholder and error image.
                if (!TextUtils.isEmpty(entity.imagePath)) {
                    ImageLoader.with2(it.context)
                        .buildRequest(
                            ImageUrlHelper.getSizedUrl(
                                ImageUrlUtils.getFullUrl(
                                    activity,
                                    entity.imagePath
                                ),
                                "400x400"
                            )
                        )
                        .placeholder(R.drawable.fa_star_recommend_dialog_img_default_bg)
                        .error(R.drawable.fa_star_recommend_dialog_img_default_bg).scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(it)
                }
            }
            findViewById<TextView>(R.id.fa_star_recommend_dialog_gift_name)?.also {
                it.isSingleLine = true
                it.text = entity.name
            }

            findViewById<TextView>(R.id.fa_star_recommend_dialog_gift_desc)?.also {
                it.isSingleLine = true
                it.text = entity.tip
            }

            // 去直播间看看，跳直播间并关闭dialog
            findViewById<TextView>(R.id.fa_star_recommend_dialog_enter_room)?.also {
                it.isSingleLine = true
                // An empty rewardbtnTxt falls back to the built-in button label.
                if (!TextUtils.isEmpty(entity.rewardbtnTxt)) {
                    it.text = entity.rewardbtnTxt
                } else {
                    it.text = "去直播间看看"
                }
                it.setOnClickListener(
                    RoomEnterClickListener(
                        activity,
                        this@StarRecommendDialog3,
                        entity
                    )
                )
            }

            // 接受礼物，只关闭dialog
            findViewById<TextView>(R.id.fa_star_recommend_dialog_get_gift)?.also {
                it.isSingleLine = true
                // The accept button stays gone unless acceptTxt has text, but its click listener
                // is attached either way.
                it.visibility = View.GONE
                if (!TextUtils.isEmpty(entity.acceptTxt)) {
                    it.visibility = View.VISIBLE
                    it.text = entity.acceptTxt
                }
                it.setOnClickListener(AcceptGiftClickListener(activity, this@StarRecommendDialog3, entity))
            }

            // 关闭
            findViewById<ImageView>(R.id.fa_star_recommend_dialog_close_btn)?.also {
                it.setOnClickListener(CloseClickListener(activity, this@StarRecommendDialog3, entity))
            }
        }

    }

    /**
     * Nothing happens without a created activity or with empty text. A previous toast is cancelled
     * first, so only the newest one is held.
     */
    private fun showToast(text: String?) {
        val activity = activity?.takeIf { it.isCreated() } ?: return
        if (!TextUtils.isEmpty(text)) {
            toast?.cancel()
            // The toast uses the application context, but its custom view is inflated through the
            // activity.
            toast = Toast.makeText(AppFacade.getApplication(), text, Toast.LENGTH_LONG).apply {
                val view = LayoutInflater.from(activity).inflate(R.layout.fa_fxtoast, null)
                val message = view.findViewById<View>(R.id.fa_toast_message) as TextView
                val icon = view.findViewById<View>(R.id.fa_toast_icon) as ImageView
                // Only the message is shown; the icon in the custom toast layout is hidden.
                icon?.visibility = View.GONE
                message?.text = text
                setView(view)
                setGravity(Gravity.CENTER, 0, 0)

                ToastUtils.show(this)
            }
        }
    }

    /**
     * The room entity is built from entity.roomId alone, with 0 and empty strings for the other
     * arguments. An empty enterRoomSource maps to Source.OTHER, and anything else is resolved by
     * Source.fromSuffix.
     */
    private fun enterRoom(entity: StarRecommendEntity) {
        activity?.takeIf { it.isCreated() }?.also {
            val roomEntity = LiveRoomEntityFactory2.create(0, entity.roomId, "", "")
            FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(roomEntity)
                .apply {
                    setRefer(entity.refer)
                    setFAKeySource(
                        if (TextUtils.isEmpty(entity.enterRoomSource))
                            Source.OTHER
                        else
                            Source.fromSuffix(entity.enterRoomSource)
                    )
                }
                .enter(it)
        }
    }

    /**
     * Only a showing dialog is dismissed. The field keeps its reference, so isDisplaying
     * afterwards returns false rather than relying on a null.
     */
    override fun hide() {
        dialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun setActionListener(listener: DialogClickListener?) {
        this.listener = listener
    }

    /**
     * Dismisses the dialog as hide() does, then cancels the toast currently held in the field.
     */
    override fun release() {
        hide()
        toast?.also {
            it.cancel()
        }
    }

    override fun isDisplaying(): Boolean {
        return dialog?.isShowing ?: false
    }

    /**
     * A click refused by ClickThrottle does nothing. Otherwise the dialog is hidden before routing
     * to the room, and the click is logged.
     */
    private class RoomEnterClickListener(val activity: BaseActivity, val owner: StarRecommendDialog3, val entity: StarRecommendEntity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!ClickThrottle.tryAcquire500ms()) return

            owner.hide()
            owner.enterRoom(entity)

            StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recalluserstoliveroom_click")
        }
    }

    /**
     * After the throttle check this only hides the dialog and logs the accept click; nothing is
     * granted here.
     */
    private class AcceptGiftClickListener(val activity: BaseActivity, val owner: StarRecommendDialog3, val entity: StarRecommendEntity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!ClickThrottle.tryAcquire500ms()) return

            owner.hide()

            StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recallusersacceptgift_click")
        }
    }

    /**
     * The close icon hides the dialog the same way, so the dismiss listener's toast and
     * onNegativeClick still follow, and then it logs the leave click.
     */
    private class CloseClickListener(val activity: BaseActivity, val owner: StarRecommendDialog3, val entity: StarRecommendEntity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!ClickThrottle.tryAcquire500ms()) return

            owner.hide()

            StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_recommend_recallusersleave_click")
        }
    }
}
