package com.zaltatro.android.kuqun.richlevel.detail

import android.text.TextUtils
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils
import com.zaltatro.android.kuqun.richlevel.detail.DetailContract.DetailView
import com.zaltatro.android.kuqun.richlevel.detail.api.WealthPrivilegeApi
import com.zaltatro.android.kuqun.richlevel.detail.bean.KuqunWealthPrivilegeResult
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.kuqunapp.lifecycle.KuqunLifeCycleObserver
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DetailPresenter(val view: DetailView) : KuqunLifeCycleObserver() {

    fun loadPrivileges(kugouId: Long, access_token: Long) {
        val subscription = WealthPrivilegeApi.fetchWealthPrivilege(kugouId, access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<KuqunWealthPrivilegeResult?>() {

                    override fun onError(throwable: Throwable?) {
                        view.onLoadFailed()
                    }

                    override fun onCompleted() {
                    }

                    override fun onNext(result: KuqunWealthPrivilegeResult?) {
                        handleResult(result)
                    }

                    private fun handleResult(result: KuqunWealthPrivilegeResult?) {
                        if (result == null) {
                            view.onLoadFailed()
                            return
                        }
                        val status = result.status
                        if (status == 1) {
                            result.data ?: return
                            val privileges = result.data.privileges
                            val mine = result.data.mine
                            val intro = result.data.intro
                            if (mine != null) {
                                val wealthLevel = mine.wealthLevel ?: return
                                val levelArray = RichLevelUtils.splitLevel(wealthLevel)
                                val levelGroup = levelArray[0]
                                val levelStar = levelArray[1]
                                val needs = mine.details.needs
                                val full = mine.details.full
                                val progress = mine.details.ratio
                                view.showLevelProgress(levelGroup, levelStar, needs, full, progress)
                                view.showPrivileges(privileges)
                                if (intro != null && intro.size == 2) {
                                    val introTitle = intro[0]
                                    val introContent = intro[1]
                                    view.showIntro(introTitle, introContent)
                                }
                                view.onLoadSuccess()
                            }
                        } else {
                            AppContext.showToast(if (TextUtils.isEmpty(result.error)) "" else result.error)
                            view.onLoadFailed()
                        }
                    }
                })
        getHelper().add(subscription)
    }
}
