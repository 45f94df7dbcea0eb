package com.zaltatro.dorvatia.allinone.watch.zombiekiller

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object ZombieKillerProtocolManager {

    class RunStatusEntity : BaseEntity {
        var status: Int = 0
        var url: String = ""
    }

    private val runStatusKey = FxConfigKey(
        "api.fx.miniprogram_game.zombie_vs_get_run_status",
        ""
    )

    fun requestRunStatus(callback: NetworkCallbacks.ObjectCallback<RunStatusEntity>) {
        HttpClientFactory.newDefaultClient()
            .url("https://api.example/fxservice/miniprogram/game/zombie/vs/getRunStatus").prepare()
            .addParam("", LiveRoomStateHelper.getRoomId())
            .configKey(runStatusKey)
            .request(callback)
    }
}
