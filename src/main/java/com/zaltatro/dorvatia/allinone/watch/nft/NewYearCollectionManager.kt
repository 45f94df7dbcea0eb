package com.zaltatro.dorvatia.allinone.watch.nft

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * The new-year digital collection of a star: whether a collection product is on sale for the
 * star, and the chat push (cmd 305302) sent when a user's gift won one.
 */
class NewYearCollectionManager {

    /** Status of a star's new-year collection; productId is empty while none is on sale. */
    class StatusRespEntity : BaseEntity {
        var productId: String? = null
    }

    /** Public chat push of cmd 305302; its content is bound by the chat's new-year gift row. */
    class SendGiftSucPushMsg : MobileSocketEntity() {
        var content: Content? = null

        /** Body of the push, parsed from the socket json. */
        class Content : BaseEntity
    }

    companion object {
        private val statusKey = FxConfigKey(
            "api.fx.virtual_shop.new_year_collection_status",
            "show.virtual_shop.url.new_year_collection_status"
        )

        /** Asks the new-year collection status of the star (roomId -1 outside a room). */
        fun requestStatus(starKugouId: Long, callback: NetworkCallbacks.ObjectCallback<StatusRespEntity>, roomId: Long) {
            HttpClientFactory.newDefaultClient()
                .url("https://api.shop.example/fxservice/virtual/shop/new/year/collection/status")
                .configKey(statusKey)
                .prepare()
                .params(ProtocolConstant.getCommonParams())
                .param("starKugouId", starKugouId)
                .param("roomId", roomId)
                .execute(callback)
        }
    }
}
