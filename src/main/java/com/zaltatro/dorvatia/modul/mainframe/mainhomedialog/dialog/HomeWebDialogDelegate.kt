/*
 * Shows a home-screen popup as a hidden, full-screen web dialog that loads a recommendation
 * entity's h5Url, and turns commands sent from that page into live-room entries. show() stores the
 * entity, closes any current dialog and calls openDialog(), which builds the dialog, attaches its
 * listener and loads the URL. The dialog's onEvent can replace the dialog with one for a new URL,
 * onCommand routes numeric codes to FALiveRoomRouter, and dismissal posts VisibilityEvent(false).
 * The entity, dialog and action listener fields are shared by these callbacks, and the action
 * listener is read only when a show or dismiss callback fires.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.dialog

import android.net.Uri
import android.os.Message
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.HiddenWebDialog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.modul.mainframe.delegate.WebDialogDelegate
import com.zaltatro.dorvatia.modul.mainframe.event.VisibilityEvent
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.BaseHomePopupPresenter
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.DialogClickListener
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.HomePopupDelegate
import com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity.StarRecommendEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import org.json.JSONObject

class HomeWebDialogDelegate(delegate: Delegate) : BaseHomePopupPresenter(delegate) {

    /**
     * Passed to the action listener on show and dismiss; every show() call replaces it, even with
     * null or an entity that is then not displayed.
     */
    private var entity: StarRecommendEntity? = null
    /**
     * Holds the most recently created dialog; openDialog overwrites it, so hide() and
     * isDisplaying() act only on that instance.
     */
    private var dialog: HiddenWebDialog? = null
    private var listener: DialogClickListener? = null

    /**
     * The app activity is used only while HomePopupDelegate.RecommendDialogSettings reports it as
     * enabled.
     */
    override fun shouldUseAppActivity(): Boolean {
        return HomePopupDelegate.RecommendDialogSettings.isEnabled()
    }

    override fun show(entity: StarRecommendEntity?) {
        this.entity = entity
        val dialogContext = activity
        // Nothing is shown unless the activity exists and is created and the entity has a
        // non-empty h5Url.
        if (dialogContext != null && dialogContext.isCreated()) {
            if (entity != null && !TextUtils.isEmpty(entity.h5Url)) {
                // Closes the previous dialog first, so a second show() does not leave two dialogs
                // open.
                hide()
                if (AppFacade.getTopActivity() == null) {
                    return
                }
                val params = WebDialogParams.getDefaultParams(dialogContext, false)
                // Display defaults to 0; a URL such as "...?display=1" switches it to 1, while any
                // other value or a parse exception leaves it at 0.
                params.display = 0
                try {
                    val uri = Uri.parse(entity.h5Url)
                    if ("1" == uri.getQueryParameter("display")) {
                        params.display = 1
                    }
                } catch (e: Exception) {
                }
                // The dialog is sized to the whole screen rather than to any size given in the
                // URL.
                params.width = DisplayUtils.getScreenWidth(dialogContext)
                params.height = DisplayUtils.getScreenHeight(dialogContext)
                openDialog(entity.h5Url, params)
            }
        }
    }

    private fun openDialog(url: String?, params: WebDialogParams) {
        val dialogContext = activity
        if (dialogContext != null && dialogContext.isCreated()) {
            // A new dialog is created on every call and replaces the field.
            dialog = HiddenWebDialog.createHidden(dialogContext, false, false)
            // web commands handled by this dialog
            dialog?.setSupportedCodes(628, 10097, 10101, 10222, 10111)
            dialog?.setListener(object : CommonWebViewDialog.Listener() {
                override fun onEvent(url: String?) {
                    // While the activity is paused the event is ignored. Otherwise the current
                    // dialog closes and, for a non-empty URL, a new dialog opens with params
                    // parsed from that URL for the current landscape mode.
                    if (dialogContext.isPaused) {
                        return
                    }
                    hide()
                    if (!TextUtils.isEmpty(url)) {
                        val params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode())
                        openDialog(url, params)
                    }
                }

                override fun onMessage(msg: Message) {
                    super.onMessage(msg)
                }

                override fun onCommand(code: Int, data: JSONObject?, source: String?) {
                    super.onCommand(code, data, source)
                    // Code 628 acts only when data.source is 1, then enters the room with star id
                    // -1, fans-team action 2 and the given gift id.
                    if (code == 628) {
                        if (data != null && data.optInt("source") == 1) {
                            val roomId = data.optInt("roomId")
                            val giftId = data.optInt("giftId")
                            AppLog.debug("new_fans", "HomeWebDialogDelegate: callReceiveSubscribeCmd: roomId=$roomId ,giftId=$giftId")
                            FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.createEntity(-1L, roomId.toLong(), "", "") as ILiveRoomListEntity)
                                .setFansTeamAction(2)
                                .setGiftId(giftId)
                                .setRefer(0)
                                .setFAKeySource(Source.OTHER)
                                .enter(dialogContext)
                        }
                    } else if (code == 10097) {
                        WebDialogDelegate.handleOutRoomSkip(data, dialogContext)
                    } else if (code == 10222 || code == 10111 || code == 10101) {
                        // Reads the presenter's current activity at command time instead of the
                        // one captured when the dialog was built.
                        val activity = this@HomeWebDialogDelegate.activity
                        if (activity != null && activity.isCreated() && data != null) {
                            val roomId = data.optInt("roomId")
                            val starId = data.optLong("starKugouId")
                            // optInt returns 0 when roomId is absent, so a missing or non-positive
                            // room id stops here.
                            if (roomId <= 0) {
                                return
                            }
                            val router = FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.createEntity(starId, roomId.toLong(), "", "") as ILiveRoomListEntity)
                                .setRefer(0)
                                .setFAKeySource(Source.OTHER)
                            // Maps codes to fans-team actions: 10222 to 6, 10111 to 7 with the
                            // JSON, and 10101 to 3 or 4 by type. For example, code 10101 with
                            // {"roomId":5,"type":1} enters room 5 with action 4. Any other type
                            // sets no action but still enters.
                            when (code) {
                                10222 -> router.setFansTeamAction(6)
                                10111 -> router.setFansTeamAction(7, data.toString())
                                10101 -> {
                                    when (data.optInt("type")) {
                                        0 -> router.setFansTeamAction(3, data.toString())
                                        1 -> router.setFansTeamAction(4, data.toString())
                                    }
                                }
                                else -> return
                            }
                            router.enter(activity)
                        }
                    }
                }

                override fun shouldIntercept(): Boolean {
                    // Web requests are intercepted for as long as the activity is paused.
                    return dialogContext.isPaused
                }

                override fun onDismissed() {
                    // Closes the dialog, announces that the popup is no longer visible, then
                    // registers the dialog's web view wrapper with H5ViewRegistry.
                    hide()
                    EventBus2.getInstance().post(VisibilityEvent(false))
                    if (dialog != null) {
                        H5ViewRegistry.register(dialog!!.getWebViewWrapper())
                    }
                }

            })
            val createdDialog = dialog
            if (createdDialog != null) {
                // Showing and dismissing are reported to the action listener as a positive and a
                // negative click with the current entity.
                createdDialog.setOnShowListener {
                    listener?.onPositiveClick(entity, createdDialog)
                }
                createdDialog.setOnDismissListener {
                    listener?.onNegativeClick(entity, createdDialog)
                }
                // The URL is loaded only into a dialog that is neither showing nor initialized.
                if (!createdDialog.isShowing() && !createdDialog.isInitialized()) {
                    createdDialog.setParams(params)
                    createdDialog.loadUrl(url)
                }
            }
        }
    }

    override fun hide() {
        dialog?.close()
    }

    fun handleUserEvent(event: UserStatusEvent?) {
        // For user status code 257, the web controller of the open dialog gets result 496 with an
        // empty string.
        if (event != null && 257 == event.code) {
            dialog?.getWebController()?.putResult(496, "")
        }
    }

    override fun setActionListener(listener: DialogClickListener?) {
        this.listener = listener
    }

    override fun release() {
        // Only closes the dialog; the entity, dialog and listener fields keep their values.
        hide()
    }

    override fun isDisplaying(): Boolean {
        // Reports false when no dialog has been created yet.
        return dialog?.isShowing() ?: false
    }

}
