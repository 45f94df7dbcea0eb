/*
 * Shows a paged list of hot songs the user can record to build an AI voice timbre, and lets them
 * generate the timbre once at least two songs are sung. On creation it refuses to open while a
 * live broadcast is active. Otherwise it sends the hot-song request and the user vocal-info
 * request in parallel, and whichever answer comes second lets filterAndShowSongs drop already-sung
 * songs and fill the pager. The pager adapter reads the shared songs list, reuses item views
 * through recycledViews, and indexes live pages in cachedViews so selectPage can start loading the
 * shown song. Finished recordings arrive as RecordSongHolder events, which raise the sung count
 * and remove that song from the pager.
 */
package com.zaltatro.dorvatia.aisong

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.aisong.entity.AiUserVocalInfo
import com.zaltatro.dorvatia.aisong.entity.RecordSongEntity
import com.zaltatro.dorvatia.aisong.entity.RecordSongHolder
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ListCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AiRecordEvent
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.http.RequestProcessor
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient
import de.greenrobot.event.EventBus
import org.json.JSONObject
import java.util.LinkedList

/**
 * 唱歌录制音色主页
 */
@PageInfoAnnotation(id = 967988162)
class AiSongRecordFragment : BaseFragment(), View.OnClickListener {

    private var viewPager: ViewPager? = null
    private var singNoticeView: TextView? = null
    private var productVoiceView: TextView? = null
    private var agreementCheckBox: CheckBox? = null

    private var pagerAdapter: RecordPagerAdapter? = null
    /**
     * Songs shown by the pager. Null means nothing is loaded yet, which makes the adapter show one
     * placeholder page. After filtering it is the same list object as hotSongs.
     */
    private var songs: MutableList<RecordSongEntity>? = null
    /**
     * The raw hot-song answer, kept so a late vocal-info answer can still filter it.
     * filterAndShowSongs edits this list in place.
     */
    private var hotSongs: MutableList<RecordSongEntity>? = null
    /**
     * Null until the vocal-info request succeeds. While it is null no song list is shown, and the
     * generate check treats the sung count as 0.
     */
    private var vocalInfo: AiUserVocalInfo? = null
    private var handler: Handler? = null
    /**
     * The placeholder page at position 0, assigned only while songs is null or empty. It carries
     * the loading and error states.
     */
    private var currentItemView: AISongRecordItemView? = null
    /**
     * Maps a pager position (a boxed Int) to the item view currently instantiated there. It is
     * filled in instantiateItem and pruned in destroyItem.
     */
    private var cachedViews: HashMap<Any, Any>? = HashMap()

    /**
     * 回收视图持有者
     */
    private val recycledViews = LinkedList<AISongRecordItemView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Recording is refused while a live broadcast is active: a toast is shown, the activity is
        // closed and no view is created.
        if (!MobileLiveStaticCache.isBeginLiveNull()) {
            FxToast.show(context, "请下播后进行音色录制", 1, 1)
            activity?.finish()
            return null
        }
        val contentView = inflater.inflate(R.layout.fa_record_star_voice_list_fragment_layout, container, false)
        bindViews(contentView)
        requestHotSongs()
        // The handler is only used to delay the first selectPage call, and onDestroy drops its
        // pending callbacks.
        handler = Handler()
        FALiveFloatManager.getInstance().stopFloating(context)
        return contentView
    }

    private fun bindViews(view: View?) {
        viewPager = view?.findViewById(R.id.fa_ai_song_viewpager)
        singNoticeView = view?.findViewById(R.id.fa_ai_song_sing_notice)
        // The checkbox starts from the agreement flag stored for the current user id and writes
        // every change back through CheckedChangeListener.
        agreementCheckBox = view?.findViewById<CheckBox?>(R.id.fa_aisong_checkBox)?.apply {
            val kugouId = GlobalUser.getKugouId()
            setChecked(AppPrefs.getInstance().isTimbreProductionAgreed(kugouId))
            setOnCheckedChangeListener(CheckedChangeListener(kugouId))
        }
        // Generate stays disabled until updateVocalCountText sees at least two sung songs.
        productVoiceView = view?.findViewById<TextView?>(R.id.fa_ai_song_product_voice)?.apply { isEnabled = false }

        viewPager?.setPageMargin(DisplayUtils.dip2px(context, 10f))
        pagerAdapter = RecordPagerAdapter()
        // With an offscreen limit of 1 the pager instantiates the current page and one neighbour
        // on each side, so selectPage finds views only for those positions.
        viewPager?.setOffscreenPageLimit(1)
        viewPager?.setAdapter(pagerAdapter)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Each newly selected page starts fetching its song.
            override fun onPageSelected(pos: Int) {
                selectPage(pos)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        productVoiceView?.let { container ->
            container.setOnClickListener(this)
        }
        view?.findViewById<View?>(R.id.fa_iv_back)?.setOnClickListener(this)
        view?.findViewById<View?>(R.id.fa_iv_search)?.setOnClickListener(this)
        view?.findViewById<View?>(R.id.fa_ai_song_agreement_tv)?.setOnClickListener(this)
    }

    /**
     * 请求热门歌曲列表
     */
    private fun requestHotSongs() {
        // Shows the placeholder's loading state first. While songs is still null getCount is 1, so
        // the placeholder page exists.
        refreshAdapter()
        val client = HttpClientFactory.newDefaultClient()
        val generateTimbre = "https://api.service.example/platform/operationai/brand/getHotAccompanyList"
        client.url(generateTimbre).configKey(FxConfigKey("show.fx.operationai.brand.getHotAccompanyList"))
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .setBody(RequestProcessor.encode(JSONObject()))
                .enqueue(object : ListCallback<RecordSongEntity>() {
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isHostInvalid()) return
                        showEmptyState()
                    }

                    override fun onNetworkError() {
                        if (isHostInvalid()) return
                        showEmptyState()
                    }

                    override fun onDataParsed(list: MutableList<RecordSongEntity>?) {
                        if (isHostInvalid()) return
                        // A null or empty answer is treated like a failure.
                        if (list != null && list.isNotEmpty()) {
                            // Stored before filtering because, if vocalInfo has not arrived yet,
                            // filterAndShowSongs does nothing and the vocal-info callback filters
                            // hotSongs later.
                            hotSongs = list
                            filterAndShowSongs(list)
                            return
                        }
                        showEmptyState()
                    }
                })
        // Runs in parallel with the hot-song request, not after it. The order of the two answers
        // does not matter because both end in filterAndShowSongs, which needs both.
        requestUserVocalInfo()
    }

    /**
     * 过滤并显示歌曲
     */
	private fun filterAndShowSongs(songs: MutableList<RecordSongEntity>?) {
        // Works only when the list is non-empty and vocalInfo is set, so the first of the two
        // answers does nothing here and the second fills the pager. Example: hot songs A, B, C and
        // sung ids B, X give filtered = [B], leaving pages A and C.
        if ((songs?.size ?: 0) > 0) {
            // 需先拿到用户声音信息，才能去掉已唱过的歌曲
            if (vocalInfo != null) {
                val vocalCount = vocalInfo?.mixSongIdList?.size ?: 0
                if (vocalCount > 0) {
                    val filtered = ArrayList<RecordSongEntity>()
                    vocalInfo?.mixSongIdList?.forEach { id ->
                        songs?.forEach { hotSong ->
                            if (TextUtils.equals(id, hotSong.mixSongId)) {
                                filtered.add(hotSong)
                            }
                        }
                    }
                    // removeAll edits the caller's list in place, so hotSongs also loses the sung
                    // songs.
                    songs?.removeAll(filtered)
                }
                // If every hot song was already sung the list is empty and getCount returns 0, so
                // the pager shows no pages.
                this.songs = songs
                refreshList()
                // selectPage only finds views that are already instantiated, and ViewPager does
                // not call onPageSelected for the initial page. Page 0 is therefore selected here
                // after a 200 ms delay.
                handler?.postDelayed(object : Runnable {
                    override fun run() {
                        selectPage(0)
                    }
                }, 200)
            }
        }
    }

    /**
     * 请求用户声音信息
     */
    private fun requestUserVocalInfo() {
        val client = HttpClientFactory.newDefaultClient()
        val generateTimbre = "https://api.service.example/platform/operationai/brand/getUserVocalInfo"
        client.url(generateTimbre)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .setBody(RequestProcessor.encode(JSONObject()))
                .configKey(FxConfigKey("show.fx.operationai.brand.getUserVocalInfo"))
                .enqueue(object : ResponseCallback<AiUserVocalInfo>() {
                    override fun onSuccess(obj: AiUserVocalInfo?) {
                        handleVocalInfo(obj)
                    }

                    // A successful call with a null body shows the error state, the same as a
                    // failure.
                    private fun handleVocalInfo(vocalInfo: AiUserVocalInfo?) {
                        if (isHostInvalid()) return
                        if (vocalInfo != null) {
                            this@AiSongRecordFragment.vocalInfo = vocalInfo
                            updateVocalCountText()
                            // The counter is updated before filtering, and filtering shows songs
                            // only if the hot list has already arrived.
                            filterAndShowSongs(hotSongs)
                            return
                        }
                        showEmptyState()
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isHostInvalid()) return
                        showEmptyState()
                    }

                    override fun onNetworkError() {
                        if (isHostInvalid()) return
                        showEmptyState()
                    }
                })
    }

    /**
     * Does nothing when no item view is registered at pos.
     */
    fun selectPage(pos: Int) {
        // The page is looked up by its adapter position among the views currently instantiated.
        val view = cachedViews?.get(pos)
        if (view is AISongRecordItemView) {
            view.fetchSong()
        }
    }

    fun refreshAdapter() {
        // getItemPosition returns POSITION_NONE, so each notify destroys and re-creates every
        // page.
        pagerAdapter?.notifyDataSetChanged()
        // currentItemView is assigned only while songs is null or empty, so the loading state is
        // meant for the placeholder page.
        currentItemView?.showLoading()
        viewPager?.setVisibility(View.VISIBLE)
    }

	fun showEmptyState() {
        pagerAdapter?.notifyDataSetChanged()
        // Shows the error state on the placeholder. The fragment's onClick treats a click with id
        // fa_ai_song_error_layout as a retry through requestHotSongs.
        currentItemView?.showError()
        viewPager?.setVisibility(View.VISIBLE)
    }

    fun refreshList() {
        pagerAdapter?.notifyDataSetChanged()
        viewPager?.setVisibility(View.VISIBLE)
    }

    fun clearCache() {
        cachedViews?.clear()
    }

    private fun onGenerateClick() {
        if (!ClickThrottle.tryAcquire()) {
            return
        }
        // This is the same two-song minimum that enables the button in updateVocalCountText. A
        // null vocalInfo counts as 0.
        if ((vocalInfo?.vocalCount ?: 0) < 2) {
            FxToast.show(context, "已经唱歌曲不足2首！", 0, 1)
            return
        }
        // Generation needs both the stored agreement and a confirmation dialog, and only OK goes
        // on to generateTimbre.
        if (agreementCheckBox != null && agreementCheckBox?.isChecked()!!) {
            DialogUtils3.showConfirmDialog(context, "", "确定现在生成吗？生成后还可以完善声音，演唱5首以上声音更优", "马上生成", "继续演唱", object : DialogUtils.DialogCallback {
                override fun onOKClick(dialog: DialogInterface?) {
                    if (isHostInvalid()) return
                    dialog?.dismiss()
                    generateTimbre()
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                    if (isHostInvalid()) return
                }
            })
        } else {
            FxToast.show(context, "请阅读协议并勾选方框后再尝试", 0, 1)
        }
    }

    /**
     * 生成音色
     */
    private fun generateTimbre() {
        val client = HttpClientFactory.newDefaultClient()
        val generateTimbre = "https://api.service.example/platform/operationai/brand/generateTimbre"
        // uniqKey comes from MD5Utils.generateSessionId for this class and is sent with the common
        // params.
        client.url(generateTimbre).withCommonParams().param("uniqKey", MD5Utils.generateSessionId(javaClass))
                .configKey(FxConfigKey("show.fx.operationai.brand.generateTimbre"))
                .enqueue(object : BaseStringCallback() {
                    override fun onSuccess(data: String?) {
                        // A body equal to the literal text null is passed on as an empty string,
                        // as is a null body.
                        val result = if (TextUtils.equals("null", data)) "" else data
                        // The result reaches listeners in this process through EventBus, and the
                        // web process through WebIpcClient, before the page closes.
                        EventBus.getDefault().post(AiRecordEvent(result ?: ""))
                        WebIpcClient.createRequest("web", "postEvent").putString("key", "AIRecordH5Event").putString("aiRecordDataStr", result
                                ?: "").sendTo("com.zaltatro.dorvatia.lite:web")
                        activity?.finish()
                    }

                    // Failures only show a toast, so the user stays on the page and can tap
                    // generate again.
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        val errorMsg = errorMessage ?: "合成失败"
                        FxToast.show(context, errorMsg, 0, 1)
                    }

                    override fun onNetworkError() {
                        FxToast.show(context, "网络错误", 0, 1)
                    }
                })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // A retry from the placeholder's error state reloads both lists.
            R.id.fa_ai_song_error_layout -> requestHotSongs()
            R.id.fa_iv_back -> activity?.finish()
            R.id.fa_ai_song_product_voice -> onGenerateClick()
            R.id.fa_iv_search -> openSingPage()
            R.id.fa_ai_song_agreement_tv -> DorvatiaRouter.showBrowserPage(context, "https://m.service.example/ether/7ce1ddc5e53d.html")
        }
    }

    /**
     * 打开搜索页搜索其他歌曲
     */
    private fun openSingPage() {
        if (!ClickThrottle.tryAcquire()) {
            return
        }
        // Already-sung ids go to the search page under has_sing_song_info.
        val args = ArrayList<String>()
        vocalInfo?.mixSongIdList?.let {
            args.addAll(it)
        }
        val arguments = Bundle().apply {
            putBoolean("extra_enable_slide", false)
            putInt("fragment_id", R.id.fa_container)
            putBoolean("extra_hide_topbar", true)
            putStringArrayList("has_sing_song_info", args)
        }
        CoreProvider.getProvider().getLoginBridge().startPage(activity, RecordStarVoiceSearchFragment::class.java, false, arguments)
    }

    /**
     * Named for the EventBus main-thread delivery convention. It receives RecordSongHolder events
     * on the main thread while this object is registered.
     */
    fun onEventMainThread(event: RecordSongHolder?) {
        if (event != null) {
            val entity = event.entity
            if (entity != null) {
                val content = "${entity.songName ?: ""}录制完成，请继续下一首"
                DialogUtils3.showTipDialog(context, "", content, "我知道了", ConfirmDialogListener())
                // The count and id list change only when vocalInfo is loaded. Example: vocalCount
                // 1 becomes 2, the counter text shows 2 and the generate button is enabled. A null
                // mixSongId is recorded as an empty string.
                vocalInfo?.let {
                    it.vocalCount += 1
                    it.mixSongIdList?.add(entity.mixSongId ?: "")
                    updateVocalCountText()
                }
                // The page is dropped only if songs holds an element equal to the event entity.
                // Otherwise the pager is left as it is.
                if (songs?.remove(entity) == true) {
                    pagerAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun updateVocalCountText() {
        vocalInfo?.let {
            val notice = "已唱 ${it.vocalCount}首"
            singNoticeView?.setText(notice)
            productVoiceView?.setEnabled(it.vocalCount >= 2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending delayed selectPage so it cannot run after the fragment is destroyed.
        handler?.removeCallbacksAndMessages(null)
        recycledViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views from the destroyed view hierarchy can no longer be looked up by position.
        clearCache()
    }

    /**
     * 记录页面适配器
     */
    inner class RecordPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            // A null songs list yields one placeholder page for the loading and error states. An
            // empty list yields none.
            return songs?.size ?: 1
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The page object is the view itself, because instantiateItem returns the view.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // destroyItem pushes onto the front and pollFirst takes from the front, so the most
            // recently released view is reused first.
            val view = if (recycledViews.isNotEmpty()) {
                recycledViews.pollFirst()
            } else {
                AISongRecordItemView(container.context)
            }
            songs?.let {
                // position is within songs here because getCount equals songs.size whenever songs
                // is non-null.
                val song = it[position]
                song?.let {
                    view.bindSong(it)
                    view.setSingClickListener(PagerItemClickListener(it, this, view))
                }
            }
            // Only the placeholder at position 0, shown while songs is null or empty, becomes
            // currentItemView and routes its clicks to the fragment's onClick.
            if (songs != null && songs?.size != 0) {
                container.addView(view)
            } else {
                if (position == 0) {
                    currentItemView = view
                    currentItemView?.clickListener = this@AiSongRecordFragment
                }
                container.addView(view)
            }
            cachedViews?.put(position, view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (obj is AISongRecordItemView) {
                // Removes the mapping only if it still points at this view, so an entry that a
                // newer view already holds for the same position is kept.
                if (cachedViews?.get(position) === obj) {
                    cachedViews?.remove(position)
                }
                container.removeView(obj)
                // The view is released and queued for reuse by the next instantiateItem.
                obj.release()
                recycledViews.push(obj)
            }
        }

        override fun getItemPosition(obj: Any): Int {
            // Makes notifyDataSetChanged rebuild every page, since songs can lose entries in the
            // middle and positions shift.
            return POSITION_NONE
        }

        inner class PagerItemClickListener(private val entity: RecordSongEntity, private val adapter: RecordPagerAdapter, private val view: AISongRecordItemView) : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!ClickThrottle.tryAcquire()) {
                    return
                }
                val arguments = Bundle().apply {
                    putBoolean("extra_enable_slide", false)
                    // Opens the recording page for this song, passing the entity as a Parcelable
                    // under song_info.
                    putParcelable("song_info", entity)
                    putInt("fragment_id", R.id.fa_container)
                    putBoolean("extra_hide_topbar", true)
                }
                CoreProvider.getProvider().getLoginBridge().startPage(activity, RecordStarVoiceFragment::class.java, false, arguments)
            }
        }
    }

    class CheckedChangeListener(private val kugouId: Long) : CompoundButton.OnCheckedChangeListener {
        /**
         * The Boolean parameter named adapter is the new checked state, stored per user id.
         */
        override fun onCheckedChanged(button: CompoundButton?, adapter: Boolean) {
            AppPrefs.getInstance().setTimbreProductionAgreed(kugouId, adapter)
        }
    }

    /**
     * Used for the recording-finished tip, where OK only dismisses the dialog.
     */
    class ConfirmDialogListener : DialogUtils.DialogCallback {
        override fun onOKClick(dialog: DialogInterface?) {
            dialog?.dismiss()
        }

        override fun onCancelClick(dialog: DialogInterface?) {
        }
    }

}
