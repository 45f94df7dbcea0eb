package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.api.ChorusApi
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.SimpleBooleanEntity
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsKtvChorusInfo
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

class JoinChorusAction(
    private val currentSongInfo: YsKtvChorusInfo.SongInfo?,
    private val singType: Int,
    private val chorusId: String?,
    private val chorusSongId: String?,
    private val onResultAction: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (!result) {
            // 清除跟唱标记
            if (currentSongInfo != null) {
                currentSongInfo.followPlayingHash = null
            }
        }
        ChorusApi.joinChorusSing(
            singType, GroupStatusManager.getInstance()
                .getTeamId(), chorusId, chorusSongId, object : NetworkCallbacks.ObjectCallback<SimpleBooleanEntity>(
            )
            {
                override fun onSuccess(entity: SimpleBooleanEntity?) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logInfoDual("kuqunchorus", "加入合唱结果成功+" + entity?.result)
                    }
                    if (entity != null && entity.result) {
                        onResultAction(true)
                        return
                    } else {
                        onFail(0, null)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        AppContext.showToast("")
                    } else {
                        AppContext.showToast(errorMessage)
                    }
                    onResultAction(false)
                }

                override fun onNetworkError() {
                    AppContext.showToast("")
                    onResultAction(false)
                }
            }
        )
    }
}
