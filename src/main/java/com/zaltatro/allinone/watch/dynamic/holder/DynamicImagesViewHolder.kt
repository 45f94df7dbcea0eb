/*
 * Shows a dynamics item's images in a MultiImageView inflated from a stub, and decides what each
 * image tap does with private content. bind works out whether the images must be blurred and
 * stores that on the item as isRealPrivate. handleImageClick later reads that flag, so a tap
 * behaves correctly only after bind has run for the same item. Depending on login, follow state
 * and intimacy level, a tap opens login, a fan-level or follow dialog, a follow request, or a
 * listener callback.
 */
package com.zaltatro.allinone.watch.dynamic.holder

import android.content.DialogInterface
import android.view.View
import android.view.ViewStub
import com.zaltatro.allinone.watch.dynamic.widget.MultiImageView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity

class DynamicImagesViewHolder(itemView: View) : DynamicsViewHolder(itemView) {
    /**
     * Stays null until inflateStub runs; bind then skips the view but still sets the item's flag.
     */
    private var imageView: MultiImageView? = null

    override fun bind(item: DynamicsDetailEntity.DynamicsItem?) {
        super.bind(item)
        if (item == null) return

        val images = item.imgs
        if (images != null && images.isNotEmpty()) {
            // Blurred only when the item is private, ishasPriority() is false and the holder is
            // not followed: private with no priority and not followed gives true, and following
            // makes it false.
            val shouldBlur = item.isPrivate() && !item.ishasPriority() && !isFollowed
            val views = imageView
            if (views != null) {
                views.visibility = View.VISIBLE
                views.isBlurred = shouldBlur
                views.isPrivate = item.isPrivate()
                views.isFollowed = isFollowed
                views.setImages(images)
                views.setOnImageClickListener(object : MultiImageView.OnImageClickListener {
                    override fun onImageClick(v: View, position: Int) {
                        // Taps refused by the throttle are dropped, so quick repeated taps do not
                        // open several dialogs or pages.
                        if (!ClickThrottle.tryAcquire500ms()) return
                        handleImageClick()
                    }
                })
            }
            // Stored on the item because handleImageClick branches on this flag rather than
            // recomputing it.
            item.isRealPrivate = shouldBlur
        } else {
            // Hiding the grid keeps a recycled holder from showing the previous item's pictures.
            imageView?.visibility = View.GONE
        }
    }

    /**
     * The first matching case wins: a changed follow state, then login for private items, then
     * follow state and intimacy level against FAConstant.getPrivatePhotoFansLevel(); items that
     * are not real-private go straight to onTabClick.
     */
    private fun handleImageClick() {
        val item = dynamicsItem ?: return
        val starInfo = item.starInfo
        if (item.followStateChanged) {
            listener?.onFollowChanged(true, item.kugouId, item.id)
            return
        }
        
        if (item.isRealPrivate && !GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context)
            return
        }

        if (item.isRealPrivate) {
            if (item.followed) {
                // Followed and at or above the level: the listener gets false with the item's
                // kugouId and id, and no dialog is shown.
                if (item.intimacyLevel >= FAConstant.getPrivatePhotoFansLevel()) {
                    listener?.onFollowChanged(false, item.kugouId, item.id)
                } else {
                    // Followed but below the level: the OK button opens the fans team page, or
                    // openDetail(6) instead.
                    val msg = "粉丝等级需达到${FAConstant.getPrivatePhotoFansLevel()}级\n看直播或送礼都可加速升级哦~"
                    DialogUtils3.showConfirmDialog(context, null, msg, "前往了解", "取消", object : DialogUtils.DialogClickListener {
                        override fun onOKClick(dlg: DialogInterface) {
                            dlg.dismiss()
                            if (starInfo != null) {
                                // openDetail(6) is used instead of the fans team page while
                                // LiveRoomInOneStaticCache.isMultiClanPkOn() is true.
                                if (!LiveRoomInOneStaticCache.isMultiClanPkOn()) {
                                    FansTeamHelper.openFansTeamPage(context, starInfo.roomId, starInfo.kugouId, starInfo.userId, starInfo.nickName, true, false)
                                } else {
                                    openDetail(6)
                                }
                            }
                        }

                        override fun onCancelClick(dlg: DialogInterface) {
                            dlg.dismiss()
                        }
                    })
                }
            } else {
                // Not followed: only the message text depends on the level, and both versions
                // offer to follow the streamer.
                val msg = if (item.intimacyLevel >= FAConstant.getPrivatePhotoFansLevel()) {
                    "您的粉丝等级已达到${FAConstant.getPrivatePhotoFansLevel()}级\n关注主播即可解锁特权~ "
                } else {
                    "粉丝等级需达到${FAConstant.getPrivatePhotoFansLevel()}级才能解锁特权，\n关注主播加入粉丝团吧~"
                }
                DialogUtils3.showConfirmDialog(context, null, msg, "关注主播", "取消", object : DialogUtils.DialogClickListener {
                    override fun onOKClick(dlg: DialogInterface) {
                        dlg.dismiss()
                        if (starInfo != null) {
                            val param = FollowParam()
                            param.setSource("dynamics_list")
                            param.setDynamicId(item.id)
                            param.setKugouId(starInfo.kugouId)
                            // The third argument is true only when starInfo.roomId is above zero,
                            // and the listener is told only when the follow succeeds.
                            FollowHelper.follow(context, starInfo.userId, starInfo.roomId > 0L, false, param, object : FollowHelper.FollowCallback {
                                override fun onSuccess() {
                                    listener?.onFollowChanged(false, item.kugouId, item.id)
                                }
                                override fun onFail(errorCode: Int, errorMsg: String?) {}
                            })
                        }
                    }

                    override fun onCancelClick(dlg: DialogInterface) {
                        dlg.dismiss()
                    }
                })
            }
        } else {
            // Public images skip every dialog and pass the item, 0 and the holder's position to
            // onTabClick.
            listener?.onTabClick(item, 0, position)
        }
    }

    override fun inflateStub(viewStub: ViewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(ResourceIds.LayoutRes.multiImageLayout)
            val view = viewStub.inflate()
            imageView = view.findViewById(ResourceIds.IdRes.ItemContentViewId)
            val multiImageView = imageView
            if (multiImageView != null) {
                // The grid width is the screen width less DisplayUtil.dp(77), set once at
                // inflation and not on each bind.
                multiImageView.setContentWidth(DisplayUtils.getScreenWidth(itemView.context) - DisplayUtil.dp(77))
            }
        }
    }
}
