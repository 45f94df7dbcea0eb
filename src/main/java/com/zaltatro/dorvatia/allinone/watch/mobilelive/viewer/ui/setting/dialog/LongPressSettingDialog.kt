/*
 * A bottom-anchored dialog fragment that shows menu entries in a four-column grid. showDialog
 * stores the list before showing, so initViews can hand it to the adapter once the view exists. A
 * tap posts a BottomMenuItemStore on EventBus2, reports the click and dismisses the dialog.
 * Visible items are reported 300 ms after the view is created and again whenever scrolling stops.
 * While the dialog is registered on the bus (onCreate to onDestroy), loading, official-channel and
 * follow events reload the list from BottomMenuManager's backup items.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.dialog

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseDesignDialog
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.BottomMenuManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LoadingStateEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreTabBottomAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.LongPressStatistics
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.model.BottomMenuItemStore
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent
import com.zaltatro.dorvatia.common.helper.CollectionUtils

/**
 * 直播间长按更多弹框
 */
class LongPressSettingDialog : BaseDesignDialog() {

    /**
     * 布局复用 MoreTabBottomAdapter
     */
    private var recyclerView: RecyclerView? = null
    private var layoutManager: GridLayoutManager? = null
    private var adapter: MoreTabBottomAdapter? = null
    /**
     * Set by showDialog before show() and replaced by refreshMenuItems; initViews reads it to fill
     * the adapter.
     */
    private var menuItems: List<BottomMenuItemEntity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration starts before the view exists. Events that arrive early stop at
        // refreshMenuItems' isVisible check.
        EventBus2.getInstance().register(this)
        setStyle(STYLE_NO_TITLE, ResourceIds.ResStyle.dialogTheme)
    }

    override fun onStart() {
        super.onStart()
        // Without an activity the window keeps its default size and position.
        activity ?: return
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                val attributes = window.attributes
                attributes.gravity = Gravity.BOTTOM
                attributes.width = DisplayUtils.getScreenWidth(activity)
                attributes.height = DisplayUtils.dip2px(window.context, 230.toFloat())
                // A light dim behind the sheet; 0 would be none and 1 fully dark.
                attributes.dimAmount = 0.2f
                window.attributes = attributes
                window.setWindowAnimations(ResourceIds.ResStyle.dialogAnimation)
                window.setBackgroundDrawableResource(ResourceIds.ColorIds.windowBackground)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus2.getInstance().unregister(this)
        // Clears the records that reportShow builds up while this dialog is shown.
        LongPressStatistics.clearShownRecords()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(ResourceIds.LayoutRes.longPressSettingDialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Sent once each time the view is created.
        context?.let { StatisticsEvents.onEvent(it, "fx_room_Longpress_popup_show") }
        // 延迟300ms后上报可见项
        ThreadUtils.runDelayed(Runnable { reportVisibleItems() }, 300L)
    }

    private fun initViews(view: View) {
        val context = view.context

        val rootLayout = view.findViewById<View>(ResourceIds.IdRes.rootLayout)
        val nightModeManager = NightModeManager.getInstance()
        if (nightModeManager.isNightMode) {
            // cornerRadii holds four x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. The top corners are rounded to 15dp and the bottom corners stay square,
            // which fits a sheet attached to the bottom edge.
            rootLayout.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                setColor(AppFacade.getApplication().resources.getColor(ResourceIds.ColorIds.nightModeBackground))
                cornerRadii = floatArrayOf(
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat())
            }
        } else {
            // Same shape as the night branch; only the fill colour differs.
            rootLayout.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                setColor(AppFacade.getApplication().resources.getColor(ResourceIds.ColorIds.dayModeBackground))
                cornerRadii = floatArrayOf(
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(15f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat(),
                    com.zaltatro.common.DisplayUtil.dpToPx(0f).toFloat())
            }
        }
        recyclerView = view.findViewById(ResourceIds.IdRes.recyclerView)
        // Four columns, so for example 10 items take three rows (4, 4, 2).
        layoutManager = GridLayoutManager(context, 4)
        adapter = MoreTabBottomAdapter(context).apply {
            // Only views whose tag is a BottomMenuItemEntity post and report; the dialog is
            // dismissed after any tap.
            setOnItemClickListener(AdapterListeners.OnItemClickListener { itemView, position ->
                (itemView.tag as? BottomMenuItemEntity)?.let {
                    // Received by LongPressSettingDelegate.onEventMainThread(BottomMenuItemStore),
                    // which applies the item's action.
                    EventBus2.getInstance().post(BottomMenuItemStore().apply {
                        entity = it
                    })
                    LongPressStatistics.reportClick(it, position)
                }
                dismiss()
            })
        }

        recyclerView?.apply {
            // The qualified this is needed because inside apply a bare layoutManager or adapter
            // would refer to the RecyclerView's own property.
            layoutManager = this@LongPressSettingDialog.layoutManager
            adapter = this@LongPressSettingDialog.adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Reporting only at idle avoids a report for every frame of a scroll.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        reportVisibleItems()
                    }
                }
            })
        }

        // A null or empty list leaves the grid empty until a refresh.
        menuItems?.let { items ->
            if (items.isNotEmpty()) {
                adapter?.setData(items)
            }
        }
    }

    /**
    露出标签汇报
     */
    private fun reportVisibleItems() {
        // Guards the delayed call and the scroll callback after the dialog is dismissed.
        if (!isVisible) return
        val lm = layoutManager ?: return
        val ra = adapter ?: return
        // With no items, the find methods return -1, which becomes 0, and first >= total (0)
        // returns early. With 6 items all visible, positions 0 to 5 are reported.
        val first = lm.findFirstVisibleItemPosition().coerceAtLeast(0)
        val last = lm.findLastVisibleItemPosition().coerceAtLeast(0)
        val total = ra.itemCount
        if (first >= total || last < first || last >= total || first > last) return
        for (position in first..last) {
            // Rechecked on each pass, because reportShow runs once per item.
            if (!isVisible) return
            val item = ra.getItem(position) ?: continue
            LongPressStatistics.reportShow(item, position)
        }
    }

    /**
     * 显示dialog
     */
    fun showDialog(manager: FragmentManager, tag: String, menuList: List<BottomMenuItemEntity>) {
        // menuItems is set before show() so initViews sees it. Failures from show(), such as an
        // illegal fragment state, are printed and not rethrown.
        kotlin.runCatching {
            menuItems = menuList
            super.show(manager, tag)
        }.onFailure { it.printStackTrace() }
    }

    override fun dismiss() {
        // Also catches failures from the adapter's tap path and from the delegate.
        kotlin.runCatching { super.dismiss() }.onFailure { it.printStackTrace() }
    }

    /**
     * 刷新数据
     */
    private fun refreshMenuItems() {
        if (!isVisible) {
            return
        }
        // An empty backup list keeps the current items.
        val items = BottomMenuManager.getInstance().backupItems
        if (CollectionUtils.isEmpty(items)) {
            return
        }
        menuItems = items
        adapter?.setData(items)
    }

    fun onEventMainThread(event: LoadingStateEvent?) {
        // Refreshes only outside channel rooms, and only when loading is true.
        if (isActivityUnavailable() || LiveRoomInOneStaticCache.isChannelRoom() ||
                event == null || !event.loading) {
            return
        }
        refreshMenuItems()
    }

    fun onEventMainThread(event: OfficialChannelEvent?) {
        // Mirrors the loading handler: it acts only inside channel rooms.
        if (isActivityUnavailable() || !LiveRoomInOneStaticCache.isChannelRoom() || event == null) {
            return
        }
        refreshMenuItems()
    }

    fun onEventMainThread(event: FollowChangeEvent?) {
        // Follow changes refresh the list in every room type.
        if (isActivityUnavailable() || event == null) {
            return
        }
        refreshMenuItems()
    }

}
