/*
 * Shows a list of games in a grid that changes shape with the number of games and with how far the
 * panel above has been slid. updateGames picks the layout, fills the adapter, sizes the header
 * views and refreshes the side-bar link. setSlideOffset moves the banner and the classify button,
 * and past the halfway point it switches the grid into a single-row strip through setExpanded.
 * Completely visible game codes are reported after a scroll settles and after each relayout; the
 * classify popup and selectGame pick a game and scroll to it on the next frame.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyListEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.ClassifyPopup
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPSquareConfigUpdateEvent
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.PlayCenterReporter
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayGameAdapter
import com.zaltatro.dorvatia.allinone.watch.playtogether.listener.SelectListener
import com.zaltatro.dorvatia.allinone.watch.playtogether.model.source.PlayTogetherDataSource

/**
 * The activity must be non-null before bindView runs, because bindView first reads the lazy
 * adapter, whose initializer dereferences the activity with !!.
 */
class GameClassifyDelegate(
    activity: Activity?,
    private val dataSource: PlayTogetherDataSource?,
    val selectListener: SelectListener
) : Delegate(activity) {

    private var gameTitleView: View? = null
    private var gameMoreView: View? = null
    private var gameBannerView: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Null until the first updateGames call, which creates it and then reuses it. setExpanded does
     * nothing while it is null.
     */
    private var gridLayoutManager: FixGridLayoutManager? = null
    private var sideBarText: TextView? = null
    private var classifyButton: View? = null

    private val gameClassifyAdapter: PlayGameAdapter by lazy {
        PlayGameAdapter(activity!!, selectListener)
    }

    /**
     * Slide distance at which the banner stops moving and the layout is fully expanded.
     */
    private val maxSlideOffset = DensityUtils.dp2px(73).toInt()
    /**
     * Horizontal offset of the classify button while collapsed; it shrinks to 0 as the slide
     * reaches maxSlideOffset.
     */
    private val collapsedOffset = DensityUtils.dp2px(67).toInt()
    private val classifyPopup: ClassifyPopup = ClassifyPopup(activity).apply {
        setListener(object : ClassifyPopup.ClassifyPopupListener {
            override fun onItemClick(
                view: View?,
                position: Int,
                item: MPSquareClassifyItem?,
            ) {
                // The scroll is posted so it runs after the adapter has applied the new selection.
                gameClassifyAdapter.selectByItem(item)
                recyclerView?.post {
                    gameClassifyAdapter.scrollToSelected()
                }
            }

            override fun onVisibilityChanged(visible: Boolean) {
            }
        })
    }

    fun selectGame(gameCode: String) {
        gameClassifyAdapter.selectByGameCode(gameCode)
        recyclerView?.post {
            gameClassifyAdapter.scrollToSelected()
        }
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        gameBannerView = view?.findViewById(R.id.game_banner)
        recyclerView = view?.findViewById(R.id.game_list)
        classifyButton = view?.findViewById<View>(R.id.game_classify_button)?.apply {
            setOnClickListener { showClassifyPopup() }
        }
        sideBarText = view?.findViewById(R.id.game_side_bar_text)
        recyclerView?.adapter = gameClassifyAdapter
        recyclerView?.itemAnimator = null

        gameTitleView = view?.findViewById(R.id.game_title)
        gameMoreView = view?.findViewById(R.id.game_more)


        // A scroll only reports once it comes to rest, with "1", so items passed during a fling
        // are not counted.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportItemExpo(true)
                }
            }
        })
    }

    fun onShow() {

    }

    fun onHide() {

    }

    /**
     * Only completely visible positions are joined as comma-separated game codes; for positions
     * 3..5 holding a, b and c the string is "a,b,c". It returns early when there is no layout
     * manager yet, nothing is fully visible, or max is not below itemCount.
     */
    private fun reportItemExpo(isExpo: Boolean) {
        AppLog.debug("QHC_hs","reportItemExpo $isExpo")
        val layoutManager =
            recyclerView?.layoutManager as FixGridLayoutManager? ?: return
        var min = layoutManager.findFirstCompletelyVisibleItemPosition()
        val max = layoutManager.findLastCompletelyVisibleItemPosition()
        if (min < 0 || max < min) {
            return
        }
        if (gameClassifyAdapter.itemCount > max) {
            val gameIds = StringBuilder()
            while (min <= max) {
                val item = gameClassifyAdapter.getItem(min)
                item?.let {
                    gameIds.append(item.gameCode)
                    if (min != max) {
                        gameIds.append(",")
                    }
                }
                min++
            }
            PlayCenterReporter.onPlayTaGameExpoEvent(
                context,
                gameIds.toString(),
                if (isExpo) "1" else "0"
            )
        }
    }

    /**
     * Does nothing without a data source; the tabs are read fresh on each open.
     */
    private fun showClassifyPopup() {
        dataSource?.let {
            val classifyListEntity = MPSquareClassifyListEntity().apply {
                tabList = it.getClassifyTabs()
            }
            classifyPopup.show(
                classifyButton,
                classifyListEntity,
                -1
            )
        }
    }

    /**
     * Example: an offset equal to maxSlideOffset gives value 0, a button shift of 0 and the
     * expanded strip. An offset of half the maximum gives value 0.5, which is not below 0.5, so
     * the layout stays collapsed.
     */
    fun setSlideOffset(slideOffset: Int) {
        if (slideOffset > 0) {
            val translateY = slideOffset.coerceAtMost(maxSlideOffset).toFloat()
            gameBannerView?.translationY = translateY
            val value = 1 - translateY / maxSlideOffset
            classifyButton?.translationX = collapsedOffset * value
            if (value < 0.5) {
                setExpanded(true)
            } else {
                setExpanded(false)
            }
        } else {
            gameBannerView?.translationY = 0f
            classifyButton?.translationX = collapsedOffset.toFloat()
            setExpanded(false)
        }
    }

    /**
     * Example: 8 games give a vertical grid of 5 columns; 12 games give a horizontal grid of 2
     * rows.
     */
    fun updateGames(games: List<MPSquareClassifyItem>?) {
        val size = games?.size ?: 0

        val twoRows: Boolean
        val spanCount: Int
        if (size <= 10) {
            twoRows = false
            spanCount = 5
        } else {
            twoRows = true
            spanCount = 2
        }
        val gridLayoutManager = this.gridLayoutManager
        if (gridLayoutManager == null) {
            this.gridLayoutManager = FixGridLayoutManager(
                context,
                spanCount,
                if (twoRows) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL,
                false
            )
        } else {
            gridLayoutManager.orientation =
                if (twoRows) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
            gridLayoutManager.spanCount = spanCount
            // Edge margins are reset only when the manager is reused, because it may have been
            // left expanded by setExpanded. The later setExpanded(false) calls then see no change
            // and return early.
            gameClassifyAdapter.setEdgeMarginsEnabled(false)
        }
        recyclerView?.layoutManager = this.gridLayoutManager
        gameClassifyAdapter.setItems(games, size)
        updateSideBar()
        updateHeaderVisibility(size)
        // The delay lets the new items lay out before the visible range is read. This report
        // passes "0".
        recyclerView?.postDelayed({
            reportItemExpo(false)
        }, 300)
    }

    /**
     * 0 games hide all three views. 1 to 5 games give a 105dp banner and a title of 0dp height
     * that stays visible. More than 5 give a 178dp banner and a 73dp title. The more view is 105dp
     * in both non-empty cases.
     */
    private fun updateHeaderVisibility(size: Int) {
        if (size <= 0) {
            gameBannerView?.visibility = View.GONE
            gameTitleView?.visibility = View.GONE
            gameMoreView?.visibility = View.GONE
        } else if (size in 1..5) {
            gameBannerView?.let {
                it.layoutParams.height = DensityUtils.dp2px(105).toInt()
                it.visibility = View.VISIBLE
            }
            gameTitleView?.let {
                it.layoutParams.height =  DensityUtils.dp2px(0).toInt()
                it.visibility = View.VISIBLE
            }
            gameMoreView?.let {
                it.layoutParams.height = DensityUtils.dp2px(105).toInt()
                it.visibility = View.VISIBLE
            }
        } else {
            gameBannerView?.let {
                it.layoutParams.height = DensityUtils.dp2px(178).toInt()
                it.visibility = View.VISIBLE
            }
            gameTitleView?.let {
                it.layoutParams.height =  DensityUtils.dp2px(73).toInt()
                it.visibility = View.VISIBLE
            }
            gameMoreView?.let {
                it.layoutParams.height = DensityUtils.dp2px(105).toInt()
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * When an MPSquareConfigUpdateEvent arrives, the side bar is refreshed from the current
     * config.
     */
    fun onEventMainThread(event: MPSquareConfigUpdateEvent) {
        updateSideBar()
    }

    private fun updateSideBar() {
        // Posted so the config is read and applied on the view's message queue. A null or invalid
        // config hides the text.
        sideBarText?.post {
            val manager = MPSquareConfigManager.getInstance()
            val entity = manager.sideBarConfig
            if (entity != null && !entity.isDataInvalid) {
                sideBarText?.apply {
                    visibility = View.VISIBLE
                    text = entity.name
                    setOnClickListener {
                        DorvatiaRouter.showBrowserPage(
                            context,
                            entity.link
                        )
                    }
                }
            } else {
                sideBarText?.visibility = View.GONE
            }
        }
    }

    /**
     * It only acts on a real change, judged by the adapter's edge-margin flag, which is true
     * exactly while the strip is expanded.
     */
    private fun setExpanded(expanded: Boolean) {
        if (expanded == gameClassifyAdapter.isEdgeMarginsEnabled()) {
            return
        }
        val layoutManager = gridLayoutManager ?: return
        val count = gameClassifyAdapter.itemCount
        if (expanded) {
            gameClassifyAdapter.setEdgeMarginsEnabled(true)
            // The expanded layout is always a single horizontal row with edge margins.
            layoutManager.orientation = RecyclerView.HORIZONTAL
            layoutManager.spanCount = 1
            if (count > 10) {
                // 更新可见item
                gameClassifyAdapter.refreshVisibleItems(expanded)
            }
            gameClassifyAdapter.notifyItemRangeChanged(0, count)
        } else {
            gameClassifyAdapter.setEdgeMarginsEnabled(false)
            // Collapsing restores the same layout rule that updateGames uses: up to 10 games give
            // 5 vertical columns, more give 2 horizontal rows.
            if (count <= 10) {
                layoutManager.orientation = RecyclerView.VERTICAL
                layoutManager.spanCount = 5
            } else {
                layoutManager.orientation = RecyclerView.HORIZONTAL
                layoutManager.spanCount = 2
                // 更新可见item
                gameClassifyAdapter.refreshVisibleItems(expanded)
            }
            gameClassifyAdapter.notifyItemRangeChanged(0, count)
        }
        recyclerView?.postDelayed({
            // After the 300ms wait, the visible items are reported with "0" only when
            // scrollToSelected returns false.
            if (!gameClassifyAdapter.scrollToSelected()) {
                reportItemExpo(false)
            }
        }, 300)
    }

    /** The screen's size changed (a foldable opened or closed): the games are laid out again. */
    fun refreshLayout() {
        gameClassifyAdapter.notifyDataSetChanged()
        // The scroll is posted so it runs after the rebind requested above has been laid out.
        recyclerView?.post {
            gameClassifyAdapter.scrollToSelected()
        }
    }

    fun clearGames() {
        gameClassifyAdapter.refreshSizes()
    }
}
