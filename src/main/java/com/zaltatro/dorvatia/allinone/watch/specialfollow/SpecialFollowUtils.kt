package com.zaltatro.dorvatia.allinone.watch.specialfollow

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.specialfollow.api.SpecialFollowApi
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowTipEntity

object SpecialFollowUtils {

    /**
     * 是否显示特关浮窗
     */
    @JvmStatic
    fun canShowFloatWindow(): Boolean = sSpecialFollowFloatWindowEnable


    /**
     * 是否显示特关聊天提示
     */
    @JvmStatic
    fun canShowChatTips(): Boolean = isSpecialFollowEnabled() && sSpecialFollowChatTipsEnable

    @JvmStatic
    fun isSpecialFollowEnabled(): Boolean = true

    /**
     * 是否在公屏显示特关引导（随特关聊天提示开关）
     */
    @JvmStatic
    fun isFollowGuideEnabled(): Boolean = canShowChatTips()


    /**
     * 三种直播间状态都不成立时返回 true
     */
    @JvmStatic
    fun isNotInSpecialRoom(): Boolean {
        return !(LiveRoomInOneStaticCache.isClanBattle() ||
                LiveRoomInOneStaticCache.isClanPK() ||
                LiveRoomInOneStaticCache.isPkGiftShown())
    }

    @JvmStatic
    fun requestFollow(starKugouId: Long, @SpecialFollowAction action: Int, @SpecialFollowSource source: String?, remark: String?) {
        val api = SpecialFollowApi()
        val callback= object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(data: String?) {
                val statusEntity = FollowStatusEntity()
                statusEntity.userId = starKugouId
                statusEntity.followState = action
                statusEntity.name = source ?: ""
                statusEntity.remark = remark ?: ""
                EventBus2.getDefault().post(statusEntity)
                showResultToast(action, true)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (errorCode == 11040996) {
                    val entity = FollowTipEntity()
                    entity.text = source ?: ""
                    entity.type = 1
                    EventBus2.getDefault().post(entity)
                } else {
                    showResultToast(action, false)
                }
            }

            override fun onNetworkError() {
                FxToast.show(
                    AppFacade.getApplication(),
                    "网络似乎不太好哦",
                    0,
                    1
                )
            }

        }

        if (action == 0) {
            api.removeSpecialFollow(starKugouId, callback)
        } else {
            api.addSpecialFollow(starKugouId, callback)
        }
    }


    private val sSpecialFollowChatTipsEnable: Boolean by lazy { FAConstant.isSpecialFollowPublicChatTipsEnabled() }

    private val sSpecialFollowFloatWindowEnable: Boolean by lazy { FAConstant.isSpecialFollowLiveWindowEnabled() }


    fun showResultToast(@SpecialFollowAction action:Int, succeed: Boolean) {
        val tip: String = when {
            succeed ->{
                if(action == 0 ) "取消特别关注成功" else ""
            }
            else ->{
                if(action == 1 ) "" else ""
            }
        }

        if (tip.isNotEmpty()) {
            FxToast.show(
                    AppFacade.getApplication(),
                    tip,
                    0,
                    1
            )
        }
    }

}
