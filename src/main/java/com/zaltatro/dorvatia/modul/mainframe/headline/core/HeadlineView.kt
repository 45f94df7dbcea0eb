package com.zaltatro.dorvatia.modul.mainframe.headline.core

import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity

/**
 * 运营头条view
 */
interface HeadlineView {

    /**
     * 获取实体对象
     */
    fun getEntity() : HeadlineEntity?

    /**
     * 设置是否展示
     */
    fun setShown(isShown: Boolean)

    /**
     * 设置是否展示
     */
    fun setShownAnimated(isShown: Boolean, animated: Boolean)

    /**
     * 展示
     */
    fun show()

    /**
     * 隐藏
     */
    fun hide()

    /**
     * 销毁
     */
    fun release()

}
