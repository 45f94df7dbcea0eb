package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SlideBarDiversionToFxEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreSlideTabAdapterV2

/**
 * The room's more-tab sidebar: the view (MoreTabDialog) and its presenter (MoreTabPresenter).
 */
interface MoreTabContract {

    /** The sidebar view, as the presenter drives it. */
    interface MoreTabListener {
        fun getActivity(): Activity

        /** The activity the sidebar shows in. */
        val contextActivity: Activity
            get() = getActivity()

        /** Loading (the progress shows), or loaded: the list, or the retry view when empty. */
        fun setLoadingState(isLoading: Boolean, empty: Boolean)

        /** The sidebar's rows: (view type, payload) pairs. */
        fun updateItems(newData: ArrayList<Pair<Int, Any?>>)

        /** Redraws the rows shown. */
        fun refreshList()

        /** Scrolls to the row at position, after time ms (at once when negative). */
        fun smoothScrollTo(position: Int, time: Int)

        fun showDiversion(entity: SlideBarDiversionToFxEntity?)

        /** Shows the blocking loading dialog (a reward being claimed). */
        fun createLoadingDialog()

        fun dismissLoadingDialog()

        fun dismissDialog()
    }

    /** The presenter, as the view and the room's delegate list drive it. */
    interface ItemClickListener {
        fun showSidebar(isInitCall: Boolean)

        fun subscribeRoom(roomId: Long)

        fun loadData()

        fun onItemClick(originView: View?, adapter: MoreSlideTabAdapterV2, position: Int, viewType: Int)

        fun rebuildList()

        fun postDelayedRefresh()

        fun onInitView()

        fun onInitData()

        fun onTrimMemory(level: Int)

        fun markStopped()

        fun markStarted()

        fun destroy()
    }
}
