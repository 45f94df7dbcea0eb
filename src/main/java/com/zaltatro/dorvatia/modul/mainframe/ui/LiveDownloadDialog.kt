/*
 * Shows a modal dialog that tracks a live plugin download and install, and reacts when it finishes
 * or fails. The companion `show` builds the dialog and calls `showWithProgress`, which displays
 * it, sets the starting percentage and registers `downloadListener` with `LivePluginManager`. Each
 * install progress callback goes through `setProgress`, which clamps the value and resizes the bar
 * and label. On completion the dialog closes and posts `StartLiveTypeEvent`. On failure it closes
 * and toasts the first error message. Minimize closes it and posts `StartLiveProgressEvent` with
 * the current percentage, and every `dismiss` unregisters the listener.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.protocol.PluginErrorManager
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveProgressEvent
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveTypeEvent
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager
import com.zaltatro.dorvatia.modul.mobilelive.plugin.PluginInstallCallback

/**
 * `liveType` may be null and is passed unchanged into both posted events.
 */
class LiveDownloadDialog(activity: Activity, val liveType: StartLiveType?) :
 Dialog(activity, R.style.Dorvatia_Custom_Dialog) {

    /**
     * Pixel width the bar reaches at 100 percent, converted once when the dialog is built.
     */
    private val dialogWidth = DisplayUtil.dpToPx(203)

    /**
     * Bar width at 0 percent, so the bar never collapses to zero width.
     */
    private val margin = DisplayUtil.dpToPx(8)

    private var progressView: View? = null

    private var progressText: TextView? = null

    /**
     * Only `setProgress` writes this, so it always stays between 0 and 100.
     */
    var progress = 0
        private set

    init {
        // Inflated with no parent and not attached here; `setContentView` below attaches it.
        val contentView = LayoutInflater.from(context).inflate(R.layout.fx_main_live_download_dialog, null, false)
        
        // 背景
        contentView.background = GradientDrawable(
         GradientDrawable.Orientation.LEFT_RIGHT,
         null
        ).apply {
         cornerRadius = DisplayUtil.dpToPxFloat(15.0F).toFloat()
         this.colors = listOf("#B7FFF7", "#FFFFFF").map { DisplayUtil.parseColor(it) }.toIntArray()
         // Setting this after the constructor replaces `LEFT_RIGHT`, so this background fades from
         // top to bottom.
         orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }

        // 关闭按钮
        contentView.findViewById<View>(R.id.fx_live_download_dialog_iv_close)
         ?.setOnClickListener { dismiss() }

        // 进度条容器
        contentView.findViewById<View>(R.id.fx_live_download_dialog_progress_bg)
         ?.background = GradientDrawable(
         GradientDrawable.Orientation.LEFT_RIGHT,
         null
        ).apply {
         cornerRadius = DisplayUtil.dpToPxFloat(4.0F).toFloat()
         // A solid fill, so the track behind the bar has no gradient.
         setColor(ContextCompat.getColor(context, R.color.fa_black_10))
        }

        // 进度条
        progressView = contentView.findViewById<View>(R.id.fx_live_download_dialog_progress_view)?.apply {
         background = GradientDrawable(
          GradientDrawable.Orientation.LEFT_RIGHT,
          null
         ).apply {
          cornerRadius = DisplayUtil.dpToPxFloat(4.0F).toFloat()
          colors = listOf("#02EBDF", "#01D2BC").map { DisplayUtil.parseColor(it) }.toIntArray()
          orientation = GradientDrawable.Orientation.LEFT_RIGHT
         }
        }

        // 进度文字
        progressText = contentView.findViewById(R.id.fx_live_download_dialog_progress_tv)

        // 取消按钮
        contentView.findViewById<View>(R.id.fx_live_download_dialog_btn_cancel)?.apply {
         background = GradientDrawable(
          GradientDrawable.Orientation.LEFT_RIGHT,
          null
         ).apply {
          cornerRadius = DisplayUtil.dpToPxFloat(20.0F).toFloat()
          setColor(ContextCompat.getColor(context, R.color.fa_black_10))
         }
        }?.setOnClickListener {
         dismiss()
        }

        // 最小化按钮
        contentView.findViewById<View>(R.id.fx_live_download_dialog_btn_minimize)?.apply {
         background = GradientDrawable(
          GradientDrawable.Orientation.LEFT_RIGHT,
          null
         ).apply {
          cornerRadius = DisplayUtil.dpToPxFloat(20.0F).toFloat()
          colors = listOf("#02EBDF", "#01D2BC").map { DisplayUtil.parseColor(it) }.toIntArray()
          orientation = GradientDrawable.Orientation.LEFT_RIGHT
         }
        }?.setOnClickListener {
         dismiss()
         // `dismiss` runs first and unregisters the listener, so this dialog stops updating; the
         // event carries the last clamped progress.
         EventBus2.getDefault().post(StartLiveProgressEvent(progress, liveType))
        }

        setContentView(contentView)

        window?.setGravity(Gravity.CENTER)


        // Outside taps no longer close the dialog, so it closes through its buttons or a cancel.
        setCanceledOnTouchOutside(false)
    }

    fun setProgress(i: Int) {
        // Clamps the input to 0..100; for example 150 becomes 100 and -5 becomes 0.
        progress = i.coerceAtLeast(0).coerceAtMost(100)
        progressView?.run {
            val layoutParams = layoutParams
            if (layoutParams != null) {
                // Maps progress linearly from `margin` up to `dialogWidth`; with 203 and 8 px, 50
                // gives 195*50/100 + 8 = 97 + 8 = 105 using integer division.
                layoutParams.width = (dialogWidth - margin) * progress / 100 + margin
                // Assigning the params back triggers a relayout; changing the width field alone
                // would not resize the view.
                this.layoutParams = layoutParams
            }
        }
        progressText?.text = "${progress}%"
    }

    fun showWithProgress(i: Int) {
        super.show()
        setProgress(i)
        // From here on, install callbacks drive the bar and decide when the dialog closes.
        LivePluginManager.installWithCallback(downloadListener)
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every close path, including those the listener triggers itself, so a closed
        // dialog receives no more callbacks.
        LivePluginManager.removeCallback(downloadListener)
    }

    private val downloadListener = object : PluginInstallCallback {
        override fun onInstallProgress(progress: Int) {
            setProgress(progress)
        }

        override fun onInstallComplete() {
            dismiss()
            // Posted after `dismiss`, so the listener is already removed when receivers react.
            EventBus2.getDefault().post(StartLiveTypeEvent(liveType))
        }

        override fun onInstallFailed(errorMap: HashMap<FxDynamicPlugin, DynamicError>, cacheSuccess: HashMap<FxDynamicPlugin, Boolean>?) {
            dismiss()
            // Only the first entry of the map is shown, and a `HashMap` iterates in no set order;
            // an empty map falls back to the fixed text below.
            val iterator = errorMap.values.iterator()
            val error: String = if (iterator.hasNext()) {
                PluginErrorManager.getErrorMessage(iterator.next().code)
            } else {
                "加载失败"
            }
            FxToast.show(getContext(), error)
        }

        // Cache results are ignored by this dialog.
        override fun onCacheResult(cacheSuccess: Boolean) = Unit
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity?, liveType: StartLiveType?, progress: Int) {
            // A null activity shows nothing.
            activity?.let {
                LiveDownloadDialog(it, liveType).showWithProgress(progress)
            }
        }
    }

}
