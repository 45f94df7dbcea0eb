/*
 * Publishes a recorded dynamic through top-level functions and PublishHost extensions.
 * publishDynamic builds or reuses a check helper on the host, and its onCheckPassed callback calls
 * realPublish. realPublish queues the held session, sets upload progress steps according to the
 * uploader's state, starts the upload and posts a done event. It then opens the main page and
 * closes the activity. helperSession is file-level state shared by all hosts.
 */
@file:JvmName("DynamicEditRepository")

package com.zaltatro.dorvatia.modul.dynamics.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.liveapi.shortvideo.PublishVideoSubHelper
import com.zaltatro.dorvatia.liveapi.publish.PublishHost
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.dynamics.session.RecordSessionHolder
import com.zaltatro.dorvatia.modul.dynamics.utils.TopicManager
import com.zaltatro.shortvideo.common.executor.ThreadExecutor
import com.zaltatro.shortvideo.entity.RecordSession
import com.zaltatro.shortvideo.event.PublishDoneEvent
import com.zaltatro.shortvideo.upload.VideoUploader
import de.greenrobot.event.EventBus

/**
 * With a null session, the task still runs after the 200 delay but does nothing.
 */
fun scheduleUpload(recordSession: RecordSession?) {
    ThreadExecutor.ASYNC.schedule(object : Runnable {
        override fun run() {
            recordSession?.let {
                VideoUploader.getInstance().enqueueSession(it)
            }
        }
    }, 200)
}

/**
 * The session the current helper was built for, compared by reference.
 */
private var helperSession: RecordSession? = null

fun PublishHost.publishDynamic(activity: Activity, recordSession: RecordSession) {
    PublishReason.setReason("[DynamicEditRepository#publishDynamic]")
    // The helper is created per host and session and reused; later calls for the same session
    // only start it again.
    if (publishVideoSubHelper == null || helperSession !== recordSession) {
        helperSession = recordSession
        publishVideoSubHelper = LiveApi.getSvApi().getPublishVideoSubHelper(activity, object : PublishVideoSubHelper.Callback {
            override fun onCheckPassed() {
                // The callback captures the session from the call that created the helper.
                realPublish(recordSession)
            }
        })
        publishVideoSubHelper.setHandler(Handler(Looper.getMainLooper()))
    }
    // Every call asks for a publish; the result arrives only through onCheckPassed.
    publishVideoSubHelper.requestPublish()
}

fun PublishHost.realPublish(recordSession: RecordSession) {
    PublishReason.setReason("[DynamicEditRepository#realPublish]")
    // When the host has no activity, nothing is published or cleared.
    activity?.let {
        // Queues the session held by RecordSessionHolder, not the parameter; the holder is cleared
        // at the end, so this has to come first.
        VideoUploader.getInstance().enqueueSession(RecordSessionHolder.get())
        // stage ids shown in the upload progress
        var currSteps: MutableList<Int?>? = null
        // After a failed task, the default steps are used, with 21 added for beat or upload mode,
        // and the session is inserted again.
        if (VideoUploader.getInstance().isTaskFailed) {
            VideoUploader.getInstance().prepareCallback()
            currSteps = VideoUploader.getInstance().getDefaultSteps()
            if (recordSession.isBeatMode || recordSession.isUploadMode) {
                currSteps.add(21)
            }
            VideoUploader.getInstance().setProgressSteps(currSteps)
            VideoUploader.getInstance().insertSession(recordSession, true)
        } else {
            // Otherwise, steps start as 6, 7, 8; without a waiting task, 21 (beat or upload mode
            // only) and 2 are added. For example, a plain session gives [6, 7, 8, 2], or [6, 7, 8]
            // while a task is waiting.
            currSteps = ArrayList<Int?>()
            currSteps.add(6)
            currSteps.add(7)
            currSteps.add(8)

            if (!VideoUploader.getInstance().isTaskWaiting) {
                if (recordSession.isBeatMode || recordSession.isUploadMode) {
                    currSteps.add(21)
                }
                currSteps.add(2)
            }
            VideoUploader.getInstance().setProgressSteps(currSteps)
            VideoUploader.getInstance().resetCallback()
            VideoUploader.getInstance().pauseTask()
        }
        // Runs after the progress steps are set in either branch.
        startUpload2(true)
        EventBus.getDefault().post(PublishDoneEvent())
        var currTabIndex = 2
        // The tab is 2 by default and 1 when the follow page is combined.
        if (LiveBaseManager.getInstance().isShowFollowInOne) {
            currTabIndex = 1
        }
        // In party mode, no main page is shown; the activity is only closed.
        if (!MobileLiveStaticCache.isPartyModeEnabled()) {
            LiveBaseManager.getInstance().showMainPage(it, currTabIndex)
        }
        it.overridePendingTransition(0, R.anim.fx_sv_publish_out_anim)
        it.finish()
        // The holder and topic state are cleared only after the activity finishes.
        RecordSessionHolder.set(null)
        TopicManager.clearTopicState()
    }
}
