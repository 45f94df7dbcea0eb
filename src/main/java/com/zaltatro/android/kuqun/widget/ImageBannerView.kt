/*
 * Shows a swiping banner of reward, interaction and activity pages in a chat screen, and builds
 * one view per page with a cache keyed by page type. buildPagesData turns
 * ListenRewardManager.rewardList into page items and decides whether the online-reward page
 * appears; showRewardItem or clearRewardItem then feeds the chosen items to updateData. updateData
 * duplicates the list with shifted types when there is more than one page, resets the cache and
 * pre-builds every view through refreshData. The pager later asks createItemView(parent, position)
 * for each page. Auto-scrolling waits, while the reward page is shown, until the crown animation
 * callback sets finishAnimImg.
 */
package com.zaltatro.android.kuqun.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.DataBeanList
import com.zaltatro.android.kuqun.kuqunchat.entities.ImgPlaylistItem
import com.zaltatro.android.kuqun.kuqunchat.freshman.YsInteractiveWidgetDelegate
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FrameAnimator
import com.zaltatro.android.kuqun.kuqunchat.listengift.ListenRewardManager
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils

open class ImageBannerView : GestureAutoBannerView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private val logTag = "kuqn.ImageBannerView"

    /**
     * Receives page clicks from bindItemView and crown or duration clicks from bindSceneView;
     * these clicks are reached through updateIndicator, so nothing is delivered while it is null.
     */
    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * 当前聊天页
     */
    private var chatFragment: KuQunChatFragment? = null


    /**
     * 包括重复的两个item
     */
    private val dataList = ArrayList<ImgPlaylistItem>()
    /**
     * Set to true by updateData once dataList has been rebuilt.
     */
    private var dataReady = false


    /**
     * 其他奖励数据，除在线奖励
     */
    private val otherPagesData = ArrayList<ImgPlaylistItem>()

    /**
     * 在线奖励模拟数据
     */
    private var rewardItem: ImgPlaylistItem? = ImgPlaylistItem()

    /**
     * 是否展示在线奖励
     */
    var needShowReward: Boolean = true
        private set

    /**
     * 展示第一页动画过度
     */
    private var finishAnimImg = false


    /**
     * 场景图标列表
     */
    private val sceneIcons = ArrayList<ImageView>()


    /**
     * 热度label列表
     */
    private val hotTextViews = ArrayList<TextView>()

    /**
     * Duration labels of reward pages, collected in bindSceneView and handed out by createAdapter.
     */
    private val rewardTextViews = ArrayList<TextView>()

    /**
     * 控制是否展示🔥
     */
    private var showSpecial = false

    /**
     * Maps a page type to its built view, so each type (shifted copies included) has at most one
     * cached view; only other-type and reward-type pages are stored here.
     */
    private val viewCache = HashMap<Int, View>()


    fun updateIndicator(): OnItemClickListener? {
        return listener
    }


    /**
     * 热度label列表
     */
    fun obtainScrollMessage(): ArrayList<TextView> {
        return hotTextViews
    }
    /**
     * 时长label列表
     */
    fun createAdapter(): ArrayList<TextView>{
        return rewardTextViews
    }

    fun setChatFragment(chatFragment: KuQunChatFragment?) {
        this.chatFragment = chatFragment
    }

    fun setFinishAnimImg(img:Boolean){
        this.finishAnimImg = img
    }

    fun setShowSpecial(showSpecial: Boolean) {
        this.showSpecial = showSpecial
    }
    /**
     * 是否展示🔥样式
     */
    fun restartAutoScroll() = showSpecial


    /**
     * 设置页面数据，多于一页时追加一份偏移后的副本
     */
    fun updateData(items: ArrayList<ImgPlaylistItem>) {
        // Items of two or more are laid out as originals followed by shifted copies, e.g. types A,
        // B become A, B, A+offset, B+offset, so the count is doubled; a single item stays alone.
        dataList.clear()
        /**
         * 第一页
         */
        val pageOne = ArrayList<ImgPlaylistItem>()
        pageOne.addAll(items)
        for (page in pageOne) {
            dataList.add(page)
        }

        if (pageOne.size > 1) {
            for (page in pageOne) {
                val newPage = page.copy()
                // The shifted type keeps the copy apart from its original in viewCache, and every
                // type check elsewhere also accepts type minus offset so that copies are still
                // recognised.
                newPage.type += ImgPlaylistItem.offset()
                // The copy's id is set to its shifted type, while the original item keeps its
                // own id.
                newPage.id = newPage.type.toLong()
                dataList.add(newPage)
            }
        }


        dataReady = true

        // The pager count is the doubled size, e.g. 3 items give 6 pages.
        setCount(dataList.size)
        // Cleared before refreshData so views of the previous data set are not reused for types
        // that now carry other content.
        viewCache.clear()
        refreshData()


    }

    /**
     * 是否根据规则切换
     * 1、初始状态（没有在线奖励，则按默认规则进行滚动）
     * 2、动画播放结束
     *
     */
    override fun canAutoScroll(): Boolean {
        Log.i(logTag, "needShowReward = $needShowReward,finishAnimtorImg = $finishAnimImg,autoScrollingOn = $autoScroll")

        // With the reward page shown, auto-scroll stays off until CrownAnimCallback has set
        // finishAnimImg after its delay; without it, only autoScroll decides.
        return if (needShowReward) {
            if (finishAnimImg) {
                autoScroll
            }else{
                false
            }
        } else {
            autoScroll
        }


    }

    /**
     * 展示在线奖励页
     */
    fun showRewardItem() {
        Log.i(logTag, "showRewardItemShow, needShowReward = $needShowReward")

        val items = ArrayList<ImgPlaylistItem>()

        /**
         * 在线奖励
         */
        if (rewardItem == null) {
            // rewardItem is nulled by clearRewardItem, so a new reward item with rewardType is
            // created here before the page can be shown again.
            val item = ImgPlaylistItem()
            item.type = ImgPlaylistItem.rewardType()
            rewardItem = item
        }
        if (needShowReward) {
            this.rewardItem?.let { items.add(it) }
        }
        /**
         * 其他内容
         */
        if (!otherPagesData.isNullOrEmpty()) {
            items.addAll(otherPagesData)
        }

        // The reward page, when present, comes first and the other pages follow in the order of
        // otherPagesData.
        updateData(items)

    }

    /**
     * 根据奖励列表构建页面数据
     */
    fun buildPagesData(): ArrayList<ImgPlaylistItem> {
        Log.i(logTag, "showPageOtherItemShow")
        val otherDatas = ArrayList<ImgPlaylistItem>()
        var needShowRewardNew = false
        // A null or empty reward list leaves the online-reward page switched on; otherwise it is
        // shown only if some entry with show == 1 has sign "online_reward".
        if (ListenRewardManager.rewardList.isNullOrEmpty()) {
            needShowRewardNew = true
        }
        //数据为了复制一份切分稳定性
        val rewards = ArrayList<DataBeanList.DataBean2>()
        ListenRewardManager.rewardList?.let {
            rewards.addAll(it)
            var type = 0
            rewards.forEach { reward ->
                Log.i(logTag, "reward = $reward, reward.show = ${reward.show}, reward.sign = ${reward.sign}, reward.show == 1${reward.show == 1}, online_reward.equals(reward.sign) = ${"online_reward" == reward.sign}")

                try {
                    if (reward.show == 1) {
                        if ("online_reward" == reward.sign) {
                            //在线奖励
                            needShowRewardNew = true
                            Log.i(logTag, "needShowRewardHit")

                        }
                        if ("online_reward" != reward.sign) {
                            val otherData = ImgPlaylistItem()
                            // type counts only shown entries that are not online rewards, e.g.
                            // [online, X, hidden Y, Z] gives X otherType()+0 and Z otherType()+1,
                            // so each such page has its own cache key.
                            otherData.type = ImgPlaylistItem.otherType() + type
                            otherData.imageUrl = reward.icon
                            otherData.jumpLink = reward.link
                            otherData.text = reward.name
                            otherData.jumpType = reward.jump
                            otherData.sign = reward.sign
                            otherData.id = otherData.type.toLong()
                            otherDatas.add(otherData)
                            type++
                        }
                    }
                } catch (e: Exception) {
                    Log.e(logTag, "e = $e")
                }
            }

        }
        Log.i(logTag, "needShowRewardHit = $needShowRewardNew, otherPagesData.size = ${otherDatas.size}")

        // This is the only place that writes needShowReward; the result is also stored in
        // otherPagesData but not pushed to the pager, so callers pass the returned list on
        // themselves.
        needShowReward = needShowRewardNew
        setOtherPagesData(otherDatas)

        val allPages = ArrayList<ImgPlaylistItem>()

        if (needShowReward) {
            // rewardItem may be null after clearRewardItem, in which case no reward page is
            // returned even when needShowReward is true.
            this.rewardItem?.let { allPages.add(it) }

        }
        allPages.addAll(otherDatas)

        Log.i(logTag, "otherPagesData.size = ${otherDatas.size}, allPagesDataNew.size = ${allPages.size}, needShowReward = $needShowReward")

        return allPages
    }

    /**
     * 在线奖励调度完成消失
     */
    fun clearRewardItem() {
        // Runs only once per reward item; updateData copies otherPagesData into dataList, so the
        // saved list itself is left unchanged.
        if (rewardItem != null) {
            rewardItem = null
            updateData(otherPagesData)
        }
    }


    /**
     * 刷新互动入口的倒计时
     */
    fun updateCountdown(countdown: Int) {
        // Only views of newbie-type pages are registered in bannerViews, so only those pages get
        // the new countdown text.
        for (bannerView in bannerViews) {
            bindCountdownView(bannerView, countdown)
        }

    }

    private val bannerViews =  mutableListOf<View>()

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
    }


    override fun onPageSelected2(position1: Int) {
        super.onPageSelected2(position1)
    }

    override fun createItemView(parent: ViewGroup, position: Int): View? {
        // Newbie and scene pages are built fresh on every call, while other types come from
        // viewCache when refreshData has already built them.
        val data = dataList[position]
        /**
         * 新人入口
         */
        return if (data.type == ImgPlaylistItem.newbieType() || ImgPlaylistItem.newbieType() == data.type - ImgPlaylistItem.offset() ||
                /**
                 * 场景入口
                 */
                data.type == ImgPlaylistItem.sceneType() || ImgPlaylistItem.sceneType() == data.type - ImgPlaylistItem.offset()) {
            createItemView(dataList[position])
        } else if (viewCache[data.type] != null) {
            /**
             * 其他,直播数据
             */
            getCachedView(data.type)
        } else if (dataList.size >= 1 && position >= 0 && position < dataList.size) {
            createItemView(dataList[position])
        } else {
            View(context)
        }
    }


    override fun onItemDestroyed(view: View?) {
        super.onItemDestroyed(view)
        // Dropping destroyed views keeps updateCountdown from writing to pages that are no longer
        // in the pager.
        if (bannerViews.contains(view)) {
            bannerViews.remove(view)
        }
    }
    override fun isDualPage(): Boolean {
        // True once updateData has doubled a list of two or more items (4 or more pages); a single
        // page stays at 1.
        return dataList.size > 2
    }

    fun createItemView(datas: ImgPlaylistItem): View {
        // Besides otherType() itself, any type found in otherPagesData (original or shifted)
        // counts here, which covers the otherType()+index types from buildPagesData.
        return if (ImgPlaylistItem.otherType() == datas.type || ImgPlaylistItem.otherType()  == datas.type - ImgPlaylistItem.offset() ||
                otherPagesData.any { it.type == datas.type || it.type == datas.type - ImgPlaylistItem.offset() }) {
            val cacheView = getCachedView(datas.type)
            if (cacheView != null) return cacheView
            /**
             * 背景列表
             */
            val view = LayoutInflater.from(context).inflate(R.layout.kuqun_banner_image_item, this, false)

            bindItemView(view, datas)
            // The type includes any offset, so an original and its shifted copy each get their own
            // inflated view.
            viewCache[datas.type ] = view
            view
        } else if (ImgPlaylistItem.rewardType() == datas.type || ImgPlaylistItem.rewardType() == datas.type - ImgPlaylistItem.offset()) {

            val cacheView = getCachedView(datas.type)
            if (cacheView != null) {
                return cacheView
            }
            val view = LayoutInflater.from(context).inflate(R.layout.kuqun_banner_crown_item, this, false)
            bindSceneView(view)

            viewCache[datas.type] = view

            view
        } else if (ImgPlaylistItem.newbieType() == datas.type || ImgPlaylistItem.newbieType() == datas.type - ImgPlaylistItem.offset()) {
            /**
             * 互动玩法
             */
            val view = LayoutInflater.from(context).inflate(R.layout.kuqun_banner_interact_item, this, false)

            // The countdown comes from YsInteractiveWidgetDelegate at creation, and later values
            // arrive through updateCountdown.
            bindCountdownView(view, YsInteractiveWidgetDelegate.getCountdownSeconds())

            view.setOnClickListener(datas.clickListener)
            // Not cached by type, so a view is registered here each time one is built.
            bannerViews.add(view)
            view
        } else if (ImgPlaylistItem.sceneType() == datas.type || ImgPlaylistItem.sceneType() == datas.type - ImgPlaylistItem.offset()) {
            /**
             * 新人数据
             */
            val view = LayoutInflater.from(context).inflate(R.layout.kuqun_banner_interact_item, this, false)
            bindNewbieView(view)
            view.setOnClickListener(datas.clickListener)
            view

        } else {
            // Unknown types get an empty view, which is not cached.
            return View(context)
        }
    }





    /**
     * 保存除在线奖励外的其他页面数据
     */
    fun setOtherPagesData(items: ArrayList<ImgPlaylistItem>) {
        otherPagesData.clear()
        otherPagesData.addAll(items)
    }


    /**
     * 预先创建所有页面的View
     */
    fun refreshData() {
        // Builds every page once so cacheable views already exist before the pager asks for them;
        // the returned views are not needed here.
        var i = 0
        val size = dataList.size
        while (i < size) {
            val data = dataList[i]
            val view = createItemView(data)
            i++
        }

        // One item is never doubled by updateData, so the view for its shifted type is pre-built
        // here, while dataList keeps a single entry.
        if (dataList.size == 1) {
            //如果只有一个，手动在多加一个
            val data = dataList.get(0)

            val dataC = data.copy()
            dataC.type = dataC.type + ImgPlaylistItem.offset()
            dataC.id = dataC.type.toLong()
            val view = createItemView(dataC)
        }
    }

    fun getCachedView(viewType: Int): View? {
        if (viewCache[viewType] != null) {
            val view: View? = viewCache[viewType]
            // A cached view may still be attached to a former parent, and it has to be detached
            // before the pager can add it again.
            if (view?.getParent() != null && view.getParent() is ViewGroup) {
                (view.getParent() as ViewGroup).removeView(view)
            }
            view?.visibility = View.VISIBLE
            return view
        }
        return null
    }

    fun bindItemView(view: View?, pItem: ImgPlaylistItem) {
        view?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Looks up the listener at click time, so a listener set after binding still
                // receives the click.
                updateIndicator()?.onItemClick(v, pItem)
            }
        })

        val bottomIv: ImageView? = view?.findViewById(R.id.kuqun_banner_background_imgv)
        // Requires chatFragment to have been set through setChatFragment before any other-type
        // page is built.
        Glide.with(chatFragment!!)
                .load(pItem.imageUrl)
                .into(bottomIv!!)

        val item: TextView? = view?.findViewById(R.id.kuqun_banner_activity_btn)
        if (item != null) {
            LevelStyleHelper.setBackgroundGradient(item, 1, intArrayOf(0xFFFF91C0.toInt(), 0xFFFF5A9F.toInt()), 15f)
            item.text = pItem.text

            // Labels of four or more characters use 8dp and shorter ones 10dp, e.g. a 3-character
            // name gets 10dp; a null text keeps the layout's size.
            pItem.text?.let { text ->
                if (text.length >= 4) {
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.dpToPx(context, 8f).toFloat())

                } else {
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.dpToPx(context, 10f).toFloat())
                }
            }

        }

    }


    private fun bindCountdownView(view: View, countdown: Int) {
        val leftBtn: ImageView = view.findViewById(R.id.kuqun_banner_left_btn)
        val rightBtn: TextView = view.findViewById(R.id.kuqun_banner_right_btn)
        rightBtn.setBackgroundResource(R.drawable.jj_kuqun_chat_live_corner_16)
        // Seconds are zero-padded to two digits under a fixed "00:" minutes part, e.g. 7 shows
        // "00:07" and 42 shows "00:42"; zero or a negative value shows the idle icon and label.
        if (countdown > 0) {
            leftBtn.setImageResource(R.drawable.gh_kuqun_banner_interact_play_time)
            var s: String = countdown.toString()
            if (countdown < 10) {
                s = "0$s"
            }
            rightBtn.text = "00:$s"
            return
        }
        leftBtn.setImageResource(R.drawable.gh_kuqun_banner_interact_play_none)
        rightBtn.text = "互动玩法"
    }


    private fun bindNewbieView(view: View) {
        val leftBtn: ImageView = view.findViewById(R.id.kuqun_banner_left_btn)
        val rightBtn: TextView = view.findViewById(R.id.kuqun_banner_right_btn)
        rightBtn.setBackgroundResource(R.drawable.gh_kuqun_corner_play_item)
        leftBtn.setImageResource(R.drawable.gh_kuqun_banner_interact_new_play)
        rightBtn.text = "新人数据"
    }


    private fun bindSceneView(view: View?) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(logTag, "" + (view != null))
        }


        //主要图标
        val ivCrown: ImageView = view?.findViewById<ImageView>(R.id.kuqun_banner_crown_imgv) as ImageView
        val ivNumber: TextView = view?.findViewById<TextView>(R.id.kuqun_banner_crown_hot_tv) as TextView
        val ivRight: TextView = view?.findViewById<TextView>(R.id.kuqun_banner_crown_duration_tv) as TextView

        // Each reward view adds its hot label to hotTextViews, which obtainScrollMessage hands
        // out.
        if (ivNumber != null) {
            // The label's fill colour (white outline) follows showSpecial at bind time only. Later changes do not
            // recolour existing labels.
            LevelStyleHelper.setBackgroundStroked(ivNumber, (if (showSpecial) 0xFFF6003A else 0xFFFF0CA2).toInt(), 15f, 0xFFFFFFFF.toInt(), 1.5f)
            hotTextViews.add(ivNumber)
        }


        if (ivCrown != null) {
            ivCrown.setImageResource(if (showSpecial) R.drawable.gh_kuqun_crown_left_top_3_fire_dynamic else R.drawable.gh_kuqun_crown_left_top_3)
            // Both branches pass a CrownAnimCallback, so finishAnimImg is set once FrameAnimator
            // reports the animation finished, whether showSpecial is on or off.
            if (showSpecial) {
                FrameAnimator.show(ivCrown, CrownAnimCallback(ivCrown))
            } else {
                FrameAnimator.hide(ivCrown, CrownAnimCallback(ivCrown))
            }


            ivCrown.setOnClickListener { v -> updateIndicator()?.onButtonClick(v) }

            // Crown views are kept in sceneIcons once they have been bound.
            sceneIcons.add(ivCrown)
        }

        if (ivRight != null) {
            ivRight.setOnClickListener { v -> updateIndicator()?.onButtonClick(v) }
            rewardTextViews.add(ivRight)
        }
    }

    inner class CrownAnimCallback(private val imageView: ImageView) : FrameAnimator.AnimCallback {

        /**
         * Always returns false, so this callback never asks FrameAnimator to hide the crown early.
         */
        override fun shouldHide(frame: Long): Boolean {
            return false
        }

        override fun onFinish(show: Boolean, frame: Long) {
            imageView.visibility = View.VISIBLE
            // Reads showSpecial again through restartAutoScroll at finish time, so a change made
            // during the animation picks the final image.
            imageView.setImageResource(if (restartAutoScroll()) R.drawable.gh_kuqun_crown_left_top_3_fire_dynamic else R.drawable.gh_kuqun_crown_left_top_3)

            imageView.postDelayed(object : Runnable { //延迟后执行runnable中的操作
                override fun run() {


                    // Setting this after intervalMillis lets canAutoScroll begin scrolling when
                    // the reward page is shown.
                    setFinishAnimImg(true)


                }
            }, intervalMillis.toLong())
        }
    }


    /**
     * onItemClick carries the page item of an activity page; onButtonClick is used for the crown
     * image and the duration label of the reward page.
     */
    interface OnItemClickListener {

        fun onItemClick(view: View, data: ImgPlaylistItem)


        fun onButtonClick(v: View)
    }
}
