/*
 * Shows one of four highlight status views as a widget in the chat area and keeps it in step with
 * entranceEntity. Setting the entity, onReady and onIndexChanged2 all go through
 * applyRecordStatus. It swaps the child of rootLayout only when the status changes. It then binds
 * the entity to the current child and shows or hides rootLayout through chatComponent. The
 * chatShown and recordStatus fields make repeated calls cheap.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.delegate

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.highlightscense.HighlightScenseManager
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity
import com.zaltatro.dorvatia.allinone.watch.highlightscense.widget.HighLightEntrance
import com.zaltatro.dorvatia.allinone.watch.highlightscense.widget.HighLightJoinView
import com.zaltatro.dorvatia.allinone.watch.highlightscense.widget.HighLightRecordView
import com.zaltatro.dorvatia.allinone.watch.highlightscense.widget.HighLightScenseCountdownView
import com.zaltatro.dorvatia.allinone.watch.highlightscense.widget.HighLightScenseSuspendFailView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate

/**
 *高光时刻 - 聊天区挂件
 */
class HighLightScenseChatDelegate(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host), ReadyCallback, IndexCallback {

    var chatComponent: SuspendWidgetDelegate? = null
    /**
     * Each child view reads this once, when it is lazily created, so set it before the first
     * status that needs a view; a later reassignment does not reach views already built.
     */
    var callback: SuspendCallback? = null

    private var chatShown = false

    /**
     * Setting this re-runs applyRecordStatus with the entity's _recordStatus, or -1 for null,
     * which removes the widget.
     */
    var entranceEntity: HighLightScenseEntranceEntity? = null
        set(value) {
            field = value
            // The field is stored first so that bind inside applyRecordStatus sees the new entity
            // even when the status is unchanged.
            applyRecordStatus(field?._recordStatus ?: -1)
        }

    private val buttonSize = DisplayUtil.dipToPx(50f).toInt()

    //根布局
    private val rootLayout: FrameLayout by lazy {
        FrameLayout(context2).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize)
        }
    }

    //开始录制
    private val startRecordView: HighLightJoinView by lazy {
        HighLightJoinView(context2).apply {
            setCallback(callback)
        }
    }

    //录制中
    private val recordingView: HighLightScenseCountdownView by lazy {
        HighLightScenseCountdownView(context2).apply {
            setCallback(callback)
        }
    }

    //录制成功
    private val recordSucView: HighLightRecordView by lazy {
        HighLightRecordView(context2).apply {
            setCallback(callback)
        }
    }

    //录制失败
    private val recordFailView: HighLightScenseSuspendFailView by lazy {
        HighLightScenseSuspendFailView(context2).apply {
            setCallback(callback)
        }
    }

    //当前展示的View
    private var currentView: HighLightEntrance? = null

    //记录当前状态
    private var recordStatus = -1

    /**
     * Example: a change from 0 to 1 resets recordingView and puts recordSucView in its place, and
     * the widget shows only if recordSucView.bind accepts the entity.
     */
    private fun applyRecordStatus(status: Int) {
        // Returning here leaves recordStatus and the views untouched; onReady and onIndexChanged2
        // later reapply the old recordStatus, not the entity's.
        if (isActivityUnavailable()) {
            return
        }

        // A value matched by no branch still updates recordStatus and resets the previous child,
        // but leaves that child and currentView in place.
        if (status != recordStatus) {
            recordStatus = status
            currentView?.reset()
            when (recordStatus) {
                -1 -> {
                    rootLayout.removeAllViews()
                    currentView = null
                }
                -2 -> {
                    rootLayout.removeAllViews()
                    rootLayout.addView(startRecordView)
                    currentView = startRecordView
                }
                0 -> {
                    rootLayout.removeAllViews()
                    rootLayout.addView(recordingView)
                    currentView = recordingView
                }
                1 -> {
                    rootLayout.removeAllViews()
                    rootLayout.addView(recordSucView)
                    currentView = recordSucView
                }
                2 -> {
                    rootLayout.removeAllViews()
                    rootLayout.addView(recordFailView)
                    currentView = recordFailView
                }
            }
        }

        // Binding runs on every call, not only on a change, so a refreshed entity with the same
        // status still updates the shown view; a null currentView counts as a failed bind.
        if (currentView?.bind(entranceEntity) == true) {
            showChatView()
        } else {
            currentView?.reset()
            hideChatView()
            // Status -1 is the deliberate hidden state, so only the other statuses report the
            // failed bind.
            if (recordStatus != -1) {
                callback?.setStatus(0)
            }
        }
    }

    private fun showChatView() {
        if (chatShown) return
        HighlightScenseManager.log("聊天区挂件 展示")
        chatShown = true
        chatComponent?.addViewWithHeight(20, rootLayout, ResourceIds.Anim.ENTER, buttonSize)
    }

    private fun hideChatView() {
        if (!chatShown) return
        HighlightScenseManager.log("聊天区挂件 隐藏")
        chatShown = false
        chatComponent?.removeViewWithAnimation(20, rootLayout, ResourceIds.Anim.EXIT)
    }

    override fun destroy() {
        super.destroy()
        // Because resetViews touches all four lazy views, this builds any child view not yet
        // created.
        reset()
    }

    fun reset() {
        resetViews()
    }

    override fun onReady() {
        // Reapplies the stored recordStatus, so with no change only the bind and show or hide
        // steps rerun.
        applyRecordStatus(recordStatus)
    }

    override fun onDestroy2() {
    }

    override fun onIndexChanged2(index: Int) {
        applyRecordStatus(recordStatus)
    }

    fun resetViews() {
        startRecordView.reset()
        recordingView.reset()
        recordSucView.reset()
        recordFailView.reset()
        // Status -1 removes every child and hides the widget without calling callback;
        // entranceEntity itself is kept.
        applyRecordStatus(-1)
    }
}
