/*
 * One step in a processor chain owned by an OpenLiveHandler. It reads the live plugin's state and
 * then takes one of three paths: it passes checkArg on through proceed, or it installs an already
 * downloaded plugin and continues once installation completes, or it dismisses the loading dialog
 * and opens the download dialog. When installation fails, a toast is shown and proceed is not
 * called.
 */
package com.zaltatro.dorvatia.modul.mainframe.download

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.protocol.PluginErrorManager
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin
import com.zaltatro.dorvatia.modul.mainframe.ui.LiveDownloadDialog
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager
import com.zaltatro.dorvatia.modul.mobilelive.plugin.PluginInstallCallback

class CheckLiveDownloadProcessor(owner: OpenLiveHandler?) : BaseProcessor(owner) {
    override fun getProcessorName(): String = "CheckLiveDownloadProcessor"

    override fun start(checkArg: Any?) {
        super.start(checkArg)
        // 4: 已安装；2、3: 已下载但未安装；其他: 需要下载
        when (LivePluginManager.getState()) {
            4 -> {
                if (AppLog.isLoggable()) {
                    AppLog.debug("CheckLiveDownload", "已加载完毕，直接开播")
                }
                proceed(checkArg)
            }
            2, 3 -> {
                if (AppLog.isLoggable()) {
                    AppLog.debug("CheckLiveDownload", "已下载但未安装，继续loading")
                }
                LivePluginManager
                    .installWithCallback(object : PluginInstallCallback {

                        // Continues the chain with the same argument that was first given to
                        // start.
                        override fun onInstallComplete() {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("CheckLiveDownload", "安装成功")
                            }
                            proceed(checkArg)
                        }

                        override fun onInstallFailed(
                            pluginsMapOfError: java.util.HashMap<FxDynamicPlugin, DynamicError>,
                            pluginsNeedDownloadWifi: java.util.HashMap<FxDynamicPlugin, Boolean>?
                        ) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug("CheckLiveDownload", "下载/安装失败")
                            }
                            var errorMessage: String? = "加载失败"

                            // Only the first error's code picks the message; if the map is empty,
                            // the default text is shown.
                            for (errorEntity in pluginsMapOfError.values) {
                                errorMessage = PluginErrorManager.getErrorMessage(errorEntity.code)
                                break
                            }
                            // The activity is null when the processor has no handler.
                            FxToast.show(getHandler()?.activity, errorMessage)
                            dismissLoadingDialog()
                        }

                        // Cache and progress callbacks are ignored, so this step shows no install
                        // progress of its own.
                        override fun onCacheResult(hasCache: Boolean) {

                        }

                        override fun onInstallProgress(progress: Int) {

                        }

                    })
            }
            else -> {
                if (AppLog.isLoggable()) {
                    AppLog.debug("CheckLiveDownload", "需要下载，展示进度弹窗")
                }
                // The loading dialog is dismissed before the download dialog opens, and this
                // branch never calls proceed itself.
                dismissLoadingDialog()
                LiveDownloadDialog.show(getHandler()?.activity, getHandler()?.getLiveType2(), 0)
            }
        }
    }
}
