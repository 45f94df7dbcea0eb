/*
 * Builds the confirmation text shown before blocking a user. The path to the blacklist setting in
 * that text depends on which host app is running.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist.prompt

import com.zaltatro.dorvatia.allinone.AppRuntime

/**
 * Description 拉黑提示词
 */

class BlacklistTips {

    companion object {
        fun buildConfirmMessage(): String {
            // The main host app is checked first, then the partner app; any other app gets the
            // privacy-center path.
            val desc =
                "是否将对方拉黑？拉黑后不会收到对方的私聊消息，可在\"" + (if (AppRuntime.isMainHostApp()) "设置-消息设置-黑名单"
                                                                      else if (AppRuntime.isPartnerApp()) "直播-我的-设置-隐私设置-黑名单"
                                                                      else "隐私中心-私聊黑名单") + "\"中解除。"
            return desc
        }
    }

}
