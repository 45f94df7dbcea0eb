/*
 * Rotates a card's recommendation titles inside a two-view ViewSwitcher, keeping only entries
 * flagged isTalenAndSkilling and reporting each title's exposure once per key. bindData stores the
 * category info and config, resets exposure records when the title types change, rebuilds the
 * list, and then either shows the first title or rebinds the current one in place. A SwitchHandler
 * message with what 1 moves to the next title after that title's displayTime and then schedules
 * the next message, so the rotation keeps itself going until stopAutoPlay removes the pending
 * message. Detaching from the window clears the views, list and index, so the next bindData is
 * handled as a first bind.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntityII
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig
import com.zaltatro.dorvatia.res.ResourceIds
import java.lang.ref.WeakReference

class HomeLiveTitleViewSwitcher : ViewSwitcher, ViewSwitcher.ViewFactory {

    companion object

    private var categoryConfig: CategoryConfig? = null
    private var categoryInfo: CategoryBaseInfo? = null

    /** 当前正在展示的推荐语 */
    private var currentTitle: LiveTitleEntityII? = null

    /**
     * Remembers that auto-play was requested, so a first bindData can start the timer once titles
     * exist; only stopAutoPlay clears it.
     */
    private var autoPlaying: Boolean = false

    /** 该卡片下所有可展示的推荐语 */
    private val liveTitleList = ArrayList<LiveTitleEntityII>()

    /** 当前展示的推荐语索引，初始为 -1 表示未开始展示 */
    private var titleIndex = -1

    /**
     * Both constructors set the same in and out animations and turn off animation of the first
     * view when the switcher first appears.
     */
    constructor(context: Context?) : super(context) {
        setInAnimation(context, ResourceIds.anim.live_title_in)
        setOutAnimation(context, ResourceIds.anim.live_title_out)
        setAnimateFirstView(false)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setInAnimation(context, ResourceIds.anim.live_title_in)
        setOutAnimation(context, ResourceIds.anim.live_title_out)
        setAnimateFirstView(false)
    }

    /** 是否走优化推荐语布局样式 */
    private fun shouldShowOptimized(): Boolean {
        return categoryConfig?.isShowOptimizeLiveTitleEnable() ?: false
    }

    override fun makeView(): View {
        // The layout is chosen only when setFactory runs, which is on the first switchTitle after
        // the children are removed, so a later config change does not re-inflate views that
        // already exist.
        val layoutId = if (shouldShowOptimized()) ResourceIds.layout.home_live_title_view_optimized else ResourceIds.layout.home_live_title_view
        // The view is inflated without a parent, so its layout params are set by hand below.
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM
        view.layoutParams = params
        return view
    }

    /**
     * 绑定推荐语数据，只保留 isTalenAndSkilling 的推荐语
     */
    fun bindData(categoryInfo: CategoryBaseInfo?, categoryConfig: CategoryConfig?) {
        this.categoryConfig = categoryConfig
        this.categoryInfo = categoryInfo
        val labelV2s = categoryInfo?.labelV2s
        AppLog.debug("HomeLiveTitleView", "bindData: ${labelV2s?.size}")
            // categoryInfo is assigned first so the exposure key is built from the new roomId; the
            // unfiltered labelV2s list is compared, not the filtered one.
            clearExpoIfChanged(labelV2s)
            liveTitleList.clear()
            labelV2s?.forEach { title ->
                if (title != null && title.isTalenAndSkilling) {
                    liveTitleList.add(title)
                }
            }
            if (liveTitleList.isEmpty()) {
                titleIndex = -1
                visibility = View.GONE
            } else {
                // An index of -1 means nothing is shown yet: switchTitle raises it to 0 and shows
                // the first title.
                if (titleIndex < 0) {
                    // 首次绑定
                    visibility = View.VISIBLE
                    switchTitle()
                    if (autoPlaying) {
                        startAutoPlay()
                    }
                } else {
                    // 列表数据更新时，更新当前所展示的推荐语，保留原有显示索引
                    refreshCurrentTitle()
                }
            }
    }

    /**
     * The handler keeps only a weak reference to the switcher, and it takes the Looper of the
     * thread that creates the view.
     */
    private val handler = SwitchHandler(this)

    class SwitchHandler(switcher: HomeLiveTitleViewSwitcher) :
        Handler() {
        private val switcherRef = WeakReference(switcher)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val switcher = switcherRef.get()
            if (switcher != null && msg.what == 1) {
                // Showing the next title and then calling startAutoPlay schedules the following
                // tick, which keeps the rotation going.
                switcher.switchTitle()
                switcher.startAutoPlay()
            }
        }
    }

    fun startAutoPlay() {
        autoPlaying = true
        val currentTitle = currentTitle
        // The hasMessages check stops duplicate timers. A single title never rotates, and the
        // delay is displayTime in milliseconds.
        if (currentTitle != null && liveTitleList.size > 1 && !handler.hasMessages(1)) {
            AppLog.debug("HomeLiveTitleView", "startAutoPlay: ${currentTitle.title} , displayTime = ${currentTitle.displayTime}")
            handler.sendEmptyMessageDelayed(1, currentTitle.displayTime)
        }
    }

    fun stopAutoPlay() {
        autoPlaying = false
        handler.removeMessages(1)
    }

    private fun switchTitle() {
        if (liveTitleList.isEmpty()) {
            titleIndex = -1
            visibility = View.GONE
            return
        }
        // A ViewSwitcher holds at most two children, so the factory is attached only while it has
        // none.
        if (getChildCount() == 0) {
            setFactory(this)
        }
        titleIndex++
        AppLog.debug("HomeLiveTitleView", "switchTitle: $titleIndex")
        showTitleAt(titleIndex)
    }

    /**
     * 展示指定索引的推荐语（循环取模），刷新当前索引，并上报曝光事件
     */
    fun showTitleAt(index: Int) {
        // The list must not be empty, because its size is the divisor. With 3 titles, index 3
        // wraps to 0. The index is also written into categoryInfo so the data object records which
        // title is showing.
        titleIndex = index % liveTitleList.size
        val title = liveTitleList[titleIndex]
        categoryInfo?.liveTitleShowingIndex = titleIndex
        currentTitle = title
        // The incoming view is bound before showNext so the animation brings in the new text.
        val nextView = nextView as HomeLiveTitleView?
        nextView?.bindTitle(title)
        showNext()
        reportLiveTitleShow(title)
    }

    /**
     * 停止轮播并回到第一条推荐语；animateToNormal 为 true 时带切换动画，否则直接换上
     */
    fun reset(animateToNormal: Boolean) {
        stopAutoPlay()
        // Nothing is done when the first title is already showing (0) or nothing is shown (-1). No
        // exposure is reported here.
        if (liveTitleList.isEmpty() || titleIndex <= 0) {
            return
        }
        titleIndex = 0
        val title = liveTitleList[0]
        categoryInfo?.liveTitleShowingIndex = 0
        currentTitle = title
        // The animated path swaps views. The other path rewrites the visible view in place with no
        // transition.
        if (animateToNormal) {
            (nextView as HomeLiveTitleView?)?.bindTitle(title)
            showNext()
        } else {
            (currentView as HomeLiveTitleView?)?.bindTitle(title)
        }
    }

    fun setAutoPlay(autoPlay: Boolean) {
        if (autoPlay) {
            // Passing true only reports exposure; the timer is started solely by startAutoPlay.
            reportExposure()
        } else {
            stopAutoPlay()
        }
    }

    /**
     * 列表数据更新时，更新当前正在展示的推荐语内容，保留原有显示索引而不触发切页
     */
    private fun refreshCurrentTitle() {
        // The modulo keeps the old position valid when the list shrinks: index 4 with 3 titles
        // becomes 1. Nothing is animated and no exposure is reported.
        titleIndex = titleIndex % liveTitleList.size
        val title = liveTitleList[titleIndex]
        categoryInfo?.liveTitleShowingIndex = titleIndex
        currentTitle = title
        val currentView = currentView as HomeLiveTitleView?
        currentView?.bindTitle(title)
    }

    /**
     * 上报当前推荐语的曝光，并按 key 处理本卡片全部推荐语的记录
     */
    private fun reportExposure() {
        try {
            if (titleIndex >= 0 && liveTitleList.isNotEmpty() && titleIndex < liveTitleList.size) {
                val liveTitleEntityII = liveTitleList[titleIndex]
                reportLiveTitleShow(liveTitleEntityII)

                val expoKey = buildExpoKey()
                // Despite its name, removeExpoRecords adds the type of every title in the list to
                // the recorded types for this key.
                removeExpoRecords(expoKey, liveTitleList)
            }
        } catch (t: Throwable) {
            // Any failure during reporting is printed and swallowed so it cannot reach the caller.
            t.printStackTrace()
        }
    }

    private fun buildExpoKey(): String {
        // Example: cid 5 and roomId 1001 give "5#1001". A missing roomId becomes 0.
        return "${categoryConfig?.cid}#${categoryInfo?.roomId ?: 0}"
    }

    /**
     * 当前卡片数据变化时，清理当前卡片的曝光记录
     */
    private fun clearExpoIfChanged(liveTitleEntities: List<LiveTitleEntityII>?){
        // Cards without a positive roomId skip the comparison and keep their records.
        if ((categoryInfo?.roomId ?: 0)<= 0){
            return
        }
        val expoKey = buildExpoKey()
        if (isExpoChanged(expoKey, liveTitleEntities)) {
            if (AppLog.isLoggable()){
                AppLog.debug("HomeLiveTitleView", "handleClearAlreadyExpoData clearAlreadyExpoLiveTitle key = $expoKey")
            }
            // Both the exposed types and the recorded types are wiped, and the new types are
            // recorded, so every title of the changed card is reported again.
            BiReporter.clearExposedTitleTypes(expoKey)
            BiReporter.clearTitleTypes(expoKey)
            removeExpoRecords(expoKey, liveTitleEntities)
        }
    }

    private fun removeExpoRecords(
        expoKey: String,
        liveTitleEntities: List<LiveTitleEntityII>?
    ) {
        liveTitleEntities?.forEach { inter ->
            if (inter != null) {
                BiReporter.addTitleType(expoKey, inter.titleType)
            }
        }
    }

    private fun isExpoChanged(
        expoKey: String, liveTitleList: List<LiveTitleEntityII>?
    ): Boolean {
        // Order is ignored. Only the count of distinct types and the presence of each type matter.
        // Null entries are skipped in both.
        if (liveTitleList.isNullOrEmpty()) {
            return true
        }
        // Example: recorded {A,B} and list [A,B,B] give 2 distinct types, all present, so the
        // result is false. The list [A,C] is missing C from the records, so the result is true.
        val titleTypes = BiReporter.getTitleTypes(expoKey)
        if (titleTypes.isNullOrEmpty()) {
            return true
        }
        if (liveTitleList.filterNotNull().map { it.titleType }.distinct().size != titleTypes.size) {
            return true
        }
        for (liveTitleEntityII in liveTitleList) {
            if (liveTitleEntityII != null) {
                if (!titleTypes.contains(liveTitleEntityII.titleType)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 上报直播间推荐语展示事件
     */
    private fun reportLiveTitleShow(title: LiveTitleEntityII) {
        val categoryInfo = categoryInfo ?: return
        val expoKey = buildExpoKey()
        val titleTypes = BiReporter.getExposedTitleTypes(expoKey)
        // Each title type is reported at most once per key until clearExpoIfChanged resets the
        // exposed set.
        if (titleTypes.contains(title.titleType)) {
            if (AppLog.isLoggable()){
                AppLog.debug("HomeLiveTitleView", "reportLiveTitleShowEvent already expo, roomId = ${categoryInfo.roomId}, titleType = ${title.titleType}, title = ${title.title}")
            }//已经上报过，不用上报
            return
        }

        val eventMap: MutableMap<String, String> = HashMap()
        // aid and rid come from the card, and kgid comes from the current user.
        eventMap["aid"] = categoryInfo.kugouId.toString()
        eventMap["rid"] = categoryInfo.roomId.toString()
        eventMap["kgid"] = GlobalUser.getKugouId().toString()
        val reportJson = ParamBuilder.create()
            .put("cid", categoryConfig?.cid)
            .put("listpg_type", categoryConfig?.listPageType)
            .put("recreason_title", title.title)
            .put("recreason_title_type", title.titleType)
            .toEscapedJson()
        BiStatistics.onEvent(
            context,
            "fx_listpg_rm_recreason_expo",
            "",
            "",
            reportJson,
            eventMap
        )
        AppLog.debug("HomeLiveTitleView", "reportLiveTitleShowEvent $reportJson")
        // The type is marked as exposed only after the event is sent.
        BiReporter.addExposedTitleType(expoKey, title.titleType)
    }

    override fun onDetachedFromWindow(){
        super.onDetachedFromWindow()
        stopAutoPlay()
        // Removing the children makes the next switchTitle call setFactory again. An index of -1
        // makes the next bindData behave as a first bind.
        removeAllViews()
        liveTitleList.clear()
        titleIndex = -1
        currentTitle = null
    }
}
