/*
 * Supplies a home banner as the fixed entity of BaseRecommendModel. prepareRequest fetches banner
 * indices over the network, stores them in a reused HomeBannerEntity and calls notifyDataChanged.
 * After that, fetchItems places or removes the banner using the banner config position and search
 * window. Because useRealPosition is false, positions are rounded to row starts and counted in
 * data items.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.content.Context
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.core.modul.livehall.entity.BannerIndexEntity
import com.zaltatro.dorvatia.core.modul.livehall.entity.HomeBannerEntity
import com.zaltatro.dorvatia.core.protocol.request.HomeBannerRequest
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams

class HomeBannerModel : BaseRecommendModel {

    private var banner: HomeBannerEntity? = null

    constructor(context: Context) : super(context)


    /**
     * 由子类自己判断
     */
    override fun isTargetItem(entity: Any): Boolean {
        return entity is HomeBannerEntity
    }

    override fun getTargetItem(): Any? {
        // An absent or empty banner yields null, which fetchItems treats as removing the banner
        // from the list.
        if (banner == null || banner!!.isEmpty()) {
            return null
        }
        return banner
    }

    /**
     * 获取配置的位置，模板方法，
     * 由子类自己实现
     */
    override fun getConfigPosition(): Int {
        return RecommendBusinessConfig.homeBannerConfigPosition
    }

    /**
     * 获取配置的位置，模板方法
     * 由子类自己实现
     */
    override fun getFixedCount(): Int {
        return RecommendBusinessConfig.maxHomeBannerPosition
    }

    override fun prepareRequest(params: DataRequestParams) {
        super.prepareRequest(params)
        // super records the request key first; with no valid slot the banner could not be placed,
        // so no request is made.
        if (getFixedPosition2() < 0) {//绕过请求
            return
        }

        // Skips stopped requests, requests that are pending and not from the top, and any call
        // while a request is in flight; the loading flag is cleared on failure and network error,
        // and after a success that reaches the notify step.
        if (params.isStopped() || params.isPendingNotFromTop() || isLoading()) {// 防止多次获取
            return
        }
        setLoading(true)
        HomeBannerRequest(getContext()).request(object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(data: String) {
                // 加载完毕，通知update更新
                if (isFinishing2()) {//当前界面是否正常，对象是否正在销毁
                    return
                }

                // The existing entity is cleared and reused, so a list slot already holding it
                // refers to the same object; a parse error is printed and the listener is still
                // notified.
                if (banner != null) {
                    banner!!.clear()
                }

                try {
                    if (banner == null) {
                        banner = HomeBannerEntity()
                    }
                    val entities: List<BannerIndexEntity> = JsonUtils.parseList(data, BannerIndexEntity::class.java)
                    banner?.add(entities)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                notifyDataChanged()
                setLoading(false)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                setLoading(false)
            }

            override fun onNetworkError() {
                setLoading(false)
            }
        })
    }

    override fun useRealPosition(): Boolean {
        return false
    }

    /**
     * Always true, so fetchItems stops early whenever getFixedPosition2 is negative.
     */
    override fun hasFixedPosition(): Boolean {
        return true
    }
}
