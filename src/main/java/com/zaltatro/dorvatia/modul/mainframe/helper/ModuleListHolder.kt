/*
 * Shows a row of module tiles inside one item of an outer list, and hosts an optional battle view
 * delegate and headline bar in the same item view. setModules filters out nulls, skips a list
 * equal to the current one, then replaces moduleList. The inner adapter, the spacing decoration,
 * the scroll-time show reporting and the click handler all read that list. The constructor builds
 * the inner RecyclerView, its adapter and both optional helpers; when a helper is absent, the
 * bind, lifecycle, toggle and touch calls aimed at it do nothing. Tile clicks pass a one-second
 * throttle, send statistics, then route by skipType to a screen, room, URL or app.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.browser.entity.CommonTabEntity
import com.zaltatro.dorvatia.core.modul.livehall.entity.NewModuleEntity
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.livehall.helper.CategoryEventListener
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.AttachAwareViewHolder
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.FlagCallback
import com.zaltatro.dorvatia.modul.mainframe.delegate.BattleViewModeDelegate
import com.zaltatro.dorvatia.modul.mainframe.entity.BattleCommentDataEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.CrossbattleInfoEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.holder.HeadlineViewHolder
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.HeadlineBarHolder
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper
import com.zaltatro.dorvatia.res.R

/**
 * The overridden onBindView, onViewHolderAttach, onViewHolderDetach and onToggle, from
 * FlagCallback and AttachAwareViewHolder, are passed on to whichever optional helpers were
 * created.
 */
class ModuleListHolder(
    mContext: Activity,
    itemView: View,
    itemViewType: Int,
    moduleCallback: CategoryEventListener?
) : RecyclerView.ViewHolder(itemView), FlagCallback, AttachAwareViewHolder {
    private var recyclerView: RecyclerView? = null
    private var layoutManager: FixLinearLayoutManager? = null
    private var adapter: ModuleAdapter? = null
    private var battleDelegate: BattleViewModeDelegate? = null
    private var headlineHolder: HeadlineViewHolder? = null
    /**
     * Gap in pixels converted from 4dp in init; the decoration applies it minus dividerWidth on
     * each side of an inner tile.
     */
    private var itemSpacing: Int = 0
    /**
     * Outer margin in pixels from 15dp, set left of the first tile and right of the last;
     * applyLayout also subtracts it twice from the screen width.
     */
    private var edgeSpacing: Int = 0
    /**
     * Stays 0 until updateDividerWidth sees more than three modules; it then becomes 0.5dp in
     * pixels and shrinks each inner gap by that much per side.
     */
    private var dividerWidth: Int = 0
    private var rootView: View? = null
    var moduleCallback: CategoryEventListener? = null
        private set
    private val context: Activity
    /**
     * The only copy of the tile data. Adapter count, binding, click lookup and both exposure
     * reports index into it, so it is replaced only in setModules, which then notifies the
     * adapter.
     */
    private val moduleList: MutableList<NewModuleEntity> = ArrayList()

    /**
     * Keys of modules already reported as shown, built as moduleName#skipType. Entries are never
     * removed, so each key is reported once for the life of this holder, even across later
     * setModules calls, and modules sharing name and skipType share one report.
     */
    private val clickedModules: MutableMap<String, Boolean> = HashMap()

    /**
     * context and moduleCallback are assigned before init runs because init reads context for
     * dip2px and hands moduleCallback to the battle delegate factory.
     */
    init {
        this.context = mContext
        this.moduleCallback = moduleCallback
        this.init(itemView)
    }

    private fun init(view: View) {
        this.rootView = view
        this.layoutManager = FixLinearLayoutManager(context, 0, false)
        this.adapter = ModuleAdapter()
        this.itemSpacing = DisplayUtils.dip2px(context, 4.0f)
        this.edgeSpacing = DisplayUtils.dip2px(context, 15.0f)
        this.recyclerView = view.findViewById(R.id.module_recycler_view)
        val decoratedList = this.recyclerView
        // Every tile gets itemSpacing minus dividerWidth on both sides, so neighbours sit 2 ×
        // (itemSpacing − dividerWidth) apart; the first tile's left and the last tile's right are
        // then replaced by edgeSpacing. With a single tile only the position 0 branch runs, so its
        // right side keeps the inner value.
        decoratedList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = this@ModuleListHolder.itemSpacing - this@ModuleListHolder.dividerWidth
                outRect.right =
                    this@ModuleListHolder.itemSpacing - this@ModuleListHolder.dividerWidth
                // For a view being removed this can be RecyclerView.NO_POSITION (-1); neither edge
                // branch matches then, and the inner spacing stays.
                val position: Int = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.left = this@ModuleListHolder.edgeSpacing
                } else if (parent.adapter != null) {
                    val adapter: RecyclerView.Adapter<*> = parent.adapter!!
                    if (position == adapter.itemCount - 1) {
                        outRect.right = this@ModuleListHolder.edgeSpacing
                    }
                }
            }
        })
        val scrolledList = this.recyclerView
        scrolledList?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Wrapped in runCatching so an exception thrown while reporting is dropped instead
                // of escaping the scroll callback.
                runCatching {
                    this@ModuleListHolder.reportVisibleModules()
                }
            }
        })
        val adapterList = this.recyclerView
        adapterList?.adapter = this.adapter
        val layoutList = this.recyclerView
        layoutList?.layoutManager = this.layoutManager
        val focusList = this.recyclerView
        // The inner list neither takes focus in touch mode nor takes part in nested scrolling with
        // a scrolling parent.
        focusList?.isFocusableInTouchMode = false
        val nestedList = this.recyclerView
        nestedList?.isNestedScrollingEnabled = false
        // The battle delegate exists only when BattleHelper reports the feature on and the manager
        // returns one; every later battle call checks for null and otherwise does nothing.
        if (BattleHelper.isEnabled()) {
            val battleViewModeDelegate: BattleViewModeDelegate? =
                LiveBaseManager.getInstance()
                    .getBattleViewModeDelegate(this.moduleCallback)
            this.battleDelegate = battleViewModeDelegate
            if (battleViewModeDelegate != null) {
                battleViewModeDelegate.bindView(view)
            }
        }
        // Created last; it has its own feature check and is built at most once.
        this.initHeadlineHolder()
    }

    // Sends the show event once for each visible module that was not reported yet.
    private fun reportVisibleModules() {
        val moduleListLayoutManager = this.layoutManager
        if (moduleListLayoutManager == null) {
            return
        }
        val moduleList = this.moduleList
        if (moduleList.isEmpty()) {
            return
        }
        var firstVisible = moduleListLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = moduleListLayoutManager.findLastVisibleItemPosition()
        // Nothing is reported when the layout manager has no visible positions yet (it returns
        // -1), or when lastVisible does not index into moduleList.
        if (firstVisible < 0 || lastVisible < 0 || firstVisible > lastVisible || lastVisible >= moduleList.size) {
            return
        }
        while (firstVisible <= lastVisible) {
            val module = moduleList[firstVisible]
            val key = module.moduleName + "#" + module.skipType
            if (this.clickedModules[key] != true) {
                // The reported position is 1-based: the tile at index 0 is sent as "1".
                val position = (firstVisible + 1).toString()
                StatisticsEvents.onEvent(
                    context,
                    "fx_recommendtab_singlemodule_show",
                    position,
                    key
                )
                this.clickedModules[key] = true
            }
            // The break at the last index keeps the range inclusive; first 2 and last 4 report
            // indices 2, 3 and 4.
            if (firstVisible == lastVisible) break
            firstVisible++
        }
    }


    /**
     * An equal list (same size, objectEquals at every index) returns before any report or notify.
     * Because isSameModules is false while the current list is empty, setting an empty list onto
     * an empty one still notifies. Divider width and exposure events use the new list, and
     * notifyDataSetChanged runs last so the rebinding sees both.
     */
    fun setModules(modules: List<NewModuleEntity?>?) {
        val entityList: List<NewModuleEntity> = ListUtils.removeNulls<NewModuleEntity>(modules)
        if (this.isSameModules(entityList)) {
            return
        }
        this.moduleList.clear()
        this.moduleList.addAll(entityList)
        // For an empty new list updateDividerWidth returns early, so dividerWidth keeps its
        // earlier value.
        updateDividerWidth()
        // Sends one BI exposure per module on every accepted list, whichever tiles are on screen;
        // the per-tile show event comes from reportVisibleModules instead.
        this.reportModuleExposure()
        if (this.adapter != null) {
            this.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Passed to the battle delegate unchanged; does nothing when no delegate was set up at init.
     */
    fun bindBattleInfo(
        crossbattleInfo: CrossbattleInfoEntity?,
        dataEntity: BattleCommentDataEntity?,
        flag: Boolean,
    ) {
        if (this.battleDelegate != null) {
            this.battleDelegate!!.bindBattleInfo(crossbattleInfo, dataEntity, flag)
        }
    }

    fun bindBattleComment(commentDataEntity: BattleCommentDataEntity?) {
        if (this.battleDelegate != null) {
            this.battleDelegate!!.bindBattleComment(commentDataEntity)
        }
    }

    /**
     * A null headline is ignored; a non-null one is dropped when no headline holder was created.
     */
    fun bindHeadline(headline: HeadlineEntity?) {
        if (headline == null) {
            return
        }
        val headlineHolderVar = this.headlineHolder
        headlineHolderVar?.bind(headline)
    }

    /**
     * Builds the bar only while LiveStreamPreloadConfig.isExtraFlagEnabled is true at the moment
     * init runs; if it is false then, nothing here creates the bar later. Item clicks go to
     * moduleCallback, read at click time.
     */
    private fun initHeadlineHolder() {
        if (this.headlineHolder != null) {
            return
        }
        if (!LiveStreamPreloadConfig.isExtraFlagEnabled) {
            return
        }
        val customView = HeadlineBarHolder.create(itemView)
        customView?.itemClickListener = (object : HeadlineBarHolder.ItemClickListener {
            override fun onItemClick(item: HolderItem?) {
                moduleCallback?.onHeadlineClick(item)
            }

        })
        this.headlineHolder =customView
    }

    /**
     * The event name is the exposure prefix joined with the module id, one event per module in
     * list order, duplicates included.
     */
    private fun reportModuleExposure() {
        for (module in this.moduleList) {
            BiStatistics.onEvent(
                context,
                StatisticsEvents.moduleExpoPrefix + module.id
            )
        }
    }

    /**
     * More than three modules gives a 0.5dp divider in pixels; one to three give 0.
     */
    private fun updateDividerWidth() {
        val modules = this.moduleList
        if (modules.isEmpty()) {
            return
        }
        this.dividerWidth = if (modules.size > 3) DisplayUtils.dip2px(this.context, 0.5f) else 0
    }

    /**
     * Compares index by index, so the same modules in another order count as different and cause a
     * full refresh.
     */
    private fun isSameModules(modules: List<NewModuleEntity>): Boolean {
        if (this.moduleList.isEmpty()) {
            return false
        }
        val size = this.moduleList.size
        if (size != modules.size) {
            return false
        }
        var i = 0
        while (i < size) {
            if (!this.moduleList[i].objectEquals(modules[i])) {
                return false
            }
            ++i
        }
        return true
    }

    /**
     * Uses the same moduleName#skipType key as the show report, with the 1-based position given by
     * the caller.
     */
    private fun reportModuleClick(entity: NewModuleEntity, position: Int) {
        val p = position.toString()
        val key = entity.moduleName + "#" + entity.skipType
        StatisticsEvents.onEvent(context, "fx_recommendtab_singlemodule_click", p, key)
    }

    /**
     * position is 1-based, as passed by the tile click listener. After the throttle, the click and
     * index events always go out first; the per-module BI event at the end is sent only when the
     * branch does not return early, so missing skipData, an empty URL, a room id of 0 or less, or
     * a logged-out user on skipType 5 skips it.
     */
    private fun handleModuleClick(entity: NewModuleEntity?, position: Int) {
        val moduleEntity = entity ?: return
        // A second click inside the throttle window is dropped with no events at all.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return
        }
        this.reportModuleClick(moduleEntity, position)
        BiStatistics.onEvent(context, "fx3_module_click_index_$position")
        // Every branch clears this except skipType 9. There it stays "2" when the companion app is
        // launched, and becomes "1" when the browser fallback opens, also after a failed launch.
        var iconType = "2"
        when (moduleEntity.skipType) {
            1 -> {
                iconType = ""
                DorvatiaRouter.startSongSquareMain(context)
                // A stored 1, or the default 1 when nothing is stored, means the red dot is still
                // due; the value is sent with the entry event and then cleared to 0.
                val redDotCount = SpUtils.get(
                    context,
                    "key_song_square_red_point", 1
                ) as Int
                StatisticsEvents.onEvent(
                    context,
                    "fx_reward_square_list_top_entry_click", "{\\\"red_dot\\\":$redDotCount}"
                )
                SpUtils.put(context, "key_song_square_red_point", 0)
                // position is 1-based, so minus one gives the adapter index; rebinding that tile
                // lets updateRedDot read the stored 0 and hide the dot.
                this.adapter?.notifyItemChanged(position - 1)
                BiStatistics.onEvent(context, "fx3_songsquare_module_click")
            }

            2 -> {
                iconType = ""
                LiveBaseManager.getInstance().showRankDetail(
                    context, 6, false
                )
                BiStatistics.onEvent(context, "fx3_hour_rank_module_click")
            }

            3 -> {
                iconType = ""
                val data = moduleEntity.skipData ?: return
                // Room ids of 0 or below count as no room, and nothing opens.
                if (data.roomId <= 0) {
                    return
                }
                val room = LiveRoomEntityFactory2.create(
                    data.kugouId, data.roomId, "", ""
                )
                LiveBaseManager.getInstance().enterViewerMobileLiveRoom(context, room)
            }

            4 -> {
                iconType = ""
                val data = moduleEntity.skipData ?: return
                val url = data.skipUrl
                if (url.isNullOrEmpty()) return

                // For that module name with the remote switch on, opens a two-tab browser: the
                // first tab shows the module's URL, the second the configured guild rank URL, or a
                // page under the H5 host when the config has none. Every other skipType 4 module
                // opens its URL directly.
                if (moduleEntity.moduleName == "排位赛" && RemoteConfig.isShowNewPKRankList()) {
                    val tabs = ArrayList<CommonTabEntity>()
                    tabs.add(CommonTabEntity("主播排位赛", url))
                    val configUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.guildWarsRankUrl)
                    val guildUrl = if (configUrl.isNullOrEmpty()) {
                        "${AppConfig.getH5Host()}/cterm/guild_wars/m/views/rank.html"
                    } else {
                        configUrl
                    }

                    tabs.add(CommonTabEntity("公会排位赛", guildUrl))
                    LiveBaseManager.getInstance().showCommonTabBrowser(context, tabs, "")
                } else {
                    UrlRouter.openUrl(context, url)
                }
            }

            5 -> {
                iconType = ""
                if (SessionState.isLoggedIn()) {
                    LiveBaseManager.getInstance().showBeautyPK(context)
                    StatisticsEvents.onEvent(context, "fx_facescore_entrance_click")
                } else {
                    // Logged-out users are sent to login and the click stops here, without the
                    // final BI event.
                    DorvatiaRouter.startLogin(context)
                    return
                }
            }

            9 -> {
                val data = moduleEntity.skipData ?: return
                val url = data.androidUrl
                if (url.isNullOrEmpty()) return

                // When the companion package is installed, opens its main page through an explicit
                // VIEW intent; otherwise, or if startActivity throws, the module's androidUrl
                // opens in the browser page.
                if (DisplayUtils.isAppInstalled(context, "com.dorvatia.love")) {
                    try {
                        val scheme = StringBuilder()
                            .append("qianban")
                            .append("://")
                            .append("dorvatia.love.com")
                            .append("?")
                            .append("action")
                            .append("=")
                            .append("mainPage")

                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(scheme.toString())
                        intent.setPackage("com.dorvatia.love")
                        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
                        intent.flags = 0x10000000
                        intent.addCategory("android.intent.category.DEFAULT")
                        context.startActivity(intent)
                    } catch (ignored: Exception) {
                        DorvatiaRouter.showBrowserPage(context, url)
                        iconType = "1"
                    }
                } else {
                    DorvatiaRouter.showBrowserPage(context, url)
                    iconType = "1"
                }
            }

            11 -> {
                iconType = ""
                val data = moduleEntity.skipData ?: return
                val url = data.skipUrl
                if (url.isNullOrEmpty()) return

                // A skipUrl of "1" opens the video card player with fixed source values in the
                // bundle, "2" posts a jump to the play square; any other value opens nothing but
                // still reaches the final event.
                if (url == "1") {
                    val bundle = Bundle()
                    bundle.putInt("key.from", 61)
                    bundle.putInt("key.from.list.source", 14)
                    LiveBaseManager.getInstance().startVideoCardPlayActivity(context, bundle, null)
                } else if (url == "2") {
                    LiveBaseManager.getInstance().postJumpToPlaySquareEvent()
                }
            }

            else -> iconType = ""
        }

        // Sends the per-module click with the icon type left by the branch, which is empty for
        // every type but 9.
        BiStatistics.onEvent(
            context, StatisticsEvents.moduleClickPrefix + moduleEntity.id, iconType
        )
    }

    /**
     * Each lifecycle call in this group goes to whichever of the battle delegate and headline
     * holder exist, battle delegate first.
     */
    override fun onBindView() {
        if (this.battleDelegate != null) {
            this.battleDelegate!!.onBindView()
        }
        this.headlineHolder?.onBindView()
    }

    fun onVisibilityChanged(visible: Boolean) {
        if (this.battleDelegate != null) {
            this.battleDelegate!!.onVisibilityChanged(visible)
        }
        this.headlineHolder?.onVisibilityChanged(visible)
    }

    override fun onViewHolderAttach() {
        if (this.battleDelegate != null) {
            this.battleDelegate!!.onViewHolderAttach()
        }
        this.headlineHolder?.onViewHolderAttach()
    }

    override fun onViewHolderDetach() {
        if (this.battleDelegate != null) {
            this.battleDelegate!!.onViewHolderDetach()
        }
        this.headlineHolder?.onViewHolderDetach()
    }

    /**
     * Reports false when no battle delegate exists, otherwise passes through the delegate's
     * isBattleEnabled.
     */
    val isBattleModeEnabled: Boolean?
        get() {
            val delegate = this.battleDelegate
            if (delegate == null) {
                return false
            }
            return delegate.isBattleEnabled
        }

    /**
     * Only the headline holder hears the toggle; the battle delegate is not told.
     */
    override fun onToggle(flag: Boolean) {
        if (this.headlineHolder != null) {
            this.headlineHolder!!.onToggle(flag)
        }
    }

    /**
     * Returns whether the headline holder consumed the touch; with no holder the event counts as
     * not handled, so the caller keeps it.
     */
    fun handleTouch(
        event: MotionEvent?,
        viewWidth: Int,
        viewHeight: Int,
        offsetY: Int,
        centerX: Int
    ): Boolean {
        return if (this.headlineHolder == null) {
            false
        } else {
            this.headlineHolder!!.onTouch(event, viewWidth, viewHeight, offsetY, centerX)
        }
    }

    /**
     * Inner adapter over moduleList with a single view type, so onBindViewHolder can cast every
     * holder to ModuleItemHolder.
     */
    private inner class ModuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as ModuleItemHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemView(parent, viewType)
        }

        override fun getItemCount(): Int {
            return moduleList.size
        }

        fun createItemView(parent: ViewGroup, viewType: Int): ModuleItemHolder {
            // Inflated with a null parent, so the root has no layout params until applyLayout
            // creates RecyclerView.LayoutParams for it.
            val itemView = View.inflate(context, R.layout.module_item_v2_list_item, null)
            return ModuleItemHolder(itemView)
        }

        fun bindItem(holder: ModuleItemHolder, position: Int) {
            val modules = this@ModuleListHolder.moduleList
            // An out-of-range position leaves the recycled tile showing its old content instead of
            // throwing.
            if (modules.isEmpty() || position < 0 || position >= modules.size) {
                return
            }
            val itemView = holder.itemView
            holder.applyLayout(itemView)
            val module = modules[position]
            // Shown here first; updateRedDot then decides the final state.
            if (holder.redDotView != null) {
                holder.redDotView?.visibility = View.VISIBLE
            }
            // Loads bgImg into the background, showing the placeholder until the image arrives.
            ImageLoader.with2(context)
                .buildRequest(module.bgImg)
                .placeholder(R.drawable.module_item_placeholder)
                .into(holder.bgImage)
            if (holder.titleView != null) {
                holder.titleView?.text = module.moduleName
            }
            if (holder.subtitleView != null) {
                holder.subtitleView?.text = module.subTitle
            }
            this.updateRedDot(holder.redDotView, module)
        }

        // The red dot only shows on the song square module until it has been opened.
        private fun updateRedDot(view: View?, module: NewModuleEntity?) {
            val redDotView = view ?: return
            if (module == null || module.skipType != 1) {
                redDotView.visibility = View.GONE
                return
            }
            // The default 1 makes the dot show before the song square is ever opened;
            // handleModuleClick stores 0 on the first open.
            val isRedDotVisible = SpUtils.get(
                context, "key_song_square_red_point", 1
            ) as Int
            if (isRedDotVisible == 0) {
                redDotView.visibility = View.GONE
            } else {
                redDotView.visibility = View.VISIBLE
            }
        }

        /**
         * Looks up each child view once; any of them may be null if missing from the layout, and
         * every use checks for that.
         */
        inner class ModuleItemHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private val container: View?
            val bgImage: ImageView?
            private val coverView: View?
            val titleView: TextView?
            val subtitleView: TextView?
            val redDotView: View?

            init {
                this.container = itemView.findViewById(R.id.module_item_container)
                this.bgImage = itemView.findViewById(R.id.module_item_bg)
                this.coverView = itemView.findViewById(R.id.module_item_cover)
                this.titleView = itemView.findViewById(R.id.module_item_title)
                this.subtitleView = itemView.findViewById(R.id.module_item_subtitle)
                this.redDotView = itemView.findViewById(R.id.module_item_red_dot)
                container?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // adapterPosition is -1 while the holder has no bound position, so such
                        // clicks are ignored; the 0-based index becomes the 1-based position
                        // handleModuleClick expects.
                        val position = this@ModuleItemHolder.adapterPosition
                        val modules = this@ModuleListHolder.moduleList
                        if (position <= -1 || modules.isEmpty() || position >= modules.size) {
                            return
                        }
                        this@ModuleListHolder.handleModuleClick(modules[position], position + 1)
                    }
                })
            }

            // Sizes the item so that three of them fit the screen width between the spacings.
            fun applyLayout(itemView: View) {
                if (this@ModuleAdapter.itemCount <= 0) {
                    return
                }
                val screenWidth = DisplayUtils.getScreenWidth(itemView.context)
                // Example with 3 pixels per dp on a 1080 px screen, if dip2px gives 45 and 12:
                // width = (1080 − (90 + 48)) / 3 = 314, and height = 314 / 2.0769231, truncated to
                // 151.
                val width =
                    (screenWidth - (this@ModuleListHolder.edgeSpacing * 2 + this@ModuleListHolder.itemSpacing * 4)) / 3
                val height =
                    (width / 2.0769231f).toInt()
                // Existing RecyclerView params are edited in place; otherwise, as after the
                // null-parent inflate, new ones are created.
                var layoutParams = itemView.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    layoutParams.width = width
                    layoutParams.height = height
                } else {
                    layoutParams = RecyclerView.LayoutParams(width, height)
                }
                itemView.layoutParams = layoutParams
                // The background image gets the same size as the tile, editing RelativeLayout
                // params in place or replacing any other kind with new RelativeLayout params.
                var imageLayoutParams = bgImage?.layoutParams
                if (imageLayoutParams is RelativeLayout.LayoutParams) {
                    imageLayoutParams.width = width
                    imageLayoutParams.height = height
                } else {
                    imageLayoutParams = RelativeLayout.LayoutParams(width, height)
                }
                bgImage?.layoutParams = imageLayoutParams
                setHeightRatio(coverView, height)
                setTopMargin(redDotView, height)
            }

            /**
             * Changes only views whose params are RelativeLayout.LayoutParams; others keep their
             * size. With height 151 the cover becomes 151 × 0.84615386, truncated to 127 px.
             */
            private fun setHeightRatio(view: View?, baseHeight: Int) {
                val layoutParams = view?.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.height = (baseHeight * 0.84615386f).toInt()
                    view?.layoutParams = layoutParams
                }
            }

            /**
             * With height 151 the top margin becomes 151 × 0.057692308, truncated to 8 px; views
             * with other params are left alone.
             */
            private fun setTopMargin(view: View?, baseHeight: Int) {
                val layoutParams = view?.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.topMargin = (baseHeight * 0.057692308f).toInt()
                    view?.layoutParams = layoutParams
                }
            }
        }
    }

    companion object
}
