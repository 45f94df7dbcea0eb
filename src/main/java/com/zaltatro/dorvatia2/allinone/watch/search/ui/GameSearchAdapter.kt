/*
 * Runs the game search tab. It merges paged search results with a separate list of recommended
 * games into one adapter. The presenter from createPresenter delivers pages to showSearchResult
 * and recommendations to showGameList. Both paths update their own list, and then onDataChanged
 * rebuilds the adapter contents from both lists.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia2.allinone.watch.search.GameSearchPresenter
import com.zaltatro.dorvatia2.allinone.watch.search.SearchContract
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchEmptyEntity
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchGameRecEntity
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchGameResult

class GameSearchAdapter(activity: Activity, jumpSrc: Int, pageId: Int) :
    BaseSearchListDelegate(activity, jumpSrc, pageId) {

    /**
     * Accumulated search results across pages; cleared when a new search starts or when page 1
     * arrives.
     */
    private val gameList = ArrayList<GameItemEntity>()
    /**
     * Recommended games shown below the results; replaced as a whole on each delivery.
     */
    private val recommendList = ArrayList<GameItemEntity>()

    override fun onSearchStart() {
        super.onSearchStart()
        gameList.clear()
    }
    override fun createPresenter(): SearchContract.SearchPresenter {
        return GameSearchPresenter(this)
    }
    /**
     * Data of any other type than SearchGameResult returns without changing anything.
     */
    override fun showSearchResult(page: Int, data: Any?, text: String?) {
        val gameResult: SearchGameResult = data as? SearchGameResult ?: return
        // Item state is synced from the current list into the new page before the list is replaced
        // on page 1.
        DisplayUtils.syncItemState(gameResult.gameList, gameList)
        // Only the first page reports the total to the category listener and the adapter.
        if (page == 1 && listener != null) {
            listener.onCategorySelected(gameResult.total)
            adapter?.setTotal(gameResult.total)
        }
        recyclerView?.visibility = View.VISIBLE
        hasMore = gameResult.hasNext
        appendGames(gameResult.gameList, page)
        if (!hasMore) {
            presenter?.onNoMoreData()
        }
    }

    override fun clearData() {
        recommendList.clear()
        super.clearData()
    }

    /**
     * A null list empties the recommendations, and the adapter is rebuilt in every case.
     */
    override fun showGameList(list: List<GameItemEntity>?) {
        DisplayUtils.syncItemState(list, recommendList)
        recommendList.clear()
        list?.let { recommendList.addAll(it) }
        onDataChanged()
    }

    private fun appendGames(result: List<GameItemEntity>?, page: Int) {
        // An empty or null page returns before page 1 would clear the list, so the list and
        // adapter are left as they were.
        if (CollectionUtils.isEmpty(result)) return
        if (page == 1) {
            gameList.clear()
        }
        result?.let { gameList.addAll(it) }
        onDataChanged()
    }


    /**
     * The adapter is cleared and refilled from copies of both lists, with results first (or a
     * single empty-state entry) and then one recommendation block; any exception is printed and
     * the adapter keeps whatever was added so far.
     */
    override fun onDataChanged() {
        try {
            if (adapter == null) return
            val data =
                if (CollectionUtils.isEmpty(gameList)) null else ArrayList(gameList)
            val recommendData =
                if (CollectionUtils.isEmpty(recommendList)) null else ArrayList(recommendList)
            adapter.clear()
            if (CollectionUtils.isEmpty(data)) {
                adapter.addItem(SearchEmptyEntity())
            } else {
                data?.let {
                    val size: Int = data.size
                    // With three results the flags are first on index 0 and end on index 2; a
                    // single result is both first and end.
                    for ((i, data) in data.withIndex()) {
                        data?._isFirstItem = i == 0
                        data?._isEndItem = i == size - 1
                        data?._isStarTab = false
                    }
                    adapter.addItems(data)
                }
            }
            // All recommendations are wrapped in one SearchGameRecEntity, so they occupy a single
            // adapter row.
            if (!CollectionUtils.isEmpty(recommendData)) {
                val recommendEntity = SearchGameRecEntity()
                recommendEntity.recommendGameList = recommendData
                adapter.addItem(recommendEntity)
            }
            adapter.refresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
