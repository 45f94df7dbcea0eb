/*
 * Runs each publish on an io thread and hands the SendResult to BillboardView on the Android main
 * thread. After a successful send, PublishMapper also passes the new title and content to
 * GroupStatusManager and saves the entity through BillBoardUtil before returning the result. All
 * subscriptions share one SubscriptionManager, so cancel drops every pending delivery. Errors go
 * to ErrorLoggingAction, and the view then gets no callback.
 */
package com.zaltatro.android.kuqun.billboardfuc

import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.ErrorLoggingAction
import com.zaltatro.android.kuqun.billboardfuc.protocol.BillBoardSender
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBillboardMsgContent

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class BillboardPublisher(val billboardView: BillboardView) {
    private val subscriptionManager: SubscriptionManager =
        SubscriptionManager.createInstance()

    fun publish(groupId: Int, bean: BillBoardEntity) {
        val subscription = Observable.just(bean).subscribeOn(Schedulers.io())
            .map(PublishMapper(groupId)).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sendResult -> billboardView.onPublishResult(sendResult) }, ErrorLoggingAction())
        subscriptionManager.add(subscription)
    }

    fun cancel() {
        subscriptionManager.unsubscribe()
    }

    /**
     * Runs on the io thread; a null or failed result is returned without touching local state.
     */
    private class PublishMapper(private val groupId: Int) : Func1<BillBoardEntity, BillBoardSender.SendResult?> {

        override fun call(bean: BillBoardEntity): BillBoardSender.SendResult? {
            val sender = BillBoardSender()
            val result = sender.sendBillBoard(groupId, bean)
            if (result != null && result.isSuccess) {
                val billboardData = KuqunBillboardMsgContent("")
                billboardData.title = bean.billboardTitle
                billboardData.content = bean.billboardContent
                val statusManager = GroupStatusManager.getInstance()
                statusManager.setMessageCallback(billboardData)

                // 发送成功后更新本地公告状态，再保存公告。
                BillBoardUtil.saveBillBoard(groupId, bean)
            }
            return result
        }
    }
}
