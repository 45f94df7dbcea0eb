/*
 * Loads one rank type at most once per presenter and routes the outcome to the view's page for
 * that type. The loaded and requesting flags turn repeated loadRank calls into no-ops while a
 * request is running or after a success. A failed request clears both flags, so the next call
 * retries.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank

import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2
import com.zaltatro.common.utils.NetworkUtils

class HeartBeatRankPresenter(val view: HeartBeatRankView, val type: Int, private val fragment: DelegateFragment) {
    private val subscriptions = SubscriptionManager.createInstance()
    private var requesting = false
    private var loaded = false
    private fun setLoadedState(loaded: Boolean) {
        requesting = false
        this.loaded = loaded
    }

    fun loadRank() {
        if (loaded || requesting) {
            return
        }
        // The offline check returns before requesting is set, so a later call can try again.
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostActivity())) {
            view.showErrorPage(type)
            return
        }
        requesting = true
        view.showLoadingPage(type)
        // the request takes the rank type counted from 1
        HeartBeatManager2.fetchHeartBeatRank(fragment, type + 1,{
            setLoadedState(true)
            if (view.isViewAttached) {
                val list = it.list
                // A null or empty list shows the empty page rather than an empty list.
                if (list == null || list.isEmpty()) {
                    view.showEmptyPage(type)
                } else {
                    view.showRankList(list, type)
                }
            }
        }, {
            setLoadedState(false)
            if (view.isViewAttached) {
                view.showErrorPage(type)
            }
        })
    }

    fun unsubscribe() {
        subscriptions.unsubscribe()
    }

}
