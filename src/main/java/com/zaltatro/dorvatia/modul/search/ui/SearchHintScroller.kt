/*
 * Rotates keyword hints from SearchParams over a search input every three seconds. The constructor
 * drops entries without keywords and starts at the entry matching the passed-in current entity,
 * otherwise the first. bindView takes the input and the hint view from an FXInputEditText. Until
 * then hintView is null, so showScrollHint does nothing. showScrollHint shows the current keyword,
 * moves the input's own hint into hintBackup and posts scrollHintRunnable, which advances the
 * index and calls showScrollHint again. hideScrollHint and destroy cancel it, and updateHint picks
 * between showing and hiding from the input's text.
 */
package com.zaltatro.dorvatia.modul.search.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.VerticalScrollTextView
import com.zaltatro.dorvatia2.allinone.watch.search.entity.DefaultSearchEntity
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchParams
import com.zaltatro.dorvatia2.allinone.watch.search.helper.ScrollSearchHelper

/**
 * 搜索框滚动暗文
 */
class SearchHintScroller(activity: Activity, searchParams: SearchParams?):
    Delegate(activity) {
    private var hintView: VerticalScrollTextView? = null
    private var searchInput: EditText? = null
    private val scrollIntervalMs: Long = 3000L // 滚动间隔
    /**
     * Holds the first non-empty hint seen, so later calls that find the hint already cleared keep
     * it.
     */
    private var hintBackup = "" // 隐藏滚动暗文时用于恢复输入框原有的hint
    private var entityList: List<DefaultSearchEntity>? = null  // 搜索页暗纹关键字
    private var currentEntity: DefaultSearchEntity? = null  // 当前显示的关键字
    private var currentIndex : Int = 0

    /**
     * With null searchParams every keyword field stays null, and getCurrentKeyword returns an
     * empty string.
     */
    init {
        if (searchParams != null) {
            entityList = searchParams.defaultSearchEntityList
            currentEntity = searchParams.currentEntity
            currentIndex = 0
            // A current entity without a keyword is dropped so it can't be shown as the first
            // hint.
            if (currentEntity != null) {
                if (TextUtils.isEmpty(currentEntity!!.searchKeywords)) {
                    currentEntity = null
                }
            }
            // Example: entries with keywords "", "x", "y" and current keyword "y" leave entityList
            // as x, y with currentIndex 1. If no entries have keywords, entityList becomes empty
            // and currentEntity stays as passed in.
            entityList?.apply {
                val result = ArrayList<DefaultSearchEntity>()
                forEach {
                    if (!TextUtils.isEmpty(it.searchKeywords)) {
                        result.add(it)
                    }
                }
                val keywordStr = currentEntity?.searchKeywords
                if (result.size > 0) {
                    if (!TextUtils.isEmpty(keywordStr)) {
                        currentIndex = result.indexOfFirst {
                            it.searchKeywords == keywordStr
                        }
                    }
                    // Covers both no current keyword and indexOfFirst returning -1 for a keyword
                    // not in the filtered list.
                    if (TextUtils.isEmpty(keywordStr) || currentIndex < 0) {
                        currentIndex = 0
                        currentEntity = result[0]
                    }
                }
                entityList = result
            }
            // Logging is wrapped so a JSON conversion failure can't stop construction.
            try {
                ScrollSearchHelper.handleKeyword("初始状态: " + "currentIndex:" + currentIndex + ", currentEntity:" + JsonUtils.toJson(currentEntity))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        if (rootView is FXInputEditText) {
            searchInput = rootView.getEditText()
            // The hint view starts hidden until showScrollHint runs. Any other root type leaves
            // both views null.
            hintView = rootView.getScrollHintView()
            hintView?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * 获取要展示的暗纹
     */
    fun getCurrentKeyword(): String {
        val keywordStr = currentEntity?.searchKeywords
        return keywordStr ?: ""
    }

    /**
     * 获取要展示的暗纹type
     */
    fun getCurrentTabType(): String {
        val tabType = currentEntity?.tabType
        return tabType ?: ""
    }

    /**
     * 循环滚动暗文
     */
    private val scrollHintRunnable: Runnable by lazy {
        Runnable {
            if (isActivityUnavailable) {
                return@Runnable
            }
            entityList?.apply {
                // With one or no entries nothing is rescheduled, so rotation stops. Example with 3
                // entries: index 2 becomes (2 + 1) % 3 = 0.
                if (size > 1) {
                    currentIndex = (currentIndex + 1) % size
                    currentEntity = this[currentIndex]
                    try {
                        ScrollSearchHelper.handleKeyword("滚动下一个：" +
                                "currentIndex:" + currentIndex + ", currentEntity:" + JsonUtils.toJson(currentEntity)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    showScrollHint()
                }
            }
        }
    }

    /**
     * 显示滚动暗文
     */
    fun showScrollHint() {
        if (isActivityUnavailable) {
            return
        }
        hintView?.apply {
            val keyword = getCurrentKeyword()
            // An empty keyword skips the display, but the runnable is still posted below.
            if (!TextUtils.isEmpty(keyword)) {
                try {
                    ScrollSearchHelper.handleKeyword("展示滚动暗文：" + keyword +
                            ", currentIndex:" + currentIndex + ", currentEntity:" + JsonUtils.toJson(currentEntity)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                setText(keyword)
                visibility = View.VISIBLE
                searchInput?.apply {
                    // The return leaves showScrollHint itself, because apply is inline, so nothing
                    // is rescheduled while the input has text.
                    if (this.text != null && !TextUtils.isEmpty(this.text.toString())) {
                        // 搜索框有值，停止滚动，隐藏滚动暗文
                        hideScrollHint()
                        return
                    } else {
                        hintBackup = if (!TextUtils.isEmpty(this.hint)) {
                            this.hint.toString()
                        } else {
                            hintBackup
                        }
                        // Clears the input's own hint so it doesn't overlap the scrolling text.
                        this.hint = ""
                    }
                }
            }
            // 定时滚动到下一个暗文
            ThreadUtils.removeCallbacks(scrollHintRunnable)
            ThreadUtils.postDelayed(scrollHintRunnable, scrollIntervalMs)
        }
    }

    /**
     * 隐藏滚动暗文
     */
    fun hideScrollHint() {
        ScrollSearchHelper.handleKeyword("隐藏滚动暗文")
        ThreadUtils.removeCallbacks(scrollHintRunnable)
        hintView?.apply {
            visibility = View.GONE
            searchInput?.apply {
                // The input's hint is restored only when a non-empty one was backed up.
                if (!TextUtils.isEmpty(hintBackup)) {
                    this.hint = hintBackup
                }
            }
        }
    }

    /**
     * 修改hint
     */
    fun updateHint(keyword: String?) {
        // The argument is the input's current text: empty shows the rotating hint, anything else
        // hides it.
        if (TextUtils.isEmpty(keyword)) {
            // 搜索框没有值，显示滚动暗文
            showScrollHint()
        } else {
            hideScrollHint()
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancels the pending post so the runnable can't run after destroy.
        ThreadUtils.removeCallbacks(scrollHintRunnable)
    }
}
