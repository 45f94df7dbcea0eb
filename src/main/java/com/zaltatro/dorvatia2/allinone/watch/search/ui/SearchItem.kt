/*
 * One search result section: view type, headings, column count, optional listener and child
 * adapter items.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui

import com.zaltatro.dorvatia.allinone.common.widget.AdapterItem

interface SearchItem {
    val viewType: Int
    val title: String
    val subtitle: String
    val columnCount: Int
    val actionInfo: BaseSearchListDelegate.ItemListener?
    val items: List<AdapterItem<*>>
    val itemId: Int
}
