/*
 * Collects small official channel utilities around YSChannelManager: availability checks that
 * depend on the manager being active, jump Bundle builders and the call that opens the room, a
 * confirmation dialog, view styling, a poster update and per-room statistics reports. The poster
 * update writes a pending value to prefs and may post an ItemInfo on the EventBus. buildJumpBundle
 * produces the Bundle that jumpToChannelRoom forwards.
 */
package com.zaltatro.android.kuqun.officialchannel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zaltatro.android.app.model.ItemInfo
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuQunPrefs
import com.zaltatro.android.kuqun.KuqunChatEntry
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunStatData
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import de.greenrobot.event.EventBus

/**
 * 官频业务工具
 *
 */
object OfficialChannelHelper {

    fun isFeatureEnabled(): Boolean {
        return YSChannelManager.isChannelActive()
    }

    /**
     * 官频功能开启且配置开关打开
     */
    fun isChannelEnabledInConfig(): Boolean {
        // The cached switch defaults to 1, so a missing key counts as on and any other stored
        // value turns it off. The whole check is false whenever the feature is inactive.
        return isFeatureEnabled()
                && AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.officialChannelSwitch, 1) == 1
    }

    /**
     * 判断是否为当前官频房间
     */
    fun isCurrentChannelRoom(groupId: Int): Boolean {
        if (!isFeatureEnabled()) return false
        // Non-positive ids such as 0 or -1 never count as the channel room, even if the manager
        // returns the same value.
        if (groupId <= 0) return false
        return groupId == YSChannelManager.getGroupId()
    }

    /**
     * 统一跳转官频房间入口
     */
    fun jumpToChannelRoom(
        fragment: DelegateFragment,
        eventType: Int,
        label: String,
        bundle: Bundle,
        isEnabled: Boolean
    ) {
        // Group id is fixed at -1, with sub type and status 0. The flag is true only when the
        // bundle holds 1 under the cannot-slide key. Bundle.getInt returns 0 for a missing key,
        // and buildJumpBundle never sets that key, so its bundles open with the flag false.
        KuqunChatEntry.openKuqunChatWithParams(
            fragment, KuqunStatData.StatDataBuilder().setEventType(eventType)
            .setLabel(label).setGroupId(-1).setSubType(0).setStatus(0).setEnabled(isEnabled)
            .setFlag(bundle.getInt("bundle_group_cannot_slide") == 1)
            .setBundle(bundle))
    }

    /**
     * 构建官频跳转 bundle。
     */
    fun buildJumpBundle(
        jumpType: Int,
        liveStarRoom: Int,
        roomType: Int
    ): Bundle {
        // Defaults the barrier level to KuqunChatEntry.MAX_BARRIER_LEVEL.
        return buildJumpBundleWithBarrier(jumpType, liveStarRoom, roomType, KuqunChatEntry.MAX_BARRIER_LEVEL)
    }

    /**
     * 构建官频跳转 bundle（可指定障碍等级）。
     */
    fun buildJumpBundleWithBarrier(
        jumpType: Int,
        liveStarRoom: Int,
        roomType: Int,
        barrierLevel: Int
    ): Bundle {
        val bundle = Bundle()
        bundle.putInt("channel_jump_type", jumpType)
        bundle.putInt("channel_live_star_room", liveStarRoom)
        bundle.putInt("bundle_jump_room_type", roomType)
        bundle.putInt("barrier_level", barrierLevel)
        return bundle
    }

    /**
     * 设置官频视图圆角背景。
     */
    fun applyCorner(view: View, context: Context) {
        // Fills the view with the channel corner color using a 20f corner radius.
        LevelStyleHelper.setBackgroundSolid(view, context.resources.getColor(KuqunResources.ColorIds.channelCornerColor), 20f)
    }

    /**
     * 二次确认弹窗。
     */
    @JvmStatic fun showConfirmDialog(context: Context, content: String, listener: DialogActionListener) {
        // Returns without showing the dialog when the network check fails, so listener gets no
        // click in that case.
        if (!NetworkUtils.checkNetworkWithToast(context)) return

        val dialog = CenteredPopDialog(context)
        dialog.setIcon(false, KuqunResources.DrawableRes.confirmDialogDrawable)
        dialog.setTitleVisible(false)
        dialog.setMessageCenter(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setButtonCount(2)
        dialog.setPositiveHint("确定")
        dialog.setNegativeHint("取消")
        dialog.setMessage(content)
        // 设置事件
        dialog.setOnDialogClickListener(listener)
        dialog.show()
    }

    /**
     * 官频专用：更新当前节目海报缓存并发送海报事件。
     *
     * @param isMicMode 为 false 时清空海报缓存
     * @param showPoster 是否发送海报事件
     */
    fun updateCurrentProgramPoster(isMicMode: Boolean, showPoster: Boolean) {
        var poster = ""
        // When not in mic mode, the cached poster is cleared and the method returns before any
        // event, even if showPoster is true.
        if (!isMicMode) {
            // 清空海报
            KuQunPrefs.getInstance().setPendingValue("")
            return
        }
        val currentProgram = YSChannelManager.currentProgram
        // Only a program with a positive kugouId supplies a poster; otherwise poster stays empty.
        if (currentProgram != null && currentProgram.kugouId > 0) {
            poster = UrlUtil.fixImageUrl(currentProgram.poster)
        }
        // The pref is written before the group-image fallback, so it holds only the program
        // poster. For example, with no current program it stores an empty string while the event
        // may still carry the group image.
        KuQunPrefs.getInstance().setPendingValue(poster)
        if (showPoster) {
            // 没有节目海报时使用群头像
            if (TextUtils.isEmpty(poster) && GroupStatusManager.hasInstance()) {
                val gi: KunQunChatGroupInfo = GroupStatusManager.getInstance().groupInfo
                if (!TextUtils.isEmpty(gi.getGroupImg())) poster = gi.getGroupImg()
            }
            // Posts even when poster is still empty, for example with no program and no
            // GroupStatusManager instance.
            EventBus.getDefault().post(ItemInfo(poster))
        }
    }

    /**
     * 官频埋点：房间订阅点击。
     *
     * @param roomId 房间号
     */
    fun onSubscribeClick(roomId: Int) {
        // Each stat call reports a fixed event name with the room id as a string through the
        // statistics adapter.
        AdapterManager.getFactory().getStatisticsAdapter().reportStat(AppContext.getContext(),"ys_channel_room_subscribe_click",roomId.toString())
    }

    /**
     * 官频埋点：关注明星点击。
     *
     * @param roomId 房间号
     */
    fun onStarFollowClick(roomId: Int) {
        AdapterManager.getFactory().getStatisticsAdapter().reportStat(AppContext.getContext(),"ys_channel_star_follow_click",roomId.toString())
    }

    /**
     * 官频埋点：节目列表展示。
     *
     * @param roomId 房间号
     */
    fun onProgramListShow(roomId: Int) {
        AdapterManager.getFactory().getStatisticsAdapter().reportStat(AppContext.getContext(),"ys_channel_program_list_show",roomId.toString())
    }

    /**
     * 官频埋点：单期节目点击。
     *
     * @param roomId 房间号
     */
    fun onProgramClick(roomId: Int) {
        AdapterManager.getFactory().getStatisticsAdapter().reportStat(AppContext.getContext(),"ys_channel_program_click",roomId.toString())
    }
}
