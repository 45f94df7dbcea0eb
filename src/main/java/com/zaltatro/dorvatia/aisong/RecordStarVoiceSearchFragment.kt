/*
 * Song search screen where the user types a keyword, sees tips, pages through results and picks a
 * song to record. Typing goes to SongSearch.loadTips, and the tips come back through onTipsLoaded
 * into the tips list. Submitting goes through submitKeyword to the inner SearchResultPage, whose
 * requestPage calls SongSearch.search; results return through onSearchResult into
 * SongSearchAdapter. onSongRequested packs the chosen song into a bundle, opens
 * RecordStarVoiceFragment and finishes this activity. The isSearching flag and the page's stored
 * keyword decide whether an incoming result or failure is still applied.
 */
package com.zaltatro.dorvatia.aisong

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.aisong.entity.RecordSongEntity
import com.zaltatro.dorvatia.allinone.adapter.ComponentFactory
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.SearchHistoryAdapter

@PageInfoAnnotation(id = 496945258)
class RecordStarVoiceSearchFragment() : BaseFragment(), View.OnClickListener,
        SongSearch.SearchResultListener, SongSearchAdapter.ItemClickListener,
        SearchHistoryAdapter.SearchHistoryListener {

    companion object

    private var songSearchManager: SongSearch? = null
    private var searchInput: EditText? = null
    private var tipsAdapter: SearchHistoryAdapter? = null
    private var resultAdapter: SongSearchAdapter? = null
    private var tipsList: RecyclerView? = null
    private var resultPage: RecordStarVoiceSearchFragment.SearchResultPage? = null
    private var resultLayoutManager: LinearLayoutManager? = null
    private var resultList: RecyclerView? = null

    /**
     * Set by the clear button and cleared when a page request starts; while it is true, search
     * results and failures are ignored.
     */
    private var isSearching = false
    /**
     * Read from the intent extras in initData and handed to the result adapter.
     */
    private var hasSingSongNames: ArrayList<String?>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fa_record_star_voice_search_fragment, container, false)
        bindViews(view)
        // initData must come after bindViews, because it configures resultAdapter and searchInput,
        // which bindViews creates; with those fields still null, its ?. calls would simply be
        // skipped.
        initData()
        return view
    }

    private fun bindViews(view: View) {
        // 搜索按钮点击事件
        view.findViewById<View?>(R.id.fa_song_search_search_btn)?.setOnClickListener(this)
        view.findViewById<View?>(R.id.fa_song_search_back_btn)?.setOnClickListener(this)
        tipsList =
            view.findViewById<View?>(R.id.fa_song_search_history_tips_list) as RecyclerView
        tipsAdapter = SearchHistoryAdapter(this)
        tipsAdapter?.setAltHighlight(true)
        tipsList?.layoutManager = LinearLayoutManager(context)
        tipsList?.adapter = tipsAdapter

        val activity: Activity? = mActivity
        resultPage = SearchResultPage(activity)
        resultPage?.setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout)
        resultPage?.setListViewId(R.id.fa_common_pulltorefresh_layout)
        resultPage?.attachView(view)
        // Load-more is switched off on the page and triggered instead by the scroll listener
        // below.
        resultPage?.setRefreshEnabled(false)
        resultPage?.setLoadMoreEnabled(false)
        resultPage?.getStatusHelper()?.setCategoryCIconRes(ComponentFactory.getInstance().createDiffBitmap().getIconRes())

        resultAdapter = SongSearchAdapter(this)
        resultList = resultPage?.getListView() as RecyclerView?
        resultLayoutManager = LinearLayoutManager(context)
        resultList?.layoutManager = resultLayoutManager
        resultList?.adapter = resultAdapter
        resultList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The load-more check runs only once scrolling stops and the list has items.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || resultAdapter == null || resultAdapter!!.getItemCount() == 0) {
                    return
                }

                // This holds the item count, not a position. A load fires when there is more than
                // one item, the page reports more data and the last item is visible: with 10
                // items, a last visible position of 9 meets 9 >= 10 - 1.
                val lastPosition: Int =
                    if (resultLayoutManager != null) resultLayoutManager!!.getItemCount() else 0
                val lastVisibleItemPosition: Int =
                    if (resultLayoutManager != null) resultLayoutManager!!.findLastVisibleItemPosition() else 0
                if (lastPosition > 1 && resultPage != null && resultPage!!.hasMore() && lastVisibleItemPosition >= lastPosition - 1) {
                    resultPage?.loadMore(true)
                }
            }
        })

        val searchEditComp =
            view.findViewById<View?>(R.id.fa_search_edit) as FXInputEditText
        searchInput = searchEditComp.getEditText()
        searchEditComp.getClearButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchInput?.setText("")
                // 清空键盘光标
                searchInput?.clearFocus()
                // 隐藏键盘
                DeviceUtils.hideSoftKeyboard(this@RecordStarVoiceSearchFragment.mActivity, searchInput)

                // Clearing returns to the tips view and resets the result page to zero items. It
                // also sets isSearching so that a response still on its way for the old keyword is
                // dropped.
                showSearchTips(true)
                resultPage?.onLoadSuccess(0, false, 0L)
                isSearching = true
            }
        })
        searchEditComp.setTextChangeListener(object : FXInputEditText.TextChangeListener {
            override fun onTextChanged(s: String?) {
                // Each text change asks for fresh tips for the current text.
                searchWithKeyword(s)
            }
        })

        // 设置点击软键盘搜索按钮监听
        searchInput?.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
        searchInput?.setOnEditorActionListener(editorActionListener)
        searchInput?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Regaining focus switches the view back from results to the tips list.
                if (hasFocus) {
                    val text: CharSequence? = searchInput?.getText()
                    showSearchTips(TextUtils.isEmpty(text))
                }
            }
        })
    }

    private fun initData() {
        val activity: FragmentActivity? = getActivity()
        val bundle = activity?.getIntent()?.getExtras()

        // 获取在唱歌曲
        hasSingSongNames = if ((bundle != null)) bundle.getStringArrayList("has_sing_song_info") else null

        // 设置搜索结果的去重在唱列表
        resultAdapter?.setMixSongIds(hasSingSongNames)

        // 创建搜索请求管理对象
        songSearchManager = SongSearch()
        songSearchManager?.setListener(this)

        // 清除搜索状态并设置光标
        resetSearch()
        searchInput?.setTextColor(FASkinResource.getInstance().getTextColor("1"))
        // The keyboard is shown from a task posted on the input with a 200 ms delay, not directly
        // during view creation.
        searchInput?.postDelayed(object : java.lang.Runnable {
            override fun run() {
                showKeyboard()
            }
        }, 200L)
    }

    /**
     * A null or empty keyword only shows a toast; any other keyword starts a search through the
     * result page.
     */
    private fun submitKeyword(keyword: String?) {
        if (TextUtils.isEmpty(keyword)) {
            FxToast.show(
                this@RecordStarVoiceSearchFragment.mActivity,
                R.string.fa_song_preseted_search_keyword_empty
            )
            return
        }

        resultPage?.search(keyword)
    }

    private val editorActionListener: TextView.OnEditorActionListener =
           object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            val keyword = v.getText()
            // The search action, the send action and the Enter key all submit the current text and
            // consume the event; any other action returns false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submitKeyword(keyword.toString())
                return true
            }
            return false
        }
    }

    /**
     * Makes the tips list visible and hides the result list.
     */
    fun showSearchTips(forceShow: Boolean) {
        tipsList?.setVisibility(View.VISIBLE)
        resultPage?.getListView()?.setVisibility(View.GONE)
    }

    private fun searchWithKeyword(keyword: String?) {
        // Passes a null list to the tips adapter, then requests tips for the keyword; the answer
        // arrives in onTipsLoaded.
        tipsAdapter?.addSongHistory(null, true)
        songSearchManager?.loadTips(this@RecordStarVoiceSearchFragment.context, keyword)
    }

    /**
     * 搜索状态重置
     */
    fun resetSearch() {
        searchInput?.setText("")
        resultPage?.getStatusHelper()?.hideAll()
        tipsAdapter?.addSongHistory(null, true)
    }

    override fun onTipsLoaded(tips: MutableList<SongSearchAndHistoryEntity?>?) {
        // Tips are applied only while the input still holds text, so a tip response that arrives
        // after the field was cleared is ignored.
        if (searchInput?.getText() == null) {
            return
        }

        var keyword: String? = searchInput?.getText().toString()
        if (!TextUtils.isEmpty(keyword) && tipsAdapter != null && tips != null) {
            tipsAdapter!!.addSongHistory(tips, true)
        }
    }

    override fun onSearchFailed() {
        // A failure reaches the page only when no clear has happened since the last page request.
        if (isSearching) return

        resultPage?.onLoadFail(false, null, null)
    }

    override fun onSearchResult(
        songs: MutableList<MobileLiveSongEntity?>?,
        keyword: String?,
        geShow: Boolean,
        source: Long
    ) {
        // Results are applied only when no clear is pending and they belong to the keyword the
        // page last searched, so a slow answer for an older keyword cannot replace newer results.
        if (isSearching || !TextUtils.equals(resultPage?.keyword, keyword)) {
            return
        }

        if (resultAdapter != null) {
            resultAdapter?.setKeyword(keyword)
            resultAdapter?.updateSongs(songs, geShow)
        }

        // The page gets the number of songs that arrived. If the adapter is still empty
        // afterwards, the page switches to its empty state; otherwise the refresh indicator is
        // finished.
        resultPage?.onLoadSuccess(if (songs != null) songs.size else 0, false, source)
        if (resultPage != null && resultPage!!.isDataEmpty()) {
            resultPage?.onLoadEmpty()
        } else {
            resultPage?.showRefreshComplete()
        }
    }

    override fun onSongClick(songEntity: SongSearchAndHistoryEntity?) {
        if (songEntity == null) {
            return
        }

        // Picking a tip runs a full search for that song name.
        resultPage?.search(songEntity.songName)
    }

    override fun onClearHistory() {}

    private fun showKeyboard() {
        val searchInput = searchInput ?: return

        searchInput.requestFocus()
        val activity = mActivity
        DeviceUtils.showSoftKeyboard(activity, searchInput)
    }

    /**
     * Called from onDestroy: hides the keyboard and leaves the input cleared and without focus.
     */
    private fun resetInput() {
        val searchInput = searchInput ?: return

        searchInput.requestFocus()
        val activity: Activity? = mActivity
        DeviceUtils.hideSoftKeyboard(activity, searchInput)
        searchInput.clearFocus()
        searchInput.setText("")
    }

    /**
     * 展示搜索结果列表
     */
    fun showSearchResults() {
        tipsList?.setVisibility(View.GONE)
        if (resultPage?.getStatusHelper() != null) {
            resultPage?.getStatusHelper()?.showContainer()
        }
        resultPage?.getListView()?.setVisibility(View.VISIBLE)
    }

    override fun onSongRequested(song: MobileLiveSongEntity?) {
        // 组装录制页所需的歌曲信息
        val recordSongEntity = RecordSongEntity(song?.getSingerName(), song?.getAiSongName(),
                song?.getMixSongId()?.toString(), song?.getHashKey(),
                song?.getAlbumUrl() ?: "", song?.getSongId()?.toString(),
                song?.getKrcId() , 2,
                song?.getPlayTime()?.times(1000) ?: 0)
        val bundle = Bundle()
        bundle.putBoolean("extra_enable_slide",false)
        bundle.putParcelable("song_info", recordSongEntity)
        // 跳转到录音页面
        bundle.putInt("fragment_id", R.id.fa_container)
        bundle.putBoolean("extra_hide_topbar", true)
        // The record page opens with sliding disabled and the top bar hidden. This activity
        // finishes right after, so going back does not return to the search screen.
        CoreProvider.getProvider().getLoginBridge().startPage(activity,
                RecordStarVoiceFragment::class.java, false, bundle)
        activity?.finish()
    }

    /**
     * Handles paging of the result list and remembers the keyword of the latest search, which
     * onSearchResult compares with each incoming result. Only search can change that keyword.
     */
    inner class SearchResultPage(activity: Activity?) :
            ListPageBase(activity, 10) {
        var keyword: String? = null
            private set

        fun search(keyword: String?) {
            this.keyword = keyword
            // A page that has already loaded is first reset to zero items, so the new keyword
            // starts again from its first page.
            if (isLoaded()) {
                onLoadSuccess(0, false, 0L)
            }

            load(true)
        }

        public override fun isDataEmpty(): Boolean {
            return resultAdapter != null && resultAdapter!!.getItemCount() == 0
        }

        /**
         * Clears isSearching so responses to this request are accepted, and writes the keyword
         * back into the input. For the first page it shows the result view, empties the adapter
         * and hides the keyboard before calling SongSearch.search with the user id and the
         * request.
         */
        override fun requestPage(request: ListPageBase.PageRequest) {
            isSearching = false
            searchInput?.clearFocus()
            searchInput?.setText(keyword)
            if (request.isFirstPage()) {
                showSearchResults()
                if (resultAdapter != null) {
                    resultAdapter?.updateSongs(null, true)
                }
                DeviceUtils.hideSoftKeyboard(ownerActivity, searchInput)
            }

            if (songSearchManager != null) {
                songSearchManager?.search(
                    this@RecordStarVoiceSearchFragment.context, keyword, GlobalUser.getUserId(),
                    request
                )
            }
        }

        override fun onLoadEmpty() {
            super.onLoadEmpty()
        }

        override fun setPageVisible(visible: Boolean) {
            super.setPageVisible(visible)
        }

        public override fun showRefreshComplete() {
            super.showRefreshComplete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resetInput()
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.fa_song_search_search_btn -> {
                val keyword =
                    if (searchInput == null || searchInput!!.getText() == null) "" else searchInput!!.getText()
                        .toString()
                submitKeyword(keyword)
            }

            R.id.fa_song_search_back_btn -> {
                getActivity()?.finish()
            }
        }
    }

    override fun onKeywordClick(keyword: String?) {}
    private var viewCache: HashMap<Any?, Any?>? = null
    fun clearViewCache() {
        if (this.viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
