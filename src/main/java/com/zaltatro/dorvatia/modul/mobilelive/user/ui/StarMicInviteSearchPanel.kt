/*
 * Runs a search-and-invite panel in which the host looks up users by keyword and invites one of
 * them to a voice link. Typing asks MicInviteSearcher for suggestions, and submitting a keyword
 * stores it in history, shows the result list and starts a load. SearchLoadingHelper then calls
 * back into the searcher, and the searcher answers through the SearchCallback methods here. Two
 * layouts share one area and are switched by updateResultVisibility: a hint list of history and
 * suggestions, and a result list of users. getContentView must build the views before
 * showSearchDialog can wire the hint list, and tapping a result posts the invite request.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.mobilelive.artpk.ui.HintListAdapter
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.InviteListAdapter
import com.zaltatro.dorvatia.modul.mobilelive.user.event.EmptyUserEvent
import com.zaltatro.dorvatia.modul.mobilelive.user.event.InviteMicSearchEvent
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.MicInviteSearcher
import com.zaltatro.dorvatia.modul.myfollow.ui.FollowListDecoration
import com.zaltatro.dorvatia.modul.search.ui.SearchTypes

import org.apache.http.message.BasicHeader

class StarMicInviteSearchPanel(activity: Activity?,
                               viewerHelper: LiveViewerHelper?) : BaseViewerPanel(activity, viewerHelper), InviteListAdapter.OnInviteClickListener, MicInviteSearcher.SearchCallback {

    /**
     * Dialog that hosts this panel; it is created on the first showSearchDialog unless one was
     * set, and cleared after a successful invite.
     */
    private var dialog: Dialog? = null

    private var hintLayout: View? = null
    private var hintAdapter: HintListAdapter? = null
    private var itemDecoration: FollowListDecoration? = null

    private var searchEdit: EditText? = null

    private var resultLayout: View? = null
    private var mLoadingHelper: SearchLoadingHelper? = null
    private var resultRecycler: RecyclerView? = null
    private var inviteAdapter: InviteListAdapter? = null
    private var rootView: View? = null

    private var searchHelper: MicInviteSearcher? = null
    /**
     * Values passed to updateResultVisibility: 0 shows the hint layout and 1 shows the result
     * layout.
     */
    private var hintState = 0
    private val resultState = 1

    /**
     * Last submitted search term; requestData searches with it and onSearchResult compares against
     * it.
     */
    private var keyword: String? = null

    init {
        searchHelper = MicInviteSearcher(this.activity, this)
    }

    /**
     * Loading, empty and refresh state for the result list, with the actual fetching handed to the
     * searcher.
     */
    private inner class SearchLoadingHelper internal constructor(activity: Activity?) : DelayedPanelBase(activity, true, true) {
        override fun requestData(refresh: Boolean) {
            // Only starts the search; the rows arrive later in onSearchResult, which ends the load
            // with onLoadSuccess.
            mLoadingHelper?.trackPageLoad(877414736)
            searchHelper?.search(keyword)
        }

        override fun isDataEmpty(): Boolean {
            // Counts as empty when the adapter is not built yet or has zero rows, so the empty
            // view is shown in both cases.
            return inviteAdapter == null || inviteAdapter?.getItemCount() == 0
        }
    }

    fun getHintState(): Int {
        return hintState
    }

    fun getResultState(): Int {
        return resultState
    }

    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    /**
     * Inflates the layout once and caches it, so initSearchView and all its listeners are set up a
     * single time however often this is called.
     */
    override fun getContentView(): View? {
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fa_star_invite_mic_search_layout, null)
            initSearchView(rootView)
        }
        return rootView
    }

    fun setInviteList(list: List<MultiMicInviteEntity.InviteEntity>?) {
        searchHelper?.setInviteList(list)
    }

    /**
     * Attaches the loading helper to the root and takes its list view as the result RecyclerView,
     * then wires the edit box, the buttons and the hint and result layouts.
     */
    private fun initSearchView(root: View?) {
        mLoadingHelper = SearchLoadingHelper(getActivity())
        mLoadingHelper?.setRefreshEnabled(true)
        mLoadingHelper?.attachView(root, 877414736)

        // Load-more and the footer are switched off, so each search replaces the whole list
        // instead of paging.
        resultRecycler = mLoadingHelper?.getListView() as RecyclerView?
        mLoadingHelper?.setLoadMoreEnabled(false)
        mLoadingHelper?.setShowFooter(false)

        val noContentView = mLoadingHelper?.getEmptyViewHelper()
        noContentView?.setEmptyText("没有你要找的内容")

        resultRecycler?.run {
            inviteAdapter = InviteListAdapter(true)
            inviteAdapter?.setListener(this@StarMicInviteSearchPanel)
            layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
            adapter = inviteAdapter
        }
        val searchLayout = root?.findViewById<View>(R.id.fx_search_content)
        val layoutParams = searchLayout?.getLayoutParams() as RelativeLayout.LayoutParams
        // Content height is the screen minus 70dp, the status bar and the navigation bar; for
        // example 2340px with 70dp = 210px, an 80px status bar and a 130px navigation bar gives
        // 1920px.
        layoutParams.height = (DisplayUtils.getScreenHeight(activity) - DisplayUtils.dip2px(activity, 70f)) - DisplayUtils.getStatusBarHeight(activity) - DisplayUtils.getNavigationBarHeight(activity)
        searchLayout?.setLayoutParams(layoutParams)

        if (root != null) {
            hintLayout = root.findViewById<View>(R.id.fx_id_search_hint_layout)
        }

        if (root != null) {
            resultLayout = root.findViewById(R.id.fx_id_search_list_layout)
        }

        if (root != null) {
            val searchEditText = root.findViewById<View?>(R.id.fx_search_edit) as FXInputEditText
            searchEditText.getEditText()?.setLines(1)

            // Clearing resets the panel to an empty hint list with decoration mode 0, the same
            // state the text listener sets for empty text.
            searchEditText.getClearButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    searchEdit?.setText("")
                    updateResultVisibility(hintState)
                    hintAdapter?.clear()
                    itemDecoration?.setMode(0)

                }
            })

            searchEditText.setOnTextChangeListener(object : FXInputEditText.TextChangeListener {
                override fun onTextChanged(text: String?) {
                    if (TextUtils.isEmpty(text)) {
                        updateResultVisibility(hintState)
                        hintAdapter?.clear()
                        itemDecoration?.setMode(0)
                    } else {
                        // Suggestions come back asynchronously through onKeywordSuggestions.
                        searchHelper?.suggestNicknames(text)

                    }
                }
            })
            searchEdit = searchEditText.getEditText()
            searchEdit?.isCursorVisible = true
            //通过反射把光标设为白色
            try {
                // If any step throws, the stack trace is printed and the default cursor stays.
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                field.set(searchEdit, R.drawable.fx_edittext_white_cursor)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            searchEdit?.setImeOptions(EditorInfo.IME_ACTION_SEARCH)
            searchEdit?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    //响应搜索按钮事件
                    if (if (event == null) actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_SEND else (actionId != EditorInfo.IME_ACTION_SEND && event.keyCode != KeyEvent.KEYCODE_ENTER) || event.action != KeyEvent.ACTION_DOWN) {
                        return false
                    }
                    //取出输入框中内容
                    val text = searchEdit?.text.toString()
                    // Trimming removes every char up to and including the space, so a run of
                    // spaces or control characters counts as empty and shows the tip instead of
                    // searching.
                    val keyWord = text.trim { it <= ' ' }
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtils3.show(activity, R.string.fa_search_empty_tips, Gravity.CENTER)
                    } else {
                        // The keyword must be stored before startLoad, because requestData reads
                        // this field.
                        keyword = keyWord
                        searchHelper?.addHistory(keyword)
                        updateResultVisibility(resultState)
                        mLoadingHelper?.startLoad(false)
                        DisplayUtils.hideSoftInput(getActivity(), searchEdit)
                    }
                    // Returns true for every event that passed the filter, including the empty
                    // case, so the editor does not handle it further.
                    return true
                }
            })
            // Waits 100ms before taking focus and opening the keyboard, and skips this if the
            // activity is finishing by then.
            searchEdit?.postDelayed(object : Runnable {
                override fun run() {
                    if (activity != null && !activity.isFinishing()) {
                        searchEdit?.requestFocus()
                        DisplayUtils.showSoftInput(getActivity(), searchEdit)
                    }
                }
            }, 100)
        }

        if (root != null) {
            // This button runs the same submit steps as the IME search action.
            root.findViewById<View>(R.id.fx_cancel_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //响应搜索按钮事件 取出输入框中内容
                    val text = searchEdit?.text.toString()
                    val keyWord = text.trim { it <= ' ' }
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtils3.show(activity, R.string.fa_search_empty_tips, Gravity.CENTER)
                    } else {
                        keyword = keyWord
                        searchHelper?.addHistory(keyword)
                        updateResultVisibility(resultState)
                        mLoadingHelper?.startLoad(false)
                        DisplayUtils.hideSoftInput(getActivity(), searchEdit)

                    }
                }
            })
        }
        // Tapping this view hides the whole panel.
        root!!.findViewById<View>(R.id.fx_search_kong).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hide()
            }
        })
    }

    override fun onShow() {
        super.onShow()
        // Sets ADJUST_NOTHING, so the keyboard does not resize or shift the window.
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    private fun setInputMode(adjustMode: Int) {
        // Every mode is combined with STATE_ALWAYS_HIDDEN.
        val mode = adjustMode or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        activity.getWindow().setSoftInputMode(mode)
    }

    public fun showSearchDialog() {
        if (dialog == null) {
            // The height leaves out the status and navigation bars, matching the content height
            // set in initSearchView.
            dialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity) - DisplayUtils.getNavigationBarHeight(activity), true)
        }
        searchEdit?.requestFocus()
        setInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog?.show()
        // The hint list is wired only on the first show; every later show just resets it to
        // history.
        if (hintAdapter == null) {
            val hintRecyclerView = findView<RecyclerView>(rootView, R.id.fx_search_hint_recyclerview)

            hintAdapter = HintListAdapter(activity, false, true)
            val layoutManager = FixLinearLayoutManager(activity)
            layoutManager.setDebugTag("StarMicInviteSearchDelegate")
            hintRecyclerView.layoutManager = layoutManager
            hintRecyclerView.adapter = hintAdapter

            itemDecoration = FollowListDecoration(activity, LinearLayoutManager.VERTICAL)
            itemDecoration?.setLeftMargin(DisplayUtils.dip2px(activity, 47f))
            itemDecoration?.setDividerColor(activity.resources.getColor(R.color.fx_c_d8d8d8))
            itemDecoration?.let { hintRecyclerView.addItemDecoration(it) }
        }
        // Every show starts in the hint layout, with the list cleared and then filled with the
        // stored history.
        hintLayout?.setVisibility(View.VISIBLE)
        resultLayout?.setVisibility(View.GONE)
        hintAdapter?.clear()
        hintAdapter?.setHistory(searchHelper?.loadHistory())
    }

    override fun onInviteClick(entity: MultiMicInviteEntity.InviteEntity?) {
        // Returns early when there is no activity, or when another tap got through within the last
        // 1000ms.
        if (activity == null || !ClickThrottle.tryAcquire1000ms()) {
            return
        }
        // Sends a form-encoded POST with the common params, the chosen user's id, the session
        // user's id as the other party, the room id and an empty topic.
        HttpClientFactory.newDefaultClient()
                .addHeader(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
                .params(ApiCommonParams.getCommonParams())
                .addParam("userKugouId", entity?.kugouId)
                .addParam("starKugouId", SessionState.getUserId())
                .addParam("roomId", MobileLiveStaticCache.getRoomIdString())
                .addParam("topic", "")
                .setRequestTag(activity::class.java)
                .setUrl("https://api.example/soa/uservoice/link/invite")
                .post()
                .request(object : BaseStringCallback() {
                    override fun onSuccess(data: String?) {

                        // Every callback first checks that the activity is still usable, so
                        // nothing touches the UI after it is gone.
                        if (isActivityUnavailable) {
                            return
                        }
                        // On success the dialog and panel close, a message goes to the other
                        // handlers, and the dialog reference is dropped so the next
                        // showSearchDialog creates a new one.
                        DialogManagerProxy.dismissAndRemove(dialog)
                        hide()
                        sendMessage(Delegate.createMessage(13122302))
                        setDialog(null)
                        FxToast.show(activity, "已邀请${entity?.nickName}连麦", Toast.LENGTH_LONG)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {

                        if (isActivityUnavailable) {
                            return
                        }
                        // Shows the server's message when there is one, otherwise a fixed failure
                        // text.
                        FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "邀请失败" else errorMessage, Toast.LENGTH_LONG)
                    }

                    override fun onNetworkError() {

                        if (isActivityUnavailable) {
                            return
                        }
                        FxToast.show(activity, "网络异常", Toast.LENGTH_LONG)
                    }

                })
    }

    /**
     * Called by the searcher when the stored history changes; decoration mode 0 matches the
     * history display.
     */
    public override fun onHistoryChanged(list: List<String>?) {
        if (hintAdapter != null) {
            hintAdapter!!.setHistory(list)
        }
        if (itemDecoration != null) {
            itemDecoration!!.setMode(0)
        }
    }

    public override fun onKeywordSuggestions(keyword: String?, list: ArrayList<String>?) {
        if (hintAdapter != null) {
            hintAdapter!!.setSuggestions(keyword, list)
            // Switches back to the hint layout only while no search is running, so a late
            // suggestion does not cover results that are loading.
            if (searchHelper != null && !searchHelper!!.isSearching()) {
                updateResultVisibility(hintState)
            }
        }
        itemDecoration?.setMode(1)
    }

    public override fun onSearchResult(keyword: String, fansEntities: List<MultiMicInviteEntity.InviteEntity>) {
        if (isActivityUnavailable) {
            return
        }
        // Results for any keyword other than the current one are dropped, so if "ab" is answered
        // after "abc" was submitted, the "ab" rows never show.
        if (TextUtils.equals(keyword, this.keyword)) {
            inviteAdapter?.replaceInvitesWithKeyword(keyword, true, fansEntities)
            mLoadingHelper?.onLoadSuccess(false, System.currentTimeMillis())
        }
    }

    public override fun onLoginRequired() {
        // Puts the result list in its error state, with no error code or message passed.
        mLoadingHelper?.onShowError(false, null, null)
    }

    /**
     * Any value other than hintState or resultState changes nothing.
     */
    public fun updateResultVisibility(src: Int) {
        if (src == hintState) {
            hintLayout?.setVisibility(View.VISIBLE)
            resultLayout?.setVisibility(View.GONE)
        } else if (src == resultState) {
            hintLayout?.setVisibility(View.GONE)
            resultLayout?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Handles a hint-list tap. The keyword field is overwritten in both branches, so deleting a
     * history entry also changes what a later refresh searches for.
     */
    fun onEventMainThread(event: InviteMicSearchEvent) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return
        }
        keyword = event.keyword
        if (event.src != null && event.src == SearchTypes.SRC_DELETE) {
            searchHelper?.removeHistory(keyword)
        } else {
            // Setting the text also runs the text change listener, which requests suggestions for
            // the word.
            searchEdit?.setText(keyword)
            if (!TextUtils.isEmpty(keyword)) {
                searchHelper?.addHistory(keyword)
                // Puts the cursor after the last char, hides the keyboard and starts the search in
                // the result layout.
                searchEdit?.setSelection(keyword!!.length)
                DisplayUtils.hideSoftInput(getActivity(), searchEdit)
                updateResultVisibility(resultState)
                mLoadingHelper?.startLoad(true)
            }
        }
    }

    fun onEventMainThread(event: EmptyUserEvent?) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return
        }
        // Clears the stored history and redraws the hint list.
        searchHelper?.clearHistory()
        hintAdapter?.notifyDataSetChanged()
    }

}
