/*
 * Builds and runs a bottom-anchored "more" dialog for a single video, with share, follow, report
 * and cancel rows. show() stores the entity, creates the dialog once, decides which rows are
 * visible, logs report exposure and then displays it. Each click is logged through VideoReporter
 * with an action code and is then handed to the MoreDialogListener or to the report flow.
 * Reporting runs a login check, then a confirmation dialog, then reportVideo and the report
 * helper's event. The report helper is created lazily and shared between the exposure and event
 * calls.
 */
package com.zaltatro.dorvatia.modul.video.delegate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.DialogDelegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.helper.FollowHelper
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter

class VideoMoreDialogDelegate(activity: Activity, messageHandler: Handler.Callback) : DialogDelegate(activity, messageHandler), View.OnClickListener {

    /**
     * Row views are captured in createView; until the layout is inflated they stay null and the ?.
     * calls on them do nothing.
     */
    private var shareView: View? = null
    private var reportView: View? = null
    private var followView: View? = null
    /**
     * Recomputed on every show, so a reused dialog never keeps the previous video's ownership.
     */
    private var isSelfVideo: Boolean = false
    private var videoEntity: VideoEntity? = null
    private var listener: MoreDialogListener? = null
    /**
     * Created on first use by showReportOptions or showReportDialog; it stays null while the
     * MainSdkApi instance is null, and creation is retried on the next call.
     */
    private var reportHelper : ReportSender? = null

    override fun createView(): View {
        // The layout is inflated only once and then reused across shows.
        if (mView == null) {
            mView = LayoutInflater.from(activity).inflate(R.layout.fa_video_tab_list_more_dialog, null).also {
                shareView = it.findViewById(R.id.fx_video_dialog_share_layout)
                shareView?.setOnClickListener(this)
                val closeView = it.findViewById<View>(R.id.fx_video_photo_full_dialog_cancel)
                closeView?.setOnClickListener(this)

                reportView = it.findViewById(R.id.fx_video_dialog_report_layout)
                reportView?.setOnClickListener(this)
                followView = it.findViewById(R.id.fx_video_dialog_follow_layout)
                followView?.setOnClickListener(this)
            }
        }

        return mView
    }

    fun show(videoEntity: VideoEntity) {
        this.videoEntity = videoEntity
        // The dialog is created on the first show only: full width, wrapped height, anchored to
        // the bottom.
        if (dialog == null) {
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, false)
        }
        // When starInfo is null, isSelfVideo is false.
        isSelfVideo = false
        if (videoEntity.starInfo != null) {
            // The video counts as the user's own only when someone is logged in and the star's
            // kugouId equals the current user's id.
            isSelfVideo = GlobalUser.isLogin() && videoEntity.starInfo.kugouId == GlobalUser.getKugouId()
        }

        // Playback-type videos hide the share row.
        shareView?.visibility = if(!videoEntity.isPlayBackType) View.VISIBLE else View.GONE

        // Follow shows only if the feature is enabled, the video is not the user's own and a
        // logged-in user has not already followed; followed defaults to 0 when starInfo is
        // missing. Example: a logged-out user with followed=1 still sees the row, because the
        // login check fails first.
        val showFollow = FollowHelper.isFollowEnabled() && !isSelfVideo && !(GlobalUser.isLogin() && (videoEntity.starInfo?.followed ?: 0) != 0)

        followView?.visibility = if (!showFollow) View.GONE else View.VISIBLE
        // Exposure is reported on every show, before the dialog becomes visible.
        showReportOptions(context)
        dialog.show()
    }

    fun setListener(listener: MoreDialogListener) {
        this.listener = listener
    }

    override fun onClick(v: View) {
        // Falls back to an empty string when the entity or its starInfo is null, so logging still
        // runs.
        val kuGouId = videoEntity?.let {
            it.starInfo?.let {
                it.kugouId.toString()
            }
        } ?: ""
        val opusId = videoEntity?.let {
            it.video?.let {
                it.shortVideoId
            }
        } ?: ""
        when (v.id) {
            R.id.fx_video_dialog_share_layout -> {
                // Without login the user is sent to login; the click is not logged and the dialog
                // stays open.
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(activity)
                    return
                }
                //分享
                VideoReporter.reportMoreActionsShow(v.context, opusId, kuGouId, "1");
                listener?.onShareClick()
                dismiss()
            }
            R.id.fx_video_photo_full_dialog_cancel -> {
                //取消
                VideoReporter.reportMoreActionsShow(v.context, opusId, kuGouId, "3");
                dismiss()

            }
            R.id.fx_video_dialog_follow_layout -> {
                //关注
                VideoReporter.reportMoreActionsShow(v.context, opusId, kuGouId, "4");
                // Follow dismisses before notifying the listener, while share notifies first and
                // then dismisses.
                dismiss()
                listener?.onFollowClick()
            }
            R.id.fx_video_dialog_report_layout -> {
                //举报
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(activity)
                    return
                }
                // The more dialog closes before the confirmation dialog opens, so the two are
                // never stacked.
                dismiss()
                showReportConfirm()

            }
        }
    }


    private fun showReportConfirm() {

        // On OK, reportVideo runs first and then the report helper's event, both with the
        // delegate's own context.
        DialogUtils2.showConfirmDialog(activity, null, "确定举报这条视频吗？", "确定", "取消", false, true, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface) {
                dialog.dismiss()
                reportVideo(context)
                showReportDialog(context)
            }

            override fun onCancelClick(dialog: DialogInterface) {
                dialog.dismiss()
            }

        })
    }


    /**
     * Does nothing without an entity and its video. The toast depends only on network
     * availability; when the network is down it returns before logging action code "2".
     */
    fun reportVideo(context: Context) {
        if (videoEntity != null && videoEntity?.video != null) {
            if (!NetworkUtils.isNetworkAvailable()) {
                FxToast.show(context, "网络不可用", 1);
                return
            } else {
                FxToast.show(context, "举报成功", 1);
            }
            val kuGouId = videoEntity?.let {
                it.starInfo?.let {
                    it.kugouId.toString()
                }
            } ?: ""
            val opusId = videoEntity?.let {
                it.video?.let {
                    it.shortVideoId
                }
            } ?: ""
            VideoReporter.reportMoreActionsShow(context, opusId, kuGouId, "2")
        }
    }

    private fun showReportDialog(context: Context?) {
        // A null context returns before the helper is created.
        context?:return
        if (reportHelper == null){
            ServiceLocator.get(MainSdkApi::class.java).instance?.let {
                reportHelper = it.createReportContentHelper()
            }
        }
        reportHelper?.reportEvent(context,ReportSource.short_video.source)
    }

    private fun showReportOptions(context: Context?){
        context?:return
        if (reportHelper == null){
            ServiceLocator.get(MainSdkApi::class.java).instance?.let {
                reportHelper = it.createReportContentHelper()
            }
        }
        // Exposure is logged here when the dialog opens; reportEvent in showReportDialog is used
        // after a confirmed report.
        reportHelper?.reportExposure(context,ReportSource.short_video.source)
    }



    /**
     * onShareClick fires before the dialog is dismissed, onFollowClick after it.
     */
    interface MoreDialogListener {
        fun onShareClick()
        fun onFollowClick()
    }

}
