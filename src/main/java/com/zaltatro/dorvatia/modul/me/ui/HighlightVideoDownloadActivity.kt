/*
 * Shows a highlight video's download progress, saves the video into the importer's temp directory
 * and then hands the file to the video editor. Start-up reads the optional intent params. For
 * upload type 2 it uses the given video URL directly; otherwise it first fetches the URL, cover
 * and size from the server by dynamicId. Both paths meet in requestStoragePermission, which checks
 * permission and free storage and then starts the download. A VideoDownloadListener turns download
 * callbacks into CallbackEvents on EventBus2, and onEventMainThread updates the views and
 * downloadState from them; on completion resetSession2 fills a RecordSession, imports the file and
 * closes the page once the import succeeds.
 */
package com.zaltatro.dorvatia.modul.me.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.log.LogManager
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.watch.highlightscense.stats.HighlightSceneStats
import com.zaltatro.dorvatia.allinone.watch.nft.util.WindowStyle
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia.modul.me.entity.HighlightVideoDownloadParamsEntity
import com.zaltatro.shortvideo.controller.MultiSessionManager
import com.zaltatro.shortvideo.controller.SessionManager
import com.zaltatro.shortvideo.entity.RecordSession
import com.zaltatro.shortvideoapp.module.videoedit.publish.MaterialImporter
import com.zaltatro.shortvideoapp.module.videoedit.publish.MultiVideoPublishHelper
import com.zaltatro.shortvideoapp.widget.DinTextView
import java.io.File

/**
 * The fields below are first filled from the intent in onCreate; for upload types other than 2 the
 * video fields are later replaced by the server response. downloadState, fileName and localPath
 * track the current download.
 */
@PageInfoAnnotation(id = 391564577)
class HighlightVideoDownloadActivity : BaseUIActivity() {

    /**
     * The last path segment of this URL, plus dynamicId, makes the local file name; a null value
     * makes the permission callback return without downloading.
     */
    private var videoUrl: String? = null
    private var videoImgUrl: String? = null
    private var videoWidth: Int? = null
    private var videoHeight: Int? = null
    /**
     * Default used when the intent has no params; the server response never changes it, because
     * videoLayout is not read.
     */
    private var layout: Int = 2
    private var dynamicId: String? = null
    private var starKugouId: Long? = null
    /**
     * Default upload type when no params arrive, which sends loadVideoSource down the server-fetch
     * path.
     */
    private var uploadType: Int = 1
    private var dynamicsItem: DynamicsDetailEntity.DynamicsItem? = null

    /**
     * Created on the first permission request and reused for every retry. It is a nested class,
     * not an inner one, so it keeps no reference to this activity and reports only through
     * EventBus2.
     */
    private var downloadListener: VideoDownloadListener? = null
    /**
     * Set to the target path when a download is queued, then replaced by the path carried in the
     * completion event; resetSession2 imports from it.
     */
    private var localPath: String? = null

    // 1. 正在下载
    // 2. 下载完毕
    // 3. 下载失败
    private var downloadState: Int? = null

    /**
     * Empty until startDownload runs, so the cancelDownloadTask call in onDestroy does nothing
     * when no download was ever queued.
     */
    private var fileName: String = ""
    /**
     * Only one dialog is kept; each show method dismisses the previous one before storing the new
     * one.
     */
    private var dialog: Dialog? = null
    /**
     * Handle of the video-info request; it is cancelled before a new request is made and again in
     * onDestroy.
     */
    private var request: RequestHandle<*>? = null
    private val handler = Handler(Looper.getMainLooper())

    private var backView: ImageView? = null
    private var applyButton: DinTextView? = null
    private var topBarLayout: FrameLayout? = null
    private var coverImage: RoundedImageView? = null
    private var tipOneView: TextView? = null
    private var tipTwoView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var progressTipView: TextView? = null
    private var downloadAgainView: TextView? = null
    private var loadingView: FACommonLoadingView? = null

    /**
     * Used by the permission callback to reset the progress to zero before a new download.
     */
    fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideTopBar()
        setContentView(R.layout.activity_highlight_video_download)
        WindowStyle.setup(window)
        intent?.let {
            // When the extras are absent, starKugouId becomes -1 and dynamicId becomes null; a
            // null dynamicId later stops both the server fetch and the download.
            starKugouId = it.getLongExtra("starKugouId", -1)
            dynamicId = it.getStringExtra("dynamicId")
            // Params are optional. Without them the field defaults stay, so uploadType 1 leads to
            // the server fetch.
            val params = it.getParcelableExtra<HighlightVideoDownloadParamsEntity>("key_params")
            if (params != null) {
                uploadType = params.highLightVideoUploadType
                dynamicsItem = params.dynamicsItem
                videoUrl = params.videoUrl
                videoImgUrl = params.videoImgUrl
                videoWidth = params.width
                videoHeight = params.height
                layout = params.layout
            }
        }
        // Registration happens before loadVideoSource, so events from a download started later
        // reach onEventMainThread. The guard avoids double registration, and onDestroy
        // unregisters.
        if (!EventBus2.getDefault().isRegistered(this)) EventBus2.getDefault().register(this)
        bindViews()
        loadVideoSource()
        HighlightSceneStats.onUploadVideoEvent(
            activity,
            "fx_famousscene_videodownload_show",
            uploadType
        )
    }

    private fun bindViews() {
        backView = findViewById(R.id.tv_back)
        applyButton = findViewById(R.id.button_apply)
        topBarLayout = findViewById(R.id.top_bar_layout)
        // Pushes the top bar down by the status bar height, but only when its layout params
        // support margins.
        topBarLayout?.let {
            if (it.layoutParams is ViewGroup.MarginLayoutParams) {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = DisplayUtils.getStatusBarHeight(activity)
                it.layoutParams = params
            }
        }
        coverImage = findViewById(R.id.hl_video_cover)
        tipOneView = findViewById(R.id.hl_tip_1)
        tipTwoView = findViewById(R.id.hl_tip_2)
        progressBar = findViewById(R.id.hl_progress_bar)
        progressTipView = findViewById(R.id.hl_progress_tip)
        downloadAgainView = findViewById(R.id.hl_download_again)
        loadingView = findViewById(R.id.hl_loading_view)
        // Gives the retry button a solid colour background with 20dp corners.
        downloadAgainView?.let {
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                null
            )
            gradientDrawable.setColor(DisplayUtil.parseColor("#00D2BB"))
            gradientDrawable.cornerRadius = DisplayUtil.dipToPx(20f).toFloat()
            it.background = gradientDrawable
        }
        // Retry hides the button and goes through the permission and storage checks again instead
        // of calling startDownload directly.
        downloadAgainView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                downloadAgainView?.visibility = View.GONE
                requestStoragePermission()
            }
        })
        backView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                handleBackPress()
            }
        })
        applyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                handleBackPress()
            }
        })
    }

    /**
     * While downloading (state 1), leaving needs confirmation. In every other state, including
     * null before any download starts, the page closes at once and reports the close event.
     */
    private fun handleBackPress() {
        when {
            downloadState == 1 -> { //下载中
                showDiscardDialog()
            }
            downloadState == 3 -> { //下载失败
                finish()
                HighlightSceneStats.onUploadVideoEvent(
                    activity,
                    "fx_famousscene_videodownload_close",
                    uploadType
                )
            }
            else -> {
                finish()
                HighlightSceneStats.onUploadVideoEvent(
                    activity, "fx_famousscene_videodownload_close", uploadType
                )
            }
        }
    }

    override fun handleCustomKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The system back key is consumed and sent through the same logic as the on-screen back
        // and apply buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //屏蔽返回键
            handleBackPress()
            return true
        }
        return super.handleCustomKeyDown(keyCode, event)
    }

    private fun loadVideoSource() {
        // Type 2 already has the URL and cover from the params, so it skips the server call; a
        // null cover URL is loaded as an empty string.
        if (uploadType == 2) {
            coverImage?.let {
                ImageLoader.with2(this@HighlightVideoDownloadActivity)
                    .load(if (videoImgUrl != null) videoImgUrl else "").into(it)
            }
            requestStoragePermission()
        } else {
            requestVideoInfo(starKugouId)
        }
    }

    /**
     * Every download attempt starts here. After permission is granted, onAccept checks free
     * storage and resets the progress. It then needs dynamicId, videoUrl and a non-blank built
     * name before calling startDownload; a missing id, URL or name returns silently with no
     * message. Too little storage or a refused permission shows a toast and closes the page.
     */
    private fun requestStoragePermission() {
        try {
            // Callbacks can arrive after the page is finishing, so each entry point checks first
            // and touches no views when the activity is gone.
            if (isActivityGone(activity)) {
                return
            }
            if (null == downloadListener) {
                downloadListener = VideoDownloadListener()
            }
            PermissionHelper.requestPermissionType1(
                activity,
                object : PermissionAdapter.PermissionCallback() {
                    override fun onAccept() {
                        if (isActivityGone(activity)) {
                            return
                        }
                        if (MaterialImporter.hasEnoughStorage()) {
                            getProgressBar()?.let { it.progress = 0 }
                            if (dynamicId == null || videoUrl == null) {
                                return
                            }
                            val tempName =
                                buildFileName(videoUrl, dynamicId)
                            if (tempName.isNullOrBlank()) {
                                return
                            }
                            // Cleared so a retry has no state until the listener reports onStart;
                            // back presses in between close the page without a dialog.
                            downloadState = null
                            startDownload()
                        } else {
                            FxToast.showWarning(DorvatiaRouter.getApplication(), "磁盘空间已满，请清理手机内存")
                            finish()
                        }
                    }

                    override fun onReject() {
                        if (isActivityGone(activity)) {
                            return
                        }
                        FxToast.show(DorvatiaRouter.getApplication(), "请开启存储权限")
                        finish()
                    }
                })
        } catch (e: Exception) {
        }
    }

    /**
     * Name and path are rebuilt from the current URL and id. If either is empty, a failure toast
     * is shown and the page closes; otherwise both are stored in the fields that onDestroy later
     * uses.
     */
    private fun startDownload() {
        val fileName = buildFileName(videoUrl, dynamicId)
        val localPath = getLocalFilePath()
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(localPath)) {
            val savePath = localPath
            this@HighlightVideoDownloadActivity.fileName = fileName
            this@HighlightVideoDownloadActivity.localPath = localPath
            // The record carries the URL, the name, the save path and the mp4 type. It is handed
            // together with the listener to LogManager.logAsync, and the listener's callbacks then
            // move the page through its states.
            val item =
                LogRecord(videoUrl, fileName, savePath, fileName, "mp4", false, false, 0)
            // Applied to the name just stored, before the new record is queued.
            cancelDownloadTask(this@HighlightVideoDownloadActivity.fileName, this@HighlightVideoDownloadActivity.localPath)
            LogManager.getInstance().logAsync(item, downloadListener)
        } else {
            FxToast.show(DorvatiaRouter.getApplication(), "下载失败")
            finish()
        }
    }

    /**
     * Example: with temp dir T and built name clip_42.mp4 the result is T/clip_42.mp4. The result
     * is empty when the URL or id is empty, the temp dir is null or missing, or no name can be
     * built.
     */
    private fun getLocalFilePath(): String {
        var tempPath = ""
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(dynamicId)) {
            return tempPath
        }
        val tempName =
            buildFileName(videoUrl, dynamicId)
        var tempDir = MaterialImporter.getTempDir()
        if (tempDir != null && tempDir.exists() && !TextUtils.isEmpty(tempName)) {
            tempPath = tempDir.absolutePath + File.separator + tempName
        }
        return tempPath
    }

    private fun buildFileName(url: String?, dynamicId: String?): String {
        var fileName = ""
        try {
            if (!url.isNullOrBlank()) {
                // A signed link's query and fragment are no part of the name.
                val path = url.substringBefore('?').substringBefore('#')
                val length = path.length
                val lastLocation = path.lastIndexOf("/")
                // Requires a slash that is not the last character, so a URL ending in '/' or
                // without any '/' gives an empty name.
                if (lastLocation in 0 until (length - 1)) {
                    val substring = path.substring(lastLocation + 1)
                    if (!substring.isNullOrBlank()) {
                        val nameLocation = substring.lastIndexOf(".")
                        // The dot must be neither the first nor the last character: ".mp4" or
                        // "clip." gives an empty name. The extension is kept as found, not forced
                        // to mp4.
                        if (nameLocation > 0 && nameLocation < (substring.length - 1)) {
                            val fileSuffix = substring.substring(nameLocation + 1)
                            val fileNameSub = substring.substring(0, nameLocation)
                            fileName = fileNameSub + "_" + dynamicId + "." + fileSuffix
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileName
    }

    /**
     * Treats a null, finishing or destroyed activity as gone; async callbacks use this before
     * touching views or calling finish.
     */
    private fun isActivityGone(activity: Activity?): Boolean {
        return if (activity == null) {
            true
        } else {
            if (activity.isFinishing) {
                true
            } else {
                activity.isDestroyed
            }
        }
    }

    /**
     * Unregisters first so no further download events reach views that are being torn down. It
     * then cancels the queued task and the info request, stops the loading animation, dismisses
     * any dialog and clears pending handler messages.
     */
    override fun onDestroy() {
        if (EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().unregister(this)
        }
        cancelDownloadTask(this@HighlightVideoDownloadActivity.fileName, this@HighlightVideoDownloadActivity.localPath)
        cancelRequest()
        hideLoading()
        dismissDialog()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showLoading() {
        loadingView?.let {
            it.visibility = View.VISIBLE
            // Starts the animation only if it isn't already running, so repeated calls don't
            // restart it.
            if (!it.isLoading) {
                it.startLoading()
            }
        }
    }

    private fun hideLoading() {
        loadingView?.let {
            it.stopLoading()
            it.visibility = View.GONE
        }
    }

    /**
     * An empty name does nothing; otherwise LogManager's value under that name is set to 14.
     */
    private fun cancelDownloadTask(fileName: String?, localPath: String?) {
        if (!TextUtils.isEmpty(fileName)) {
            LogManager.getInstance().setIntValue(fileName, 14)
        }
    }

    /**
     * Confirm closes the page and reports the close event. Cancel only dismisses the dialog and
     * leaves the download running.
     */
    private fun showDiscardDialog() {
        dismissDialog()
        dialog = DialogUtils3.showTwoButtonDialog(
            this@HighlightVideoDownloadActivity,
            "",
            "是否放弃编辑视频？",
            "确定",
            "取消",
            true,
            true,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    finish()
                    HighlightSceneStats.onUploadVideoEvent(
                        activity,
                        "fx_famousscene_videodownload_close",
                        uploadType
                    )
                }

                override fun onCancelClick(dialog: DialogInterface?) {}
            })
    }

    /**
     * Shows the server's error message with one button that closes the page. A null or blank
     * message shows nothing, so the page stays open with loading already hidden.
     */
    private fun showPasswordDialog(message: String?) {
        if (!message.isNullOrBlank()) {
            dismissDialog()
            dialog = DialogUtils3.showOneButtonDialog(
                this@HighlightVideoDownloadActivity,
                "",
                message,
                "确定",
                true,
                object : DialogUtils.DialogClickListener {
                    override fun onOKClick(dialog: DialogInterface?) {
                        if (isActivityGone(this@HighlightVideoDownloadActivity)) {
                            return
                        }
                        dismissDialog()
                        finish()
                    }

                    override fun onCancelClick(dialog: DialogInterface?) {}
                })
        }
    }

    private fun dismissDialog() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * Returns before any request or loading indicator when dynamicId is null. Otherwise the video
     * fields are cleared first so only server values are used: if the response has no non-blank
     * videoUrl, videoUrl stays null and the permission callback stops before downloading.
     */
    private fun requestVideoInfo(starKugouId: Long?) {
        if (dynamicId == null) return
        cancelRequest()
        videoUrl = null
        videoImgUrl = null
        videoWidth = null
        videoHeight = null
        showLoading()
        request = HttpClientFactory.newDefaultClient()
            .url("https://api.service.example/fxservice/offline_content/highlight/video/download")
            .requestType(HttpRequestType.FI).param("dynamicId", dynamicId).get()
            .enqueue(object : NetworkCallbacks.ObjectCallback<RespGetVideoInfo>() {
                override fun onSuccess(respGetVideoInfo: RespGetVideoInfo?) {
                    handleVideoInfo(respGetVideoInfo)
                }

                // When the response or its highlightVideo is null, nothing past hiding the loading
                // view happens, and the page stays on screen with no download.
                fun handleVideoInfo(respGetVideoInfo: RespGetVideoInfo?) {
                    hideLoading()
                    respGetVideoInfo?.let {
                        it.highlightVideo?.let { highlightVideo ->
                            highlightVideo.videoUrl?.let { viUrl ->
                                if (!viUrl.isBlank()) {
                                    videoUrl = viUrl
                                }
                            }
                            highlightVideo.imageUrl?.let { imgUrl ->
                                if (!imgUrl.isBlank()) {
                                    // The cover URL is converted with ImageUrlUtils.toActualUrl
                                    // and kept only when the result is non-blank.
                                    val actualCoverUrl = ImageUrlUtils.toActualUrl(imgUrl)
                                    if (!actualCoverUrl.isNullOrBlank()) {
                                        videoImgUrl = actualCoverUrl
                                    }
                                }
                            }
                            // Width and height are copied even when null; they are passed on to
                            // the edit session.
                            videoWidth = highlightVideo.width
                            videoHeight = highlightVideo.height
                            coverImage?.let { coverImage ->
                                ImageLoader.with2(this@HighlightVideoDownloadActivity)
                                    .load(if (videoImgUrl != null) videoImgUrl else "").into(coverImage)
                            }
                            requestStoragePermission()
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                    showPasswordDialog(errorMessage)
                }

                // A network error only hides the loading view; no dialog or retry button is shown.
                override fun onNetworkError() {
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                }
            })
    }

    private fun cancelRequest() {
        request?.let {
            it.cancel()
        }
    }

    /**
     * Receives every CallbackEvent posted to the default EventBus2, and ignores unknown types.
     * downloadState is updated before the isActivityGone check, so it stays current even after the
     * page starts finishing.
     */
    fun onEventMainThread(event: CallbackEvent?) {
        if (event == null) return
        when (event.callbackType) {
            "onComplete" -> {
                logMessage("onComplete()")
                downloadState = 2
                if (isActivityGone(this@HighlightVideoDownloadActivity)) {
                    return
                }
                progressBar?.let {
                    it.progress = 100
                    setViewVisible(it, true)
                }
                // The completed path comes from the finished record's tag and replaces the path
                // set in startDownload.
                localPath = event.path
                resetSession2()
            }
            "onStart" -> {
                logMessage("onStart()")
                downloadState = 1
                if (isActivityGone(this@HighlightVideoDownloadActivity)) {
                    return
                }
                progressBar?.let {
                    it.progress = 0
                    setViewVisible(it, true)
                }
                tipOneView?.let { it.text = "正在下载视频"}
                tipOneView?.let { it.setTextColor(ColorUtils2.getColor(R.color.fa_white)) }
                tipTwoView?.let { it.text = "下载完毕后自动进入编辑" }
                progressTipView?.let { it.text = "下载中${0}%" }
            }
            "onProgress" -> {
                logMessage("onProgress()")
                downloadState = 1
                if (isActivityGone(this@HighlightVideoDownloadActivity)) {
                    return
                }
                // A null progress leaves the bar as it is.
                progressBar?.let {
                    event.progress?.let {
                        progress -> it.progress = progress
                        setViewVisible(it, true)
                    }
                }
                tipOneView?.let { it.text = "正在下载视频"}
                tipOneView?.let { it.setTextColor(ColorUtils2.getColor(R.color.fa_white)) }
                tipTwoView?.let { it.text = "下载完毕后自动进入编辑" }
                // Shows the same truncated integer the listener computed, for example 下载中37%.
                progressTipView?.let { it.text = "下载中${event.progress}%" }
            }
            "onError" -> {
                // Cancel and failure callbacks both lead to the same failed state.
                logMessage("onError()")
                showDownloadFailed()
            }
            "onStop" -> {
                logMessage("onStop()")
                showDownloadFailed()
            }
        }
    }

    /**
     * State 3 lets back close the page without a dialog. The progress bar is hidden, the tip turns
     * red and the retry button appears.
     */
    private fun showDownloadFailed() {
        downloadState = 3
        if (isActivityGone(activity)) {
            return
        }
        progressBar?.let {
            it.progress = 0
            setViewVisible(it, false)
        }
        tipOneView?.let { it.text = "下载失败"}
        tipOneView?.let { it.setTextColor(ColorUtils2.getColor(R.color.fa_red)) }
        tipTwoView?.let { it.text = "请重试" }
        setViewVisible(downloadAgainView, true)
    }

    /**
     * Writes visibility only when it differs from the wanted value.
     */
    private fun setViewVisible(view: View?, isVisible: Boolean) {
        view?.let {
            if (isVisible) {
                if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
            } else {
                if (it.visibility != View.GONE) it.visibility = View.GONE
            }
        }
    }

    /**
     * 调用SessionManager重置Session，进入编辑
     */
    private fun resetSession2() {
        // Returns when the path is null or blank, dynamicId is null or the activity is gone; the
        // page then stays on the completed state.
        logMessage("resetSession()")
        if (localPath == null || (localPath?.isBlank() == true) || dynamicId == null || isActivityGone(activity)) {
            return
        }
        var session: RecordSession? = null
        // The multi-video session manager is used only when multi-video publishing is enabled and
        // the upload type is 2; every other case uses the single SessionManager.
        if (MultiVideoPublishHelper.isMultiVideoPublishEnabled() && uploadType == 2) {
            session = MultiSessionManager.getInstance().obtainSession(10)
        } else {
            session = SessionManager.getInstance().obtainSession(10)
        }
        // If obtainSession returns null, no fields are set and the null session is still passed to
        // the importer.
        session?.let {
            // Copies this page's state into the session so the editor receives the dynamic, the
            // upload type, the item, the video size and the layout.
            it.materialSource = 2
            it.dynamicId = dynamicId
            it.highLightVideoUploadType = uploadType
            it.dynamicsItem = dynamicsItem
            it.highlightVideoWidth = videoWidth
            it.highlightVideoHeight = videoHeight
            it.highlightVideoLayout = layout
        }
        // The importer probes the local file. On success this page closes; on failure nothing
        // happens and the page stays on the completed state.
        MaterialImporter.importWithSession(activity,
            MaterialImporter.probeMaterial(localPath),
            session,
            object : MaterialImporter.ImportCallback {
                override fun onSuccess() {
                    if (isActivityGone(activity)) {
                        return
                    }
                    finish()
                }
                override fun onFail() {}
            })
    }

    companion object {
        fun logMessage(message: String?) {
        }
    }

    /**
     * Holds no activity reference and turns each download callback into a CallbackEvent.
     * currentItem is set on start and cleared on success, failure and cancel.
     */
    private class VideoDownloadListener : DownloadManager.DownloadListener2 {
        private var currentItem: LogRecord? = null

        override fun onTaskStart(item: LogRecord) {
            currentItem = item
            EventBus2.getDefault().post(CallbackEvent(callbackType = "onStart", progress = null))
        }

        override fun onProgress2(item: LogRecord, completedSize: Long, totalSize: Long) {
            // Completed bytes over total bytes, times 100 and truncated: 3,000,000 of 8,000,000
            // gives 37.5, which becomes 37.
            EventBus2.getDefault().post(CallbackEvent(callbackType = "onProgress", progress = (completedSize.toFloat() * 1.0f / totalSize.toFloat() * 100.0f).toInt()))
        }

        override fun onTaskSuccess(item: LogRecord?) {
            currentItem = null
            // Sends the finished record's tag as the path; onEventMainThread uses it as the file
            // to import.
            EventBus2.getDefault().post(CallbackEvent(callbackType = "onComplete", progress = null, path = item?.tag))
        }

        /**
         * Failure is posted as onStop and cancel as onError; the activity handles both the same
         * way.
         */
        override fun onTaskFailure(item: LogRecord) {
            currentItem = null
            EventBus2.getDefault().post(CallbackEvent(callbackType = "onStop", progress = null))
        }

        override fun onTaskCancel(item: LogRecord) {
            currentItem = null
            EventBus2.getDefault().post(CallbackEvent(callbackType = "onError", progress = null))
        }
    }

    /**
     * path is set only by the success callback and progress only by progress events; the other
     * types carry null.
     */
    class CallbackEvent(
        val callbackType: String,
        val progress: Int?,
        val path: String? = null
    ) : BaseMarker

    /**
     * Only highlightVideo is read by this page; contentType, id and addTime are not used.
     */
    data class RespGetVideoInfo(
        val contentType: Int?,
        val id: String?,
        val addTime: Long?,
        val highlightVideo: HighlightVideo?
    ): BaseEntity
    /**
     * videoId and videoLayout are not read here, so layout keeps its value from the params or the
     * default 2.
     */
    data class HighlightVideo(
        val videoId: String?,
        val videoUrl: String?,
        val videoLayout: Int?,
        val imageUrl: String?,
        val width: Int?,
        val height: Int?
    ): BaseEntity
}
