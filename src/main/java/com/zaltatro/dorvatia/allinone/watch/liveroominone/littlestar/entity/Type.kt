/*
 * Lists the overlay kinds. The constants carry no data, so only their identity and declaration
 * order tell them apart.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

// 漫天星浮层类型
enum class Type : BaseEntity {
    Guide,

    // 普通浮层
    Normal,
    /**
     * 扩较浮层
     */
    Spread,

    /**
     * 弹窗浮层
     */
    Ring,

    /**
     * kugoulive 接入弹窗
     */
    KGGuide,
}
