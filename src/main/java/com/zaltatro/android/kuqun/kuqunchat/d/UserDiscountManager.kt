/*
 * Keeps one user's gift discount in process-wide state tied to currentKugouId. It decides when to
 * fetch, when to run a delayed second refresh and when the H5 pop-up may open by itself.
 * onDiscountInfoReceived stores a fetch result with its time and sets discountState, which
 * shouldRefreshDiscount and requestSecondRefresh read. The second refresh fetches member info on
 * an IO thread after the remaining interval and posts a UserDiscountEvent on the main thread;
 * markDiscountUsed posts one too. showDiscountWebDialog requests the web dialog and then blocks
 * further auto-show.
 */
package com.zaltatro.android.kuqun.kuqunchat.d

import android.os.SystemClock
import android.text.TextUtils
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo
import com.zaltatro.android.kuqun.kuqunMembers.protocol.GroupUserInfoProtocol
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import de.greenrobot.event.EventBus
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.Subscriber
import rx.schedulers.Schedulers

object UserDiscountManager {
    //当前用户的kugouId
    private var currentKugouId:Long = 0
    /**
     * Queries treat null as no discount, while isStatusUnknown treats it as unknown.
     */
    private var discountInfo:UserDiscountInfo? = null
    private var fetchElapsedTime:Long = 0   //记录接口回调的时刻
    //是否被允许弹出h5
    private var dialogAllowed = true
    //-1-未知；0-需要二次刷新；1-折扣状态已明确（有折扣 或 已经二次确认）
    private var discountState = -1
    //更新礼物折扣信息
    fun updateDiscountInfo(userDiscountInfo: UserDiscountInfo?){
        // Replaces only the stored info; the user, fetch time and discountState are left as they
        // were.
        setDiscountInfo(userDiscountInfo)
    }

    @JvmStatic
    private fun setDiscountInfo(userDiscountInfo: UserDiscountInfo?){
        if (KgLog.isLogEnabled()){
            if (userDiscountInfo != null){
                KgLog.logDebugWithTag("YsUserDiscountManager-log", "status:${userDiscountInfo.status} giftId:${userDiscountInfo.giftId} showPopUpPage:${userDiscountInfo.showPopUpPage} popUpCountDownTime:${userDiscountInfo.popUpCountDownTime} popUpUrl:${userDiscountInfo.popUpUrl} panelUrl:${userDiscountInfo.panelUrl}")
            }else{
                KgLog.logDebugWithTag("YsUserDiscountManager-log", "set null")
            }
        }
        this.discountInfo = userDiscountInfo
    }

    //是否被允许弹出h5
    val isDialogAllowed:Boolean
    get() = dialogAllowed

    //根据接口更新礼物折扣信息
    @JvmStatic
    fun onDiscountInfoReceived(kugouId: Long, info: UserDiscountInfo?){
        currentKugouId = kugouId
        setDiscountInfo(info)
        // Uses the monotonic clock, so the second-refresh delay counts from this fetch and ignores
        // wall-clock changes.
        this@UserDiscountManager.fetchElapsedTime = SystemClock.elapsedRealtime()
        // Null info or status 0 gives state 0, so a second refresh can be scheduled. Status 1
        // gives state 1.
        discountState = if (!canShowPopUp()) 1 else 0
    }

    @JvmStatic
    fun getDiscountInfo(kugouId: Long):UserDiscountInfo?{
        // Other ids get null, so one account never sees another's discount.
        if (kugouId != this.currentKugouId)
            return null
        return discountInfo
    }

    @JvmStatic
    fun shouldRefreshDiscount(kugouId: Long):Boolean{
        //切换账号后清理上一个用户的折扣信息
        if (currentKugouId > 0){
            // reset clears the info and sets discountState to -1, so this call returns true.
            // currentKugouId itself changes only in onDiscountInfoReceived.
            if (kugouId != currentKugouId){
                if (KgLog.isLogEnabled()){
                    KgLog.logDebugWithTag("YsUserDiscountManager-log", "换号登录了，重新清理折扣信息")
                }
                reset()
            }
        }
        //明确有折扣，不需要进行刷新
        if (!isStatusUnknown() && discountInfo != null){
            if (discountInfo!!.status == 1){
                return false
            }
        }
        // State 0 (awaiting a second refresh) or 1 returns false. Only -1, before any fetch or
        // after a reset, asks for a fetch.
        if (discountState == -1){ //尚未知道当前折扣信息时，需要进行主动刷新
            return true
        }
        return false
    }
    //折扣信息为空或状态为-1时视为未知
    private fun isStatusUnknown() = discountInfo?.let { discountInfo!!.status == -1 } ?: true
    //折扣状态未知或当前无折扣时返回true
    private fun canShowPopUp():Boolean = isStatusUnknown().or(discountInfo?.status != 1)
    /**
     * After this, dialogAllowed is false and no member here sets it back to true, so
     * canAutoShowH5Dialog keeps returning false.
     */
    private fun reset(){
        setDiscountInfo(null)
        dialogAllowed = false
        discountState = -1
        fetchElapsedTime = 0
    }

    //获取下次的二次刷新的延迟时间
    private fun getNextQueryTime() = discountInfo?.let{
        // A negative interval, or no info at all, falls back to 300 seconds; 0 means refresh at
        // once.
        discountInfo!!.nextQueryTime.let { if (it < 0) 5*60 else it }
    } ?: run {
        5 * 60
    }

    @JvmStatic
    fun hasActiveDiscount(kugouId: Long):Boolean{
        //除了当前用户一致外,还需要处于可折扣状态【明确定义的可折扣状态】
        if (currentKugouId == kugouId){
            if (discountInfo != null && discountInfo!!.status == 1){
                return true
            }
        }
        return false
    }

    /**
     * Matches on gift id only, for any user. Ids of 0 or below never match, so a giftId that parse
     * defaulted to 0 cannot match.
     */
    @JvmStatic
    fun isGiftMatch(giftId:Int):Boolean{
        //礼物id与折扣礼物一致
        if (giftId > 0 && discountInfo != null && discountInfo!!.giftId == giftId){
            return true
        }
        return false
    }

    @JvmStatic
    fun markDiscountUsed(giftId: Int) {
        // hasActiveDiscount turns false and no second refresh is scheduled. The event keeps
        // handled false, unlike the second-refresh event.
        if (isGiftMatch(giftId)){
            discountInfo?.status = 0
            discountState = 1
            //发出已使用折扣的消息，以让依赖数据的UI组件以免残留信息
            EventBus.getDefault().post(UserDiscountEvent(currentKugouId))
        }
    }

    @JvmStatic
    fun requestSecondRefresh(kugouId: Long):Subscription?{
        if (kugouId != currentKugouId)
            return null
        //状态未知或已明确时不进行二次刷新
        if (discountState == -1 || discountState == 1){
            if (KgLog.isLogEnabled()){
                if (discountState == -1){
                    KgLog.logDebugWithTag("YsUserDiscountManager-log", "未知信息，无法进行二次刷新")
                }
                if (discountState == 1){
                    KgLog.logDebugWithTag("YsUserDiscountManager-log", "${kugouId} 折扣状态已明确（有折扣 或 折扣状态经二次确认完成），无需二次刷新获取")
                }
            }
            return null
        }
        // Example: an interval of 300 and 120 s since the fetch gives a delay of 180 s; 400 s
        // since gives 0.
        val seconds = getNextQueryTime().toLong()
        //延迟到间隔时间后执行请求；已超过间隔则立即执行
        val delaySeconds = ((SystemClock.elapsedRealtime() - this@UserDiscountManager.fetchElapsedTime) / 1000L).let {
            if (it > seconds) 0L else (seconds - it)
        }
        if (KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("YsUserDiscountManager-log", "${currentKugouId.toString()} 需要二次刷新折扣信息,${delaySeconds}秒后刷新")
        }
        // The caller can cancel the pending request with the returned Subscription. The fetch runs
        // inside map on the IO scheduler, and onNext runs on the main thread.
        return rx.Observable.just("").subscribeOn(Schedulers.io())
            .delay(delaySeconds, TimeUnit.SECONDS).map { l ->
            if (KgLog.isLogEnabled()){
                KgLog.logDebugWithTag("YsUserDiscountManager-log", "进行二次刷新中")
            }
            GroupUserInfoProtocol().getGroupUserInfo(kugouId, 0, 2, 64)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<MemberInfo?>() {
            override fun onNext(memberInfo: MemberInfo?) {
                if (memberInfo != null) {
                    updateDiscountInfo(memberInfo.honorInfo)
                    // State 1 blocks any further second refresh whatever the new status is, until
                    // a new fetch resets it.
                    discountState = 1
                    //进行二次刷新的UI刷新，比如原先未知状态更新后获取到新的折扣信息
                    val discountEvent = UserDiscountEvent(kugouId)
                    //标记该次更新为二次刷新确认
                    discountEvent.handled = true
                    EventBus.getDefault().post(discountEvent)
                }
            }
            override fun onCompleted() {}
            // Errors and a null memberInfo leave discountState at 0, so a later call can schedule
            // another attempt.
            override fun onError(throwable: Throwable) {}
        })
    }

    @JvmStatic
    fun showDiscountWebDialog(fragment: DelegateFragment, isFullScreen:Boolean){
        if (!fragment.isAlive()){
            return
        }

        discountInfo?.let { discountInfo ->
            if (TextUtils.isEmpty(discountInfo.popUpUrl)){
                return
            }

            val defaultParams = WebDialogParams.getDefaultParams(AppContext.getContext(), false)
            defaultParams.display = if (isFullScreen) 2 else 1
            // The dialog is requested over EventBus. Clearing dialogAllowed afterwards stops
            // canAutoShowH5Dialog from allowing it again.
            EventBus.getDefault().post(GetCommonWebUrlEvent(discountInfo.popUpUrl, defaultParams))
            dialogAllowed = false
        }
    }

    @JvmStatic
    fun canAutoShowH5Dialog(kugouId: Long):Boolean{
        var isAutoShow =
            discountInfo != null
                    && discountInfo!!.status == 1
                    && discountInfo!!.showPopUpPage == 1
                    && !TextUtils.isEmpty(discountInfo!!.popUpUrl)
                    && dialogAllowed

        //只有当前用户才弹出
        if (isAutoShow){
            // Even a qualifying discount gives no pop-up while the members manager reports a
            // blocking pop-up, or for a user other than currentKugouId.
            KuQunGroupMembersManager.getInstance().let { kuQunGroupMembersManager->
                isAutoShow = isAutoShow && !kuQunGroupMembersManager.isBlockingPopUp()
                isAutoShow = isAutoShow && kugouId == currentKugouId
            }
        }
        if (KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("YsUserDiscountManager-log", "canAutoH5Dialog:$isAutoShow")
        }
        return isAutoShow
    }

    /**
     * -1 when no info is stored, the same value parse gives an absent countdown.
     */
    @JvmStatic
    fun getPopUpCountDownTime():Int = discountInfo?.popUpCountDownTime?:-1

}
