/*
 * Implements KuqunBridge by passing every call, with its arguments unchanged, to the object
 * returned by AdapterDelegateProvider.delegate.createYSBussinessAdapter(). Each method asks for
 * that adapter again at call time, so this class keeps no state and caches nothing. Which object
 * does the work depends on what the factory returns at that moment. Return values, nulls and
 * exceptions all pass straight back to the caller. AdapterDelegateProvider.delegate must already
 * be in place before any method here is called.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder
import com.zaltatro.android.kuqun.kuqunchat.KuQunTopMenuDelegate
import com.zaltatro.android.kuqun.player.KuqunPlayer2
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.musicfees.MusicFeesCallback
import com.zaltatro.common.player.manager.Initiator
import com.zaltatro.common.userinfo.entity.FriendEntity
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory
import com.zaltatro.yusheng.allinone.adapter.contract.KuqunBridge
import org.json.JSONObject

class BusinessProvider : KuqunBridge {

    /**
     * next is passed through untouched for the adapter to use. The Subscription, which may be
     * null, is returned as is so the caller can manage it.
     */
    override fun fetchMemberFee(wrapper: KuqunMusicHolder, initiator: Initiator, musicFeesDelegate: MusicFeesCallback, next: rx.functions.Action1<String>): rx.Subscription? {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().fetchMemberFee(
            wrapper,
            initiator,
            musicFeesDelegate,
            next
        )
    }

    /**
     * The Boolean result, and whether the nullable action runs, are decided by the adapter. This
     * wrapper adds no login check of its own.
     */
    override fun checkLogin(context: Context?, action: Runnable?): Boolean {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().checkLogin(context, action)
    }

    override fun isVip(): Boolean {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().isVip()
    }

    override fun setEnabled(enabled: Boolean) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().setEnabled(enabled)
    }

    override fun setListener(topMenuDelegate: KuQunTopMenuDelegate) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().setListener(topMenuDelegate)
    }

    /**
     * name may be null and is not checked here. A null Drawable from the adapter is returned
     * unchanged.
     */
    override fun loadIcon(ctx: Context, name: String?): Drawable? {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().loadIcon(ctx, name)
    }

    /**
     * The return keyword only passes along the adapter's Unit result. Nothing is produced here.
     */
    override fun handleIntent(intent: Intent, manager: KuqunPlayer2) {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().handleIntent(intent, manager)
    }

    /**
     * Both the JSONObject argument and the result may be null. Whether the passed object is
     * modified or a new one is built is left to the adapter.
     */
    override fun attachTimestamp(`object`: JSONObject?, timestamp: Long): JSONObject? {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().attachTimestamp(`object`, timestamp)
    }

    override fun userId(): Long {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().userId()
    }

    override fun saveValue(key: String?, value: String?) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().saveValue(key, value)
    }

    /**
     * A null FriendEntity from the adapter is returned as is, so callers must handle it.
     */
    override fun findFriend(memberId: String, type: Int): FriendEntity? {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().findFriend(
            memberId,
            type
        )
    }

    /**
     * enabled is an Int and is forwarded without any conversion.
     */
    override fun isSupported(enabled: Int): Boolean {
        return  AdapterDelegateProvider.delegate.createYSBussinessAdapter().isSupported(enabled)
    }

    override fun attachPage(absFrameworkFragment: BaseFragment) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().attachPage(absFrameworkFragment)
    }

    /**
     * Like saveValue, this forwards key and value, both nullable, in the same order without
     * checks.
     */
    override fun updateValue(key: String?, value: String?) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().updateValue(
            key,
            value
        )
    }

    override fun enterActivity(act: Activity?) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().enterActivity(act)
    }

    override fun logout(msg: String) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().logout(msg)
    }

    override fun isLoggedIn(): Boolean {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().isLoggedIn()
    }

    override fun refresh() {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().refresh()
    }

    /**
     * This dialog goes through the business adapter rather than through DialogProvider. The
     * returned Dialog may be null.
     */
    override fun showDialog(context: Context?, title: CharSequence?, message: CharSequence?, positiveText: CharSequence?, listener: DialogFactory.DialogActionListener?): Dialog? {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().showDialog(context, title, message, positiveText, listener)
    }

    override fun bindActivity(activity: Activity, callback: AdapterMarker) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().bindActivity(activity, callback)
    }

    /**
     * Both key and value are passed on, even for a removal. Neither is checked for null here.
     */
    override fun removeValue(key: String?, value: String?) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().removeValue(
            key,
            value
        )
    }

    /**
     * position is not range-checked against list before it is forwarded.
     */
    override fun openLiveRoom(list: ILiveRoomListEntity, position: Int, ctx: Context) {
        AdapterDelegateProvider.delegate.createYSBussinessAdapter().openLiveRoom(
            list,
            position,
            ctx
        )
    }

    /**
     * Follows the same pattern as fetchMemberFee, but takes a KGMusicFavWrapper. The possibly null
     * Subscription is returned for the caller to manage.
     */
    override fun fetchMusicFee(wrapper: KGMusicFavWrapper, initiator: Initiator, musicFeesDelegate: MusicFeesCallback, next: rx.functions.Action1<String>): rx.Subscription? {
        return AdapterDelegateProvider.delegate.createYSBussinessAdapter().fetchMusicFee(
            wrapper,
            initiator,
            musicFeesDelegate,
            next
        )
    }
}
