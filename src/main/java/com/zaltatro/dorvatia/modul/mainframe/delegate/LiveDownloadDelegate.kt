/*
 * Shows a small download widget while the live-start plugin installs, and reports how the install
 * ended. onDownloadEvent makes the widget visible, which registers downloadListener with
 * LivePluginManager, and then stores the event's live type and progress. Progress callbacks go
 * through the clamping progress setter into the progress view. On completion the widget hides and
 * a StartLiveTypeEvent carrying the stored startLiveType is posted on the default EventBus; on
 * failure it hides and shows a toast. bindView must run first, because it sets downloadView, and
 * destroy drops the callback.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.app.Activity
import android.view.View
import android.view.ViewStub
import androidx.core.view.isVisible
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.protocol.PluginErrorManager
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType
import com.zaltatro.dorvatia.modul.auth.helper.AuthHelper
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveProgressEvent
import com.zaltatro.dorvatia.modul.mainframe.event.StartLiveTypeEvent
import com.zaltatro.dorvatia.modul.mainframe.ui.LiveDownProgressView
import com.zaltatro.dorvatia.modul.mainframe.ui.LiveDownloadDialog
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager
import com.zaltatro.dorvatia.modul.mobilelive.plugin.PluginInstallCallback
import de.greenrobot.event.EventBus

/**
 * 依赖模块下载状态监听
 */
internal class LiveDownloadDelegate(activity: Activity?) : Delegate(activity) {
    /**
     * Lazy, so the lookup runs once on first access; if downloadView is still null at that moment,
     * the cached result stays null for this delegate's lifetime.
     */
    private val progressView: LiveDownProgressView? by lazy {
        downloadView?.findViewById(R.id.fx_live_download_widget_progress_view)
    }
    var downloadView: View? = null
        private set

    private var authHelper: AuthHelper? = null

    var startLiveType: StartLiveType? = null
        private set
    /**
     * Showing the widget registers downloadListener and hiding it removes the listener, so install
     * callbacks are tied to the widget being shown.
     */
    fun setWidgetVisible(visible: Boolean) {
        downloadView?.isVisible = visible
        if (visible) {
            LivePluginManager.installWithCallback(downloadListener)
        } else {
            LivePluginManager.removeCallback(downloadListener)
        }
    }

    //! 进度值
    var progress = 0
        set(value) {
            // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0; the value is stored even when
            // the view is hidden, so the dialog later receives the latest number.
            field = value.coerceAtLeast(0).coerceAtMost(100)
            val view = progressView ?: return
            // A hidden view is not updated; it only gets the current field on the next set made
            // while it is visible.
            if (view.isVisible) {
                view.progress = field
            }
        }

    override fun bindView(view: View?) {
        super.bindView(view)
        view?.let {
            //! ViewStub 已被 inflate 时直接查找控件
            val stub = it.findViewById<ViewStub?>(R.id.fx_main_live_download_vs)
            // On the first bind the stub is inflated and its inflated root becomes downloadView;
            // on later binds the stub is gone, so the widget is found by its own id.
            downloadView = if (stub != null) {
                stub.inflate()
            } else {
                it.findViewById(R.id.fx_main_live_download_widget)
            }

            downloadView?.findViewById<View>(R.id.fx_live_download_widget_iv_close)?.setOnClickListener {
                setWidgetVisible(false)
            }
            // Tapping the widget hides it, which also drops the install callback, and opens a
            // dialog seeded with the current type and progress.
            downloadView?.setOnClickListener {
                setWidgetVisible(false)
                LiveDownloadDialog.show(activity, startLiveType, progress);
            }

        }
    }

    override fun destroy() {
        super.destroy();
        // Removes the callback even if the widget was still visible when the delegate is
        // destroyed.
        LivePluginManager.removeCallback(downloadListener)
        authHelper?.release()
    }

    fun onDownloadEvent(event: StartLiveProgressEvent) {
        setWidgetVisible(true)

        // Kept so that onInstallComplete can re-post it and the dialog can be opened with it.
        startLiveType = event.getLiveType()
        progress = event.getProgress()
    }

    fun onEventMainThread(event: StartLiveTypeEvent?) {

    }

    private val downloadListener = object : PluginInstallCallback {
        override fun onInstallProgress(progress: Int) {
            this@LiveDownloadDelegate.progress = progress
        }

        override fun onInstallComplete() {
            setWidgetVisible(false)
            // Re-posts the stored type so listeners can carry on with the live start once the
            // plugins are ready.
            EventBus.getDefault().post(StartLiveTypeEvent(startLiveType))
        }

        override fun onInstallFailed(
            pluginsMapOfError: HashMap<FxDynamicPlugin, DynamicError>,
            pluginsInDownloading: HashMap<FxDynamicPlugin, Boolean>?
        ) {
            setWidgetVisible(false)
            // Only the first value of the error map is used; HashMap order is not defined, so with
            // several failed plugins the message shown is not fixed. An empty map falls back to
            // the fixed text.
            val iterator = pluginsMapOfError.values.iterator()
            val msg: String = if (iterator.hasNext()) {
                PluginErrorManager.getErrorMessage(iterator.next().code)
            } else {
                "加载失败"
            }
            FxToast.showToast(context, msg);
        }

        override fun onCacheResult(result: Boolean) {

        }

    }

}
