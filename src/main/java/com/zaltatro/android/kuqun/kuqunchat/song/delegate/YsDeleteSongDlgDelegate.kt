/*
 * Shows a bottom-sheet dialog that lists the user's featured songs page by page and lets them
 * delete songs one at a time or in batches. show builds the dialog once through initViews, and on
 * every call resetViews installs a fresh adapter and requests page 1, refreshViews reapplies theme
 * colors, and open displays it. Pages from OrderSongApi.loadMyPlaylist go through loadSongs into
 * onSongListLoaded, which drops repeated song ids, appends to songs and hands the list to the
 * adapter; scrolling near the end calls loadNextPage. Deletes go through confirmDeleteSong, which
 * asks for confirmation and calls OrderSongApi.deletePlaylistSongs; on success removeSong updates
 * the adapter, reloads page 1 when needed and posts a TypeEvent. The loading flag, page and
 * hasNext are shared by all these paths, and loading makes loadSongs ignore calls while a list
 * request is running.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.common.dialog.DialogListener
import com.zaltatro.android.kuqun.drawable.ConfirmDialogHelper
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.OrderSongAdapter
import com.zaltatro.android.kuqun.kuqunchat.song.entity.DeleteSongResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongListResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.event.TypeEvent
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi
import com.zaltatro.android.kuqun.kuqunchat.song.view.OrderSongCheckbox
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerFrame
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerView
import com.zaltatro.android.kuqun.widget.KuqunTransTextView
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.dynamics.widget.recyclerview.OnYsScrollListener
import com.zaltatro.yusheng.pr.delegate.MessageCallback
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogBaseDelegate
import de.greenrobot.event.EventBus

/**
 * Acts as the click handler for the header and footer controls and as the adapter's per-row remove
 * callback; resetViews passes this instance to the adapter constructor twice.
 */
class YsDeleteSongDlgDelegate(
    fragment: KuQunChatFragment,
    contentView: View,
    component: MessageCallback
) : YSAbsDialogBaseDelegate(fragment, contentView, component),
    View.OnClickListener,
    OrderSongAdapter.OnSongRemoveListener {

    companion object

    private var closeButton: ImageView? = null
    private var manageText: KuqunTransTextView? = null
    private var songListView: KG11KuqunPullToRefreshRecyclerView? = null
    private var songListFrame: KG11KuqunPullToRefreshRecyclerFrame? = null
    private var adapter: OrderSongAdapter? = null
    private var placeholderView: View? = null
    private var emptyText: TextView? = null

    private var batchBar: View? = null
    private var selectAllCheckbox: OrderSongCheckbox? = null
    private var selectedCountText: TextView? = null
    private var deleteText: TextView? = null

    /**
     * Taken from the last loaded page's response; it gates scroll paging and makes removeSong
     * reload from page 1 when more pages exist on the server.
     */
    private var hasNext = false
    /**
     * Raised around the programmatic setChecked in the count listener so the select-all listener
     * does not call selectAll back; with 3 of 5 rows selected, unchecking the box without this
     * flag would call selectAll(false) and clear those 3.
     */
    private var ignoreCheckChange = false
    /**
     * True from the start of a list request until its success or failure callback; loadSongs drops
     * every call made while it is set.
     */
    private var loading = false
    /**
     * Ids already present in songs, used to skip rows repeated across pages, for example a song
     * returned again on page 2 after the server's pages shifted.
     */
    private val songIds = HashSet<Int>()
    private val songs = ArrayList<YsOrderSongInfo>()
    /**
     * Last page that loaded successfully; it only changes in onSuccess, so after page 3 fails,
     * loadNextPage asks for page 3 again rather than 4.
     */
    private var page = 1

    override fun getLogTag(): String {
        return "YsDeleteSongDlgDelegate"
    }

    override fun getLayoutId(): Int {
        return 103
    }

    override fun createContentView(): View {
        // Inflates the layout only once and returns the cached view on later calls.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                KuqunResources.LayoutRes.ys_delete_song_dialog,
                null as ViewGroup?,
                false
            )
        }
        return view
    }

    /**
     * initViews runs only while no dialog exists, so views and listeners are bound once;
     * resetViews runs on every show so rows and selection from a previous opening are dropped, and
     * refreshViews must follow initViews because it returns early without a dialog.
     */
    fun show() {
        if (dialog == null) {
            initViews()
        }
        resetViews()
        refreshViews()
        open()
    }

    private fun initViews() {
        // The dialog height is 90% of the screen height, so a 2000 px screen gives 1800 px.
        dialog = showDialog(
            -1,
            (SystemUtils.getScreenHeight(getContext()) * 0.9).toInt(),
            80,
            true,
            0.4f,
            false,
            KuqunResources.StyleRes.bottom_dialog
        )
        closeButton = findView2(KuqunResources.IdRes.delete_song_close) as ImageView?
        manageText = findView2(KuqunResources.IdRes.delete_song_multi_select) as KuqunTransTextView?
        placeholderView = findView2(KuqunResources.IdRes.delete_song_loading)
        emptyText = findView2(KuqunResources.IdRes.delete_song_empty) as TextView?
        closeButton?.setOnClickListener(this)
        manageText?.setOnClickListener(this)
        emptyText?.setOnClickListener(this)
        songListView = findView2(KuqunResources.IdRes.delete_song_list) as KG11KuqunPullToRefreshRecyclerView?
        songListFrame =
            findView2(KuqunResources.IdRes.delete_song_list_frame) as KG11KuqunPullToRefreshRecyclerFrame?
        songListFrame?.setRefreshView(songListView)
        songListView?.setMode(PullToRefreshBase.Mode.DISABLED)
        songListView?.getRefreshableView()?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(getContext())
        songListView?.getRefreshableView()?.setLayoutManager(layoutManager)
        songListView?.getRefreshableView()?.addOnScrollListener(object : OnYsScrollListener() {

            override fun onLoadMore() {
                if (this@YsDeleteSongDlgDelegate.adapter == null) {
                    return
                }
                // A new page is requested only when no list request is running, the server
                // reported more pages, and the adapter is not already showing its load-more
                // footer.
                if (!loading && hasNext && !this@YsDeleteSongDlgDelegate.adapter!!.isLoadingMore()) {
                    loadNextPage()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        batchBar = findView2(KuqunResources.IdRes.delete_song_batch_bar)
        selectAllCheckbox = findView2(KuqunResources.IdRes.delete_song_select_all) as OrderSongCheckbox?
        selectAllCheckbox?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            // Selects or clears every row in the adapter, unless the change came from the count
            // listener's own setChecked.
            override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                if (ignoreCheckChange) {
                    return
                }
                adapter?.selectAll(isChecked)
            }
        })

        selectedCountText = findView2(KuqunResources.IdRes.delete_song_selected_count) as TextView?

        deleteText = findView2(KuqunResources.IdRes.delete_song_batch_delete) as TextView?
        deleteText?.setOnClickListener(this)
    }

    /**
     * Puts the dialog back in its initial state: the batch bar is hidden, the manage button stays
     * hidden until a page with songs arrives, and the placeholder shows. loading is cleared so the
     * page 1 request below is not dropped by a request still pending from an earlier opening.
     */
    private fun resetViews() {
        batchBar?.setVisibility(View.GONE)
        selectAllCheckbox?.setChecked(false)
        manageText?.setText("多选")
        manageText?.setVisibility(View.GONE)
        placeholderView?.setVisibility(View.VISIBLE)
        emptyText?.setVisibility(View.GONE)
        loading = false
        adapter = OrderSongAdapter(getContext(), this, this)

        // 选中数量变化时同步全选框
        adapter?.setCountListener(object : OrderSongAdapter.OnCountChangedListener {
            // Refreshes the count label and checks select-all only when every loaded row is
            // selected; 4 of 4 checks the box, 3 of 4 unchecks it.
            override fun onCountChanged(count: Int) {
                setSelectedCountText(count)
                ignoreCheckChange = true
                selectAllCheckbox?.setChecked(adapter != null && count == adapter!!.getSongCount())
                ignoreCheckChange = false
            }
        })

        songListView?.getRefreshableView()?.setAdapter(adapter)
        loadSongs(1)
    }

    /**
     * Builds the label "已选 N 首" and colors only the digits of N with the theme's default
     * background color.
     */
    private fun setSelectedCountText(selectedSize: Int) {
        val builder = SpannableStringBuilder()
        builder.append("已选 ")
        val spannableString = SpannableString(selectedSize.toString())
        spannableString.setSpan(
            ForegroundColorSpan(
                KuQunThemeColors.getDefaultBackgroundColor(
                    getContext()
                )
            ), 0, spannableString.length, 17
        )
        builder.append(spannableString)
        builder.append(" 首")
        selectedCountText?.setText(builder)
    }

    /**
     * nextPage is committed to page only on success, so failed requests leave the paging position
     * unchanged.
     */
    private fun loadSongs(nextPage: Int) {
        if (loading) {
            return
        }
        loading = true
        val activity = fragment.activity ?: return
        OrderSongApi.loadMyPlaylist(
            nextPage,
            object : NetworkCallbacks.ResponseCallback<YsOrderSongListResultEntity>() {
                override fun onSuccess(ysOrderSongListResultEntity: YsOrderSongListResultEntity?) {
                    // A result that arrives after the activity or fragment is unusable is ignored.
                    if (isActivityUnusable || isFragmentUnusable) {
                        return
                    }
                    page = nextPage
                    loading = false
                    onSongListLoaded(ysOrderSongListResultEntity)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnusable) {
                        return
                    }
                    loading = false
                    // The fragment check for failures is done inside showLoadError.
                    showLoadError(nextPage)
                }

                override fun onNetworkError() {
                    if (isActivityUnusable) {
                        return
                    }
                    loading = false
                    showLoadError(nextPage)
                }
            },
            activity.javaClass
        )
    }

    private fun onSongListLoaded(ysOrderSongListResultEntity: YsOrderSongListResultEntity?) {
        // Page 1 replaces everything already shown, while later pages are appended after the rows
        // loaded so far.
        if (page == 1) {
            songIds.clear()
            songs.clear()
            adapter?.clear()
        }
        if (ysOrderSongListResultEntity?.list != null
            && ysOrderSongListResultEntity != null
            && ysOrderSongListResultEntity.list?.isEmpty() == false) {
            for (orderSong in ysOrderSongListResultEntity.list) {
                // Null entries and ids already in songIds are skipped, so a row shifted onto the
                // next page is not shown twice.
                if (orderSong != null && !songIds.contains(orderSong.getSongId())) {
                    songIds.add(orderSong.getSongId())
                    songs.add(orderSong)
                }
            }
        }
        // A null response is treated as the last page, and the footer switches to its end state.
        if (ysOrderSongListResultEntity != null && ysOrderSongListResultEntity.hasNext) {
            hasNext = true
            adapter?.showIdle()
        } else {
            hasNext = false
            adapter?.showTheEnd()
        }
        setPlaceholderVisible(false)
        // The empty message shows only when no songs have been collected at all; the manage button
        // is revealed once the list has songs.
        if (songs.isEmpty()) {
            emptyText?.setVisibility(View.VISIBLE)
            emptyText?.setText("当前没有主打歌~")
        } else {
            emptyText?.setVisibility(View.GONE)
            manageText?.setVisibility(View.VISIBLE)
            adapter?.setSongs(songs)
        }
    }

    private fun setPlaceholderVisible(isVisible: Boolean) {
        placeholderView?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }


    /**
     * Failures after page 1 switch the adapter footer to its error state; failures on page 1 fall
     * through to the empty message.
     */
    private fun showLoadError(currentPage: Int) {
        if (isFragmentUnusable) {
            return
        }
        if (adapter != null && currentPage > 1) {
            adapter!!.showError()
        }
        showEmptyText(true, getContext().resources.getString(KuqunResources.StringRes.delete_song_load_failed))
    }

    protected fun isSongListEmpty(): Boolean {
        return songs.size <= 0
    }

    /**
     * When asked to show an error while songs are already listed, only a toast is shown and the
     * list stays visible; otherwise the empty text gets the message and visibility. The
     * placeholder is hidden whenever isVisible is true.
     */
    private fun showEmptyText(isVisible: Boolean, str: String?) {
        if (isVisible && !isSongListEmpty()) {
            KuqunUtils.showToast(getContext()?.resources?.getString(KuqunResources.StringRes.delete_song_load_more_failed))
        } else {
            emptyText?.setText(str)
            emptyText?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        }
        if (isVisible) {
            setPlaceholderVisible(false)
        }
    }

    private fun loadNextPage() {
        // The footer switches to loading before the request, and the request is for the page after
        // the last one that loaded successfully.
        adapter?.showLoadingMore()
        loadSongs(page + 1)
    }

    fun refreshViews() {
        // Nothing is styled before initViews has created the dialog.
        if (dialog == null) {
            return
        }
        if (view != null) {
            view.setBackground(KuQunThemeColors.createTopRoundedBackground())
        }
        manageText?.applyStyleColor(KuqunResources.ColorIds.delete_song_multi_select_text)
        selectAllCheckbox?.updateColorFilter()
        selectAllCheckbox?.setChecked(selectAllCheckbox?.isChecked() ?: false)
        LevelStyleHelper.setBackgroundSolid(
            deleteText,
            KuQunThemeColors.getBackgroundColor(getContext()),
            11f
        )
        // Rebinds every row so the rows pick up the current theme colors.
        adapter?.notifyDataSetChanged()

        // The count label is only recomputed while the batch bar is showing, because edit mode is
        // active only then.
        if (batchBar?.getVisibility() == View.VISIBLE) {
            val list = adapter?.getSelectedSongs()
            if (list != null) {
                setSelectedCountText(list.size)
            }
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == KuqunResources.IdRes.delete_song_close) { // close
            dismiss()
        } else {
            if (id == KuqunResources.IdRes.delete_song_multi_select) { // manage
                val charSequence = manageText?.getText()?.toString()
                // The label text itself holds the edit-mode state: "多选" means edit mode is off, so
                // a tap turns it on, and any other text turns it off.
                if (charSequence == "多选") {
                    adapter?.setEditMode(true)
                    manageText?.setText("完成")
                    selectAllCheckbox?.setChecked(false)
                    batchBar?.setVisibility(View.VISIBLE)
                    // Entering edit mode starts with nothing selected, so the label shows 0.
                    setSelectedCountText(0)
                } else {
                    adapter?.setEditMode(false)
                    manageText?.setText("多选")
                    batchBar?.setVisibility(View.GONE)
                }
            } else {
                // Tapping the empty message retries the first page with the placeholder shown
                // again.
                if (id == KuqunResources.IdRes.delete_song_empty) { // empty message
                    placeholderView?.setVisibility(View.VISIBLE)
                    emptyText?.setVisibility(View.GONE)
                    loadSongs(1)
                } else {
                    if (id == KuqunResources.IdRes.delete_song_batch_delete) {
                        // 删除歌曲
                        if (adapter?.getSelectedSongs() == null) {
                            ToastUtils.showToast(getContext(), "没有选中任何歌曲")
                            return
                        }
                        val selectedSongs = adapter?.getSelectedSongs()
                        if (selectedSongs != null && selectedSongs.isEmpty()) {
                            ToastUtils.showToast(getContext(), "没有选中任何歌曲")
                            return
                        }
                        // The selected song ids are joined with commas, so ids 12, 7 and 30 give
                        // "12,7,30".
                        selectedSongs?.let { songList ->
                            val stringBuilder = StringBuilder()
                            for (i in 0 until songList.size) {
                                stringBuilder.append((songList[i].songId).toString())
                                if (i != songList.size - 1) {
                                    stringBuilder.append(",")
                                }
                            }

                            confirmDeleteSong(
                                stringBuilder.toString(),
                                "确认从主打歌中删除这些歌曲吗?",
                                true, null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only after the server reports a successful delete; batch mode removes every selected
     * row, single mode removes the one row, and songs is then rebuilt from the adapter's remaining
     * rows.
     */
    private fun removeSong(
        orderSong: YsOrderSongInfo?,
        isBatch: Boolean
    ) {
        KuqunUtils.showToast("已从主打歌中删除")
        if (isBatch) {
            adapter?.deleteSelected()
        } else {
            adapter?.removeSong(orderSong)
        }
        songs.clear()
        songs.addAll(adapter!!.getSongs())
        // When the last loaded row is gone, edit mode and its controls are turned off, the
        // placeholder is shown, and page 1 is requested again because the server may still have
        // songs that were never loaded.
        if (songs.isEmpty()) {
            adapter?.setEditMode(false)
            manageText?.setText("多选")
            batchBar?.setVisibility(View.GONE)
            manageText?.setVisibility(View.GONE)
            setPlaceholderVisible(true)
            showEmptyText(false, "")
            loadSongs(1) // 对歌曲进行重新加载
        } else if (hasNext) {
            // Later server pages shift after a delete, so the list is reloaded from page 1.
            loadSongs(1)
        }
        // A TypeEvent(1) is posted on the default EventBus after every delete that reaches this
        // method.
        EventBus.getDefault().post(TypeEvent(1))
    }

    /**
     * Requires network access, a non-empty id string and an Activity context; the delete request
     * is sent only after the user confirms, and the dialog's item-click and cancel callbacks do
     * nothing.
     */
    private fun confirmDeleteSong(
        songId: String?,
        message: String,
        isBatch: Boolean,
        orderSong: YsOrderSongInfo?
    ) {
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            return
        }
        if (songId.isNullOrEmpty()) {
            ToastUtils.showToast(getContext(), "没有选中任何歌曲")
            return
        }
        val activity = getContext() as? Activity
        activity?.let { host ->
            ConfirmDialogHelper.Companion.showOkCancelDialog(
                host, message,
                object : DialogListener() {
                    override fun onConfirm() {
                        // Every delete callback that does not return early hides this loading
                        // indicator.
                        this@YsDeleteSongDlgDelegate.showLoading()
                        OrderSongApi.deletePlaylistSongs(
                            songId,
                            object : NetworkCallbacks.ResponseCallback<DeleteSongResultEntity>() {
                                override fun onSuccess(deleteSongResultEntity: DeleteSongResultEntity?) {
                                    if (this@YsDeleteSongDlgDelegate.isActivityUnusable || this@YsDeleteSongDlgDelegate.isFragmentUnusable) {
                                        return
                                    }
                                    this@YsDeleteSongDlgDelegate.hideLoading()
                                    // A response counts as a delete only when it is non-null and
                                    // its result flag is true; anything else only shows a failure
                                    // toast.
                                    if (deleteSongResultEntity != null && deleteSongResultEntity.result) {
                                        this@YsDeleteSongDlgDelegate.removeSong(orderSong, isBatch)
                                    } else {
                                        KuqunUtils.showToast("删除失败")
                                    }
                                }

                                override fun onFail(errorCode: Int?, errorMessage: String?) {
                                    if (this@YsDeleteSongDlgDelegate.isActivityUnusable || this@YsDeleteSongDlgDelegate.isFragmentUnusable) {
                                        return
                                    }
                                    this@YsDeleteSongDlgDelegate.hideLoading()
                                    // The server's error message is shown when it is non-empty,
                                    // and a generic failure text is shown otherwise.
                                    val string = if (TextUtils.isEmpty(errorMessage)) {
                                        "删除失败"
                                    } else {
                                        errorMessage
                                    }
                                    KuqunUtils.showToast(string)
                                }

                                override fun onNetworkError() {
                                    if (this@YsDeleteSongDlgDelegate.isActivityUnusable || this@YsDeleteSongDlgDelegate.isFragmentUnusable) {
                                        return
                                    }
                                    this@YsDeleteSongDlgDelegate.hideLoading()
                                    KuqunUtils.showToast("删除失败")
                                }
                            },
                            host.javaClass
                        )
                    }

                    override fun onItemClick(item: DialogItem?) {}

                    override fun onCancel() {}
                }
            )
        }
    }

    /**
     * Single-row delete from the adapter; a null song gives a null id string, which
     * confirmDeleteSong rejects with its no-selection toast.
     */
    override fun onSongRemove(orderSong: YsOrderSongInfo?) {
        confirmDeleteSong(
            orderSong?.songId?.toString(),
            "确认从主打歌中删除【${orderSong?.getSongName()}】吗？",
            false,
            orderSong
        )
    }
}
