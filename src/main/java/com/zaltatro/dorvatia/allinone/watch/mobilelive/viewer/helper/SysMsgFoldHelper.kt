package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey

/**
 * 直播间系统消息折叠配置辅助类
 */
object SysMsgFoldHelper {

    /**
     * Read once. A value of zero or below turns folding off.
     */
    @JvmStatic
    val foldLine = FAConstant.getIntConfig(FAConstantKey.fx_chat_sys_msg_fold_line)

    @JvmStatic
    fun isFoldEnabled(): Boolean {
        return foldLine > 0
    }
}
