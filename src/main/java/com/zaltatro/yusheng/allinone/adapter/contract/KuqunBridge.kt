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
    fun isVip(): Boolean

    fun fetchMemberFee(holder: KuqunMusicHolder, initiator: Initiator, listener: MusicFeesCallback, onResultListener: rx.functions.Action1<String>): rx.Subscription?

    fun fetchMusicFee(wrapper: KGMusicFavWrapper, initiator: Initiator, listener: MusicFeesCallback, onResultListener: rx.functions.Action1<String>): rx.Subscription?

    fun openLiveRoom(entity: ILiveRoomListEntity, index: Int, context: Context)

    /**
     * May be null when nothing matches userId.
     */
    fun findFriend(userId: String, stableKey: Int): FriendEntity?

    /**
     * The Drawable is returned directly; null when there is none for the url.
     */
    fun loadIcon(context: Context, url: String?): Drawable?

    fun handleIntent(intent: Intent, holder: KuqunPlayer2)

    fun setEnabled(enabled: Boolean)

    /**
     * The listener type comes from DialogFactory, so dialogs from both contracts share one
     * callback shape.
     */
    fun showDialog(context: Context?, title: CharSequence?, message: CharSequence?, actionText: CharSequence?, listener: DialogFactory.DialogActionListener?): Dialog?

    fun attachTimestamp(json: JSONObject?, timestamp: Long): JSONObject?

    fun userId(): Long

    fun isLoggedIn(): Boolean

    /**
     * True when login is required: the login page is opened and action runs once the user has
     * logged in. False when a user is logged in already; the caller then runs the action itself.
     */
    fun checkLogin(context: Context?, action: Runnable?): Boolean

    fun refresh()

    fun logout(message: String)

    fun enterActivity(activity: Activity?)

    fun attachPage(fragment: BaseFragment)

    fun bindActivity(activity: Activity, marker: AdapterMarker)

    fun setListener(delegate: KuQunTopMenuDelegate)

    fun isSupported(type: Int): Boolean

    fun saveValue(key: String?, value: String?)

    fun removeValue(key: String?, value: String?)

    fun updateValue(key: String?, value: String?)
}
