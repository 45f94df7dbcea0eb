package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.screen.ScreenSafeHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.entity.TaskPkBonusTipEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.widget.TaskPkRoundHeaderView
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager

/**
 * 任务pk RoundView及具体内容控制
 */
internal class TaskPkRoundHeaderDelegate(activity: Activity, delegates: DelegateManager, media: LiveRoomHost, private val useFixedLayout: Boolean) : SharedComponentMediaDelegate(activity, delegates, media) {
    private val HEIGHT_PERCENT = 0.75f

    private var mRoundHeaderView: TaskPkRoundHeaderView? = null

    private val roundHeaderView: TaskPkRoundHeaderView?
        get() {
            if (mRoundHeaderView == null) {
                val view = view?.findViewById<View>(ResourceIds.id.taskPkRoundHeaderStub)
                mRoundHeaderView = if (view is ViewStub) view.inflate() as TaskPkRoundHeaderView else this.view?.findViewById<TaskPkRoundHeaderView>(ResourceIds.id.taskPkRoundHeader)
            }
            return mRoundHeaderView
        }

    private var stageView: View? = null

    private var childDelegate: TaskPkChildDelegate? = null

    private fun getStageView(): View? {
        if (stageView == null) {
            val view = view?.findViewById<View>(ResourceIds.id.taskPkRoundStageStub)
            stageView = if (view is ViewStub) view.inflate() else this.view?.findViewById<View>(ResourceIds.id.taskPkRoundStage)
        }
        return stageView
    }

    private fun getChildDelegate(): TaskPkChildDelegate? {
        if (childDelegate == null && view != null) {
            childDelegate = TaskPkChildDelegate(getActivity(), media, useFixedLayout)
            childDelegate?.setViews(getStageView(), roundHeaderView)
            childDelegate?.let { addDelegate(it) }
        }
        return childDelegate
    }

    override fun bindView(root: View?) {
        super.bindView(root)
        root?.let { layoutStageView() }
    }

    override fun destroy() {
        super.destroy()
    }

    override fun onDestroy2() {

    }

    fun updateStageVisibility(gone: Boolean, type: Int) {
        getStageView()?.visibility = if (!gone) View.VISIBLE else View.INVISIBLE
        roundHeaderView?.setPkState(gone)
    }

    fun updateTaskPk(taskPkInfo: TaskPkInfo, forceUpdateUI: Boolean) {
        getChildDelegate()?.update(taskPkInfo, forceUpdateUI)
    }

    fun showTaskPkInfo(taskPkInfo: TaskPkInfo) {
        getChildDelegate()?.show(taskPkInfo)
    }

    fun clearTaskPk() {
        getChildDelegate()?.clear()
    }

    private fun layoutStageView() {
        val stageView: View = getStageView() ?: return
        if (useFixedLayout) {
            applyFixedLayout(stageView)
        } else {
            applyFloatingLayout(stageView)
        }
    }

    fun onEventMainThread(event: LayoutEvent?) {
        if (isActivityUnavailable) {
            return
        }
        if (!LiveRoomStateHelper.isMobileMicOn() || view == null) {
            return
        }
        getStageView()?.let { applyFloatingLayout(it) }
    }

    private fun applyFixedLayout(stageView: View) {
        val media = stageView.layoutParams as ViewGroup.MarginLayoutParams
        media.height = (DisplayUtils.getScreenHeight(getContext()) * HEIGHT_PERCENT).toInt()
        media.setMargins(0, MobileLiveStaticCache.getMicDimension() + DisplayUtils.dipToPx(getContext(), 10f), 0, 0)
    }

    private fun applyFloatingLayout(stageView: View) {
        val streamController: StreamController? = this.media?.getVideoSurface()?.getStreamController()
        val videoView: View? = streamController?.getVideoView()
        if (videoView == null) {
            return
        }
        val location = IntArray(2)
        if (FactoryProvider.useLocationInWindow()) {
            videoView.getLocationInWindow(location)
        } else {
            videoView.getLocationOnScreen(location) //获取在整个屏幕内的绝对坐标
        }
        var moveViewBottom = location[1] + videoView.height
        var stageViewHeight = (DisplayUtils.getScreenHeight(context) * HEIGHT_PERCENT).toInt()
        if (LiveRoomInOneStaticCache.isReportSocketChatReturn2Apm() || location[1] <= 0 || videoView.height <= 0) {
            moveViewBottom = stageViewHeight + MobileLiveStaticCache.getMicDimension()
        } else {
            val scrollHelper: ScrollInterceptorManager = ScrollInterceptorManager.getInstance()
            if (scrollHelper.isOffsetEnabled()) {
                moveViewBottom -= scrollHelper.getOffsetY().toInt()
            }
        }
        val media = stageView.layoutParams as ViewGroup.MarginLayoutParams
        var marginTop = moveViewBottom - stageViewHeight
        if (LiveRoomInOneStaticCache.getNoticeFollowTime()) {
            marginTop -= ScreenSafeHelper.getInstance().getTopInset()
        }

        media.topMargin = marginTop
        media.height = stageViewHeight
        stageView.layoutParams = media
    }

    fun showBonusTip(bonusTipEntity: TaskPkBonusTipEntity) {
        getChildDelegate()?.showBonusTip(bonusTipEntity)
    }
}
