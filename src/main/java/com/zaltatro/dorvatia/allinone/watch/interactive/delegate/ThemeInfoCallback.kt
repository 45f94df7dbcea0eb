/*
 * Handles the theme-info network response. It stamps the response with the rule id, queue id and
 * nick name currently held in the shared refs, wraps it in a message and passes that to the
 * owner's handlePushData. Failures and network errors are ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.ExtraPhotoThemeInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

import kotlin.jvm.internal.Ref

class ThemeInfoCallback internal constructor(
    private val ruleId: Ref.ObjectRef<Long?>,
    private val queueId: Ref.ObjectRef<String?>,
    private val nickName: Ref.ObjectRef<String?>,
    private val owner: InteractDelegate
) : NetworkCallbacks.ObjectCallback<ExtraPhotoThemeInfo>() {

    override fun onSuccess(extraPhotoThemeInfo: ExtraPhotoThemeInfo?) {
        if (extraPhotoThemeInfo != null) {
            extraPhotoThemeInfo.ruleId = this.ruleId.element
            extraPhotoThemeInfo.queueId = this.queueId.element
            extraPhotoThemeInfo.nickName = this.nickName.element
        }
        // This runs even when the response is null, so handlePushData then receives a message
        // carrying null, without the ids.
        this.owner.handlePushData(ResettableMediaDelegate.createMessageWithObject(205472, extraPhotoThemeInfo))
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {
    }

    override fun onNetworkError() {
    }
}
