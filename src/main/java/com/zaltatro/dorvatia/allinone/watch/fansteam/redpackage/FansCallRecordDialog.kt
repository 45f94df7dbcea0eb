/*
 * Shows a bottom dialog that lists the current user's call records, one page at a time, with a
 * filter for this month or last month. show() builds the views once, resets the filter to this
 * month and refreshes, and RecordListPage then calls FansPackageRecordApi with the current
 * filterType. Each result goes into the shared records list that the adapter displays. A scroll
 * listener asks for further pages, and the filter popup's items route through the same onClick to
 * change filterType and refresh. Tapping a record forwards message 300920 with its redPacketId,
 * and destroy paths clear the records and the confirm listener.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.adapter.RedPacketRecordAdapter
import com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.entity.FansPackageRecordEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate

class FansCallRecordDialog(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom), View.OnClickListener {

    private var contentView: View? = null
    private var totalText: TextView? = null
    private var emptyView: View? = null
    private var filterText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var page: RecordListPage? = null
    private var layoutManager: FixLinearLayoutManager? = null
    private var adapter: RedPacketRecordAdapter? = null
    /**
     * This one list is shared by the adapter (through setData), by RecordListPage.isDataEmpty and
     * by onRecordsLoaded, so clearing it here affects all three.
     */
    private val records = mutableListOf<FansPackageRecordEntity.SingleRecord>()
    /**
     * 0 selects this month and 1 selects last month; it is sent as the request's type parameter
     * and read when each page is requested, so it must be set before calling refresh.
     */
    private var filterType = 0
    private var popupWindow: PopupBuilder? = null
    private var listener: OnConfirmListener? = null

    /**
     * The views and the dialog are each built only once, but the filter is reset on every call, so
     * reopening always starts from the first page of this month.
     */
    fun show() {
        if (contentView == null) {
            initViews()
        }
        // These stay hidden until RecordListPage.showContent makes them visible.
        emptyView?.visibility = View.INVISIBLE
        totalText?.visibility = View.INVISIBLE
        resetToThisMonth()
        if (dialog == null) {
            // dip2px scales the 478dp height by the screen density; for example, at density 3 the
            // dialog is about 1434px tall.
            val height = DisplayUtils.dip2px(activity, 478f)
            dialog = buildViewDialog(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                height,
                Gravity.BOTTOM,
                true,
                true,
                AppResources.ResourceIds.ResStyle.bottom_dialog
            )
        }
        dialog?.show()
    }

    fun setOnConfirmListener(callback: OnConfirmListener) {
        listener = callback
    }

    private fun resetToThisMonth() {
        filterType = 0
        filterText?.text = "本月记录"
        // The records are cleared before the refresh so the empty check and the adapter never show
        // rows from an earlier filter while the request is in flight.
        records.clear()
        page?.refresh(true)
    }

    private fun initViews() {
        contentView = View.inflate(activity, AppResources.ResourceIds.LayoutRes.fans_call_record_dialog, null)
        emptyView = findView(contentView, AppResources.ResourceIds.IdRes.call_record_empty)
        totalText = findView(contentView, AppResources.ResourceIds.IdRes.call_record_total) as TextView?
        filterText = findView(contentView, AppResources.ResourceIds.IdRes.call_record_filter) as TextView?
        filterText?.setOnClickListener(this)
        findView<View>(contentView, AppResources.ResourceIds.IdRes.call_record_close).setOnClickListener(this)
        findView<View>(contentView, AppResources.ResourceIds.IdRes.call_record_confirm).setOnClickListener(this)

        // The loading view and the list use the same record_list id. The base class's refresh and
        // load-more are turned off, so further pages are requested only by the scroll listener
        // below.
        if (page == null) {
            page = RecordListPage(activity)
            page?.apply {
                setLoadingViewId(AppResources.ResourceIds.IdRes.record_list)
                setListViewId(AppResources.ResourceIds.IdRes.record_list)
                getEmptyHelper()?.setEmptyText("暂无召集记录")
                attachView(this@FansCallRecordDialog.contentView)
                setRefreshEnabled(false)
                setLoadMoreEnabled(false)
            }
        }
        if (adapter == null) {
            adapter = RedPacketRecordAdapter()
            adapter?.apply {
                setData(records)
                onRecordClickListener = object : RedPacketRecordAdapter.OnRecordClickListener {
                    override fun onRecordClick(record: FansPackageRecordEntity.SingleRecord?) {
                        // Taps on null records are ignored; otherwise message 300920 carries the
                        // record's redPacketId.
                        if (record != null) {
                            forwardMessage(Delegate.createMessageWithObject(300920, record.redPacketId))
                        }
                    }
                }
            }
        }

        recyclerView = page?.getListView() as RecyclerView?
        layoutManager = FixLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This runs only when the scroll state changes. For example, with 10 items and the
                // last visible position at 9, 9 >= 9 holds and the next page is requested if
                // hasNextPage reports one.
                val count = layoutManager!!.itemCount
                val lastPosition = layoutManager!!.findLastVisibleItemPosition()
                // Load the next page once the last item becomes visible
                if (count >= 1 && lastPosition >= count - 1 && page != null && page!!.hasNextPage()) {
                    page!!.loadNextPage(true)
                }
            }
        })
    }

    override fun onClick(v: View) {
        // The click is dropped whenever ClickThrottle.tryAcquire500ms refuses it, and this applies
        // to the popup items too.
        if (!ClickThrottle.tryAcquire500ms()) return
        when (v.id) {
            AppResources.ResourceIds.IdRes.call_record_close -> {
                hidePanel()
            }
            AppResources.ResourceIds.IdRes.call_record_confirm -> {
                hidePanel()
                listener?.onConfirm()
            }
            AppResources.ResourceIds.IdRes.call_record_filter -> {
                // The arrow switches to the expanded icon here, and the popup's dismiss listener
                // switches it back to the collapsed one.
                filterText?.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(AppResources.ResourceIds.DrawableRes.filter_arrow_expanded), null)
                showFilterPopup(filterText)
            }
            // The popup items share this listener. Records are not cleared here; they are replaced
            // when the refresh response arrives, because onRecordsLoaded clears the list on a
            // refresh.
            AppResources.ResourceIds.IdRes.call_record_this_month -> {
                filterType = 0
                filterText?.text = "本月记录"
                popupWindow?.dismiss()
                page?.refresh(true)
            }
            AppResources.ResourceIds.IdRes.call_record_last_month -> {
                filterType = 1
                filterText?.text = "上月记录"
                popupWindow?.dismiss()
                page?.refresh(true)
            }
        }
    }

    /**
     * A new popup is inflated on each call, the option matching filterType is drawn in the
     * selected color, and the popup appears 4dp below the anchor.
     */
    private fun showFilterPopup(view: View?) {
        if (view == null) return
        val contentView = View.inflate(activity, AppResources.ResourceIds.LayoutRes.fans_call_record_filter_popup, null)
        val thisMonthText = contentView.findViewById<TextView>(AppResources.ResourceIds.IdRes.call_record_this_month)
        thisMonthText.setOnClickListener(this)
        val lastMonthText = contentView.findViewById<TextView>(AppResources.ResourceIds.IdRes.call_record_last_month)
        lastMonthText.setOnClickListener(this)
        if (filterType == 0) {
            thisMonthText.setTextColor(context.resources.getColor(AppResources.ResourceIds.ColorIds.filter_selected))
            lastMonthText.setTextColor(context.resources.getColor(AppResources.ResourceIds.ColorIds.filter_unselected))
        } else {
            thisMonthText.setTextColor(context.resources.getColor(AppResources.ResourceIds.ColorIds.filter_unselected))
            lastMonthText.setTextColor(context.resources.getColor(AppResources.ResourceIds.ColorIds.filter_selected))
        }
        popupWindow = PopupBuilder.create()
            .setContentView(contentView)
            .setFocusable(true)
            .setOnDismissListener(PopupWindow.OnDismissListener {
                filterText?.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(AppResources.ResourceIds.DrawableRes.filter_arrow_collapsed), null)
            })
            .build()
        popupWindow?.showAsDropDown(view, 0, DisplayUtils.dip2px(context, 4f))
    }

    protected override fun buildViewDialog(
        view: View?,
        width: Int,
        height: Int,
        gravity: Int,
        dimBehind: Boolean,
        transparentBackground: Boolean,
        themeResId: Int
    ): Dialog {
        val dialog = Dialog(activity, themeResId)
        dialog.setCanceledOnTouchOutside(true)
        // The view must not be null, because the !! throws otherwise.
        dialog.setContentView(view!!)
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            if (!dimBehind) {
                // Only the FLAG_DIM_BEHIND bit is cleared, by AND-ing with its inverse, so the
                // other window flags are kept.
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            }
            params.gravity = gravity
            params.width = width
            params.height = height
            window.attributes = params
            if (transparentBackground) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        return dialog
    }

    /**
     * The popup is dismissed only when the activity is still usable; the records and the confirm
     * listener are dropped in every case.
     */
    private fun resetState() {
        records.clear()
        listener = null
        if (!isActivityUnavailable) {
            popupWindow?.dismiss()
        }
    }

    override fun onDestroy2() {
        resetState()
    }

    override fun destroy() {
        super.destroy()
        resetState()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Pages hold 10 records. As an inner class, it reads the dialog's filterType, records, adapter
     * and text views directly.
     */
    private inner class RecordListPage(activity: Activity) : ListPageBase(activity, 10) {

        override fun requestPage(request: PageRequest) {
            FansPackageRecordApi.requestCallRecords(request.getPage(), request.getPageSize(), filterType,
                object : ObjectCallback<FansPackageRecordEntity>() {
                    override fun onFail(integer: Int, s: String) {
                        onRecordError(integer, s)
                    }

                    override fun onSuccess(d1: FansPackageRecordEntity?) {
                        onRecordsLoaded(d1)
                    }

                    fun onRecordsLoaded(entity: FansPackageRecordEntity?) {
                        // Responses that arrive after the host has become invalid are ignored, so
                        // nothing touches views that were torn down.
                        if (isHostInvalid()) return
                        if (entity == null) {
                            // A null body is reported as a failure with code -1 and an empty
                            // message.
                            onLoadFail(false, -1, "")
                            return
                        }
                        totalText?.text = "共召集 ${entity.totalNum} 次"
                        val list = entity.list
                        // A refresh replaces the list and a later page is appended; for example, a
                        // second page of 10 grows records from 10 to 20.
                        if (request.isRefresh()) {
                            records.clear()
                        }
                        var count = 0
                        if (list != null && list.isNotEmpty()) {
                            records.addAll(list)
                            count = list.size
                        }
                        adapter?.setData(records)
                        // The count passed is the size of this page only, not the total, and 0
                        // when the list is null or empty.
                        onLoadSuccess(count, false, getLastUpdateTime())
                    }

                    override fun onNetworkError() {
                        if (isHostInvalid()) return
                        onLoadNetworkError()
                    }

                    fun onRecordError(i: Int, errorMessage: String) {
                        if (isHostInvalid()) return
                        onLoadFail(false, i, errorMessage)
                    }
                })
        }

        override fun isDataEmpty(): Boolean {
            return records.isEmpty()
        }

        /**
         * The empty view and the total stay hidden during loading and errors, and showContent
         * reveals them again.
         */
        override fun showLoading() {
            super.showLoading()
            this@FansCallRecordDialog.emptyView?.visibility = View.INVISIBLE
            totalText?.visibility = View.INVISIBLE
        }

        override fun showError() {
            super.showError()
            this@FansCallRecordDialog.emptyView?.visibility = View.INVISIBLE
            totalText?.visibility = View.INVISIBLE
        }

        override fun showContent() {
            super.showContent()
            this@FansCallRecordDialog.emptyView?.visibility = View.VISIBLE
            totalText?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns null until show() has inflated the layout.
     */
    protected override fun getContentView(): View? {
        return contentView
    }
}
