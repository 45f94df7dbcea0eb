/*
 * Runs an upload panel for the currently selected video materials: it binds the panel views, turns
 * the selection into upload sessions, feeds them to an uploader, mirrors progress on a button and
 * progress bar, then reports the batch to the server and shows a bottom result dialog. A tap on
 * the upload button passes a click throttle, then goes through startUpload, addMaterials and
 * createSession to onSessionsUpdated on the uploader. The listener's onStart enters the uploading
 * state and onProgress moves the bar. onComplete sends the successful sessions to MvUploadApi and
 * ends in showResult plus resetUploadButton. The isUploadVideo flag, shared by these paths, blocks
 * a second batch and makes handleBack ask before leaving. View fields stay null until bindView
 * runs, and each use is null-checked, so earlier calls just skip the UI work.
 */
package com.zaltatro.dorvatia.mvupload

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem
import com.zaltatro.dorvatia.modul.mvupload.MvUploadApi
import com.zaltatro.dorvatia.videoupload.VideoUploadCallback
import com.zaltatro.dorvatia.videoupload.VideoUploadPaths
import com.zaltatro.dorvatia.videoupload.VideoUploadProgressListener
import com.zaltatro.dorvatia.videoupload.VideoUploadSession
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.model.SelectedCollection
import org.json.JSONObject

/**
 * 视频上传管理
 */
class MvUploadDelegate(activity: Activity,private val selectedCollection: SelectedCollection,private val fromType: Int) : Delegate(activity), View.OnClickListener {
    private var mvUploadLayout: View? = null
    private var uploadCheckLayout: View? = null
    private var uploadCheckBox: CheckBox? = null
    private var uploadVideoBtn: TextView? = null
    private var uploadProgressBar: ProgressBar? = null
    private var uploadLayout: View? = null
    /**
     * Set to true only in setUploading, which runs from the uploader's onStart rather than at the
     * click. It returns to false in resetUploadButton and destroy. While it is true, startUpload
     * ignores taps and handleBack asks for confirmation.
     */
    private var isUploadVideo = false
    /**
     * Built lazily on the first showResult call and reused afterwards; the four result views below
     * belong to its layout and stay null until then.
     */
    private var resultDialog: Dialog? = null
    private var uploadResultIcon: ImageView? = null
    private var uploadResultTitle: TextView? = null
    private var uploadResultTips: TextView? = null
    private var uploadResultButton: TextView? = null
    /**
     * Comes from the factory in init, so it exists before bindView; the listener callbacks may
     * therefore fire while the view fields are still null.
     */
    private var videoUploadCallback: VideoUploadCallback? = null

    init {
        videoUploadCallback = FactoryProvider.getInstance().createVideoUploader(object :
            VideoUploadProgressListener {
            override fun onStart() {
                AppLog.debug("VideoUploadTask", "LocalMaterialListFragment: onStart: ")
                setUploading()
            }

            override fun onProgress(progress: Float) {
                AppLog.debug("VideoUploadTask", "LocalMaterialListFragment: onProgress: progress=$progress")
                if (uploadProgressBar != null) {
                    // The float progress is truncated, e.g. 42.7 becomes 42; the bar's maximum
                    // comes from the layout, not from this code.
                    uploadProgressBar!!.progress = progress.toInt()
                }
            }

            override fun onComplete(
                successList: MutableList<VideoUploadSession>,
                failedList: MutableList<VideoUploadSession>
            ) {
                AppLog.debug("VideoUploadTask", "LocalMaterialListFragment: onFinish: 上传完成")
                //上传成功
                if (successList.size > 0) {
                    AppLog.debug("VideoUploadTask", "LocalMaterialListFragment: onFinish: 上传成功的视频：")
                    for (session in successList) AppLog.debug(
                        "VideoUploadTask",
                        "LocalMaterialListFragment: onFinish: session=$session"
                    )
                }
                //上传失败
                if (failedList.size > 0) {
                    AppLog.debug("VideoUploadTask", "LocalMaterialListFragment: onFinish: 上传失败的视频：")
                    for (session in failedList) AppLog.debug(
                        "VideoUploadTask",
                        "LocalMaterialListFragment: onFinish: session=$session"
                    )
                }
                // The sync flag is read at completion, not when the upload starts, so toggling the
                // box mid-upload changes what is sent; a missing checkbox counts as unchecked (0).
                val isSync = uploadCheckBox?.isChecked?:false
                //上传视频
                MvUploadApi.uploadVideos(successList, if (isSync) 1 else 0, fromType, object : JsonObjectCallback() {
                    override fun onSuccess(jsonObject: JSONObject?) {
                        if (jsonObject == null) {
                            // A null response body is handled exactly like a server failure.
                            onFail(-1, "")
                            return
                        }
                        val successCount = jsonObject.optInt("successCount")
                        val failCount = jsonObject.optInt("failCount")
                        // The server's failCount goes in as showResult's skip argument, which the
                        // all-success branch reports as videos already uploaded before.
                        showResult(successList, failedList, failCount)
                        resetUploadButton()
                    }

                    override fun onNetworkError() {
                        onFail(-1, "")
                    }

                    // Any server or network failure reports every session as failed with skip 0.
                    // For example, 3 local successes and 1 local failure show as 4 failures in the
                    // all-failed branch, and a retry resends all 4.
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        val fails: MutableList<VideoUploadSession> = ArrayList()
                        fails.addAll(successList)
                        fails.addAll(failedList)
                        //都当做失败 0个成功 X个失败
                        showResult(emptyList(), fails, 0)
                        resetUploadButton()
                    }
                })
            }
        })
    }

    /**
     * 进入上传中状态
     */
    private fun setUploading() {
        // Marks the batch busy, then disables the button and zeroes the bar so a new batch starts
        // from an empty bar.
        isUploadVideo = true
        if (uploadVideoBtn != null) {
            uploadVideoBtn!!.text = "上传中.."
        }
        if (uploadVideoBtn != null) {
            uploadVideoBtn!!.isClickable = false
        }
        if (uploadProgressBar != null) {
            uploadProgressBar!!.progress = 0
        }
    }

    /**
     * 上传结束后恢复上传按钮
     */
    private fun resetUploadButton() {
        if (uploadVideoBtn != null) {
            uploadVideoBtn!!.text = "上传视频"
        }
        if (uploadVideoBtn != null) {
            uploadVideoBtn!!.isClickable = true
        }
        // Clears the busy flag so startUpload accepts the next tap; the bar is left full whether
        // the batch succeeded or failed.
        isUploadVideo = false
        if (uploadProgressBar != null) {
            uploadProgressBar!!.progress = 100
        }
    }

    override fun bindView(rootView: View?) {
        // The base class binds first, then the panel's own views are looked up in the same root.
        super.bindView(rootView)
        initViews(rootView)
    }

    private fun initViews(rootView: View?) {
        if (rootView != null) {
            mvUploadLayout = rootView.findViewById(R.id.fx_mv_upload_layout)
            if (mvUploadLayout != null) {
                // The panel stays hidden until setUploadVisible(true) is called.
                mvUploadLayout!!.visibility = View.GONE //默认隐藏
            }
            uploadCheckLayout = rootView!!.findViewById(R.id.fx_mv_check_layout)
            if (uploadCheckLayout != null) {
                uploadCheckLayout!!.setOnClickListener(this)
            }
            uploadCheckBox = rootView.findViewById(R.id.fx_mv_upload_check)
            if (uploadCheckBox != null) {
                // The checkbox does not take taps itself; taps on the surrounding check layout
                // toggle it through onClick.
                uploadCheckBox!!.isClickable = false
            }
            if (uploadCheckBox != null) {
                // Swaps the check drawable on every state change; it is registered before the box
                // is set checked below, so the initial drawable is the selected one.
                uploadCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        if (uploadCheckBox != null) {
                            uploadCheckBox!!.setButtonDrawable(R.drawable.fx_select_sync_sv)
                        }
                    } else {
                        if (uploadCheckBox != null) {
                            uploadCheckBox!!.setButtonDrawable(R.drawable.fx_un_select_sync_sv)
                        }
                    }
                }
            }
            if (uploadCheckBox != null) {
                uploadCheckBox!!.isChecked = true
            }
            uploadLayout = rootView.findViewById(R.id.fx_mv_upload_progress_layout)
            uploadVideoBtn = rootView.findViewById(R.id.fx_mv_upload_button)
            if (uploadVideoBtn != null) {
                uploadVideoBtn!!.text = "上传视频"
            }
            if (uploadVideoBtn != null) {
                uploadVideoBtn!!.setOnClickListener(this)
            }
            // The panel starts dimmed with a disabled button until updateButtonState sees at least
            // one selected item.
            if (uploadLayout != null) {
                uploadLayout!!.alpha = 0.3f
            }
            if (uploadVideoBtn != null) {
                uploadVideoBtn!!.isClickable = false
            }
            uploadProgressBar = rootView.findViewById(R.id.fx_mv_upload_progress_bar)
        }
    }

    /**
     * Shows or hides the whole panel; the exposure event is logged only when showing.
     */
    fun setUploadVisible(isShow: Boolean) {
        if (isShow) {
            if (mvUploadLayout != null) {
                mvUploadLayout!!.visibility = View.VISIBLE
            }
            StatisticsEvents.onEvent(context, "fx_mvuploading_selectvideo_expo", fromType.toString())
        } else {
            if (mvUploadLayout != null) {
                mvUploadLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * 向上传队列中添加上传任务
     */
    fun addMaterials(materials: List<MaterialItem>) {
        // Builds one session per material and hands the whole batch over in a single call, even
        // when it is empty.
        val uploadSessions: MutableList<VideoUploadSession> = ArrayList()
        for (material in materials) {
            val session = createSession(material)
            if (session != null) {
                uploadSessions.add(session)
            }
        }
        uploadSessions(uploadSessions)
    }

    /**
     * 添加上传任务
     */
    private fun uploadSessions(sessions: List<VideoUploadSession>) {
        //通知上传队列
        videoUploadCallback?.onSessionsUpdated(sessions)
    }

    /**
     * 构建上传任务
     */
    private fun createSession(material: MaterialItem?): VideoUploadSession? {
        if (material != null) {
            val session = VideoUploadSession()
            session.videoPath = material.path
            // Every session gets the same cover folder from VideoUploadPaths.
            session.videoCoverFolder = VideoUploadPaths.getUploadDir()
            session.duration = material.duration
            return session
        }
        return null
    }

    /**
     * The base teardown runs first, then the uploader is cleared and the busy flag dropped so no
     * back confirmation is left pending.
     */
    override fun destroy() {
        super.destroy()
        videoUploadCallback?.onCleared()
        isUploadVideo = false
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.fx_mv_check_layout -> if (uploadCheckBox != null) {
                    if (uploadCheckBox != null) {
                        // Flips the current checked state; the change listener above then updates
                        // the drawable.
                        uploadCheckBox!!.isChecked = !(if (uploadCheckBox != null) uploadCheckBox!!.isChecked else true)
                    }
                }
                R.id.fx_mv_upload_button -> {
                    //添加埋点
                    StatisticsEvents.onEvent(v.context, "fx_mvuploading_selectvideo_click", fromType.toString())
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return
                    }
                    //开始上传
                    startUpload()
                }
            }
        }
    }

    /**
     * 开始上传
     */
    private fun startUpload() {
        // A tap during a running batch is dropped silently, with no queueing.
        if (isUploadVideo) {
            //有任务在上传
            return
        }
        //已选中的素材
        val materials = selectedCollection.asList()
        addMaterials(materials)
    }

    /**
     * 确定按钮状态 uploadLayout透明度=0.3，按钮禁点 有选择素材按钮可点
     */
    fun updateButtonState() {
        // An empty selection dims the panel to 0.3 alpha and disables the button; any selection
        // restores full alpha and enables it.
        if (selectedCollection.count() <= 0) {
            if (uploadLayout != null) {
                uploadLayout!!.alpha = 0.3f
            }
            if (uploadVideoBtn != null) {
                uploadVideoBtn!!.isClickable = false
            }
        } else {
            if (uploadLayout != null) {
                uploadLayout!!.alpha = 1.0f
            }
            if (uploadVideoBtn != null) {
                uploadVideoBtn!!.isClickable = true
            }
        }
    }

    /**
     * While busy, a confirm dialog appears: confirming dismisses it and finishes the activity,
     * while cancelling leaves everything running. When idle, the activity finishes at once.
     */
    fun handleBack() { //上传中，弹框提示
        if (isUploadVideo) {
            DialogUtils.showConfirm(activity, null, "尚未完成上传，确认返回吗？", "返回", "取消", object :
                DialogUtils.DialogCallback {
                override fun onOKClick(dialog: DialogInterface?) {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    if (activity != null) {
                        activity!!.finish()
                    }
                }

                override fun onCancelClick(dialog: DialogInterface?) {}
            }
            )
        } else {
            if (activity != null) {
                activity!!.finish()
            }
        }
    }

    /**
     * 上传结果页
     */
    fun showResult(successList: List<VideoUploadSession>, failedList: List<VideoUploadSession>, skip: Int) {
        // With nothing to report, no dialog is shown and no exposure event is logged.
        if (successList.size <= 0 && failedList.size <= 0) {
            return
        }
        // The dialog is full width, 218 dp high and anchored to the bottom, created once and
        // refilled on every call.
        if (resultDialog == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.fx_mv_upload_result_dialog, null)
            uploadResultIcon = if (view != null) view.findViewById(R.id.fx_mv_upload_result_icon) else null
            uploadResultTitle = if (view != null) view.findViewById(R.id.fx_mv_upload_result_title) else null
            uploadResultTips = if (view != null) view.findViewById(R.id.fx_mv_upload_result_tips) else null
            uploadResultButton = if (view != null) view.findViewById(R.id.fx_mv_upload_result_button) else null
            resultDialog = createDialog(
                view,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(activity, 218f),
                Gravity.BOTTOM,
                R.style.fa_Dorvatia_Custom_Dialog
            )
        }
        // Tips are made visible again on each call because the all-skipped case below hides them.
        if (uploadResultTips != null) {
            uploadResultTips!!.visibility = View.VISIBLE
        }
        //1全部成功 2部分或全部失败
        var resultType = 0
        if (successList.size > 0 && failedList.size <= 0) { //成功：X个成功
            resultType = 1
            if (uploadResultIcon != null) {
                uploadResultIcon!!.setImageResource(R.drawable.fx_mv_upload_success_icon)
            }
            // With 5 successes and skip 2, the title reports 3 uploaded and 2 already uploaded.
            // With skip 7 the count clamps to 0 and the tips are hidden. With skip 0 the plain
            // success count of 5 is shown.
            var count = successList.size - skip
            count = if (count >= 0) count else 0
            val success = if (skip > 0) "成功上传" + count + "个视频，" + skip + "个视频已上传过" else "成功上传" + successList.size + "个视频"
            if (uploadResultTitle != null) {
                uploadResultTitle!!.text = success
            }
            if (count > 0) {
                if (uploadResultTips != null) {
                    uploadResultTips!!.text = "视频审核情况可在「审核中」查看"
                }
            } else { //全部已经上传过了
                if (uploadResultTips != null) {
                    uploadResultTips!!.visibility = View.GONE
                }
            }
            if (uploadResultButton != null) {
                uploadResultButton!!.text = "完成"
            }
        } else if (successList.size > 0 && failedList.size > 0) { //部分成功 X个失败
            resultType = 2
            if (uploadResultIcon != null) {
                uploadResultIcon!!.setImageResource(R.drawable.fx_mv_upload_failed_icon)
            }
            val failed = "有" + failedList.size + "个视频上传失败"
            if (uploadResultTitle != null) {
                uploadResultTitle!!.text = failed
            }
            if (uploadResultTips != null) {
                uploadResultTips!!.text = "请尝试重新上传"
            }
            if (uploadResultButton != null) {
                uploadResultButton!!.text = "重新上传"
            }
        } else if (successList.size <= 0 && failedList.size > 0) { //全部失败 上传失败，请重新尝试上传
            resultType = 2
            if (uploadResultIcon != null) {
                uploadResultIcon!!.setImageResource(R.drawable.fx_mv_upload_failed_icon)
            }
            if (uploadResultTitle != null) {
                uploadResultTitle!!.text = "上传失败"
            }
            if (uploadResultTips != null) {
                uploadResultTips!!.text = "请尝试重新上传"
            }
            if (uploadResultButton != null) {
                uploadResultButton!!.text = "重新上传"
            }
        }
        if (uploadResultButton != null) {
            // The click listener is replaced on each call, so it always acts on this call's result
            // type and failedList.
            val finalResultType = resultType
            uploadResultButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (finalResultType == 1) {
                        // Success opens the management page from MvUploadApi, then dismisses the
                        // dialog and logs the return click.
                        ApplicationController.openUrl(context, MvUploadApi.getManagerUrl(), "")
                        if (resultDialog != null) {
                            resultDialog!!.dismiss()
                        }
                        StatisticsEvents.onEvent(context, "fx_mvuploading_result_return_click", fromType.toString())
                    } else if (finalResultType == 2) {
                        //重新上传
                        uploadSessions(failedList)
                        if (resultDialog != null) {
                            resultDialog!!.dismiss()
                        }
                        StatisticsEvents.onEvent(context, "fx_mvuploading_result_reupload_click", fromType.toString())
                    }
                }
            })
        }
        if (resultDialog != null) {
            resultDialog!!.show()
        }
        // The exposure event is logged once per result shown, including reuse of the same dialog.
        StatisticsEvents.onEvent(context, "fx_mvuploading_result_expo", fromType.toString())
    }

    /**
     * Builds a themed dialog that closes on an outside tap. If the window or its attributes are
     * null, the gravity and size settings are skipped and the defaults stay.
     */
    protected fun createDialog(
        view: View?,
        width: Int,
        height: Int,
        gravity: Int,
        theme: Int
    ): Dialog {
        val dialog = Dialog(activity, theme)
        dialog.setCanceledOnTouchOutside(true)
        if (view != null) {
            dialog.setContentView(view)
        }
        val window = dialog.window
        val lp = window?.attributes
        lp?.gravity = gravity
        lp?.width = width
        lp?.height = height
        window?.attributes = lp
        return dialog
    }


}
