package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ModelChangeListener
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendModelCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams

/**
 * Lifecycle hooks plus the list operations through which one business merges its items into a
 * shared feed list.
 */
interface RecommendBusinessDelegate {

    fun getName(): String

    fun setLoadListener(listener: RecommendModelCallback?)

    fun onModelLoaded(listener: ModelChangeListener?)

    fun onResume()

    fun onDestroy()

    fun setVisible(visible: Boolean)

    fun isEmpty2(): Boolean

    fun prepareRequest(params: DataRequestParams)

    /**
     * The returned RefreshOption tells the caller how to apply this business's change to the list.
     */
    fun fetchItems(items: List<Any>?, params: DataRequestParams?): RefreshOption

    fun appendItems(items: List<Any>, params: DataRequestParams)

    fun addItems(items: List<Any>, position: Int)

    fun insertItem(items: List<Any>, position: Int, item: Any?)

    fun removeItems(items: MutableList<Any>?, position: Int, item: Any?)

}
