/*
 * A bottom-sheet dialog that toggles whether a song sheet is visible only to its owner. show()
 * dismisses any earlier dialog, builds new content from the entity and shows it. The visibility
 * button sends the inverted setting through SongListVisibilityApi and closes the sheet at once.
 * The result arrives later: success shows a toast, notifies the listener and logs a statistics
 * event, while failure or a network error only shows a toast. The context from the last show()
 * call is kept for those late toasts and events.
 */
package com.zaltatro.dorvatia.modul.information.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.modul.information.entity.SongSheetEntity
import com.zaltatro.dorvatia.modul.information.songsheet.SongListVisibilityApi
import com.zaltatro.dorvatia.resource.R
import org.json.JSONObject

/**
 * 修改歌单可见性的ActionSheet（底部弹窗）
 */
class SongSheetVisibilityDialog(private val listener: SongSheetVisibilityListener?) {

    /**
     * onHideSuccess follows a successful request with visible=true, and onCancelHideSuccess
     * follows one with visible=false.
     */
    interface SongSheetVisibilityListener {
        fun onHideSuccess()
        fun onCancelHideSuccess()
    }

    /**
     * This holds the Activity from the last show() call. It is still read by network callbacks
     * after the dialog has been dismissed.
     */
    private var context: Context? = null
    private var dialog: Dialog? = null
    private var descText: TextView? = null
    private var visibilityButton: TextView? = null
    private var closeButton: TextView? = null

    private fun showDialog(context: Context, entity: SongSheetEntity) {
        // A non-Activity context builds nothing. show() has already cleared dialog, so its
        // dialog?.show() does nothing.
        if (context !is Activity) {
            return
        }
        this.context = context
        val contentView = LayoutInflater.from(context).inflate(R.layout.song_sheet_visibility_dialog, null)
        descText = contentView.findViewById(R.id.song_sheet_operate_desc)
        visibilityButton = contentView.findViewById(R.id.song_sheet_visibility_button)
        closeButton = contentView.findViewById(R.id.song_sheet_cancel_button)

        descText?.setText(entity.operateDesc)
        // When isVisible is true the button offers to cancel the only-self setting, and a tap then
        // sends visible=false.
        visibilityButton?.setText(if (entity.isVisible) "取消仅自己可见" else "仅自己可见")

        visibilityButton?.setOnClickListener {
            requestVisibility(entity.globalCollectionId, !entity.isVisible)
        }

        closeButton?.setOnClickListener {
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            dismiss()
        }

        dialog = DialogUtils.showBottomDialog(
            context,
            contentView,
            -1,
            -2,
            Gravity.BOTTOM,
            true,
            false,
            R.style.bottom_dialog
        )
    }

    fun show(context: Context, entity: SongSheetEntity?) {
        if (entity == null) return
        // Closing any earlier sheet first keeps a repeated show() from leaving a stale dialog
        // open.
        dismiss()
        showDialog(context, entity)
        dialog?.show()
    }

    private fun dismiss() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            // The reference is dropped even when the dialog was not showing, so the next show()
            // always builds afresh.
            dialog = null
        }
    }

    private fun requestVisibility(globalCollectionId: String, visible: Boolean) {
        SongListVisibilityApi().requestVisibility(globalCollectionId, visible,
            object : NetworkCallbacks.ResponseCallback<JSONObject>() {
                override fun onSuccess(result: JSONObject) {
                    // With no listener, a success shows no toast and logs no event either.
                    if (listener == null) return
                    if (visible) {
                        showToast("已设置成仅自己可见")
                        listener.onHideSuccess()
                        StatisticsEvents.onEvent(context, "fx_songlist_hide_success_show")
                    } else {
                        showToast("已取消设置成仅自己可见")
                        listener.onCancelHideSuccess()
                        StatisticsEvents.onEvent(context, "fx_songlist_hide_cancel_success_show")
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    // A null or empty errorMessage shows nothing, because showToast skips empty
                    // messages.
                    showToast(errorMessage)
                }

                override fun onNetworkError() {
                    showToast("网络错误，请稍后重试")
                }
            })
        // This runs right after the request is sent and before any callback, so the result toast
        // appears after the sheet has closed.
        dismiss()
    }

    /**
     * No toast is shown before the first successful showDialog, because context is still null.
     */
    private fun showToast(message: String?) {
        context?.let { ctx ->
            if (!message.isNullOrEmpty()) {
                FxToast.show(ctx, message, Toast.LENGTH_SHORT, 1)
            }
        }
    }
}
