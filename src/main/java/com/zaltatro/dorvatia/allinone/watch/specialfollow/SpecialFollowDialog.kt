package com.zaltatro.dorvatia.allinone.watch.specialfollow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.specialfollow.api.SpecialFollowApi
import com.zaltatro.dorvatia.allinone.watch.specialfollow.bistats.SpecialFollowStats
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowCountEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo

class SpecialFollowDialog {
    constructor(@SpecialFollowSource source: String?, dismissCallback: DismissCallback?){
        this.source = source
        this.dismissCallback = dismissCallback
    }

    private val source: String?
    private val dismissCallback: DismissCallback?

    private var info: SpecialFollowInfo? = null
    private var dialog: Dialog? = null
    private var countView: TextView? = null

    fun show(context: Context?, info: SpecialFollowInfo?) {
        setInfo(info)
        if (info == null) {
            return
        }
        dismissDialog()

        showDialog(context, info)

        showCurrentDialog()

        reportBiExposure(info)
    }

    private fun dismissDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
        }
    }

    private fun showDialog(context: Context?, info: SpecialFollowInfo) {
        if (context !is Activity) {
            return
        }
        val view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.special_follow_dialog, null)
        val starView = view.findViewById<DynamicResImageView>(AppResources.IdRes.special_follow_dynamic_icon)
        starView?.let { it.visibility = if (it.isDynamicResLoaded()) View.VISIBLE else View.GONE }

        countView = view.findViewById(AppResources.IdRes.special_follow_count)
        loadFollowCount(countView?.hashCode() ?: -1)

        view.findViewById<TextView>(AppResources.IdRes.special_follow_name)?.apply{
            text = info.name
        }


        view.findViewById<View>(AppResources.IdRes.special_follow_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                dismissDialog()
            }
        })

        //取消
        view.findViewById<View>(AppResources.IdRes.special_follow_cancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                if (dismissCallback != null) {
                    dismissCallback.onDismiss()
                }
                dismissDialog()
                sendBiClick(3)
            }
        })

        //特别关注
        val followView = view.findViewById<View>(AppResources.IdRes.special_follow_add)
        followView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                SpecialFollowUtils.requestFollow(info.starKugouId, 1, resolveBiSource(info), info.userLogo)
                dismissDialog()
                sendBiClick(1)
            }
        })

        //取消特别关注
        val unFollowView = view.findViewById<View>(AppResources.IdRes.special_follow_remove)
        unFollowView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                dismissDialog()
                SpecialFollowUtils.requestFollow(info.starKugouId, 0, resolveBiSource(info), info.userLogo)
                sendBiClick(2)
            }
        })
        if (info.hasSpecialFollowed) {
            followView?.visibility = View.GONE
            unFollowView?.visibility = View.VISIBLE
        } else {
            followView?.visibility = View.VISIBLE
            unFollowView?.visibility = View.GONE
        }
        dialog = DialogUtils.createCustomDialog(context, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, true, false, AppResources.ResStyle.dialog_style)
    }

    private fun loadFollowCount(viewId: Int) {
        SpecialFollowApi().getFollowCount(object : NetworkCallbacks.ResponseCallback<SpecialFollowCountEntity>() {
            override fun onSuccess(o: SpecialFollowCountEntity?) = applyCount(o)

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}

            private fun applyCount(entity: SpecialFollowCountEntity?){
                if (entity == null){
                    return
                }
                if (dialog == null){
                    return
                }

                // 仅当回调时计数控件仍是请求时的那个才更新
                val hashCode = if (countView != null) countView.hashCode() else -1
                if (hashCode < 0 || viewId != hashCode) {
                    return
                }
                countView?.apply{
                    text = "" + entity.maxCount + "" + entity.totalCount + "/" + entity.maxCount + ")"
                    visibility = View.VISIBLE
                }
            }

        })
    }

    private fun showCurrentDialog() {
        if (dialog != null) {
            dialog!!.show()
        }
    }

    private fun sendBiClick(@SpecialFollowBiClickAction SpecialFollowBiClickAction: Int) {
        val current = info
        if (current != null) {
            SpecialFollowStats.reportFollowClick(SpecialFollowBiClickAction, current)
        }
    }

    private fun reportBiExposure(info: SpecialFollowInfo?) {
        if (info != null) {
            SpecialFollowStats.reportFollowShow(info)
        }
    }

    private fun resolveBiSource(info: SpecialFollowInfo?): String? = if (info?.source.isNullOrEmpty())  source else info?.source

    private fun setInfo(info: SpecialFollowInfo?) {
        this.info = info
        if (this.info != null) {
            info?.biSource = resolveBiSource(info)
        }
    }

    /**
     * 关闭回调
     */
    interface DismissCallback {
        fun onDismiss()
    }

    open class NoOpDismissCallback : DismissCallback {
        override fun onDismiss() {}

    }
}
