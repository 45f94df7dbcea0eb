/*
 * Orders the multi-account list and decides after a login whether to open the account-switch
 * overlay. Both functions do nothing while the multi-account switch, read once at object
 * initialisation, is off. onLoginSuccess compares the candidate list with UserHelper's established
 * accounts and stores the logged-in account's display details through UserHelper. It then checks
 * the established count against MultiAccountConfig.getAccountLimit before routing to the overlay
 * through FARouterManager.
 */
package com.zaltatro.dorvatia.core.modul.user.helper

import android.os.Bundle
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity
import com.zaltatro.dorvatia.router.FARouterManager
import java.util.Collections

/**
 * 多账号模块统一管理类
 * 负责管理多账号卡片的排序、登录回调等逻辑。
 */
object MultiAccountHelper {

    /**
     * 全局功能开关，所有多账号功能走此开关。
     */
    private val multiAccountEnabled = FAConstant.isMultiAccountLoginEnabled()


    // ==================== 登录排序 ====================

    /**
     * 将与当前登录账号匹配的账号排列到首位。
     *
     * @param list 可登录账号列表
     */
    fun sortCurrentAccountFirst(list: List<KgMultiAccountEntity?>?) {
        // 开关关闭时跳过，保持原始顺序
        if (!multiAccountEnabled) return
        // 当前登录账号的 kugouId
        val currentUserId = SessionState.getUserId()
        // A user id of 0 or below means no logged-in session, so the list is left as is.
        if (currentUserId <= 0 || list == null) return
        // 遍历列表，找到匹配当前账号的条目 swap 到首位
        // 若当前账号在列表中不存在，不影响已有顺序
        for (i in list.indices) {
            val item = list[i]
            if (item != null && item.getUserid() == currentUserId) {
                if (i != 0) {
                    // This swaps the caller's list in place, so the list must be mutable. It
                    // exchanges two slots rather than shifting: [A, B, C] with C current becomes
                    // [C, B, A].
                    Collections.swap(list, i, 0)
                }
                return
            }
        }
    }

    /**
     * 登录成功后判断是否需要弹出多账号浮层。
     *
     * 条件：
     * 1. 功能开关已打开
     * 2. 可登录账号列表中除当前账号及已登录账号外还有其他账号
     * 3. 已登录账号数小于多账号数量上限
     */
    fun onLoginSuccess(list: List<KgMultiAccountEntity?>?, loginKugouId: Long) {
        AppLog.debug("MutilAccountHelper", "onLoginSccuess, loginKugouId : $loginKugouId")

        // 开关关闭：不弹浮层
        if (!multiAccountEnabled) return

        if (list == null || list.isEmpty()) return

        if (loginKugouId <= 0) return

        // 过滤出可供切换的其它账号
        val switchableList = ArrayList<KgMultiAccountEntity>()
        // 已登录账号列表
        val established = UserHelper.getMultiAccounts()
        // 已登录账号数量
        val accountCount = established?.size
        // Ids of accounts already established, used below to skip them as switch targets.
        val loadedIdList = mutableListOf<Long>()
        if (established != null && !established.isEmpty()) {
            for (entity in established) {
                loadedIdList.add(entity.userId)
            }
        }
        // 当前登录账号的昵称、标签和粉丝数
        var currentNickName: String? = ""
        var currentLabel: String? = ""
        var currentFansNum: Long? = 0L
        // 遍历每个账号进行判断
        for (entity in list) {
            if (entity == null) continue
            // 过滤已登录账号，但是当前登录账号需要记录下来
            if (loadedIdList.contains(entity.getUserid()) && entity.getUserid() != loginKugouId) continue

            // Example: with list [A, B, C], A logged in and B established, B is skipped, A
            // supplies the display details and only C becomes switchable, marked checked on the
            // caller's entity.
            if (entity.getUserid() != loginKugouId) {
                // 选中的登录账号，添加到列表中
                entity.setChecked(true)
                switchableList.add(entity)
            } else {
                // The nickname comes from the fx details only for fx accounts, and the fan count
                // stays 0 when no fx details exist.
                currentNickName = if (entity.isFxAccount) entity.fxMultiAccountEntity?.nickName else entity.getNickname()
                currentLabel = entity.fxMultiAccountEntity?.accountTips
                entity.fxMultiAccountEntity?.let { currentFansNum = it.fansCount }
            }
        }
        // 记录当前登录账号信息
        UserHelper.updateAccount(loginKugouId, currentNickName, currentLabel, currentFansNum)

        // updateAccount has already run, so the details are stored even when a null established
        // list ends the method here.
        if (accountCount == null) return
        // For example, with a limit of 3, two established accounts still allow the overlay but
        // three do not.
        if (switchableList.isNotEmpty() && accountCount < MultiAccountConfig.getAccountLimit()) {
            // 使用 Router 跳转多账号浮层页面
            val bundle = Bundle().apply {
                putParcelableArrayList("key_account_list", switchableList)
                // The nickname is passed only when non-empty.
                if (!StringUtils2.isEmpty(currentNickName)) {
                    putString("key_nick_name", currentNickName)
                }
            }
            val topActivity = DorvatiaRouter.getTopActivity()
            // Without a top Activity the overlay is skipped silently.
            if (topActivity != null) {
                FARouterManager.getInstance().startActivity(topActivity, 594792253, bundle)
            }
        }
    }
}
