/*
 * Loads one page of a rank list and pushes the outcome to a HotRankListener. Types 1 to 3 fetch
 * the fans rank over 1, 7 or 30 days, type 0 fetches the online rank, and any other type does
 * nothing. Each fetch runs on the io scheduler and delivers on the Android main thread. Each
 * subscription is held in a SubscriptionManager, so releaseSubscriptions can clear them all at
 * once. Both paths also show values to users who can manage the room, even when the server hides
 * them.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank

import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse
import com.zaltatro.android.kuqun.contribution.protocol.GetFansRankProtocol
import com.zaltatro.android.kuqun.contribution.protocol.Member
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.framework.common.utils.ListUtils

import de.greenrobot.event.EventBus

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HotRankPresenter(val categoryView: HotRankListener) {

    private val subscriptionManager = SubscriptionManager.createInstance()

    fun loadRank(type: Int, page: Int) {
        when (type) {
            1, 2, 3 -> {
                // The protocol call runs inside map on the io thread, so an exception it throws
                // reaches onError, which only hides the loading view.
                val subscription = Observable.just(type).subscribeOn(Schedulers.io())
                    .map {
                        GetFansRankProtocol().fetchFansRank(
                            page,
                            -1,
                            daysForType(type),
                            1,
                            50
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<Any?>() {
                        override fun onNext(o: Any?) {
                            handleResponse(o as FansRankResponse?)
                        }

                        override fun onError(throwable: Throwable) {
                            categoryView.hideLoading()
                        }

                        override fun onCompleted() {
                        }

                        private fun handleResponse(response: FansRankResponse?) {
                            if (response != null) {
                                if (response.isOk) {
                                    // Values are shown if the response allows them or the current
                                    // user can manage the room.
                                    val isShowValue = response.isShowValue || KuQunGroupMembersManager.getInstance().canManageRoom()
                                    // An OK response with no members calls showLoading rather than
                                    // updateMembers.
                                    if (response.isMembersEmpty) {
                                        categoryView.showLoading()
                                    } else {
                                        val data = response.data
                                        val members = data.members
                                        categoryView.updateMembers(members, isShowValue)
                                    }
                                } else {
                                    // Error code 6 is the only failure whose message is shown to
                                    // the user; every failure hides the loading view.
                                    if (response.errorCode == 6) {
                                        AppContext.showErrorMessage(response.errorMessage)
                                    }
                                    categoryView.hideLoading()
                                }
                            } else {
                                categoryView.hideLoading()
                            }
                        }
                    })
                subscriptionManager.add(subscription)
            }
            0 -> {
                // Logged-out users send user id 0; fetchOnlineRank returns the observable itself,
                // so only the schedulers are set here.
                val subscription = KuqunOnlineRankProtocol.fetchOnlineRank(page,
                    if (UserInfoHelper.isLoggedIn()) UserInfoHelper.getUserId().toLong() else 0L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<Any?>() {
                        override fun onNext(o: Any?) {
                            handleResult(o as KuqunOnlineRankResult?)
                        }

                        override fun onError(throwable: Throwable) {
                            categoryView.hideLoading()
                        }

                        override fun onCompleted() {
                        }

                        fun handleResult(result: KuqunOnlineRankResult?) {
                            if (result != null) {
                                if (result.isNetSucceed) {
                                    val members = result.members
                                    val mine: Member? = result.mine
                                    val isShowValue = result.isShowValue || KuQunGroupMembersManager.getInstance().canManageRoom()
                                    // Every successful online page is posted on EventBus with its
                                    // page number and hot value, carrying a copy of the member
                                    // list, or null, so that subscribers get their own list.
                                    EventBus.getDefault().post(RankPageData(page, result.hotValue, true, if (members != null) ArrayList(members) else null))
                                    // The user's own entry is updated before the list, even when
                                    // mine is null.
                                    categoryView.updateMember(mine, isShowValue)
                                    if (!ListUtils.isEmpty(members)) {
                                        // If members is null here, control falls through to the
                                        // hideLoading call at the end.
                                        if (members != null) {
                                            categoryView.appendMembers(members, isShowValue)
                                            return
                                        }
                                    } else {
                                        categoryView.showLoading()
                                        return
                                    }
                                } else {
                                    categoryView.hideLoading()
                                    return
                                }
                            }
                            // Reached for a null result and for a null member list.
                            categoryView.hideLoading()
                        }
                    })
                subscriptionManager.add(subscription)
            }
            else -> {
            }
        }
    }

    /**
     * Clears every subscription that loadRank has added to the manager.
     */
    fun releaseSubscriptions() {
        subscriptionManager.clear()
    }

    // Rank period in days for the fans rank types
    private fun daysForType(type: Int): Int {
        // Starts at 1, so an unmatched type falls back to one day; only types 1 to 3 reach here,
        // and type 3, for example, yields 30.
        var days = 1
        when (type) {
            2 -> days = 7
            3 -> days = 30
            1 -> days = 1
            else -> {
            }
        }
        return days
    }
}
