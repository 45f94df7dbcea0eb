/*
 * Callback contract for the presenter: it reads the manager flag and reports loading, tips, and
 * finished detail or recommend loads, whose data defaults to null.
 */
package com.zaltatro.android.kuqun.wish

import com.zaltatro.android.kuqun.wish.protocol.WishDetailData

interface WishView {
    //是否为群管理员
    fun isGroupManager(): Boolean
    //是否显示加载进度提示
    fun setLoadingState(loading: Boolean)
    //供愿提示
    fun showWishTip(tip: String?)
    //加载供愿详情数据完成
    fun loadWishDetailFinish(netSuccess: Boolean, cmdType: Int, detail: WishDetailData.Data? = null)
    //获取供愿推荐结果
    fun loadWishRecommendFinish(netSuccess: Boolean, isLoadMore: Boolean, detail: WishDetailData.Data? = null)
}
