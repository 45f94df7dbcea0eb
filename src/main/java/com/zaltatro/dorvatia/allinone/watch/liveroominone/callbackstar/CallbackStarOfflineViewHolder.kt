package com.zaltatro.dorvatia.allinone.watch.liveroominone.callbackstar

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity.CallbackStarSingleEntity
import com.zaltatro.dorvatia.callbackstar.viewholder.CallbackStarViewHolder

/**
 * 悬浮窗——主播下线时用户的回呼主播提示
 */
class CallbackStarOfflineViewHolder(view: View?, private val listener: SuspendWidgetDelegate2?) : CallbackStarViewHolder(view) {

    private var mEntity: CallbackStarSingleEntity? = null

    private var mBgView: View? = view?.findViewById(AppResources.IdRes.callback_star_offline_bg)
    private var mTitleView: TextView? = view?.findViewById(AppResources.IdRes.callback_star_offline_title)
    private var mSubmitButton: TextView? = view?.findViewById(AppResources.IdRes.callback_star_offline_submit)
    private var mCancelView: View? = view?.findViewById(AppResources.IdRes.callback_star_offline_cancel)
    private var mLoadingDrawable: LoadingCancelDrawable? = null

    init {
        mCancelView?.setOnClickListener {
            setSelected(false)
        }

        // 进度条，默认8
        val secondByCfg = FAConstant.getLiveRoomNewSuspendWidgetShowDuration()
        val showSeconds = if (secondByCfg <= 0) 8 else secondByCfg
        mLoadingDrawable = LoadingCancelDrawable(object : LoadingCancelDrawable.ProgressCallback {
            override fun onStart() {
            }

            override fun onEnd() {
                setSelected(true)
            }
        }).apply {
            progressDuration = showSeconds * 1000L
        }
        mCancelView?.background = mLoadingDrawable

        // 提交
        mSubmitButton?.setOnClickListener { v ->
            mEntity?.let { entity ->
                if (GlobalUser.isLogin()) {
                    CallbackStarApi.fetchHighStarCall(entity.kugouId, getDuration(), object : ObjectCallback<CallbackStarSingleEntity>() {
                        override fun onSuccess(result: CallbackStarSingleEntity?) {
                            result?.let {
                                FxToast.show(v.context, "")
                                CallbackStarApi.showHalfFansCallDialog(it.kugouId, 6)
                            }
                        }

                        override fun onNetworkError() {
                            onFail(0, "")
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                FxToast.showWithDuration(v.context, "", 1)
                            } else {
                                FxToast.showWithDuration(v.context, errorMessage, 1)
                            }
                        }
                    })

                }
            }
            setSelected(false)
        }
    }

    override fun bind(entity: CallbackStarSingleEntity?) {
        itemView ?: return
        entity ?: return

        mEntity = entity
        itemView.tag = "callbackStarOffline"

        // 标题
        if (TextUtils.isEmpty(entity.title)) {
            mTitleView?.text = ""
        } else {
            mTitleView?.text = entity.title
        }

        reset()

        listener?.showView(itemView, true, false)
    }

    override fun reset() {
        val helper = NightModeManager.getInstance()
        val isNightMode = helper.isNightMode()

        if (isNightMode) {
            mBgView?.setBackgroundResource(AppResources.DrawableRes.callback_star_offline_bg_night)
            mTitleView?.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
            mSubmitButton?.setBackgroundResource(AppResources.DrawableRes.callback_star_offline_submit_night)
        } else {
            mBgView?.setBackgroundResource(AppResources.DrawableRes.callback_star_offline_bg_day)
            mTitleView?.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
            mSubmitButton?.setBackgroundResource(AppResources.DrawableRes.callback_star_offline_submit_day)
        }

        val resources = itemView?.resources
        mLoadingDrawable?.let {
            if (resources != null) {
                val bgColorResId = if (isNightMode) AppResources.ColorIds.progress_bg_night else
                    AppResources.ColorIds.progress_bg_day
                it.progressBgColor = resources.getColor(bgColorResId)
                val progressColorResId = if (isNightMode) AppResources.ColorIds.progress_night else
                    AppResources.ColorIds.progress_day
                it.progressColor = resources.getColor(progressColorResId)
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        try {
            itemView?.let { listener?.hideView(it, selected) }
        } catch (e: Exception) {
        }
    }

    override fun onRecycled() {
        super.onRecycled()
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            mLoadingDrawable?.startProgress()
        } else {
            mLoadingDrawable?.cancelProgress()
        }
    }

    companion object {

        private var progressSeconds: Int = 7

        fun getDuration(): Int {
            return progressSeconds
        }

        /**
         * The source the offline room's widget sends with the high-star recall request (the follow
         * tab sends 1, my follows 2, search 3, the room title bar 4).
         */
        fun callType(): Int {
            return 5
        }
    }
}
