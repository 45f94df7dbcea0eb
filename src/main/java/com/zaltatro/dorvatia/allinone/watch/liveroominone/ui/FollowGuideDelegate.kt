/*
 * Lets the viewer follow or unfollow either the current room's star or, in official channel rooms,
 * the channel, starting from a button click, a toggle call or bus events. onFollowClick never
 * follows directly: in normal rooms it fetches fans info through IntimacyRequester and then opens
 * the fans team dialog or a confirm dialog, and in official channel rooms it opens a confirm
 * dialog at once. toggleFollow does the follow itself; for logged-out users it instead saves a
 * pending follow under the "setting_item_follow" key. The onEventMainThread handlers later replay
 * that pending follow and keep OfficialChannelHelper's followed flag in step with
 * FollowChangeEvent.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.app.Activity
import android.content.DialogInterface
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamManager
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LoadingStateEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent

class FollowGuideDelegate(activity: Activity, host: LiveRoomHost?) :
    ResettableMediaDelegate(activity, host) {
    override fun onDestroy2() {}
    /**
     * Returns without action when the activity is unavailable or following is blocked; logged-out
     * users only get the keyboard hidden, and unlike toggleFollow no pending follow is saved.
     */
    fun onFollowClick() {
        if (!isActivityUnavailable() && !LiveRoomInOneStaticCache.isFollowBlocked()) {
            if (!GlobalUser.isLogin()) {
                hideKeyboard()
            } else if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                showFollowDialog(false)
            } else {
                requestFansInfo()
            }
        }
    }

    private fun requestFansInfo() {
        // The real room id is passed to IntimacyRequester as userType and the room id as userId,
        // while the star's user id is kept for the unfollow call in onConfirm.
        val userType: Long = LiveRoomStateHelper.getRealRoomId().toLong()
        val userId: Long = LiveRoomStateHelper.getRoomId()
        val kugouId: Long = LiveRoomStateHelper.getRoomStarUserId()
        // Stops silently when either id is zero or negative, or when the viewer is the room's own
        // star, so no dialog appears in that case.
        if (userId <= 0 || kugouId <= 0 || userId == GlobalUser.getUserId() || kugouId == GlobalUser.getKugouId()) {
            return
        }
        IntimacyRequester.request(
            true,
            userType,
            userId,
            2000,
            object : NetworkCallbacks.ObjectCallback<NewFansInfo>() {
                override fun onSuccess(t: NewFansInfo?) {
                    handleFansInfo(t)
                }

                fun handleFansInfo(newFansInfo: NewFansInfo?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    // Fans with intimacy see the fans team dialog first; confirming it unfollows
                    if (newFansInfo == null) {
                        // A null body is routed through onFail, so it ends in the plain unfollow
                        // dialog like any other error.
                        this.onFail(200002, "数据异常")
                    } else if (!newFansInfo.isAdvancedFans && newFansInfo.intimacyLevel > 0) {
                        FansTeamManager.show(
                            this@FollowGuideDelegate.hostActivity, newFansInfo,
                            object : FansTeamManager.FansTeamCallback {
                                override fun onCancel() {
                                }

                                override fun onConfirm() {
                                    // The dialog can outlive the activity, so availability is
                                    // checked again when the user confirms.
                                    if (this@FollowGuideDelegate.isActivityUnavailable()) {
                                        return
                                    }
                                    ErrorMessageHelper.unfollow(
                                        this@FollowGuideDelegate.context2,
                                        kugouId,
                                        0,
                                        true
                                    )
                                }
                            })
                    } else {
                        showUnfollowDialog()
                    }
                }

                // The code and message are ignored; every failure, including network errors that
                // onNetworkError routes here, still offers the unfollow confirmation.
                override fun onFail(i: Int?, str: String) {
                    showUnfollowDialog()
                }

                override fun onNetworkError() {
                    this.onFail(600001, "当前没有网络,请检查网络设置")
                }
            })
    }

    /**
     * This path unfollows LiveRoomInOneStaticCache.getUserId(), not the star id that
     * requestFansInfo read for the fans team path.
     */
    private fun showUnfollowDialog() {
        if (isActivityUnavailable()) {
            return
        }
        DialogUtils2.showConfirmDialog(
            this.hostActivity,
            null,
            "取消关注后，将不能收到主播的开播通知哦",
            "继续关注",
            "不再关注",
            object : DialogUtils.DialogClickListener {
                // The OK button only closes the dialog; the cancel button is the one that
                // unfollows.
                override fun onOKClick(dialogObject: DialogInterface) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    dialogObject.dismiss()
                }

                override fun onCancelClick(dialogObject: DialogInterface) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    ErrorMessageHelper.unfollow(context2, LiveRoomInOneStaticCache.getUserId(), 0, true)
                    dialogObject.dismiss()
                }
            })
    }

    /**
     * autoFollow is only stored in the FollowParam; the dialog opens whatever its value is.
     */
    private fun showFollowDialog(autoFollow: Boolean) {
        if (isActivityUnavailable()) {
            return
        }
        val entity = FxFollowBiP3Entity(OfficialChannelHelper.getChannelId())
        // The param is built before the dialog opens, so the listener uses the recommendation data
        // and bi entity captured at this moment.
        val followParam = buildFollowParam(autoFollow, entity)
        DialogUtils3.showConfirmDialog(
            this.activity, null,
            "取消订阅后不能收到节目开播通知",
            "继续订阅",
            "不再订阅",
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialogObject: DialogInterface) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    dialogObject.dismiss()
                }

                override fun onCancelClick(dialogObject: DialogInterface) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    dialogObject.dismiss()
                    // Dismisses first, then calls updateChannelFollow with 0 as its fourth
                    // argument, whereas toggleFollow passes 1.
                    FollowHelper.updateChannelFollow(
                        this@FollowGuideDelegate.activity,
                        OfficialChannelHelper.getChannelId(),
                        true,
                        0,
                        followParam
                    )
                }
            })
    }

    /**
     * Every param carries the fixed "setting_item_follow" source, which is also the key
     * toggleFollow uses for its click stat and pending follow, plus the current room
     * recommendation json and a bi payload built from an empty extend object.
     */
    private fun buildFollowParam(autoFollow: Boolean, entity: FxFollowBiP3Entity): FollowParam {
        var followParam = FollowParam()
        followParam.setSource("setting_item_follow")
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson())
        followParam.setBiP3(FollowBiHelper.buildBiP3(FollowParamP3Extend()))
        followParam.setAutoFollow(autoFollow)
        followParam.setFxFollowBiP3Entity(entity)
        return followParam
    }

    /**
     * autoFollow is false for a user action and true when autoFollowIfNeeded replays a pending
     * follow.
     */
    fun toggleFollow(autoFollow: Boolean) {
        if (!isActivityUnavailable() && !LiveRoomInOneStaticCache.isFollowBlocked()) {
            // Official channel rooms target the channel id and all other rooms the star; for
            // example, a star id of 5001 becomes both the stat target and the pending follow key.
            val targetUserId = if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) OfficialChannelHelper.getChannelId() else LiveRoomStateHelper.getRoomStarUserId()
            val entity = FxFollowBiP3Entity(targetUserId)
            // Only calls with autoFollow false record a click stat; replays from
            // autoFollowIfNeeded record none.
            if (!autoFollow) {
                ChannelStatHelper.recordFollowClick("setting_item_follow", autoFollow, entity)
            }
            if (!GlobalUser.isLogin()) {
                hideKeyboard()
                // The target is stored under the source key so that, after login, the matching
                // onEventMainThread handler can hand it to autoFollowIfNeeded.
                ChannelStatHelper.savePendingFollow("setting_item_follow", targetUserId)
                return
            }
            // Following oneself is skipped, but this compares only the kugou id, while
            // requestFansInfo also checks the user id.
            if (targetUserId == GlobalUser.getKugouId()) {
                return
            }
            val followParam = buildFollowParam(autoFollow, entity)
            // Official channel rooms call updateChannelFollow with 1; other rooms call
            // FollowHelper.follow with the cached user id, not targetUserId.
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                FollowHelper.updateChannelFollow(this.activity, OfficialChannelHelper.getChannelId(), true, 1, followParam)
            } else {
                FollowHelper.follow(this.activity, LiveRoomInOneStaticCache.getUserId(), true, followParam)
            }
        }
    }

    private fun autoFollowIfNeeded(targetUserId: Long) {
        // Calls toggleFollow(true) only when an earlier logged-out toggleFollow saved a pending
        // follow for this exact target.
        if (ChannelStatHelper.checkPendingFollow("setting_item_follow", targetUserId, false)) {
            toggleFollow(true)
        }
    }

    fun onEventMainThread(event: LoadingStateEvent?) {
        // Normal rooms only: replays once a loading event with loading true arrives and the anchor
        // is not yet followed.
        if (this.isActivityUnavailable() || LiveRoomInOneStaticCache.isOfficialChannelRoom() || event == null || !event.loading || LiveRoomInOneStaticCache.isAnchorFollowed()) {
            return
        }
        autoFollowIfNeeded(LiveRoomStateHelper.getRoomStarUserId())
    }

    fun onEventMainThread(event: OfficialChannelEvent?) {
        // The official channel counterpart runs only in official channel rooms whose channel is
        // not yet followed.
        if (this.isActivityUnavailable() || !LiveRoomInOneStaticCache.isOfficialChannelRoom() || event == null || OfficialChannelHelper.isFollowed()) {
            return
        }
        autoFollowIfNeeded(OfficialChannelHelper.getChannelId())
    }

    fun onEventMainThread(event: FollowChangeEvent?) {
        if (this.isActivityUnavailable() || event == null || !LiveRoomInOneStaticCache.isOfficialChannelRoom() || event.userId != OfficialChannelHelper.getChannelId()) {
            return
        }
        // Any action other than 1 clears the flag. For example, action 1 marks the channel
        // followed and action 2 marks it unfollowed; events for other ids were filtered out above.
        OfficialChannelHelper.setFollowed(event.action == 1)
    }
}
