/*
 * Implements ChatActions by passing each call to a host router or navigator: chat opening, URL,
 * deep-link and activity routing, toasts, JSON page jumps, web pages, family and user-center
 * pages, and an asynchronous user-info lookup. Several methods use only some of their parameters,
 * and clearMessages, pushMessage and navigate do nothing. The class holds no state, so the calls
 * can come in any order.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.zaltatro.android.kuqun.KuQunConfig
import com.zaltatro.android.kuqun.KuQunNavigator
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType
import com.zaltatro.dorvatia.pro.imp.SGetUserInfo
import com.zaltatro.dorvatia.pro.imp.UserInfoFetcher
import com.zaltatro.dorvatia.router.FARouterManager
import com.zaltatro.yusheng.allinone.adapter.contract.ChatActions
import org.json.JSONObject

class ChatActionsImpl : ChatActions {

    override fun recordAction(eventCode: Int, eventName: String?, tag: String?, params: Long) {
        // Only params and tag reach ChatNavigator, along with the fixed argument 8, a null and
        // three zeros; eventCode and eventName are not used.
        ChatNavigator.openChat(DorvatiaRouter.getApplication() as Context, 8, params, null, tag, 0, 0, 0)
    }

    override fun openUrl(context: Context?, uri: String?) {
        UrlRouter.openUrl(context, uri)
    }

    override fun clearMessages() {
        // no-op
    }

    override fun pushMessage(context: Context, entity: MsgEntity?) {
        // no-op
    }

    override fun showTip(activity: Activity?, message: CharSequence?, duration: Int) {
        FxToast.show(activity, message, duration)
    }

    override fun openDeepLink(fragment: Context?, scheme: String?, uri: Uri) {
        FARouterManager.getInstance().startAction(fragment, scheme, uri)
    }

    override fun sendMessage(context: Context?, requestCode: Int, bundle: Bundle): Int? {
        // Returns whatever FARouterManager.startActivity returns, and the Int? type allows that to
        // be null.
        return FARouterManager.getInstance().startActivity(context, requestCode, bundle)
    }

    override fun applyJsonConfig(context: Context?, close: Boolean, config: JSONObject?) {
        DorvatiaRouter.jumpShowPage(context, close, config)
    }

    override fun joinGroup(webUrl: String?, title: String?, allowBack: Boolean, hideNav: Boolean) {
        // Only the URL and title are passed on; allowBack and hideNav have no effect.
        KuqunNavigationUtils.openWebPageWithTitle(webUrl, title)
    }

    override fun recordEvent(groupId: Long, eventType: String?, eventName: String?, status: Int) {
        KuqunNavigationUtils.openFamilyFromActivity(groupId, eventType, eventName, status)
    }

    override fun reportShare(fragment: BaseFragment?, shareSite: Int?, sharePageSite: String?, shareSource: String?, shareType: Int, shareFunc: Long) {
        // The user center opens for the id carried in shareFunc; shareSite, sharePageSite,
        // shareSource and shareType are ignored.
        KuQunNavigator.openUserCenter(fragment, shareFunc)
    }

    override fun showPanel(fragment: BaseFragment, sourcePage: String) {
        // Opens the user center for the session's own user id; sourcePage is not used.
        KuQunNavigator.openUserCenter(fragment, UserInfoHelper.getUserId())
    }

    override fun openConversation(ctx: Context, contactId: Long, flags: Int, ugc_content: String) {
        // The lookup is asynchronous. The profile opens only when the returned userId is positive,
        // and a zero or negative id shows the same network-failure toast as a protocol error.
        // flags and ugc_content are unused.
        KuQunConfig.fetchDetail(ctx, contactId, object : UserInfoFetcher.UserInfoCallback {
            override fun onSuccess(userInfo: SGetUserInfo) {
                if (userInfo.userId > 0) {
                    AppFacade.showUserInfo(ctx, userInfo.userId)
                } else {
                    ToastUtils.show(ctx, "网络失败，请稍后再试")
                }
            }

            override fun onError(errCode: Int, msg: String, type: ProtocolErrorType) {
                ToastUtils.show(ctx, "网络失败，请稍后再试")
            }
        })
    }

    override fun navigate(fragment: BaseFragment?, bundle: Bundle) {
        // no-op
    }
}
