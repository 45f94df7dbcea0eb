/*
 * Runs the live room's right-hand "more" sidebar. It fetches the module list, fills in each
 * module's display fields, and flattens the modules into (viewType, item) pairs that the view
 * draws through updateItems. Modules keyed room_sidebar_00000003 and room_sidebar_00000004 load
 * their bodies separately, as paged recommended anchors and as task-center tasks, and every
 * completion calls rebuildList again so the flat list matches each module's state. Clicks come
 * back through onItemClick, which dispatches by view type to expand, retract, retry or jump
 * handlers. Login, official-channel and fit-support events call reset, which drops all cached data
 * and reloads it. The constructor registers on EventBus2, and destroy must be called to unregister
 * it and to drop the socket subscription.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab

import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionRequest
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RestrictionChecker
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.AnchorProtocol
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LoginAnchorProtocol
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SlideBarDiversionProtocol
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicEvent
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.event.FitSupportEvent
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LocationHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomGameRedPointEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideAnchorData
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideTabAnchorLoginEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SlideBarDiversionToFxEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.MessageEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TaskEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomJumpHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideModuleStateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TaskCenterSidebarHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreSlideTabAdapterV2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent
import com.zaltatro.dorvatia.allinone.watch.miniprogram.play.MpPlayApi
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress.NegativeRefreshGuard
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskGetRewardResultEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterGetRewardBO
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskCenterJumper
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskJumpTypeHelper
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.NewTaskCenterRewardApi
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.NewTaskCenterSidebarApi
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.NewTaskCenterSidebarEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterRewardApi
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarApi
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarTask
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Plays three roles at once: it is the socket listener for the room's subscribed command, the
 * action sink that RoomJumpHelper reports back to, and the click listener for the sidebar adapter.
 * isMobileLive picks which static cache, API path and jump behaviour apply throughout.
 */
class MoreTabPresenter(
    val view: MoreTabContract.MoreTabListener,
    val liveRoom: LiveRoomHost,
    val isMobileLive: Boolean
) : SocketListener, RoomJumpHelper.RoomActionListener, MoreTabContract.ItemClickListener {

    private val logTag = "MoreTabPresenterV2"

    /**
     * Created lazily, so view.contextActivity is first read on the first click rather than at
     * construction. It is handed this presenter as its RoomActionListener, so the jumps it
     * performs come back through onAction.
     */
    val mSlideClickHandler: RoomJumpHelper by lazy {
        RoomJumpHelper(isMobileLive, this, view.contextActivity)
    }
    private val mMpPlayProtocolHelper: MpPlayApi by lazy { MpPlayApi() }
    /**
     * LinkedHashSet keeps anchors in arrival order across pages and drops any entry equal to one
     * already held. A page that only repeats known anchors therefore leaves the size unchanged,
     * which handleAnchors checks.
     */
    val anchorList = LinkedHashSet<MoreSlideTabAnchorLoginEntity>()

    /**
     * Stays null until a list response succeeds, and reset sets it back to null. While it is null,
     * showSidebar fetches from the network instead of drawing cached data.
     */
    var tabData: MoreTabDataEntity? = null
    /**
     * Updated from ConnectMicEvent. While it is true, onCleanScreen refuses to clear the screen.
     */
    private var isMicConnect = false
    /**
     * Cleared at the end of the first showSidebar call. Until then, list callbacks store their
     * data without touching the loading state or rebuilding, so a load started before the sidebar
     * opens stays silent. reset does not set it back.
     */
    var isFirstShow = true
        private set
    /**
     * Starts at 0 when logged in and at 1 otherwise, and is set the same way again by reset and
     * reloadIfIdle. It is sent with every anchor request and incremented after each successful
     * anchor page.
     */
    var verRank = 1
    /**
     * Page cursor sent only on logged-in anchor requests. Each anchor response replaces it with
     * its preIndex.
     */
    var currentPage = 0
    /**
     * The room_sidebar_00000003 module of the current tabData. The anchor-list helpers do nothing
     * while it is null, and reset clears it.
     */
    var anchorThird: MoreTabDataEntity.ModuleEntity? = null
    /**
     * loadAnchors returns at once while this is false. reset and reloadIfIdle set it to true.
     */
    var isHasMore = true
        private set
    /**
     * Makes the watchdog start(2006) call happen only on the first anchor request this presenter
     * ever makes, because neither reset nor reloadIfIdle restores it.
     */
    private var isFirstAnchorRequest = true
    /**
     * Set after the first successful anchor page of a cycle. It makes the recommend-show event
     * fire once per cycle, and after that it stops later anchor errors from switching the module
     * to its failure state.
     */
    var isSendPvFlag = false

    /** Whether the sidebar was last opened from the room's side menu (joy menu). */
    var isFromJoyMenu = false
        private set

    private var anchorProtocol: AnchorProtocol? = null
    private var anchorLoginProtocol: LoginAnchorProtocol? = null
    /**
     * Kept so that reset can cancel a list request that is still in flight.
     */
    private var listRequest: RequestHandle<Any>? = null
    /**
     * Single-flight guards: one for the module-list request, one for the task-center request and
     * one for the anchor request.
     */
    var isRequesting = false
    var isTaskCenterRequesting = false
    var isAnchorRequesting = false
    /**
     * Incremented by reset. Each anchor callback captures the value at creation and ignores its
     * result when the value has changed, so a response to a request made before a reset cannot
     * touch the new list or flags.
     */
    private var anchorGeneration = 0
    private var taskCenterAdapter: TaskCenterAdapter? = null
    /**
     * Stays 0 until subscribeRoom is called. destroy unsubscribes only when it is non-zero.
     */
    private var roomId = 0L

    init {
        // The isRegistered check keeps the presenter from being registered twice on the shared
        // bus.
        if (!EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().register(this)
        }
        verRank = if (GlobalUser.isLogin()) 0 else 1
    }

    /**
     * Reports an exposure on every call. Without data it shows the loading state and fetches
     * everything. With cached data it draws the list at once and refreshes only the task-center
     * module, because anchors and modules are kept until a reset.
     */
    override fun showSidebar(isInitCall: Boolean) {
        reportExpo(isInitCall)
        if (tabData == null) {
            view.setLoadingState(true, false)
            loadData()
        } else {
            view.setLoadingState(false, false)
            rebuildList()
            loadTaskCenterSidebar()
        }
        isFirstShow = false
    }

    private fun reportExpo(isInitCall: Boolean) {
        StatisticsEvents.onEvent(
            view.contextActivity,
            "fx_room_right_sidebar_show",
            StatisticsEvents.getSessionParams()
        )
        // The init call is reported as entry type 3 and any other call as 5.
        val listPageEntryType = if (isInitCall) 3 else 5
        val biExtra = ListExpoBiExtra()
        biExtra.listPageEntryType = listPageEntryType
        biExtra.listPageType = "other"
        BiReporter.reportListExpo(view.contextActivity, "right_sidebar", biExtra)
    }

    fun updateSource(fromJoyMenu: Boolean) {
        isFromJoyMenu = fromJoyMenu
    }

    /**
     * Marks the first room_sidebar_00000006 module as expanded without rebuilding, so the change
     * appears on the next rebuildList. It does nothing when tabData is null or has no such module.
     */
    fun expandSidebarModule() {
        val entityList = tabData?.list ?: return
        for (entity in entityList) {
            if (entity.moduleKey == "room_sidebar_00000006") {
                entity.isExpand = true
                break
            }
        }
    }

    /**
     * Stores the room id so destroy can unsubscribe. Command 613 messages then arrive in
     * onSocketMessage.
     */
    override fun subscribeRoom(roomId: Long) {
        this.roomId = roomId
        SocketManager.subscribe(roomId, this, 613)
    }

    /**
     * The two requests are independent. The diversion entry is skipped in Dorvatia mode, while the
     * module list always loads.
     */
    override fun loadData() {
        loadTabData()
        loadDiversionEntry()
    }

    /**
     * Wraps RoomJumpHelper actions into a Delegate message and hands them to the room host.
     */
    override fun onAction(action: Int, obj: Any?, arg1: Int, arg2: Int) {
        liveRoom.handleMessage(Delegate.createMessageWithObj(action, arg1, arg2, obj))
    }

    /**
     * Dispatches on the adapter view type that rebuildList assigned. Jump handlers return whether
     * the list needs a refresh, and branches that rebuild on their own, or need nothing, set
     * needRebuild to false so the view is not refreshed twice.
     */
    override fun onItemClick(originView: View?, adapter: MoreSlideTabAdapterV2, position: Int, viewType: Int) {
        val itemData = adapter.getItemAt(position)
        var needRebuild = true

        when (viewType) {
            0 -> {
                val id = originView?.id
                // A header click on the toggle view folds or unfolds the module. Any other click
                // on the header jumps to the module.
                needRebuild = if (id == R.id.more_tab_module_toggle) {
                    toggleModuleExpand(itemData as? MoreTabDataEntity.ModuleEntity)
                } else {
                    mSlideClickHandler.jumpToModule(view.contextActivity, itemData as? MoreTabDataEntity.ModuleEntity)
                }
            }
            // Footer items (type 1) carry the module. Only the more and retract views act, and
            // both rebuild on their own.
            1 -> {
                val id = originView?.id
                if (id == R.id.more_tab_footer_more) {
                    expandModule(itemData as? MoreTabDataEntity.ModuleEntity)
                } else if (id == R.id.more_tab_footer_retract) {
                    retractModule(itemData as? MoreTabDataEntity.ModuleEntity)
                }
                needRebuild = false
            }
            // Single-column content (type 4) has two button areas that jump with index 0 or 1. A
            // click elsewhere on the item opens the content itself.
            4 -> {
                needRebuild = when (originView?.id) {
                    R.id.more_tab_content_first ->
                        mSlideClickHandler.jumpToButton(view.contextActivity, itemData as? MoreTabDataEntity.ContentEntity, 0)
                    R.id.more_tab_content_second ->
                        mSlideClickHandler.jumpToButton(view.contextActivity, itemData as? MoreTabDataEntity.ContentEntity, 1)
                    else ->
                        mSlideClickHandler.jumpToContent(view.contextActivity, itemData as? MoreTabDataEntity.ContentEntity)
                }
            }
            5, 6 -> {
                needRebuild = mSlideClickHandler.jumpToContent(view.contextActivity, itemData as? MoreTabDataEntity.ContentEntity)
            }
            // Type 9 is the failure item of a type-1 module, so a click retries its load through
            // activateModule.
            9 -> {
                activateModule(itemData as? MoreTabDataEntity.ModuleEntity)
                needRebuild = false
            }
            11 -> {
                // 主播在同类型条目中的位置
                val positionInGroup = position - adapter.findPositionByViewType(viewType)
                needRebuild = mSlideClickHandler.jumpToRecommendAnchor(
                    view.contextActivity,
                    itemData as? MoreSlideTabAnchorLoginEntity,
                    positionInGroup
                )
            }
            // Type 12 is the debug entry that rebuildList emits for KEY_MINIPROGRAM_DEBUG. The
            // scan screen opens only when camera permission is accepted, while needRebuild stays
            // true, so the list refreshes at once whatever the user answers.
            12 -> {
                PermissionHelper.requestPermissions(view.contextActivity, PermissionRequest.fromPermissionType(PermissionRequest.CAMERA), object : PermissionAdapter.PermissionCallback() {
                    override fun onAccept() {
                        DorvatiaRouter.startHtmlScanActivity(view.contextActivity)
                    }
                })
            }
            else -> {
                needRebuild = false
            }
        }

        if (needRebuild) {
            view.refreshList()
        }
    }

    /**
     * Reports "fold" or "open" based on the state before the flip, then persists the new state
     * through SlideModuleStateHelper under the module key. It always returns false because it
     * already rebuilt the list itself. It returns false without doing anything for a null entity.
     */
    fun toggleModuleExpand(entity: MoreTabDataEntity.ModuleEntity?): Boolean {
        entity ?: return false
        MoreTabReporter.onEventModuleClickWithPlace(entity, if (entity.isExpand) "fold" else "open")
        entity.isExpand = !entity.isExpand
        val key = entity.moduleKey
        SlideModuleStateHelper.setModuleShown(key, entity.isExpand)
        rebuildList()
        return false
    }

    override fun onCleanScreen() {
        // The first refusal path covers a static clear-screen limit or an active mic connection,
        // and it also records a simple report with "2".
        if (LiveRoomInOneStaticCache.isClearScreenLimited() || isMicConnect) {
            FxToast.showMessage(view.contextActivity, "当前模式不支持清屏", 1)
            ClearScreenHelper.reportClearScreenSimple(view.contextActivity, "2")
            return
        }
        // handleClearScreen returning true also counts as a refusal here, with the same toast but
        // no report.
        if (ClearScreenHelper.handleClearScreen(view.contextActivity, liveRoom)) {
            FxToast.showMessage(view.contextActivity, "当前模式不支持清屏", 1)
            return
        }
        // Only when both checks pass is the override flag set before message 11019 is posted, and
        // only then is the single-click report sent.
        LiveRoomFlags.setOverride(true)
        EventBus2.getInstance().post(MessageEvent(Delegate.createMessage(11019)))
        ClearScreenHelper.reportClearScreenSingleClick(view.contextActivity, "2", "")
    }

    override fun onRecharge() {
        ChargeDialogBuilder.create(view.contextActivity)
            .setLiveRoom(liveRoom)
            .show()
    }

    /**
     * Single-flight through isRequesting. onFail reuses onNetworkError, so both failure paths
     * clear the flag and, once the sidebar has been shown, switch the view to its error state.
     */
    fun loadTabData() {
        if (isRequesting) return
        isRequesting = true
        listRequest = MoreTabApi.request(isMobileLive, object : ObjectCallback<MoreTabDataEntity>() {
            override fun onSuccess(result: MoreTabDataEntity?) {
                handleTabData(result)
            }

            override fun onNetworkError() {
                isRequesting = false
                if (!isFirstShow) {
                    view.setLoadingState(false, true)
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                onNetworkError()
            }

            // A response without a list counts as a failure. Otherwise it prunes modules, stores
            // the entity as tabData, fills each module's display fields, starts the per-module
            // loads and rebuilds if the sidebar is already showing.
            private fun handleTabData(entity: MoreTabDataEntity?) {
                isRequesting = false
                if (entity?.list == null) {
                    onNetworkError()
                    return
                }

                // toMutableList makes a new list, so the removals here and the insert at index 0
                // in addMiniProgramDebugEntry work on that copy.
                entity.list = entity.list.toMutableList()

                // 任务中心关闭时移除 room_sidebar_00000004
                val taskCenterModule = findTaskCenterModule(entity)
                // The task-center module is dropped whenever the slide task-center switch is off.
                // Later lookups through findTaskCenterModule then return null and
                // loadTaskCenterSidebar does nothing.
                if (taskCenterModule != null && !FAConstant.isSlideTaskCenterEnabled()) {
                    val entities = entity.list
                    AppLog.debug("slideTaskCenter", "关闭任务中心, result[" + entities?.remove(taskCenterModule) + "]")
                }

                // 移除 room_sidebar_00000005
                val sidebar5Module = findSidebar5Module(entity)
                // room_sidebar_00000005 is removed whenever the response contains it.
                if (sidebar5Module != null) {
                    entity.list?.remove(sidebar5Module)
                }

                // Assigned before addMiniProgramDebugEntry because that method reads tabData.
                tabData = entity
                addMiniProgramDebugEntry()

                val modules = entity.list
                if (modules != null) {
                    // Disabled at the start of each pass and enabled once a room_sidebar_00000006
                    // module has been processed. isModuleDue is therefore asked with the helper
                    // disabled for every module up to and including that one, and enabled for
                    // those after it. Without such a module it stays disabled.
                    SlideModuleStateHelper.setEnabled(false)
                    for (moduleEntity in modules) {
                        val key = moduleEntity.moduleKey
                        moduleEntity.isExpand = SlideModuleStateHelper.isModuleDue(key)
                        // Forces at least one visible row, so a contentRows of 0 still shows one
                        // row.
                        moduleEntity.showRows = Math.max(moduleEntity.contentRows, 1)

                        if (moduleEntity.moduleType == 0) {
                            moduleEntity.recommendList?.let { recommendList ->
                                for (content in recommendList) {
                                    content?.let {
                                        // Recommended items are always laid out two per row and
                                        // flagged as recommended.
                                        it.showColumns = 2
                                        it.moduleKey = moduleEntity.moduleKey
                                        it.isRecommend = true
                                        openGameLink(it)
                                        applyCleanScreen(it)
                                    }
                                }
                            }
                            moduleEntity.contentList?.let { contentList ->
                                val columns = Math.min(contentList.size, moduleEntity.maxFunctions)
                                for (content in contentList) {
                                    content?.let {
                                        it.showColumns = columns
                                        it.moduleKey = moduleEntity.moduleKey
                                        it.isRecommend = false
                                        openGameLink(it)
                                        applyCleanScreen(it)
                                    }
                                }
                                // Shows the bottom footer when the items overflow the first rows.
                                // For example, 10 items in 4 columns with contentRows 2 gives 10 >
                                // 8, so the footer is shown.
                                if (contentList.size > columns * moduleEntity.contentRows) {
                                    moduleEntity.isShowBottomLimit = true
                                }
                            }
                        } else if (moduleEntity.moduleType == 1) {
                            when (moduleEntity.moduleKey) {
                                "room_sidebar_00000003" -> {
                                    moduleEntity.isShowBottomLimit = true
                                    moduleEntity.isMaxLimited = true
                                    moduleEntity.contentRows = 3
                                    moduleEntity.showRows = 3
                                    anchorThird = moduleEntity
                                    moduleEntity.state = 1
                                    loadAnchors()
                                }
                                "room_sidebar_00000004" -> {
                                    // With the new task center the module shows no footer limits.
                                    // The old one starts limited until rebuildList counts its
                                    // tasks.
                                    if (FAConstant.isNewTaskCenterEnabled()) {
                                        moduleEntity.isShowBottomLimit = false
                                        moduleEntity.isMaxLimited = false
                                    } else {
                                        moduleEntity.isShowBottomLimit = true
                                        moduleEntity.isMaxLimited = true
                                    }
                                    moduleEntity.state = 1
                                    loadTaskCenterSidebar()
                                }
                                else -> {
                                    // Type-1 modules with any other key go straight to state 3,
                                    // which rebuildList renders as a type 10 item.
                                    moduleEntity.state = 3
                                }
                            }
                        }

                        if ("room_sidebar_00000006" == moduleEntity.moduleKey) {
                            SlideModuleStateHelper.setEnabled(true)
                        }
                    }
                }

                // Only after the first show does a response update the view. Before that,
                // showSidebar draws the stored data.
                if (!isFirstShow) {
                    view.setLoadingState(false, false)
                    rebuildList()
                }
            }
        })
    }

    /**
     * Returns the first module with that key, or null when tabData or its list is null.
     */
    private fun findSidebar5Module(tabData: MoreTabDataEntity?): MoreTabDataEntity.ModuleEntity? {
        tabData?.list?.let { list ->
            for (entity in list) {
                if (entity.moduleKey == "room_sidebar_00000005") return entity
            }
        }
        return null
    }

    /**
     * Only a successful, non-null entity is shown. Failures and network errors leave the view
     * unchanged.
     */
    private fun loadDiversionEntry() {
        if (CoreProvider.isDorvatiaMode()) return
        SlideBarDiversionProtocol().request(1, object : EntityCallback<SlideBarDiversionToFxEntity>() {
            override fun onSuccess(result: SlideBarDiversionToFxEntity?) {
                handleEntry(result)
            }

            override fun onNetworkError() {}

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                handleError(errorMessage)
            }

            private fun handleEntry(entry: SlideBarDiversionToFxEntity?) {
                entry ?: return
                if (view != null) {
                    view.showDiversion(entry)
                }
            }

            private fun handleError(message: String?) {}
        })
    }

    /**
     * Only ever turns the static clean-screen flag on, for a cleanScreen item in normal room mode,
     * and never turns it off.
     */
    fun applyCleanScreen(content: MoreTabDataEntity.ContentEntity?) {
        if (TextUtils.equals(content?.key, "cleanScreen")
            && ClearScreenHelper.isNormalRoomMode()
        ) {
            LiveRoomInOneStaticCache.setCleanScreenOn(true)
        }
    }

    /**
     * Stores the TowerDefense item's link in the static cache that matches the room type: the
     * mobile cache for mobile live, the in-one cache otherwise.
     */
    fun openGameLink(content: MoreTabDataEntity.ContentEntity?) {
        if (content != null && "TowerDefense" == content.key) {
            if (isMobileLive) {
                MobileLiveStaticCache.setGotoLink(content.gotoLink)
            } else {
                LiveRoomInOneStaticCache.setGotoLink(content.gotoLink)
            }
        }
    }

    /**
     * Runs only with debug mode on. It inserts a bare module at index 0 so it renders first, and
     * rebuildList recognises it by key alone.
     */
    fun addMiniProgramDebugEntry() {
        if (!DevModeHelper.getInstance().isDebugEnabled()) return
        tabData?.list?.let { list ->
            val debugEntry = MoreTabDataEntity.ModuleEntity()
            debugEntry.moduleKey = "KEY_MINIPROGRAM_DEBUG"
            list.add(0, debugEntry)
        }
    }

    /**
     * Flattens tabData into (viewType, item) pairs. Each module gets a header (0), and when
     * expanded it gets its content or a state item followed by a footer (1). Every module except
     * the debug entry then gets a trailing type 7 item. The view receives the whole list at once,
     * and the scroll runs only after it has been replaced.
     */
    override fun rebuildList() {
        val items = ArrayList<Pair<Int, Any?>>()
        items.clear()

        var scrollToPosition = -1
        tabData?.list?.let { list ->
            for (entity in list) {
                if (entity == null) continue

                if (entity.moduleKey == "KEY_MINIPROGRAM_DEBUG") {
                    items.add(Pair(12, null))
                    continue
                }
                if (entity.moduleType == 0) {
                    items.add(Pair(0, entity))
                    if (entity.isExpand) {
                        addContentItems(items, entity.recommendList)
                        // Caps function items at showRows × maxFunctions. For example, 2 rows of 4
                        // allows 8 items, and isMaxLimited turns true for 9 or more. Recommended
                        // items get no cap, and a product of 0 also means no cap.
                        val functionEnd = entity.showRows * entity.maxFunctions
                        addContentItems(items, entity.contentList, functionEnd)
                        entity.isMaxLimited = entity.contentList != null &&
                                entity.contentList.size > functionEnd
                        items.add(Pair(1, entity))
                    }
                } else if (entity.moduleType == 1) {
                    items.add(Pair(0, entity))
                    if (entity.isExpand) {
                        // State 1 maps to item type 8, state 2 to type 9 (the retry item) and
                        // state 3 to type 10. Any other state renders the module's content. The
                        // footer follows in every case.
                        when (entity.state) {
                            1 -> {
                                items.add(Pair(8, entity))
                            }
                            2 -> {
                                items.add(Pair(9, entity))
                            }
                            3 -> {
                                items.add(Pair(10, entity))
                            }
                            else -> {
                                when (entity.moduleKey) {
                                    "room_sidebar_00000003" -> {
                                        // Shows at most showRows × 3 anchors and pads the last row
                                        // with null type 11 items. For example, showRows 3 with 7
                                        // anchors gives 7 items, remainder 1, and then 2 null
                                        // items to complete the row of 3.
                                        val anchorCount = Math.min(entity.showRows * 3, anchorList.size)
                                        var remaining = anchorCount
                                        for (anchor in anchorList) {
                                            items.add(Pair(11, anchor))
                                            if (--remaining <= 0) break
                                        }
                                        val remainder = anchorCount % 3
                                        if (remainder > 0) {
                                            for (i in 0 until 3 - remainder) {
                                                items.add(Pair(11, null))
                                            }
                                        }
                                        entity.isShowBottomLimit = true
                                    }
                                    "room_sidebar_00000004" -> {
                                        if (FAConstant.isNewTaskCenterEnabled()) {
                                            entity.isShowBottomLimit = false
                                            entity.isMaxLimited = false
                                        } else {
                                            // The old task center shows two tasks per row. For
                                            // example, showRows 1 with 5 tasks gives a bottom
                                            // limit (5 > 2) and a max limit (2 < 5).
                                            val totalCount = TaskCenterSidebarHelper.getTaskCount(entity)
                                            entity.isShowBottomLimit = totalCount > 2
                                            entity.isMaxLimited = entity.showRows * 2 < totalCount
                                        }
                                        items.add(Pair(2, entity))
                                    }
                                    "room_sidebar_00000005" -> {
                                        // Only changes the state. This pass adds no body for the
                                        // module, and the next rebuild renders it as type 10.
                                        entity.state = 3
                                    }
                                }
                            }
                        }
                        items.add(Pair(1, entity))
                    }
                }

                items.add(Pair(7, null))

                // One-shot flag: it is consumed here and points the scroll at this module's
                // trailing type 7 item. When several modules are flagged, the last one in list
                // order wins.
                if (entity.scrollAfterRefresh) {
                    entity.scrollAfterRefresh = false
                    scrollToPosition = items.size - 1
                }
            }
        }

        view.updateItems(items)
        if (scrollToPosition >= 0) {
            view.smoothScrollTo(scrollToPosition, 100)
        }
        postDelayedRefresh()
    }

    override fun postDelayedRefresh() {
        ThreadUtils.postDelayed(Runnable { }, 300L)
    }

    /**
     * Emits content items and pads every partly filled row with blanks, so each run of items
     * sharing a showColumns value fills whole rows. For example, four items with showColumns 3
     * leave gridCount at 1, so 2 blanks are added. A positive limit counts only non-null items,
     * and 0 means no limit.
     */
    fun addContentItems(
        items: ArrayList<Pair<Int, Any?>>,
        contentList: List<MoreTabDataEntity.ContentEntity?>?,
        limit: Int = 0
    ) {
        val hasLimit = limit > 0
        var currentLimit = limit

        contentList?.let {
            var lastColumn = 0
            var gridCount = 0

            for (content in it) {
                if (content == null) continue

                // A change of column count closes the previous run. Its last row is padded before
                // the new run starts with a fresh count.
                if (lastColumn != content.showColumns) {
                    if (gridCount != 0) {
                        addBlankItems(items, lastColumn, lastColumn - gridCount)
                    }
                    lastColumn = content.showColumns
                    gridCount = 0
                }

                when (content.showColumns) {
                    1 -> {
                        items.add(Pair(4, content))
                    }
                    2 -> {
                        items.add(Pair(5, content))
                    }
                    else -> {
                        items.add(Pair(6, content))
                    }
                }

                // gridCount is the position within the current row and wraps to 0 each time a row
                // fills.
                gridCount++
                if (gridCount >= lastColumn) {
                    gridCount -= lastColumn
                }

                if (hasLimit && --currentLimit <= 0) break
            }

            if (gridCount != 0) {
                addBlankItems(items, lastColumn, lastColumn - gridCount)
            }
        }
    }

    /**
     * Adds blankCount copies of one shared blank entity, using the same column-to-view-type
     * mapping as addContentItems so that blanks take the same span. A count of 0 or less adds
     * nothing, because 1..0 is an empty range.
     */
    fun addBlankItems(
        items: ArrayList<Pair<Int, Any?>>,
        columns: Int,
        blankCount: Int
    ) {
        val blankEntity = MoreTabDataEntity.ContentEntity()
        blankEntity.showColumns = columns
        blankEntity.isBlankItem = true

        val itemType = when (columns) {
            1 -> 4
            2 -> 5
            else -> 6
        }

        for (i in 1..blankCount) {
            items.add(Pair(itemType, blankEntity))
        }
    }

    /**
     * Removes, in place, every anchor whose roomId, converted with toInt, is in the app's negative
     * room id set, and returns how many were removed. It returns 0 without changes when either
     * collection is null or empty.
     */
    fun removeBlockedAnchors(entities: MutableList<MoreSlideTabAnchorLoginEntity?>?): Int {
        val negativeRoomIds = AppFacade.getNegativeRoomIds()
        var removed = 0
        if (negativeRoomIds != null && negativeRoomIds.isNotEmpty() && entities != null && entities.isNotEmpty()) {
            val iterator = entities.iterator()
            while (iterator.hasNext()) {
                val entity = iterator.next()
                if (entity != null && negativeRoomIds.contains(entity.roomId.toInt())) {
                    removed++
                    iterator.remove()
                }
            }
        }
        return removed
    }

    /**
     * Single-flight and gated on isHasMore. Logged-in users go through LoginAnchorProtocol with
     * their user id, city, coordinates, verRank, currentPage and 0. Guests go through
     * AnchorProtocol with the location, verRank and 8. Each protocol is created once and reused.
     */
    fun loadAnchors() {
        if (!isHasMore || isAnchorRequesting) return
        isAnchorRequesting = true
        if (isFirstAnchorRequest) {
            isFirstAnchorRequest = false
            WatchdogReporter.getInstance().start(2006)
        }
        if (GlobalUser.isLogin()) {
            if (anchorLoginProtocol == null) {
                anchorLoginProtocol = LoginAnchorProtocol(view.contextActivity)
            }
            val protocol = anchorLoginProtocol!!
            protocol.request(
                GlobalUser.getUserId(),
                LocationHelper.getFALBSInstance().getCity(),
                LocationHelper.getFALBSInstance().getLongitude(),
                LocationHelper.getFALBSInstance().getLatitude(),
                verRank,
                currentPage,
                0,
                anchorCallback()
            )
        } else {
            if (anchorProtocol == null) {
                anchorProtocol = AnchorProtocol(view.contextActivity)
            }
            val protocol = anchorProtocol!!
            protocol.request(
                LocationHelper.getFALBSInstance().getCity(),
                LocationHelper.getFALBSInstance().getLongitude(),
                LocationHelper.getFALBSInstance().getLatitude(),
                verRank,
                8,
                anchorCallback()
            )
        }
    }

    /**
     * Captures anchorGeneration when the request is made. Every handler returns early when a reset
     * has happened since. isAnchorRequesting is cleared only in onFinish, not in the success or
     * failure handlers.
     */
    private fun anchorCallback(): EntityCallback<MoreSlideAnchorData> {
        val generation = anchorGeneration
        return object : EntityCallback<MoreSlideAnchorData>() {
            override fun onFinish() {
                if (generation != anchorGeneration) return
                isAnchorRequesting = false
            }

            override fun onSuccess(result: MoreSlideAnchorData?) {
                if (generation != anchorGeneration) return
                handleAnchors(result)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (generation != anchorGeneration) return
                handleError()
            }

            override fun onNetworkError() {
                if (generation != anchorGeneration) return
                handleError()
            }

            /**
             * Reports watchdog 2006. Before any page of this cycle has succeeded, it puts the
             * anchor module into state 2 so the retry item appears. Later failures leave the list
             * as it is.
             */
            private fun handleError() {
                WatchdogReporter.getInstance().report(2006)
                if (!isSendPvFlag) {
                    anchorThird?.let { it.state = 2 }
                    rebuildList()
                }
            }

            private fun handleAnchors(data: MoreSlideAnchorData?) {
                data ?: run {
                    handleError()
                    return
                }

                // Taken before filtering and adding. It detects a page that added nothing new and
                // feeds the redraw check below.
                val previousSize = anchorList.size
                // Blocked anchors are filtered only when negative refresh is enabled and the user
                // is logged in.
                if (NegativeRefreshGuard.isNegativeRefreshEnabled() && GlobalUser.isLogin()) {
                    removeBlockedAnchors(data.list)
                }

                data.list?.let {
                    if (!it.isEmpty()) {
                        anchorList.addAll(data.list)
                        if (previousSize == anchorList.size) {
                            updateAnchorMaxLimited()
                        }
                    }
                }

                // The paging cursor and the rank advance after every non-null response, including
                // a page that contributed no new anchors.
                currentPage = data.preIndex
                verRank += 1

                anchorThird?.let { third ->
                    val unchanged = third.state == 0
                            && (third.showRows * 3 <= previousSize || !isHasMore)
                            && (third.showRows * 3 > previousSize || isHasMore)
                    if (!unchanged) {
                        third.state = 0
                        // Scrolls only when anchors were already shown, so after a "more" page
                        // rather than after the first page.
                        if (previousSize > 0) {
                            third.scrollAfterRefresh = true
                        }
                        rebuildList()
                    }
                }

                if (!isSendPvFlag) {
                    isSendPvFlag = true
                    StatisticsEvents.onEvent(
                        view.contextActivity,
                        "fx_room_right_sidebar_recommend_show"
                    )
                }
            }
        }
    }

    /**
     * Shows a loading dialog that every outcome dismisses. On success it shows the reward result
     * through the task-center adapter, if one is registered, and reloads the sidebar so the task
     * list updates. The error toast appears only when the message is non-empty.
     */
    private fun claimTaskReward(taskEntity: TaskCenterSidebarTask?) {
        taskEntity ?: return
        val rewardBo = TaskCenterGetRewardBO()
        rewardBo.setEntranceType(1)
        rewardBo.setTaskId(taskEntity.taskId)
        rewardBo.setSign(taskEntity.signIn == 1)
        view.createLoadingDialog()
        TaskCenterRewardApi().request(rewardBo, FALiveRoomInOneActivity::class.java, object : EntityCallback<TaskGetRewardResultEntity>() {
            override fun onSuccess(result: TaskGetRewardResultEntity) {
                handleResult(result)
            }

            override fun onNetworkError() {
                view.dismissLoadingDialog()
                FxToast.show(view.contextActivity, R.string.more_tab_network_error, 0)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                handleError(errorMessage)
            }

            private fun handleResult(result: TaskGetRewardResultEntity) {
                view.dismissLoadingDialog()
                result.setTask(TaskCenterSidebarHelper.convertTask(taskEntity))
                result.setTaskGetRewardBo(rewardBo)
                getTaskCenterAdapter()?.let {
                    it.showRewardResult(view.contextActivity, result, null)
                }
                loadTaskCenterSidebar()
            }

            private fun handleError(message: String?) {
                view.dismissLoadingDialog()
                if (!TextUtils.isEmpty(message)) {
                    FxToast.show(view.contextActivity, message, 0)
                }
            }
        }, 0)
    }

    /**
     * Same flow as claimTaskReward but against NewTaskCenterRewardApi. It is reached through
     * TaskEvent code 6, where claimTaskReward uses code 4.
     */
    private fun claimTaskRewardChecked(taskEntity: TaskCenterSidebarTask?) {
        taskEntity ?: return
        val rewardBo = TaskCenterGetRewardBO()
        rewardBo.setEntranceType(1)
        rewardBo.setTaskId(taskEntity.taskId)
        rewardBo.setSign(taskEntity.signIn == 1)
        view.createLoadingDialog()
        NewTaskCenterRewardApi().request(rewardBo, FALiveRoomInOneActivity::class.java, object : EntityCallback<TaskGetRewardResultEntity>() {
            override fun onSuccess(result: TaskGetRewardResultEntity) {
                handleResult(result)
            }

            override fun onNetworkError() {
                if (view == null) return
                view.dismissLoadingDialog()
                FxToast.show(view.contextActivity, R.string.more_tab_network_error, 0)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                handleError(errorMessage)
            }

            private fun handleResult(result: TaskGetRewardResultEntity) {
                if (view == null) return
                view.dismissLoadingDialog()
                result.setTask(TaskCenterSidebarHelper.convertTask(taskEntity))
                result.setTaskGetRewardBo(rewardBo)
                getTaskCenterAdapter()?.let {
                    it.showRewardResult(view.contextActivity, result, null)
                }
                loadTaskCenterSidebar()
            }

            private fun handleError(message: String?) {
                if (view == null) return
                view.dismissLoadingDialog()
                if (!TextUtils.isEmpty(message)) {
                    FxToast.show(view.contextActivity, message, 0)
                }
            }
        }, 0)
    }

    /**
     * Ignored in mobile live, for a null task or without an activity. Room jump types are handled
     * here, and any other type goes to the task-center adapter as a converted task. Any exception
     * thrown while jumping is printed and swallowed.
     */
    private fun handleTaskJump(taskEntity: TaskCenterSidebarTask?) {
        if (isMobileLive || taskEntity == null || view.contextActivity == null) return
        try {
            if (TaskJumpTypeHelper.isRoomJumpType(taskEntity.roomJumpType)) {
                when (taskEntity.roomJumpType) {
                    7 -> liveRoom.handleMessage(Delegate.createMessage(300))
                    8 -> liveRoom.handleMessage(Delegate.createMessage(400))
                    25 -> {
                        // Types 25 and 26 refresh the list before acting. Type 26 sends host
                        // message 305 only after an 800 ms delay.
                        view.refreshList()
                        FxToast.showInActivity(view.contextActivity, taskEntity.jumpUrl, 1)
                    }
                    26 -> {
                        view.refreshList()
                        ThreadUtils.postDelayed(Runnable {
                            liveRoom.handleMessage(Delegate.createMessage(305))
                        }, 800L)
                    }
                    11 -> {
                        // Type 11 is refused in connecting mode. Otherwise it builds a viewer
                        // entity from the static cache's name, ids and logo and sends it to the
                        // host as message 36.
                        if (LiveRoomInOneStaticCache.isConnectingMode()) {
                            FxToast.show(view.contextActivity, R.string.more_tab_connect_mode_tip, 0)
                        } else {
                            val viewerEntity = MobileViewerEntity()
                            viewerEntity.nickName = LiveRoomInOneStaticCache.getNickName()
                            viewerEntity.userId = LiveRoomInOneStaticCache.getUserId()
                            viewerEntity.kugouId = LiveRoomInOneStaticCache.getKugouId()
                            viewerEntity.userLogo = LiveRoomInOneStaticCache.getUserLogo()
                            liveRoom.handleMessage(Delegate.createMessageWithObject(36, viewerEntity))
                        }
                    }
                    12 -> {
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.startLogin(view.contextActivity)
                        } else {
                            DorvatiaRouter.startRecharge(view.contextActivity, liveRoom)
                        }
                    }
                    13 -> {
                        mSlideClickHandler.jumpToContent(view.contextActivity, taskEntity.gameInfo)
                    }
                    14 -> {
                        FxToast.showInActivity(view.contextActivity, "请前往正在才艺pk的直播间送礼", 1)
                    }
                    15 -> {
                        val activity = view.contextActivity
                        // The click event is recorded before the restriction check, so it is
                        // counted even when the check stops the jump.
                        StatisticsEvents.onEvent(
                            activity,
                            FAStatisticsKey.fx_doufen_followentry_click.key,
                            null,
                            null,
                            BlpkReporter.buildFullParams(),
                            StatisticsEvents.getLiveRoomParams()
                        )
                        val restrictedTip = activity.resources.getString(R.string.more_tab_restricted_tip)
                        if (RestrictionChecker.getInstance().isRestricted(activity, restrictedTip)) return
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.startLogin(activity)
                        } else if (LiveRoomInOneStaticCache.isFansGroupEntryAllowed()) {
                            if (LiveRoomStateHelper.isRoomLive()) {
                                // While the room is live, the connecting-mode toast does not stop
                                // the jump, so the fans team still opens. When the room is not
                                // live, connecting mode shows only the toast, and otherwise the
                                // guard page opens.
                                if (LiveRoomInOneStaticCache.isConnectingMode()) {
                                    FxToast.show(
                                        activity,
                                        R.string.more_tab_fans_group_tip,
                                        0
                                    )
                                }
                                StatisticsEvents.onEvent(
                                    activity,
                                    "fx_fansgroup_homepagentry_click",
                                    "3",
                                    null,
                                    BlpkReporter.buildFullParams(),
                                    GiftStatistics.getGiftStatisticsParams()
                                )
                                FansTeamHelper.openFansTeam(
                                    activity,
                                    LiveRoomStateHelper.getRoomId(),
                                    LiveRoomStateHelper.getRoomStarUserId(),
                                    LiveRoomStateHelper.getUserLogoUrl(),
                                    LiveRoomStateHelper.getRoomNickName(),
                                    true,
                                    false,
                                    "3"
                                )
                            } else if (LiveRoomInOneStaticCache.isConnectingMode()) {
                                FxToast.show(
                                    activity,
                                    R.string.more_tab_fans_group_tip,
                                    0
                                )
                            } else {
                                GuardJumpHepler.jumpToGuard(activity, "2")
                            }
                        }
                    }
                }
            } else {
                val taskCenterTaskEntity = TaskCenterSidebarHelper.convertTask(taskEntity)
                val adapter = getTaskCenterAdapter()
                adapter?.onTaskClick(view.contextActivity, taskCenterTaskEntity, taskEntity.roomJumpType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looked up from the registry and cached once found. While the registry returns null, every
     * call tries again, and callers use a safe call.
     */
    private fun getTaskCenterAdapter(): TaskCenterAdapter? {
        if (taskCenterAdapter == null) {
            taskCenterAdapter = AdapterRegistry.getInstance().getTaskCenter()
        }
        return taskCenterAdapter
    }

    /**
     * Acts only on command 613. A body whose content.actionId is "finishTask" posts a
     * LiveRoomGameRedPointEvent(1, -1). Bodies that fail to parse are ignored.
     */
    override fun onSocketMessage(receiveMessage: SocketMessage?) {
        if (receiveMessage == null) return
        if (receiveMessage.cmd == 613) {
            try {
                val root = JSONObject(receiveMessage.body)
                val content = root.optJSONObject("content")
                if (content != null && content.has("actionId")
                    && "finishTask" == content.optString("actionId")
                ) {
                    EventBus2.getInstance().post(LiveRoomGameRedPointEvent(1, -1))
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    fun onEventMainThread(event: OfficialChannelEvent) {
        reset()
    }

    /**
     * Codes 4 and 6 claim a reward through the old or the new API, code 5 handles a task jump and
     * code 7 refreshes the list. Code 8 opens the task or reward tab, after first sending action
     * 456 with false to the host when in connecting mode outside mobile live.
     */
    fun onEventMainThread(event: TaskEvent?) {
        if (event == null) return
        val code = event.code
        if (code != null && code == 4) {
            event.task?.let { claimTaskReward(it) }
        } else if (code != null && code == 5) {
            event.task?.let { handleTaskJump(it) }
        } else if (code != null && code == 6) {
            event.task?.let { claimTaskRewardChecked(it) }
        } else if (code != null && code == 7) {
            view.refreshList()
        } else if (code != null && code == 8) {
            val message = event.message
            if (message != null) {
                if (!isMobileLive && LiveRoomInOneStaticCache.isConnectingMode()) {
                    onAction(456, false, 0, 0)
                }
                if (message == "task") {
                    TaskCenterJumper.openTaskTab()
                } else if (message == "reward") {
                    TaskCenterJumper.openRewardTab()
                }
            }
        }
    }

    /**
     * For content modules it adds one more block of contentRows. For example, showRows 2 with
     * contentRows 2 becomes 4, which with maxFunctions 4 shows up to 16 items. The flag makes the
     * next rebuild scroll to the module's end, and the anchor and task-center modules delegate
     * their growth.
     */
    fun expandModule(entity: MoreTabDataEntity.ModuleEntity?) {
        entity ?: return
        MoreTabReporter.onEventModuleClickWithPlace(entity, "more")
        entity.scrollAfterRefresh = true
        if (entity.moduleType == 0) {
            entity.showRows += entity.contentRows
            rebuildList()
        } else {
            when (entity.moduleKey) {
                "room_sidebar_00000003" -> expandAnchorList()
                "room_sidebar_00000004" -> {
                    findTaskCenterModule(tabData)?.let {
                        TaskCenterSidebarHelper.expandModule(it)
                        rebuildList()
                    }
                }
            }
        }
    }

    /**
     * Content modules return to their initial contentRows. The anchor and task-center modules
     * delegate their collapse, and scrollAfterRefresh is not set here.
     */
    fun retractModule(entity: MoreTabDataEntity.ModuleEntity?) {
        entity ?: return
        MoreTabReporter.onEventModuleClickWithPlace(entity, "retract")
        if (entity.moduleType == 0) {
            entity.showRows = entity.contentRows
            rebuildList()
        } else {
            when (entity.moduleKey) {
                "room_sidebar_00000003" -> collapseAnchorList()
                "room_sidebar_00000004" -> {
                    findTaskCenterModule(tabData)?.let {
                        TaskCenterSidebarHelper.closeModule(it)
                        rebuildList()
                    }
                }
            }
        }
    }

    /**
     * Retry path from the failure item. It shows the loading item first and then reloads the
     * module's data. For keys other than the anchor and task-center modules only the state
     * changes.
     */
    fun activateModule(entity: MoreTabDataEntity.ModuleEntity?) {
        entity ?: return
        entity.state = 1
        rebuildList()
        when (entity.moduleKey) {
            "room_sidebar_00000003" -> loadAnchors()
            "room_sidebar_00000004" -> loadTaskCenterSidebar()
        }
    }

    /**
     * Grows by one block only when the list already holds more anchors than are visible. It then
     * fetches another page when fewer than one block's worth stays hidden. For example,
     * contentRows 3, showRows 3 and 12 anchors give showRows 6, then 12 − 18 < 9, so it loads.
     */
    fun expandAnchorList() {
        anchorThird?.let { entity ->
            if (entity.showRows * 3 < anchorList.size) {
                entity.showRows += entity.contentRows
            }
            updateAnchorMaxLimited()
            rebuildList()

            if (anchorList.size - entity.showRows * 3 < entity.contentRows * 3) {
                loadAnchors()
            }
        }
    }

    fun collapseAnchorList() {
        anchorThird?.let { entity ->
            entity.showRows = entity.contentRows
            updateAnchorMaxLimited()
            rebuildList()
        }
    }

    /**
     * The footer's max limit stays on while more pages may exist or while loaded anchors are still
     * hidden.
     */
    fun updateAnchorMaxLimited() {
        anchorThird?.let { entity ->
            entity.isMaxLimited = isHasMore || entity.showRows * 3 < anchorList.size
        }
    }

    fun onEventMainThread(event: UserStatusEvent) {
        reset()
    }

    /**
     * Refreshes the view and drops the module list, then cancels any list request in flight. It
     * resets paging and rank and bumps the generation so that older anchor callbacks are ignored.
     * Finally it clears anchors and items, shows loading and reloads. isFirstShow stays false, so
     * the new list response redraws the view by itself.
     */
    fun reset() {
        view.refreshList()
        tabData = null
        if (isRequesting) {
            listRequest?.cancel()
            isRequesting = false
        }
        currentPage = 0
        isHasMore = true
        verRank = if (GlobalUser.isLogin()) 0 else 1
        anchorThird = null
        anchorGeneration++
        anchorList.clear()
        isAnchorRequesting = false
        isSendPvFlag = false
        view.updateItems(ArrayList())
        view.setLoadingState(true, false)
        loadData()
    }

    /**
     * Reloads only the anchors from the first page and keeps the module list. It does nothing
     * while a list or anchor request is running, and it collapses the anchor module back to its
     * initial rows.
     */
    fun reloadIfIdle() {
        if (isRequesting || isAnchorRequesting) return
        anchorThird?.let { entity ->
            entity.showRows = entity.contentRows
            updateAnchorMaxLimited()
        }
        currentPage = 0
        isHasMore = true
        verRank = if (GlobalUser.isLogin()) 0 else 1
        anchorList.clear()
        isAnchorRequesting = false
        isSendPvFlag = false
        loadAnchors()
    }

    /**
     * Returns the first room_sidebar_00000004 module, or null when there is none or no data.
     */
    private fun findTaskCenterModule(tabData: MoreTabDataEntity?): MoreTabDataEntity.ModuleEntity? {
        tabData?.list?.let { list ->
            for (entity in list) {
                if (entity.moduleKey == "room_sidebar_00000004") return entity
            }
        }
        return null
    }

    /**
     * Needs a task-center module in tabData, the slide task-center switch on, a non-mobile room
     * and no request in flight. The new-task-center flag picks which API and binder are used. Both
     * failure paths set state 2 so the retry item shows. Rebuilding is skipped when a reset has
     * cleared tabData in the meantime, though the captured module is still updated.
     */
    private fun loadTaskCenterSidebar() {
        val module = findTaskCenterModule(tabData) ?: return
        if (!FAConstant.isSlideTaskCenterEnabled() || isMobileLive) return
        if (isTaskCenterRequesting) return
        isTaskCenterRequesting = true
        val roomId = LiveRoomInOneStaticCache.getRoomId()

        if (FAConstant.isNewTaskCenterEnabled()) {
            NewTaskCenterSidebarApi().requestList(roomId, FALiveRoomInOneActivity::class.java, object : ObjectCallback<NewTaskCenterSidebarEntity?>() {
                override fun onSuccess(result: NewTaskCenterSidebarEntity?) {
                    handleResult(result)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    isTaskCenterRequesting = false
                    // The new-API failure and network error handlers are identical: they clear the
                    // guard, set state 2 and rebuild while tabData exists.
                    module.state = 2
                    if (tabData != null) rebuildList()
                }

                override fun onNetworkError() {
                    isTaskCenterRequesting = false
                    module.state = 2
                    if (tabData != null) rebuildList()
                }

                private fun handleResult(entity: NewTaskCenterSidebarEntity?) {
                    isTaskCenterRequesting = false
                    // Binds the response into the module captured at request time, then redraws
                    // while tabData is still set.
                    TaskCenterSidebarHelper.bindNewSidebarEntity(module, entity)
                    if (tabData != null) rebuildList()
                }
            })
        } else {
            TaskCenterSidebarApi().requestList(roomId, FALiveRoomInOneActivity::class.java, object : ObjectCallback<TaskCenterSidebarEntity?>() {
                override fun onSuccess(result: TaskCenterSidebarEntity?) {
                    handleResult(result)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    isTaskCenterRequesting = false
                    module.state = 2
                    if (tabData != null) rebuildList()
                }

                override fun onNetworkError() {
                    isTaskCenterRequesting = false
                    module.state = 2
                    if (tabData != null) rebuildList()
                }

                private fun handleResult(entity: TaskCenterSidebarEntity?) {
                    isTaskCenterRequesting = false
                    // Same binding step for the old API's sidebar entity.
                    TaskCenterSidebarHelper.bindSidebarEntity(module, entity)
                    if (tabData != null) rebuildList()
                }
            })
        }
    }

    fun onEventMainThread(event: FitSupportEvent) {
        reset()
    }

    /**
     * Tracks the mic-connection state that onCleanScreen checks. A null event leaves it unchanged.
     */
    fun onEventMainThread(event: ConnectMicEvent?) {
        if (event != null) {
            isMicConnect = event.isConnected
        }
    }

    override fun onInitView() {}

    override fun onInitData() {}

    override fun onTrimMemory(level: Int) {}

    override fun markStopped() {}

    override fun markStarted() {}

    /**
     * Unsubscribes the socket only if subscribeRoom stored a non-zero room id, and unregisters
     * from EventBus2 so that the reset events stop arriving.
     */
    override fun destroy() {
        if (roomId != 0L) {
            SocketManager.unsubscribe(roomId, this)
        }
        isMicConnect = false
        EventBus2.getInstance().unregister(this)
    }
}
