/*
 * Builds a full-width dialog panel for acting on one participant of a multi-mic session: turning
 * off that participant's video or removing them from the mic. updateStarInfo stores the session
 * entity and the chosen participant. It shows the dialog when the session lists at least two
 * participants, and it sets the video button's visibility from that participant's stream type. The
 * close-video button sends a message carrying the participant's kugouId to media. The end-mic
 * button asks for confirmation, then forceExitLinkMic posts a request; on success it hides the
 * panel and forwards a follow-up message. The view is inflated once through getContentView and
 * reused afterwards.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class MultiMicStarSettingDelegate(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom) {

    private var contentView: View? = null
    private var closeVideoButton: TextView? = null
    private var endMicButton: TextView? = null
    private var viewerNameView: TextView? = null

    /**
     * Set only by updateStarInfo and read later by the click handlers, so every action targets the
     * participant from the most recent call.
     */
    private var micSocketEntity: MultiMicSocketEntity? = null
    private var micStar: MicStar? = null

    override fun getContentView(): View {
        // Returns the cached view after the first inflation, so the listeners are attached only
        // once.
        return contentView ?: inflateView()
    }

    override fun onDestroy2() {

    }

    private fun inflateView(): View {
        contentView = LayoutInflater.from(activity).inflate(R.layout.fa_live_multimic_star_setting_layout, null)
        closeVideoButton = contentView!!.findViewById(R.id.fa_multimic_star_close_video)
        endMicButton = contentView!!.findViewById(R.id.fa_multimic_star_end_mic)
        viewerNameView = contentView!!.findViewById(R.id.fa_multimic_viewer_name)

        endMicButton?.setOnClickListener(EndMicClickListener(contentView!!, this))
        closeVideoButton?.setOnClickListener {
            // Falls back to kugouId 0 when no participant has been set yet.
            media.handleMessage(createMessageWithObject(205580, micStar?.kugouId ?: 0))
            hidePanel()
        }

        contentView!!.findViewById<TextView>(R.id.fa_multimic_viewer_cancel)?.setOnClickListener {
            hidePanel()
        }

        return contentView!!
    }

    fun updateStarInfo(micSocketEntity: MultiMicSocketEntity, micStar: MicStar) {
        this.micSocketEntity = micSocketEntity
        this.micStar = micStar

        // A null list counts as size 0, so with fewer than two participants the dialog is not
        // shown, but the fields and views below are still updated.
        if ((micSocketEntity.micStarList?.size ?: 0) >= 2) {
            // 连麦主播不少于两人时才弹出设置面板
           if (dialog == null) {

                // Created on the first qualifying call at screen width and reused by later calls.
                dialog = createDialog(DisplayUtils.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, true)

            }

            dialog!!.show()
        }

        // any is used here as a plain loop: the lambda always returns false, so every entry is
        // visited. For the matching participant, a streamType of 1 shows the close-video button
        // and any other value hides it; if there is no match, the button keeps its previous
        // visibility.
        micSocketEntity.micStarList?.any {
            if (it.kugouId == micStar.kugouId) {
               if (it.streamType == 1) {
                    closeVideoButton?.visibility = View.VISIBLE
                } else {
                    closeVideoButton?.visibility = View.GONE
                }
            }

            false
        }

        viewerNameView?.text = micStar.nickName

    }

    /**
     * Reads micStar through the delegate at click time, so the name and target reflect the latest
     * updateStarInfo call.
     */
    private class EndMicClickListener(private val view: View, private val delegate: MultiMicStarSettingDelegate): View.OnClickListener {

        override fun onClick(v: View?) {

            val multiMicEntity = LiveRoomStateHelper.getMultiMicEntity(true)
            // When no multi-mic entity is available, the click does nothing and no confirmation is
            // shown.
            if (multiMicEntity != null) {
                DialogUtils2.showConfirmDialog(
                    view.context,
                    "",
                    "确认要将“" + (delegate.micStar?.nickName ?: "") + "”抱下麦吗",
                    "确定",
                    "取消",
                    object : DialogUtils.DialogClickListener {
                        override fun onOKClick(dialog: DialogInterface?) {
                            dialog?.dismiss()
                            delegate.forceExitLinkMic(multiMicEntity.multiId)
                        }

                        override fun onCancelClick(dialog: DialogInterface?) {
                            dialog?.dismiss()
                        }
                    }
                )
            }
        }
    }

    private fun forceExitLinkMic(multiId: String?) {
        val mProgressDialog: Dialog? = LoadingDialogBuilder(mActivity, 0)
            .setMessage(R.string.fa_photo_upload_waiting)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
        mProgressDialog?.show()
        HttpClientFactory.newDefaultClient()
            .addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("targetKugouId", micStar?.kugouId ?: 0)
            .addParam("multiId", multiId)
            .setTag(mActivity.javaClass)
            .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/forceExitLinkMic")
            .setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_forceExitLinkMic"))
            .build()
            .enqueue(object : BaseStringCallback() {
                override fun onSuccess(data: String) {
                    // Each result callback returns early once the activity is unavailable, so no
                    // panel or toast is touched after that point.
                    if (isActivityUnavailable) {
                        return
                    }

                    hidePanel()
                    forwardMessage(createMessage(205681))
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable) {
                        return
                    }

                    // Shows the server's message when it is non-empty, otherwise a generic
                    // network-error text.
                    FxToast.b(activity, if (errorMessage.isNullOrEmpty()) "网络异常" else errorMessage, 1)
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable) {
                        return
                    }
                    FxToast.b(activity, context.resources.getString(R.string.fa_common_no_network), 1)
                }


                override fun onFinish() {
                    super.onFinish()
                    // This callback has no activity check, so the loading dialog is dismissed even
                    // when the other callbacks return early.
                    mProgressDialog?.dismiss()
                }
            })
    }
}
