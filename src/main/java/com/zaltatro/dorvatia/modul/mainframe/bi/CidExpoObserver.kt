/*
 * Extends an exposure observer with the current list cid, which is preferred over the default cid
 * when reporting.
 */
package com.zaltatro.dorvatia.modul.mainframe.bi

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo

interface CidExpoObserver<T : CategoryBaseInfo> : ExpoObserver<T> {

    /**
     * 获取当前列表 cid
     * @return cid
     */
    fun getCid(): String
}
