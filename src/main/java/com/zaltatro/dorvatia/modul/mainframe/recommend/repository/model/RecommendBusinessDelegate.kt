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

    /**
     * The main model is the room list: the other models' results wait for its result, and only
     * its failure is reported.
     */
    fun isMainModel(): Boolean = false

    fun setLoadListener(listener: RecommendModelCallback?)

    fun onModelLoaded(listener: ModelChangeListener?)

    fun onResume()

    fun onResume5()

    fun onDestroy()

    fun onDestroy3()

    fun setVisible(visible: Boolean)

    fun isEmpty2(): Boolean

    fun prepareRequest(params: DataRequestParams)

    /**
     * The returned RefreshOption tells the caller how to apply this business's change to the list.
     */
    fun fetchItems(items: MutableList<Any>?, params: DataRequestParams?): RefreshOption

    fun appendItems(items: MutableList<Any>?, params: DataRequestParams?)

    fun addItems(items: MutableList<Any>?, position: Int)

    /** The list got item inserted at position. */
    fun addItemAt(items: MutableList<Any>, position: Int, item: Any)

    /** The list lost item at position. */
    fun updateItemAt(items: MutableList<Any>, position: Int, item: Any)

    fun insertItem(items: List<Any>, position: Int, item: Any?) {
        if (item != null && items is MutableList<Any>) {
            addItemAt(items, position, item)
        }
    }

    fun removeItems(items: MutableList<Any>?, position: Int, item: Any?) {
        if (items != null && item != null) {
            updateItemAt(items, position, item)
        }
    }

}
