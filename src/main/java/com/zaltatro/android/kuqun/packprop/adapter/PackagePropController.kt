/*
 * Builds the backpack prop panel inside a container view, loads the prop list from the network and
 * reports selection and closing through Callback2. Creating the controller builds the panel and
 * replaces all of the container's children with it. loadPropList fetches on an io thread, maps the
 * entity to panel data there and delivers it on the main thread to handleResult. The chosen item
 * is kept in `selectedItem`, and the callback is told whenever it changes.
 */
package com.zaltatro.android.kuqun.packprop.adapter

import android.app.Activity
import android.view.ViewGroup
import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.packprop.PackagePropUtils
import com.zaltatro.android.kuqun.packprop.api.PackPropApi
import com.zaltatro.android.kuqun.packprop.entity.PackPropEntryBase
import com.zaltatro.android.kuqun.packprop.entity.PackPropPanelData
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.NetworkUtils
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * 背包道具面板控制器：加载道具列表并回调选中的道具
 */
class PackagePropController(
    private val activity: Activity, private val containerView: ViewGroup, private val callback: Callback2
) {
    private var propView: PackPropPanel? = null
    private val subscriptionManager: SubscriptionManager = SubscriptionManager.createInstance()
    private var selectedItem: PackagePropItem? = null



    init {
        if (propView == null) {
            // The listener routes panel events back to the controller; retry reloads with full
            // state reset.
            propView = PackPropPanel(activity, 0, 1, object : PackPropPanel.PackPropListener {
                override fun onHasData() {}
                override fun onNoData() {}
                override fun onError() {}
                override fun onVisibilityChanged(visible: Boolean) {}
                override fun onClose() {
                    callback.onClose()
                }

                fun onConfirm() {
                    callback.onItemChosen(getSelectedItem())
                }

                fun onCancel() {
                    setSelectedItem(null)
                    callback.onClose()
                }

                override fun onRetry() {
                    loadPropList(false)
                }

                override fun onPropSelected(item: PackagePropItem?, position: Int) {
                    // A null item leaves the current selection unchanged.
                    if(item == null){
                        return
                    }
                    propView?.selectPosition(position)
                    setSelectedItem(item)
                    callback.onItemChosen(item)
                    // Buttons are refreshed after the selection is stored.
                    propView?.updateButtons()
                }
            })
            containerView.removeAllViews()
            containerView.addView(propView?.view)
        }

    }
    fun getSelectedItem(): PackagePropItem? {
        return selectedItem
    }

    fun setSelectedItem(item: PackagePropItem?) {
        selectedItem = item
    }

    /**
     * With keepState false the panel shows the empty hint or the error view; with keepState true
     * it refreshes silently, ignores failures, and still sends the request when the network check
     * fails.
     */
    fun loadPropList(keepState: Boolean) {
        if (!NetworkUtils.checkNetworkWithToast(activity) && !keepState) {
            propView?.showError()
            return
        }
        if (!keepState) {
            propView?.showEmptyHint()
        }
        // The mapper runs on the io thread, since no observeOn precedes it.
        val subscription = PackPropApi.getPropTypeList(UserInfoHelper.getUserId(), "", true)
            .subscribeOn(Schedulers.io())
            .map(PackagePropListMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<PackPropPanelData>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    if (!keepState) {
                        propView?.showError()
                    }
                }

                override fun onNext(handleResult: PackPropPanelData) {
                    this@PackagePropController.handleResult(handleResult, keepState)
                }
            })
        // Each request's subscription is kept in the manager.
        subscriptionManager.add(subscription)
    }

    fun onItemSelected(ignored: Boolean, info: PackPropEntryBase?) {
        if (info == null) return
        propView?.setGiftInfo(ignored, info)
        // Reports the stored selection, not the passed info.
        callback.onItemChosen(selectedItem)
    }

    private fun handleResult(result: PackPropPanelData, keepState: Boolean) {
        // In a silent refresh, data without a valid current entry is dropped and the panel keeps
        // what it shows.
        if (keepState && !result.hasValidCurrent()) return
        // The selection is cleared and the callback told null before the new data replaces the old
        // list.
        selectedItem = null
        callback.onItemChosen(null)

        propView?.setPackData(result)
    }

    private object PackagePropListMapper : Func1<PackagePropTypeListEntity?, PackPropPanelData> {
        override fun call(entity: PackagePropTypeListEntity?): PackPropPanelData {
            return PackagePropUtils.buildPropListResult(entity, true, true)
        }
    }

    interface Callback2 {
        fun onClose()

        fun onItemChosen(item: PackagePropItem?)
    }
}
