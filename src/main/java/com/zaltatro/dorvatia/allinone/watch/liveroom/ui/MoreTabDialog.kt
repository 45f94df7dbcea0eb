package com.zaltatro.dorvatia.allinone.watch.liveroom.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.redloading.ui.RedLoadingHelper
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreTabShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SlideBarDiversionToFxEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.MessageEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SidebarRecExposure
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.BottomMenuManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomPanelEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BottomMenuChangeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabContract
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabPresenter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreSlideTabAdapterV2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreTabPanel
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.LeftSlideDialog
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.MoreTabCallbackRegistry
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

class MoreTabDialog(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val delegateManager: DelegateManager,
    private var isFullScreen: Boolean
) : DialogMediaDelegate(activity, liveRoom), View.OnClickListener,
    ReadyCallback,
    MoreTabContract.MoreTabListener,
    MoreSlideTabAdapterV2.ItemActionListener {

    private var contentView: View? = null
    val adapter by lazy {
        val slideTabAdapter = MoreSlideTabAdapterV2()
        slideTabAdapter.listener = this
        slideTabAdapter
    }
    private var emptyView: View? = null
    private var progressView: View? = null
    private var loadingView: FACommonLoadingView? = null
    private var tipTextView: TextView? = null
    var gridLayoutManager: GridLayoutManager? = null
        private set
    private var loadingDialog: Dialog? = null

    private val moreTabPresenter = MoreTabPresenter(this, liveRoom, isFullScreen)
    var countDownTimer: CountDownHelper? = null
    private var diversionView: SlideBarDiversionDelegate? = null
    private var moreTabView: MoreTabPanel? = null

    private var viewInflated = false

    private val dialogMarginDp = 50
    var liveRoomHelper: SidebarRecExposure? = null
        private set
    var recyclerView: RecyclerView? = null
        private set
    private var pendingRefresh = false


    fun setPendingRefresh(isRefresh: Boolean) {
        pendingRefresh = isRefresh
    }

    fun showMoreTab(params: MoreTabShowEvent?) {
        if (!viewInflated) {
            inflateView()
        }
        if (!viewInflated || params == null) {
            return
        }

        val dialogShowing = dialog != null && dialog.isShowing

        if (dialogShowing) {
            return
        }
        if (dialog == null) {
            initDialog()
            if (FAConstant.isMoreTabAutoRefreshOpen()) {
                startCountDown()
            }
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
        if (params.needRefresh) {
            moreTabPresenter.reset()
        }
        moreTabPresenter.updateSource(params.source)
        moreTabView?.updateMenuItems(BottomMenuManager.getInstance().menuItems)
        ThreadUtils.postDelayed(Runnable {
            liveRoomHelper?.reportExposure(context, adapter, gridLayoutManager)
            liveRoomHelper?.reportBiExposure(adapter, gridLayoutManager)
        }, 300L)
        if (FAConstant.isMoreTabAutoRefreshOpen()) {
            resumeCountDown()
        }
        MoreTabCallbackRegistry.notifyMoreTabOpen()
    }

    override fun attachView(view: View?) {
        super.attachView(view)
    }

    override fun markInitDataed() {
        super.markInitDataed()
        inflateView()
    }

    fun inflateView() {
        if (viewInflated) {
            return
        }
        val view =
            LayoutInflater.from(context).inflate(R.layout.fx_liveroom_in_one_more_tab, null)
        viewInflated = true
        bindViews(view)
        moreTabPresenter.loadData()
        BottomMenuManager.getInstance().fetchMenu(null)
        initSubViews(view)
    }

    private fun initSubViews(view: View) {
        diversionView = SlideBarDiversionDelegate.create(
            mActivity
        ) { entity -> onDiversionClick(entity) }
        diversionView?.attachView(view)

        moreTabView = MoreTabPanel(mActivity, liveRoom, isFullScreen)
        moreTabView?.bindView(view)
        delegateManager.addDelegate(moreTabView)
    }

    private fun bindViews(root: View) {
        contentView = root
        RedLoadingHelper.bind(contentView, 914262767, this::class.java)

        recyclerView = findViewById<RecyclerView>(R.id.fx_liveroom_in_one_more_tab_recyclerView)
        progressView = findViewById<View>(R.id.other_loaded_progress)
        loadingView = findViewById<FACommonLoadingView>(R.id.fx_kg_common_loading_layout)
        loadingView?.setPageId(714423739)

        emptyView = findViewById<View>(R.id.fx_liveroom_more_slide_tab_empty_retry)
        emptyView?.setOnClickListener(this)
        recyclerView?.apply {
            gridLayoutManager = GridLayoutManager(getHostActivity(), 60, RecyclerView.VERTICAL, false)
            layoutManager = gridLayoutManager
            adapter = this@MoreTabDialog.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        liveRoomHelper?.reportExposure(
                            this@MoreTabDialog.context,
                            this@MoreTabDialog.adapter,
                            gridLayoutManager
                        )
                        liveRoomHelper?.reportBiExposure(this@MoreTabDialog.adapter, gridLayoutManager)
                        MoreTabReporter.flushPendingContentEvents()
                    }
                }
            })
            liveRoomHelper = SidebarRecExposure()
        }

        tipTextView = findViewById<TextView>(R.id.fx_video_forecast_tv)
        tipTextView?.apply {
            val tipBg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                cornerRadius = DisplayUtil.dpToPx(13f)
                colors = arrayOf("", "")
                    .map { DisplayUtil.parseColor(it) }
                    .toIntArray()
                orientation = GradientDrawable.Orientation.RIGHT_LEFT
            }
            background = tipBg
        }

        val slidebarBubble = findViewById<ImageView>(R.id.fx_liveroom_more_slide_tab_top_tip)
        slidebarBubble.setImageResource(R.drawable.fa_more_tab_top_tip)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.fx_liveroom_more_slide_tab_empty_retry) {
            setLoadingState(true, false)
            moreTabPresenter.loadData()
        }
    }

    override fun onItemClick(v: View, itemPos: Int, itemType: Int) {
        moreTabPresenter.onItemClick(v, adapter, itemPos, itemType)
    }

    override fun smoothScrollTo(position: Int, time: Int) {
        if (time >= 0) {
            ThreadUtils.postDelayed(Runnable { recyclerView?.smoothScrollToPosition(position) }, time.toLong())
        } else {
            recyclerView?.smoothScrollToPosition(position)
        }
    }

    override fun getDialogGravity(): Int = Gravity.RIGHT

    override fun getDialogWidth(): Int {
        return if (DisplayUtils.isUnfolded()) {
            Math.min(
                DisplayUtils.getScreenWidth(context)
                    .div(2), DisplayUtils.getScreenHeight(
                    context
                )
            )
        } else {
            Math.min(
                DisplayUtils.getScreenWidth(context),
                DisplayUtils.getScreenHeight(context)
            ) -
                    DisplayUtils.dip2px(context, dialogMarginDp.toFloat())
        }
    }

    private fun initDialog() {
        dialog = showDialog(getDialogWidth(), -1, true, false, true)
        val window = dialog.window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            val decorView = window.decorView
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        dialog.window?.setWindowAnimations(R.style.Fx_Android_Animation_Slide_Right_Left)
    }

    fun showDialog(
        width: Int,
        height: Int,
        dimBehind: Boolean,
        transparentBackground: Boolean,
        withListeners: Boolean
    ): Dialog? {
        if (dialog != null) {
            dialog.setOnDismissListener(null)
            dialog.setOnShowListener(null)
        }
        hidePanel()
        val view = getContentView()
        if (view?.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        dialog = buildDialog(view, width, height, Gravity.RIGHT, dimBehind, transparentBackground)
        if (withListeners) {
            dialog.setOnDismissListener { onDialogDismissed() }
            dialog.setOnShowListener { onDialogShown() }
            DialogManagerProxy.track(dialog)
        }
        return dialog
    }

    private fun buildDialog(
        view: View?,
        width: Int,
        height: Int,
        gravity: Int,
        dimBehind: Boolean,
        transparentBackground: Boolean
    ): Dialog? {
        if (view == null) {
            return null
        }
        val dialog: Dialog = LeftSlideDialog(context, R.style.Fx_LeftSlideDialog)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(view)
        val window = dialog.window
        val params = window?.attributes
        if (params != null) {
            if (!dimBehind) {
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                params.dimAmount = 0f
            } else {
                params.dimAmount = 0.2f
            }
            params.gravity = gravity
            params.width = width
            params.height = height
            window?.attributes = params
        }
        if (transparentBackground && window != null) {
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        return dialog
    }

    override fun shouldRegisterFold(): Boolean {
        return true
    }

    override fun onDestroy2() {
    }


    override fun setLoadingState(isLoading: Boolean, empty: Boolean) {
        if (isLoading) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.GONE
            progressView?.visibility = View.VISIBLE
            loadingView?.setText("")
            loadingView?.showLoading()
        } else {
            loadingView?.stopLoading()
            progressView?.visibility = View.GONE
            if (empty) {
                recyclerView?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            } else {
                recyclerView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
            }
        }
    }

    override fun updateItems(newData: ArrayList<Pair<Int, Any?>>) {
        adapter.setItems(newData)
    }

    override fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    override fun showDiversion(entity: SlideBarDiversionToFxEntity?) {
        if (diversionView?.bind(entity) == true) return
        val diversionLayout =
            findViewById<RelativeLayout>(R.id.fx_liveroom_more_slide_tab_diversion) ?: return
        if (entity == null) return
        if (TextUtils.isEmpty(entity.backImg)) {
            return
        }
        val isDorvatiaApp = CoreProvider.isDorvatiaMode()
        if (isDorvatiaApp) {
            diversionLayout.visibility = View.GONE
        } else {
            val title = findViewById<TextView>(R.id.fx_liveroom_more_slide_tab_diversion_title)
            val text = findViewById<TextView>(R.id.fx_liveroom_more_slide_tab_diversion_text)
            val leftImg = findViewById<ImageView>(R.id.fx_liveroom_more_slide_tab_diversion_left)
            val backImage = findViewById<ImageView>(R.id.fx_liveroom_more_slide_tab_diversion_back)
            if (DisplayUtils.isAppInstalled(context, "")) {
                if (!TextUtils.isEmpty(entity.hasDownLoadMainText))
                    title?.text = entity.hasDownLoadMainText
                if (!TextUtils.isEmpty(entity.hasDownLoadSubText))
                    text?.text = entity.hasDownLoadSubText
            } else {
                if (!TextUtils.isEmpty(entity.noDownLoadMainText))
                    title?.text = entity.noDownLoadMainText
                if (!TextUtils.isEmpty(entity.noDownLoadSubText))
                    text?.text = entity.noDownLoadSubText
            }

            if (!TextUtils.isEmpty(entity.icon)) {
                ImageLoader.with2(context).buildRequest(entity.icon)
                    .loadRequest(leftImg)
            }

            if (!TextUtils.isEmpty(entity.backImg)) {
                ImageLoader.with2(context).buildRequest(entity.backImg)
                    .callback(DiversionImageCallback(diversionLayout))
                    .loadRequest(backImage)
            }
            diversionLayout.setOnClickListener { onDiversionClick(entity) }
        }

    }

    // Shows the diversion banner only once its background image has loaded
    class DiversionImageCallback(private val layout: RelativeLayout) :
        ImageLoadCallback2<Any>() {
        override fun onResult(obj: Any?) {
            showImage(obj as Drawable)
        }

        override fun onError(canceled: Boolean) {
            layout.visibility = View.GONE
        }

        fun showImage(drawable: Drawable) {
            layout.visibility = View.VISIBLE
        }
    }

    private fun onDiversionClick(entity: SlideBarDiversionToFxEntity?) {
        if (entity != null && entity.type == 2 && !TextUtils.isEmpty(entity.url)) {
            DorvatiaRouter.openUrl(context, entity.url)
        } else {
            openDorvatia()
        }
        BiStatistics.onEvent(getHostActivity(), "FX_LIVE_ROOM_MORE_TAB_open_dorvatia")
    }

    private fun openDorvatia() {
        if (DorvatiaRouter.openDorvatia(
                getHostActivity(),
                LiveRoomInOneStaticCache.getCurrentRoomId().toLong(),
                dialog
            )
        ) {
            forwardMessage(DialogMediaDelegate.obtainMessage(653, 6))
        } else {
            FxToast.show(context, "")
        }
    }


    override fun onTimeTick(millisUntilFinished: Long) {
        super.onTimeTick(millisUntilFinished)
        moreTabPresenter.subscribeRoom(millisUntilFinished)
    }


    override fun onReady() {
        moreTabPresenter.reset()
        diversionView?.onReady()
    }

    override fun createLoadingDialog() {
        loadingDialog = LoadingDialogBuilder(context, 0)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .build()
    }

    fun onEventMainThread(event: BottomMenuChangeEvent) {
        if (!viewInflated) {
            return
        }
        moreTabView?.updateMenuItems(BottomMenuManager.getInstance().menuItems)
    }

    fun onEventMainThread(event: LiveRoomPanelEvent?) {
        if (event != null) {
            if (event.shown) {
                showMoreTab(MoreTabShowEvent(false))
            } else {
                hidePanel()
            }
        }
    }

    fun onEventMainThread(messageEvent: MessageEvent?) {
        if (messageEvent != null) {
            messageEvent.message?.let { forwardMessage(it) }
        }
    }

    override fun dismissDialog() {
        hidePanel()
    }

    override fun getActivity(): Activity {
        return mActivity
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun getContentView(): View? {
        return contentView
    }

    override fun onDialogShown() {
        super.onDialogShown()
        moreTabPresenter.showSidebar(moreTabPresenter.isFirstShow)
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
        adapter.releaseDefaultProxy()
        MoreTabReporter.reset()
        MoreTabCallbackRegistry.notifyMoreTabClose()
    }

    override fun destroy() {
        super.destroy()
        adapter.releaseDefaultProxy()
        moreTabPresenter.destroy()
        MoreTabReporter.reset()
        countDownTimer?.apply {
            cancel()
            countDownTimer = null
        }
    }

    // Periodically refreshes the tab data; the interval is configured in seconds
    private fun startCountDown() {
        pendingRefresh = false
        val countdownSeconds = FAConstant.getIntConfig(FAConstantKey("fx_more_tab_refresh_interval", 300))
        if (countDownTimer == null) {
            val countdownMs = if (countdownSeconds > 0) 1000L * countdownSeconds else 5 * 60 * 1000L
            countDownTimer = object : CountDownHelper(
                countdownMs,
                1000L
            ) {
                override fun onFinish() {
                    countDownTimer?.apply {
                        cancel()
                        countDownTimer = null
                    }
                    pendingRefresh = true
                    resumeCountDown()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Ignored
                }
            }
        }
        countDownTimer?.start()
    }

    private fun resumeCountDown() {
        if (dialog != null && dialog.isShowing && pendingRefresh) {
            moreTabPresenter.reloadIfIdle()
            startCountDown()
        }
    }

}
