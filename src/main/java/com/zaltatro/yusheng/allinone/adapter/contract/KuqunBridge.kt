package com.zaltatro.yusheng.allinone.adapter.contract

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
import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker
import org.json.JSONObject

interface KuqunBridge {
    val isVip: Boolean
    fun fetchMemberFee(holder: KuqunMusicHolder, initiator: Initiator, listener: MusicFeesCallback, onResultListener: rx.functions.Action1<String>): rx.Subscription
    fun fetchMusicFee(wrapper: KGMusicFavWrapper, unused: Initiator, listener: MusicFeesCallback, onResultListener: rx.functions.Action1<String>): rx.Subscription
    fun addFavorite(identifier: String, name: String)

    fun openLiveRoom(entity: ILiveRoomListEntity, index: Int, context: Context)

    /**
     * The return type is non-null, so an implementation must produce a FriendEntity even when
     * nothing matches userId.
     */
    fun findFriend(userId: String, stableKey: Int): FriendEntity
    /**
     * The Drawable is returned directly and is never null, so the caller waits for it.
     */
    fun loadIcon(context: Context, url: String): Drawable

    fun handleIntent(intent: Intent, holder: KuqunPlayer2)

    fun setAutoDismiss(autoDismiss: Boolean)
    fun updateState(status: String, reason: String)

    /**
     * The listener type comes from DialogFactory, so dialogs from both contracts share one
     * callback shape.
     */
    fun showDialog(context: Context, title: CharSequence, message: CharSequence, actionText: CharSequence, listener: DialogFactory.DialogActionListener): Dialog
    fun getShareData(json: JSONObject, userId: Long): JSONObject

    fun getUserId(): Long
    /**
     * isLoggedIn answers directly, while checkLogin returns nothing, so any result of the check
     * cannot come back through its return value.
     */
    fun isLoggedIn(): Boolean
    fun checkLogin()
    fun logout(message: String)

    /**
     * attach, bindActivity and wrapInContainer each take a host object, and this contract fixes no
     * order between them.
     */
    fun attach(activity: Activity, marker: AdapterMarker)
    fun wrapInContainer(fragment: BaseFragment)
    fun bindActivity(activity: Activity)
    fun setTopMenuDelegate(delegate: KuQunTopMenuDelegate)
    fun isEnabled(type: Int): Boolean
    fun setValue(key: String, value: String)
}
