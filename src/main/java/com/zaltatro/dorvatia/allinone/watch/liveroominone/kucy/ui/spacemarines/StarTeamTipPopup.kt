/*
 * Shows a one-time tip popup beside an anchor view in the live room and adds the user's star team
 * level to its text when the server returns one. bindView finds the anchor. show() inflates the
 * content view once and then requests member data. On success the callback builds the tip text and
 * calls showTip. showTip checks a per-user preference flag and posts a delayed task that shows the
 * popup and clears the flag. It then shifts the avatar to line up with the anchor. Clicking the
 * tip dismisses it and forwards a message. onDestroy2 cancels any pending show and dismisses the
 * popup.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.spacemarines

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.manager.UploadTokenManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucySpaceMarinesApi
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

class StarTeamTipPopup(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host) {
    private var contentView: View? = null
    private var anchorView: View? = null
    private var titleView: TextView? = null
    private var popup: PopupBuilder? = null
    private var avatarView: DynamicResImageView? = null
    // Per-user preference key marking whether the tip still has to be shown
    private val tipKey = "${GlobalUser.getUserId()}_${UploadTokenManager.TIP_SP_KEY}"
    /**
     * Level codes compared with myStarTeam.starTeamLevel. Any other value leaves tipText without a
     * level name.
     */
    private val knightLevel = 1
    private val colonelLevel = 2
    private val generalLevel = 3
    /**
     * Default text, kept when the response has no star team or an unmatched level. Because it is
     * reassigned on success, a later load keeps the text from an earlier one.
     */
    private var tipText = "守护全新升级为星际战队"
    /**
     * Anchor's screen position, written by the show task and read by the layout listener to place
     * the avatar.
     */
    private val location = IntArray(2)
    /**
     * Kept so onDestroy2 can remove the delayed show from the anchor's message queue.
     */
    private var pendingShow: Runnable? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        if (view != null) {
            anchorView = view.findViewById(AppResources.IdRes.star_team_tip_anchor)
        }
    }

    override fun onDestroy2() {
        // The callback is removed before dismissing, so the delayed task cannot open a popup after
        // destroy.
        pendingShow?.let { anchorView?.removeCallbacks(it) }
        pendingShow = null
        dismissTip()
    }

    fun show() {
        initView()
        loadStarTeam()
    }

    fun initView() {
        // The view is inflated only once, so repeated show() calls reuse it. The lookups and the
        // click listener are set again on every call.
        if (contentView == null) {
           contentView = LayoutInflater.from(context2).inflate(AppResources.LayoutRes.star_team_tip_popup, null)
        }
        titleView = contentView?.findViewById(AppResources.IdRes.star_team_tip_text)
        avatarView = contentView?.findViewById(AppResources.IdRes.star_team_tip_avatar)
        contentView?.setOnClickListener {
            // Taps inside the throttle window are dropped, so one burst forwards a single message.
            if(!ClickThrottle.tryAcquire500ms()) {
                return@setOnClickListener
            }
            dismissTip()
            forwardMessage(Delegate.createMessage(400027))
        }
    }

    fun loadStarTeam() {
        // With the feature flag off, nothing is requested and no tip is ever shown.
        if(!FAConstant.isArliveStarclanEnabled()) {
            return
        }
        val roomId = LiveRoomStateHelper.getRoomId()
        val roomType = LiveRoomStateHelper.getRealRoomId()
        val callback = object: ResponseCallback<KucySpaceMarinesMemberEntity?>() {
            override fun onSuccess(entity: KucySpaceMarinesMemberEntity?) {
                onMemberLoaded(entity)
            }

            fun onMemberLoaded(entity: KucySpaceMarinesMemberEntity?) {
                // The response can arrive after the activity is gone, so UI work is skipped.
                if(isActivityUnavailable) {
                    return
                }

                if(entity != null && entity.myStarTeam != null) {
                    var s = ""
                    val myStarTeam = entity.myStarTeam
                    if(myStarTeam != null) {
                        val starTeamLevel = myStarTeam.starTeamLevel
                        if(starTeamLevel == knightLevel) {
                            s = "骑士"
                        } else if(starTeamLevel == colonelLevel) {
                            s = "校尉"
                        } else if(starTeamLevel == generalLevel) {
                            s = "将军"
                        }
                    }
                    // s stays empty for an unmatched level, which keeps the previous tipText.
                    if(!TextUtils.isEmpty(s)) {
                        tipText = "守护全新升级为星际战队,已为你自动转换为$s"
                    }
                }

                // Reached on every success, even with a null entity, so the tip still shows with
                // the current text.
                showTip()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if(isActivityUnavailable) {
                    return
                }
            }

            override fun onNetworkError() {
                if(isActivityUnavailable) {
                    return
                }
            }
        }
        // Logged-in users go through the secure endpoint. Both calls pass the same arguments.
        if(GlobalUser.isLogin()) {
            KucySpaceMarinesApi.requestMemberSecure(roomId, 1, 30, roomType, callback)
        } else {
            KucySpaceMarinesApi.requestMember(roomId, 1, 30, roomType, callback)
        }
    }

    fun showTip() {
        val anchor = anchorView
        // Returns before the preference is read or changed, so the tip can still appear on a later
        // call.
        if (anchor == null || anchor.visibility == View.GONE) {
            return
        }
        // Defaults to true, so a user who has never seen the tip gets it. The flag is cleared only
        // when the show task runs, so a cancelled show keeps it set.
        val needTip = SpUtils.get(context2, tipKey, true) as Boolean
        if (needTip) {
            titleView?.text = tipText
            val popup = PopupBuilder.create(activity7)
                .setContentView(contentView)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .apply() as PopupBuilder
            val showTask = Runnable {
                popup.showAtAnchorView(anchor, 2, 0, 0, DisplayUtils.dip2px(context2, 2f))
                SpUtils.put(context2, tipKey, false)
                // Read after showing, in the same task, so the position is ready before the
                // popup's layout pass calls the listener.
                anchor.getLocationOnScreen(location)
            }
            pendingShow = showTask
            anchor.postDelayed(showTask, 1000)
            // Shift the avatar so that it lines up with the anchor once the popup is laid out
            contentView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the adjustment runs once per registration.
                    contentView!!.removeOnLayoutChangeListener(this)
                    if (location.isEmpty()) return
                    val avatar = avatarView ?: return
                    val lp: LinearLayout.LayoutParams? = avatar.layoutParams as LinearLayout.LayoutParams?
                    val popupLoc = IntArray(2)
                    contentView!!.getLocationOnScreen(popupLoc)
                    // Margin = anchor x minus popup x plus a third of the anchor width. Example:
                    // anchor at 300, popup at 100, width 90 gives 300 - 100 + 30 = 230.
                    lp?.leftMargin = location[0] - popupLoc[0] + anchor.width / 3
                    avatar.layoutParams = lp
                }
            })
            this.popup = popup
        }
    }

    fun dismissTip() {
        val p = popup
        // Only a showing popup is dismissed. A still-pending show task is left in place.
        if(p != null && p.isShowing()) {
            p.dismiss()
        }
    }

}
