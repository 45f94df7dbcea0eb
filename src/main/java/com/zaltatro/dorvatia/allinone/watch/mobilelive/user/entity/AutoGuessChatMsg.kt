/*
 * A mini-program floating-widget socket message, read as an auto-guess event. The getters turn
 * missing content into empty strings. isAutoGuessMsg parses the float frame's contentData JSON on
 * every access. isCanShow first checks the feature and mini-program switches, then this parsed
 * check, then that the app id is non-empty. Because && short-circuits, the JSON is parsed only
 * when both switches are on.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPFloatFrameEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSuspendWidgetSocketMessage
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.AutoGuessSupport

class AutoGuessChatMsg : MPSuspendWidgetSocketMessage() {

    /**
     * 获取小程序id
     */
    val miniAppId: String
        get() {
            // The getter returns "" rather than null, so callers can compare it without null
            // checks.
            if (content != null && !TextUtils.isEmpty(content.miniAppId)) {
                return content.miniAppId
            }
            return ""
        }

    /**
     * 获取小程序名称
     */
    val appName: String
        get() {
            if (content != null && !TextUtils.isEmpty(content.appName)) {
                return content.appName
            }
            return ""
        }

    /**
     * 获取浮窗标题
     */
    val title: String
        get() {
            if (content != null && content.floatFrame != null && !TextUtils.isEmpty(content.floatFrame.title)) {
                return content.floatFrame.title
            }
            return ""
        }

    /**
     * 是否为自动竞猜消息
     */
    val isAutoGuessMsg: Boolean
        get() {
            try {
                // contentData is a JSON string, parsed again on each read rather than cached.
                if (content != null && content.floatFrame != null && !TextUtils.isEmpty(content.floatFrame.contentData)) {
                    val contentEntity = JsonUtils2.fromJson(
                        content.floatFrame.contentData,
                        MPFloatFrameEntity.MPFloatFrameContentEntity::class.java
                    )
                    if (contentEntity != null) {
                        // All four must hold: status 1, the autoGuess and createEvent flags set,
                        // and the message's app id equal to the configured auto-guess app id.
                        return contentEntity.status == 1 &&
                                contentEntity.autoGuess &&
                                contentEntity.createEvent &&
                                miniAppId == AutoGuessSupport.getAutoGuessAppId()
                    }
                }
            } catch (e: java.lang.Exception) {
                // Malformed JSON or any other exception counts as not an auto-guess message.
                return false
            }
            return false
        }

    /**
     * 是否可展示
     */
    val isCanShow: Boolean
        get() = AutoGuessSupport.isAutoGuessEnabled() &&
                MiniProgramUtils.canShowMiniProgram() &&
                isAutoGuessMsg &&
                !TextUtils.isEmpty(miniAppId)

    companion object
}
