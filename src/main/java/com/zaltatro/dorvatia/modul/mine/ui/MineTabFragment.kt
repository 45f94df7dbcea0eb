/*
 * Builds the mine tab's content from three delegates registered on the base fragment: a
 * MineTabDelegate for the tabs, an OpusTabStatistics for reporting, and a
 * VideoPublishToastDelegate for publish notices. The live-room flag arrives in arguments from
 * newInstance and is read in onCreateView, before onViewCreated passes it to the tab delegate.
 * Tab-switch messages go to the statistics delegate. Video-publish and dynamic-refresh events jump
 * to tab 2 when it exists. A one-time exposure report is sent if the tab view is visible when the
 * view is created.
 */
package com.zaltatro.dorvatia.modul.mine.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.allinone.watch.dynamic.event.DynamicRefreshEvent
import com.zaltatro.allinone.watch.dynamic.event.UserHLVideoListChangeEvent
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils
import com.zaltatro.dorvatia.allinone.user.opus.OpusTabStatistics
import com.zaltatro.dorvatia.modul.mainframe.delegate.VideoPublishToastDelegate
import com.zaltatro.dorvatia.modul.mine.delegate.MineTabDelegate
import com.zaltatro.dorvatia.resource.ResourceIds

/**
 * 我的页内容
 */
@PageInfoAnnotation(id = 197789981)
class MineTabFragment : BaseFragment2(), Handler.Callback {


    private var tabView: View?=null

    private var fromLiveRoom: Boolean = false

    private var mineDelegate : MineTabDelegate?=null
    private var mainFrameDelegate: VideoPublishToastDelegate?=null

    /**
     * Once set, later calls to reportExposureIfVisible do nothing for this fragment instance.
     */
    private var exposureReported: Boolean = false
    private var pageDelegate:OpusTabStatistics?=null


    companion object {
        /**
         * Stores the flag under the key that onCreateView reads back.
         */
        fun newInstance(fromLiveRoom:Boolean):MineTabFragment{
            return MineTabFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(MainMePageActivity.fromLiveRoomKey, fromLiveRoom)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            // Read here because onViewCreated, which follows, needs it to build the tab delegate.
            fromLiveRoom = it.getBoolean(MainMePageActivity.fromLiveRoomKey, false)
        }
        return inflater.inflate(ResourceIds.layout.fragment_mine_tab, container, false).apply {
            tabView = findViewById(ResourceIds.id.mine_tab_view)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity no delegate is created and no exposure is reported.
        activity ?: return

        mineDelegate = activity?.let { MineTabDelegate(it, childFragmentManager, this, fromLiveRoom) }
        mineDelegate?.showBottomPadding = false
        mineDelegate?.onViewCreated(view)
        mineDelegate?.setEnabled(true)
        addDelegate(mineDelegate)

        activity?.let { pageDelegate = OpusTabStatistics(it, "mine", this) }
        addDelegate(pageDelegate)

        mainFrameDelegate = activity?.let { VideoPublishToastDelegate(it) }
        mainFrameDelegate?.bindView(view)
        addDelegate(mainFrameDelegate)

        // Runs last so both the statistics and tab delegates exist when the report is made.
        reportExposureIfVisible()
    }

    override fun handleMessage(msg: Message): Boolean {
        // 3: tab 切换消息
        if (msg.what == 3) {
            val item = msg.arg1
            pageDelegate?.onTabSelected(item)
        }
        return super.handleMessage(msg)
    }

    fun onEventMainThread(event: UserHLVideoListChangeEvent?) {
        if (isPageDestroyed) return
        if (event != null && null != mainFrameDelegate) {
            // Only type 1 shows the publish notice and switches tabs; other types, or events
            // before the toast delegate exists, are ignored.
            if (event.type == 1) {
                mainFrameDelegate?.onVideoPublished(event)
                mineDelegate?.run {
                    if (hasTab(2)) {
                        selectTabById(2)
                    }
                }
            }
        }
    }

    fun onEventMainThread(event: DynamicRefreshEvent?){
        if (isPageDestroyed) return
        mineDelegate?.run {
            // Switches only when a tab with id 2 exists, so otherwise the current tab stays.
            if (hasTab(2)) {
                selectTabById(2)
            }
        }
    }

    private fun reportExposureIfVisible() {
        if (exposureReported) return

        // When the view is not visible the flag stays unset and nothing is sent.
        if (!isPageDestroyed && tabView !=null) {
            val visible = ResourceUtils.isViewVisible(context, tabView)
            if (visible) {
                exposureReported = true
                pageDelegate?.run {
                    mineDelegate?.run {
                        // Reports the id of the tab currently shown; both delegates must be
                        // non-null to reach this.
                        reportTabShow( mineDelegate!!.getTabIdAt( mineDelegate!!.currentItem))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The toast delegate is released after the base class's onDestroy.
        mainFrameDelegate?.destroy()
    }
}
