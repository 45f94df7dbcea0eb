/*
 * Loads banner modules over the network and exposes them as this model's item. The item is either
 * a standalone TopBannerEntity or, once setTopOneEntity has attached one, a shared TopOneEntity.
 * prepareRequest allows one request at a time through the loading flag. On success it replaces the
 * banner list with the parsed result, hands that list to the attached top-one entity, and notifies
 * listeners.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.content.Context
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.core.modul.livehall.entity.NewModuleEntity
import com.zaltatro.dorvatia.core.protocol.request.TopBannerRequest
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopBannerEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams

class TopBannerBusinessModel(context: Context) : BaseRecommendModel(context) {
    private var topBannerEntity: TopBannerEntity? = null
    private var topOneEntity: TopOneEntity? = null

    /**
     * With a top-one entity attached, the banner lives inside it, so only TopOneEntity counts as a
     * match.
     */
    override fun isTargetItem(entity: Any) = if (topOneEntity != null) {
        entity is TopOneEntity
    } else {
        entity is TopBannerEntity
    }

    override fun getTargetItem(): Any? {
        // An attached top-one entity is returned whatever the banner holds. Otherwise the banner
        // entity is returned only when its list is non-empty, so a never-loaded or empty banner
        // yields null.
        return topOneEntity ?: topBannerEntity?.data?.takeIf { it.isNotEmpty() }?.let {
            topBannerEntity
        }
    }

    fun setTopOneEntity(topOneEntity: TopOneEntity?) {
        this.topOneEntity = topOneEntity
    }

    fun getTopOneEntity(): TopOneEntity? {
        return topOneEntity
    }

    override fun prepareRequest(params: DataRequestParams) {
        super.prepareRequest(params)
        if (params.isStopped() || params.isPendingNotFromTop()) {
            return
        }
        // Prevents overlapping requests; the success, failure and network-error callbacks each set
        // the flag back to false.
        if (isLoading()) {
            return
        }
        setLoading(true)
        TopBannerRequest(getContext()).request(object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                // Once isFinishing2 is true, the response is dropped before any state changes.
                if (isFinishing2()) {
                    return
                }
                // The old list is cleared before parsing, so a parse failure leaves an empty list
                // rather than stale items, and notification still goes ahead.
                topBannerEntity?.data?.clear()
                try {
                    if (topBannerEntity == null) {
                        topBannerEntity = TopBannerEntity()
                    }
                    topBannerEntity?.data?.addAll(JsonUtils.parseList(data, NewModuleEntity::class.java))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // The top-one entity receives this same banner instance and is flagged as
                // refreshed.
                getTopOneEntity()?.apply {
                    this.topBannerEntity = this@TopBannerBusinessModel.topBannerEntity
                    isTopBannerDataRefresh = true
                }
                notifyDataChanged()
                setLoading(false)
            }

            override fun onFail(integer: Int?, s: String?) {
                reportError(integer ?: 0, s ?: "")
            }

            override fun onNetworkError() {
                setLoading(false)
            }

            // Error code and message are ignored; only the loading flag is reset.
            fun reportError(errorCode: Int, errorMessage: String) {
                setLoading(false)
            }
        })
    }

    override fun useRealPosition() = true
}
