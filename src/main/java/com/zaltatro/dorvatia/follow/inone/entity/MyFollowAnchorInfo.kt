/*
 * Extends the category anchor record so that one list row can carry a recommendation block or a
 * section title instead of an anchor; each check reports whether that entity is attached.
 */
package com.zaltatro.dorvatia.follow.inone.entity

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.follow.recommend.MyFollowRecommendEntity
import com.zaltatro.dorvatia.follow.recommend.MyFollowTitleEntity

class MyFollowAnchorInfo : CategoryAnchorInfo() {

    /**
     * The attached entities are transient JVM fields, so Java serialization of the record skips
     * them.
     */
    @Transient
    var myFollowRecommendEntity: MyFollowRecommendEntity? = null

    @Transient
    var myFollowTitleEntity: MyFollowTitleEntity? = null

    fun isTitleType(): Boolean {
        return myFollowTitleEntity != null
    }

    fun isRecommendType(): Boolean {
        return myFollowRecommendEntity != null
    }
}
