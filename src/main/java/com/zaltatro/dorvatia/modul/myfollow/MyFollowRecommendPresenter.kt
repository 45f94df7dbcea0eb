package com.zaltatro.dorvatia.modul.myfollow

import android.app.Activity
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.follow.inone.entity.MyFollowAnchorInfo
import com.zaltatro.dorvatia.follow.recommend.BaseMyFollowRecommendDelegate
import com.zaltatro.dorvatia.follow.recommend.MyFollowRecommendEntity

class MyFollowRecommendPresenter(activity: Activity?) : BaseMyFollowRecommendDelegate(activity) {

    override fun onRecommendLoaded(entity: MyFollowRecommendEntity) {
        val list = getAnchorList()
        if (list.isNullOrEmpty()) {
            showRecommend(entity)
            return
        }
        hideRecommend()
        val recommendAnchor = list.firstOrNull { it is MyFollowAnchorInfo && it.isRecommendType() }
        if (recommendAnchor == null) {
            notifyHide()
            val recommendEntity = MyFollowAnchorInfo().apply { myFollowRecommendEntity = entity }
            list.add(0, recommendEntity)
        } else {
            (recommendAnchor as? MyFollowAnchorInfo)?.myFollowRecommendEntity = entity
        }
        notifyShow()
    }

    override fun isRecommendEnabled(): Boolean {
        val list = getAnchorList()
        if (list.isNullOrEmpty()) {
            return false
        }
        return list.any { it is MyFollowAnchorInfo && it.isRecommendType() }
    }

    override fun requestRecommendList() {
        val entity = recommendEntity ?: return
        val list = getAnchorList() ?: return
        if (isRecommendEnabled()) {
            return
        }
        if (isRecommendVisible()) {
            return
        }
        val recommendAnchor = MyFollowAnchorInfo().apply {
            myFollowRecommendEntity = entity
        }
        notifyHide()
        list.add(0, recommendAnchor)
    }

    override fun getShowPosition(): Int {
        val list = getAnchorList()
        if (list.isNullOrEmpty()) {
            return -1
        }
        list.forEachIndexed { index, item ->
            if (item is MyFollowAnchorInfo && item.isTitleType()) {
                return index
            }
        }
        return -1
    }

    override fun getLastPosition(): Int {
        val list = getAnchorList()
        if (list.isNullOrEmpty()) {
            return -1
        }
        list.forEachIndexed { index, item ->
            if (item is MyFollowAnchorInfo && item.isRecommendType()) {
                return index
            }
        }
        return -1
    }

    fun getAnchorList(): MutableList<CategoryAnchorInfo>? {
        return (getHost() as? AnchorSource)?.getAnchors()
    }

    interface AnchorSource : BaseMyFollowRecommendDelegate.RecommendHost {
        fun getAnchors(): MutableList<CategoryAnchorInfo>?
    }
}
