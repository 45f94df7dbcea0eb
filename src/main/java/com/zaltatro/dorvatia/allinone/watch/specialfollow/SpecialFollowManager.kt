package com.zaltatro.dorvatia.allinone.watch.specialfollow

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.specialfollow.anim.EquityHeartAnimView
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowTipEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowUserEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.list.SpecialFollowDelegate

class SpecialFollowManager(host: Activity, media: LiveRoomHost?) : ResettableMediaDelegate(host,media)  {
    /** 关注弹窗 */
    private var dialog: Dialog? = null
    /** 特关相关 */
    private var followDialog: SpecialFollowDelegate? = null
    private val sources = ArrayList<String>(0)
    private val starIds = ArrayList<Long>(0)


    fun addSources(vararg sources: String) = apply{
        sources.forEach {
            if (it.isNotEmpty()) {
                this.sources.add(it)
            }
        }
    }

    fun addStarIds(vararg ids: Long) = apply{
        ids.forEach {
            if (it > 0) {
                this.starIds.add(it)
            }
        }
    }

    fun clear() = apply{
        sources.clear()
        starIds.clear()
    }

    fun addDefaultSources(){
        addStarIds(LiveRoomInOneStaticCache.getKugouId2().toLong())
                .addSources(SpecialFollowSource.SOURCE_CHAT_GUIDE, SpecialFollowSource.SOURCE_HALF_USER)
    }

    fun setUserTarget(userId: Long) {
        clear()
                .addSources(SpecialFollowSource.SOURCE_USER_INFO)
                .addStarIds(userId)
    }

    fun onEventMainThread(entity: FollowTipEntity?) {
        if (isActivityUnavailable() || entity == null) {
            return
        }
        if (entity.type != 1 ||
                !sources.contains(entity.text)) {
            return
        }
        showLimitDialog(entity.text)
    }

    private fun showLimitDialog(source: String?) {
        DialogUtils2.showDialog(
            context2,
            null,
            "",
            "特别关注人数达到最大",
            "",
            "",
            true,
            false,
            false,
            true,
            0,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    dialog?.cancel()
                    showFollowDialog(source)
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                    dialog?.cancel()
                }
            })
    }

    private fun showFollowDialog(@SpecialFollowSource source: String?) {
        val host = activity7
        if (host !is FragmentActivity) {
            return
        }
        if (followDialog == null) {
            followDialog = SpecialFollowDelegate(host)
        }
        if (followDialog != null) {
            followDialog!!.show(host.supportFragmentManager, source ?: "")
        }
    }

    fun onEventMainThread(entity: FollowStatusEntity?) {
        if (isActivityUnavailable() || entity == null) {
            return
        }
        if (!matchesEvent(entity)) {
            return
        }
        show(SpecialFollowInfo(entity.userId, 0, "", entity.remark).apply{
            source = entity.name
        })
    }

    private fun matchesEvent(entity: FollowStatusEntity): Boolean =
            entity.isFollowed() && sources.contains(entity.name) && starIds.contains(entity.userId)

    private val handler = Handler(Looper.getMainLooper())

    private fun dismissDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog!!.setOnDismissListener(null)
            dialog = null
        }
    }

    private fun showInfoDialog(info: SpecialFollowInfo) {
        val view = LayoutInflater.from(context2).inflate(AppResources.LayoutRes.special_follow_success_dialog, null)
        val imgView = view.findViewById<ImageView>(AppResources.IdRes.special_follow_success_avatar)
        ImageLoader.with2(context2)
                .buildRequest(ImageUrlHelper.format(ImageUrlUtils.normalize(info.userLogo), ""))
                .circleCrop()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .into(imgView)
        val textView = view.findViewById<TextView>(AppResources.IdRes.special_follow_success_manage)
        textView?.setTextColor(if (AppRuntime.isHostApp()) ColorUtils2.parseColorOrDefault("", 0xff0000ff.toInt()) else ColorUtils2.parseColorOrDefault("", 0xff00ff00.toInt()))
        textView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                dismissDialog()
                showFollowDialog(info.source)
            }
        })
        view.findViewById<View>(AppResources.IdRes.special_follow_success_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                dismissDialog()
            }
        })
        val heartView = view.findViewById<EquityHeartAnimView>(AppResources.IdRes.special_follow_success_heart)
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (heartView != null) {
                    heartView!!.start()
                }
            }
        }, 300)
        dialog = DialogUtils.createCustomDialog(activity7, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false, AppResources.ResStyle.dialog_style)
        if (dialog != null) {
            dialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    EventBus2.getDefault().post(FollowUserEntity(info.starKugouId))
                }
            })
        }
    }

    private fun showPendingDialog() {
        if (dialog != null) {
            dialog!!.show()
        }
    }

    fun show(info: SpecialFollowInfo?) {
        if (info == null) {
            return
        }
        dismissDialog()
        showInfoDialog(info)
        showPendingDialog()
    }

    override fun onDestroy2(){}

    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
        dismissDialog()
        if (followDialog != null) {
            followDialog!!.destroy()
        }
    }
}
