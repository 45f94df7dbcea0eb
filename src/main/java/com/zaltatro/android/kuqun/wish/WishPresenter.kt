/*
 * Drives the wish feature for a WishView: it fetches wish details and gift recommendations,
 * submits a wish, and keeps the results in one WishGiftState plus a pending flag. Each request
 * runs on an io thread and is observed on the main thread. There, a map step writes the response
 * into giftState before the subscriber reports to the view, so view callbacks read the updated
 * state. The readiness, count, total, slot list and JSON getters all read giftState. They fall
 * back to false, 0 or null before anything is loaded or after reset.
 */
package com.zaltatro.android.kuqun.wish

import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData
import com.zaltatro.android.kuqun.wish.protocol.WishProtocol
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import org.json.JSONArray
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * 心愿逻辑代理
 */
class WishPresenter(val wishView: WishView) {

    private val subscriptionManager = SubscriptionManager.createInstance()
    /**
     * Starts true and is cleared only by applyDetail on a successful type 1 detail load or by
     * setPending. reset, clearWish, updateGiftNums, loadGifts and the status 0 branch of
     * loadWishDetail set it back to true.
     */
    private var pending = true
    /**
     * Null until the first successful load. After that, applyGifts or applyWishData reuse the same
     * object until reset sets it back to null.
     */
    private var giftState: WishGiftState? = null


    /**
     * 设置待用状态
     */
    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    fun isPending(): Boolean {
        return pending
    }


    fun reset() {
        pending = true
        giftState = null
        subscriptionManager.unsubscribeAll()
    }


    /**
     * 加载心愿详情视图
     */
    fun loadWishDetail(groupId: Int, type: Int) {
        // applyDetail runs on the main thread inside map, so giftState is already updated before
        // onNext runs.
        WishProtocol().fetchWishList(groupId, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { data ->
                    applyDetail(type, data)
                    data//不处理直接转到下游
                }
                .subscribe(object : Subscriber<WishDetailData>() {
                    override fun onNext(data: WishDetailData?) {
                        if (data?.isNetSucceed == true) {
                            data.data?.run {
                                // A type 1 response with status 0 undoes the pending false that
                                // applyDetail just set, and it replaces the cached gifts with an
                                // empty list; status 0 leaves the slots in place.
                                if (status == 0 && type == 1) {
                                    setPending(true)
                                    applyGifts(status, ArrayList())
                                    // The group id from GroupStatusManager is passed as
                                    // refreshWish's first argument, with refresh false so that a
                                    // failure shows no tip.
                                    if (wishView.isGroupManager()) {//群管理主动获取礼物列表
                                        val groupId = GroupStatusManager.getInstance().groupId
                                        refreshWish(groupId, false)
                                    }
                                }
                            }
                            // Runs for every successful response, whether or not the status 0
                            // branch above ran.
                            wishView.loadWishDetailFinish(true, type, data.data)
                        } else {
                            showFailure()
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        showFailure()
                    }


                    private fun showFailure() {
                        wishView.loadWishDetailFinish(false, type)
                    }
                })
    }


    /**
     * 刷新心愿礼物推荐
     * refresh为true时提示错误信息
     */
    fun refreshWish(status: Int, refresh: Boolean) {
        // applyWishData fills the slots inside map, before onNext, so loadWishRecommendFinish
        // already sees them. On a failed response the slots keep their previous contents.
        WishProtocol().fetchRecommend(status).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { data ->
                    applyWishData(data)
                    data
                }
                .subscribe(object : Subscriber<WishDetailData>() {
                    override fun onNext(data: WishDetailData?) {
                        if (data?.isNetSucceed == true) {
                            wishView.loadWishRecommendFinish(true, refresh, data.data)
                        } else {
                            showError(data?.error)
                        }
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        showError("")
                    }


                    private fun showError(message: String?) {
                        var error = message
                        // A missing or empty server message falls back to a generic network error.
                        // As a result, whether the tip shows depends only on refresh, and
                        // loadWishRecommendFinish(false) is reported either way.
                        if (error.isNullOrEmpty()) {
                            error = "网络错误，请稍后重试"
                        }
                        if (refresh && error.isNotEmpty()) {
                            wishView.showWishTip(error)
                        }
                        wishView.loadWishRecommendFinish(false, refresh)
                    }
                })
    }


    /**
     * 提交心愿数据
     */
    fun submitWish(status: Int, detail: String) {
        WishProtocol().commitWish(status, detail).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<KuqunNetResult>() {

                    override fun onNext(data: KuqunNetResult?) {
                        if (data?.isNetSucceed == true) {
                            // Success only switches the view's loading state; giftState is left
                            // unchanged.
                            wishView.setLoadingState(true)
                        } else {
                            showError(data?.error, data?.errcode ?: 0)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        showError("", 0)
                    }

                    override fun onCompleted() {
                    }

                    private fun showError(message: String?, code: Int) {
                        val error = if (message.isNullOrEmpty()) "网络错误，请稍后重试" else message
                        var refresh = false
                        // Known server codes replace the server message with a fixed one. Any
                        // other code, including 0 from onError or a null result, shows the server
                        // message or the generic network error.
                        val fixedMessage = when (code) {
                            53033 -> "存在设置重复礼物"//设置了重复的礼物id
                            53032 -> "正在设置中，请勿重复操作"
                            // For this code the loading state is left alone, and the detail is
                            // reloaded with type 1 for the current group instead.
                            53031 -> {
                                refresh = true
                                "今天已经设置过心愿单"
                            }
                            53035 -> "设置心愿单失败，请稍后再试"
                            42301 -> "无法找到对应的礼物信息"//礼物无效
                            else -> error
                        }
                        wishView.showWishTip(fixedMessage)
                        if (refresh) {
                            loadWishDetail(GroupStatusManager.getInstance().groupId, 1)
                        } else {
                            wishView.setLoadingState(false)
                        }
                    }
                })
    }

    /**
     * 当前是否设置好了礼物
     */
    fun isWishReady(): Boolean {
        // False until applyGifts has run, and false again after clearWish.
        return giftState?.enabled ?: false
    }


    val wishCount: Int
        get() {
            // Returns the status last stored by applyGifts, or 0 when there is no state or after
            // clearWish.
            return giftState?.selectedIndex ?: 0
        }


    fun clearWish() {
        pending = true
        // Keeps the state object and its slots; only the flag, the status and the cached gift list
        // are cleared.
        giftState?.run {
            enabled = false
            selectedIndex = 0
            gifts = null
        }
    }


    fun addGift(item: GiftItem, index: Int) {
        // Both edits are silently dropped while giftState is null, such as before the first load
        // or after reset.
        giftState?.setSlot(item, index)
    }


    fun removeGift(giftId: Int) {
        giftState?.removeGift(giftId)
    }


    /**
     * 心愿金额
     */
    val wishId: Long
        get() {
            // Reads the state's totalValue, or 0 when there is no state.
            return giftState?.totalValue ?: 0
        }


    /**
     * 返回当前更新的礼物,若没有更新任何礼物,则返回空对象
     * 还接替了pending状态的设置
     */
    fun updateGiftNums(giftId: Int, nums: Int): WishDetailData.WishGift? {
        pending = true
        giftState?.run {
            val list = gifts
            if (list.isNullOrEmpty()) {
                return null
            } else {
                list.forEach {
                    // Only the first matching gift whose count is lower gets raised. If a gift's
                    // nums is 3, a call with 5 sets it to 5 and returns that gift, while a call
                    // with 3 or 2 changes nothing and returns null.
                    if (it.giftId == giftId && it.nums < nums) {
                        it.nums = nums
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * 加载礼物列表
     */
    fun loadGifts(giftList: List<WishDetailData.WishGift>) {
        pending = true
        // Status 1 makes applyGifts clear the slots, so previously chosen gifts are dropped along
        // with the old list.
        applyGifts(1, giftList)
    }


    /**
     * 返回设置的心愿礼物json数据
     */
    val wishGiftsJson: String
        get() {
            val gifts = giftState?.getSlotList()
            // An empty slot list and a repeated gift id each show a tip and return an empty
            // string.
            if (gifts.isNullOrEmpty()) {
                wishView.showWishTip("至少设置1个心愿礼物")
                return ""
            }
            // position holds the gift id, so grouping by it detects duplicates: slots with ids 5,
            // 5 and 7 give 2 groups for 3 slots.
            val groupingBy = gifts.groupBy { it.position }
            if (groupingBy.size != gifts.size) {
                wishView.showWishTip("存在设置重复礼物")
                return ""
            }
            val jsonArray = JSONArray()
            gifts.forEach {
                // Slots with no id or a zero total are left out without a tip, and an empty string
                // is returned if none remain. A single kept slot with id 5 and total 3 yields
                // [{"gift_id":5,"total":3}].
                if (it.position > 0 && it.extraValue > 0) {
                    val jsonGift = JSONObject()
                    jsonGift.put("gift_id", it.position)
                    jsonGift.put("total", it.extraValue)
                    jsonArray.put(jsonGift)
                }
            }
            return if (jsonArray.length() > 0) {
                jsonArray.toString()
            } else {
                ""
            }
        }


    /**
     * 获取当前的心愿礼物列表
     */
    val wishGifts: List<GiftItem>?
        get() {
            return giftState?.getSlotList()
        }


    /**
     * 加载礼物数据,更新保存的数据
     */
    private fun applyDetail(type: Int, data: WishDetailData?) {
        // This runs on the main thread, where the slots are edited.
        if (data?.isNetSucceed != true) return
        data.data?.run {
            // Only type 1 responses clear pending, but any successful response replaces the cached
            // status and gifts.
            if (type == 1) {
                pending = false
            }
            applyGifts(status, giftList)
        }
    }

    //缓存礼物信息
    private fun applyGifts(status: Int, giftList: List<WishDetailData.WishGift>?) {
        // An existing state is reused, so its slots survive for every status except 1.
        giftState = (giftState ?: WishGiftState()).apply {
            enabled = true
            selectedIndex = status
            gifts = giftList
        }
        if (status == 1) {//状态为1时清空心愿档缓存
            giftState?.clearSlots()
        }
    }


    /**
     * 缓存心愿单数据
     */
    private fun applyWishData(data: WishDetailData?) {
        if (data?.isNetSucceed != true) return
        // Slots are cleared before refilling, so an empty or missing gift list leaves none.
        // Otherwise, slot indices follow list order from 0.
        giftState = (giftState ?: WishGiftState())
        giftState?.clearSlots()
        data.data?.run {
            giftList?.run {
                if (isEmpty()) return
                for (i in indices) {
                    val gift = get(i)
                    val item = GiftItem()
                    // The slot index follows the list index. position carries the gift id and
                    // extraValue carries the total, which wishGiftsJson reads back.
                    item.position = gift.giftId
                    item.name = (gift.name)
                    item.icon = gift.img
                    item.setPrice(gift.coins)
                    item.setExtraValue(gift.total)
                    giftState?.setSlot(item, i)
                }
            }
        }
    }
}
