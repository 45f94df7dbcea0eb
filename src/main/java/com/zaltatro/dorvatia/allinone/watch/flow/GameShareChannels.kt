/*
 * Supplies the game share dialog with its default share channels. It requests the two channel
 * types, WeChat and WeChat Moments, through the inherited getChannels.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareManager

class GameShareChannels(activity: Activity) : ShareManager(activity) {
    /**
     * 返回默认支持的分享渠道
     *
     * @return 渠道列表
     */
    override fun getDefaultChannels(): List<ActivityResultListener>? {
        // 3: WeChat, 4: WeChat Moments
        return getChannels(
                3,
                4
        )
    }
}
