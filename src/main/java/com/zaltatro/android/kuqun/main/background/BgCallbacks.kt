/*
 * Groups the callback interface that background-setting logic uses to report to its view. It
 * covers loading state, loaded prop and recommended lists, selection and index changes, item and
 * prop verification, item use, time sync, errors, completion and dismissal.
 */
package com.zaltatro.android.kuqun.main.background

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem

class BgCallbacks {
    interface SettingView{
        fun showErrorView()
        fun onIndexChanged(index:Int)
        fun onOperationError(errorCode: Int, error: String?)
        fun onTimeSynced(timestamp:Long)
        fun onItemUsed(item: KuqunRecBgItem)
        fun onItemVerified(item: KuqunRecBgItem, enableDirectDraw:Boolean,currently:Boolean,imgurl:String)
        fun onPropVerified(item: PackagePropItem, enableDirectDraw:Boolean,currently:Boolean,imgurl:String)
        fun onDataSelected(selectedItem: Any?, force: Boolean)
        fun onListsLoaded(propItems: List<PackagePropItem>?, propFlowerList: List<PackagePropItem>?,timestamp: Long)
        fun onBgListLoaded(newBgList:List<KuqunRecBgItem>, force:Boolean)
        fun onLoadingChanged(loading:Boolean)
        fun onComplete()
        fun onDismiss()
    }
}
