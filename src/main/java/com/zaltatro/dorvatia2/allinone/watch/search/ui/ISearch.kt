package com.zaltatro.dorvatia2.allinone.watch.search.ui

import com.zaltatro.dorvatia.allinone.common.widget.TransformBean

/**
 * The search page as its result cards see it: the keyword searched, where the search came from
 * (0 history, 1 recommendation, 2 typed) and the results shown.
 */
interface ISearch {
    fun getKeyword(): String?

    fun getSearchSource(): Int

    fun getResultList(): List<TransformBean<*>>?
}
