/*
 * Plain data holder for a highlight mark: when it was created, its expire duration, and which user
 * and highlight it belongs to.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HighLightScenseMarkEntity : BaseEntity {
    /**
     * 创建时间
     */
    var createTime: Long = 0
    /**
     * 过期时长
     */
    var expire = 0

    /**
     * 用户kugou id
     */
    var kugouId: Long = 0
    var highlightId = ""
    var nickname = ""
    var logo: String = ""
}
