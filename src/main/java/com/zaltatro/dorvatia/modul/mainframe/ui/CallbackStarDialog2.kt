/*
 * Shows a dialog listing up to three waiting fans of the logged-in user, with a count title,
 * capped at a set number of showings per day. scheduleShow checks login, shouldShowDialog and a
 * feature flag, then posts hideRunnable after a two-second delay. That runnable calls
 * requestStarFans, whose success callback hands the result to updateEntity, which creates the
 * dialog window if needed, fills the title and rows, and shows it. onShow calls recordShown, which
 * writes the show time and a daily counter under per-user SpUtils keys that shouldShowDialog reads
 * back. destroy removes any pending runnable.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseDialog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarFansListEntity
import com.zaltatro.dorvatia.common.helper.CollectionUtils
import com.zaltatro.dorvatia.router.FABundleConstant
import java.util.Calendar
import java.util.Date

class CallbackStarDialog2(activity: Activity) : BaseDialog(activity) {

    private lateinit var closeView: View
    private lateinit var titleView: TextView
    private lateinit var lookAllView: TextView
    private lateinit var liveForecastView: TextView
    private lateinit var item1View: View
    private lateinit var item1Holder: ItemViewHolder
    private lateinit var item2View: View
    private lateinit var item2Holder: ItemViewHolder
    private lateinit var item3View: View
    private lateinit var item3Holder: ItemViewHolder
    /**
     * Posted by scheduleShow and removed by destroy; when it runs it starts the fan-list request,
     * which may end with the dialog being shown.
     */
    private val hideRunnable = Runnable { requestStarFans() }

    /**
     * Sets every lateinit view field; updateEntity reads them, so this must have run before any
     * response is bound.
     */
    override fun createView(): View {
        view = View.inflate(context2, R.layout.fa_callback_star_dialog, null)

        val bgView = view.findViewById<ImageView>(R.id.fa_call_back_star_dialog_bg)
        val drawable =
            SkinResourceManager.getInstance(context2).getDrawable("fx_home_star_recommend_lyhhgl_bg")
        // The skin drawable replaces the background only when both it and the view exist;
        // otherwise the layout's own background stays.
        if (null != drawable && bgView != null) {
            bgView.background = drawable
        }


        closeView = view.findViewById(R.id.fa_call_back_star_dialog_close_btn)
        closeView.setOnClickListener {
            // Safe call, because the dialog window only exists after updateEntity has created it.
            dialog?.dismiss()
        }


        titleView = view.findViewById(R.id.fa_call_back_star_dialog_title)

        lookAllView = view.findViewById(R.id.fa_call_back_star_dialog_look_all)
        lookAllView.setOnClickListener {
            CallbackStarApi.showFullFansCallPage(context2, GlobalUser.getUserId(), 8)
            // The second argument tells the two buttons apart in the click event: "2" for look-all
            // here, "1" for the live forecast button below.
            StatisticsEvents.onEvent(context2, "fx_regression_tips_click","2", GlobalUser.getUserId().toString())
        }
        liveForecastView = view.findViewById(R.id.fa_call_back_star_dialog_live_forecast)
        liveForecastView.setOnClickListener {
            DorvatiaRouter.showLiveForecastSetting(context2, FABundleConstant.LIVE_FORECAST_FROM_STAR_CENTER)
            StatisticsEvents.onEvent(context2, "fx_regression_tips_click","1", GlobalUser.getUserId().toString())
        }



        // The three rows are fixed views in the layout. ItemViewHolder is used only to look up and
        // bind their children; no RecyclerView is involved here.
        item1View = view.findViewById(R.id.fa_call_back_star_dialog_item_1)
        item1Holder = ItemViewHolder(item1View)
        item2View = view.findViewById(R.id.fa_call_back_star_dialog_item_2)
        item2Holder = ItemViewHolder(item2View)
        item3View = view.findViewById(R.id.fa_call_back_star_dialog_item_3);
        item3Holder = ItemViewHolder(item3View)


        return view
    }

    /**
     * Failures and network errors are ignored, so on any error the dialog simply never appears and
     * nothing is retried.
     */
    private fun requestStarFans() {
        CallbackStarApi.fetchHighStarFansList(
            GlobalUser.getUserId(),
            1,
            object : ObjectCallback<CallbackStarFansListEntity>() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {

                }

                override fun onNetworkError() {
                }

                override fun onSuccess(result: CallbackStarFansListEntity?) {
                    handleEntity(result)
                }

                fun handleEntity(entity: CallbackStarFansListEntity?) {
                    // Drops a response that arrives after the host activity is no longer usable,
                    // so no window is created or bound then.
                    if (isActivityUnavailable) {
                        return
                    }
                    updateEntity(entity)
                }
            }
        )

    }

    /**
     * Removing before posting makes repeated calls restart the delay, leaving at most one pending
     * fetch instead of stacking several.
     */
    fun scheduleShow() {
        if (!GlobalUser.isLoggedIn()) {
            return
        }
        if (shouldShowDialog() && FAConstant.isCallbackStarDialogEnabled()) {
            ThreadUtils.removeCallbacks(hideRunnable)
            ThreadUtils.postDelayed(hideRunnable, DELAY_TIME)
        }
    }

    private fun updateEntity(entity: CallbackStarFansListEntity?) {
        // Both a positive total and a non-empty list are required; otherwise nothing is shown and
        // no show event is logged. Example: total 5 with a list of 2 gives a title starting with
        // 5, rows one and two filled, and row three hidden.
        if (entity != null && entity.total > 0 && !CollectionUtils.isEmpty(entity.list)) {

            StatisticsEvents.onEvent(context2, "fx_regression_tips_show","", GlobalUser.getUserId().toString())

            // The window is created once; later successful responses reuse it and only rebind its
            // contents.
            if (null == dialog) {
                showDialogWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER, true, false)
            }

            titleView.text = entity.total.toString() + "人在等你回归"

            // All rows are reset first so rows from an earlier, longer list do not stay visible.
            // INVISIBLE keeps their space in the layout, unlike GONE.
            item1View.visibility = View.INVISIBLE
            item2View.visibility = View.INVISIBLE
            item3View.visibility = View.INVISIBLE

            if (!CollectionUtils.isEmpty(entity.list)) {
                // Each nested check reveals one more row, so a list of n items fills the first
                // min(n, 3) rows; items past the third are ignored.
                if(entity.list.size>0){
                    item1View.visibility = View.VISIBLE
                    item1Holder.bind(entity.list[0])
                    if(entity.list.size>1){
                        item2View.visibility = View.VISIBLE
                        item2Holder.bind(entity.list[1])
                        if(entity.list.size>2){
                            item3View.visibility = View.VISIBLE
                            item3Holder.bind(entity.list[2])
                        }
                    }
                }
            }
            // The daily count is not updated here; recordShown runs from onShow.
            dialog.show()
        }

    }

    override fun onShow(dialogInterface: DialogInterface?) {
        super.onShow(dialogInterface)
        // Every display counts toward the daily limit checked by shouldShowDialog.
        recordShown()
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        super.onDismiss(dialogInterface)
    }

    override fun destroy() {
        super.destroy()
        // Cancels a fetch still waiting on the delay so no request or dialog follows teardown.
        ThreadUtils.removeCallbacks(hideRunnable)
    }

    override fun isCancelable(): Boolean {
        return true
    }


    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headView: ImageView
        private val nameView: TextView
        private val richView: ImageView
        private val plateView: TextView
        private val waitTimeView: TextView

        init {
            headView = itemView.findViewById(R.id.fa_callback_star_fans_head_iv)
            nameView = itemView.findViewById(R.id.fa_callback_star_fans_name_tv)
            richView = itemView.findViewById(R.id.fa_callback_star_fans_rich_iv)
            plateView = itemView.findViewById(R.id.fa_callback_star_fans_plate_tv)
            waitTimeView = itemView.findViewById(R.id.fa_callback_star_fans_wait_time_tv)
        }

        fun bind(data: CallbackStarFansListEntity.CallbackStarFansSingleeEntity) {
            nameView.text = data.nickName

            // The logo is requested at 100x100; the fallback image covers a null URL, while the
            // transparent placeholder shows during loading.
            val url: String = ImageUrlHelper.getUserLogoUrl(data.userLogo, "100x100")
            ImageLoader.with2(itemView.context).load(url)
                .dontAnimate()
                .placeholder(R.color.fa_transparent)
                .fallback(R.drawable.fa_default_user_circle)
                .into(headView)

            RichLevelUtils.setRichLevelImage(itemView.context, data.richLevel, richView)

            // The fans plate appears only for a positive intimacy level; otherwise it is GONE so
            // it takes no space. Its text arrives through the span callback.
            if (data.intimacyLevel > 0) {
                plateView.visibility = View.VISIBLE
                FansPlateHelper.createRequest(itemView.context,
                    data.plateId,
                    data.intimacyLevel,
                    data.guardType,
                    data.plateName,
                    plateView).setLighted(data.isLighted).load(object : FansPlateHelper.SpanCallback {
                    override fun onSpanReady(builder: SpannableStringBuilder?) {
                        plateView.setText(builder)
                    }
                })
            } else {
                plateView.visibility = View.GONE
            }



            // callDay is shown as given, with no rounding or bounds applied.
            waitTimeView.text = "已等待${data.callDay}天"
        }
    }

    companion object {
        /**
         * 延迟2秒
         */
        private const val DELAY_TIME = 2 * 1000L

        /**
         * Compares calendar year, month and day in the default time zone. A stored value of 0,
         * meaning never shown, maps to 1970 and so never matches today.
         */
        private fun isSameDay(timeMillis: Long): Boolean {
            val alignCalendar = Calendar.getInstance()
            alignCalendar.time = Date(System.currentTimeMillis())
            val target = Calendar.getInstance()
            target.time = Date(timeMillis)
            return (alignCalendar.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                    && alignCalendar.get(Calendar.MONTH) == target.get(Calendar.MONTH)
                    && alignCalendar.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH))
        }

        /**
         * On the same day as the last show, allows showing while the count is below the configured
         * limit; for example, with limit 2 and count 2 it returns false. On any other day it
         * resets the count to 0 as a side effect and returns true.
         */
        fun shouldShowDialog(): Boolean {
            if (!GlobalUser.isLoggedIn()) {
                return false
            }
            // The cast assumes a Long is stored under this key; the 0L default covers the first
            // run.
            val showTime = SpUtils.get(
                AppFacade.getApplication(),
                showKey(),
                0L
            ) as Long

            if (isSameDay(showTime)) {
                val times =
                    SpUtils.get(AppFacade.getApplication(), timesKey(), 0) as Int
                AppLog.debug("call_back", "CallbackStarDialogDelegate: isShowDialog: times=$times")
                return times < FAConstant.anchorRecallHomeAlertTimes()
            } else {
                AppLog.debug("call_back", "CallbackStarDialogDelegate: isShowDialog: 直接展示")
                SpUtils.put(AppFacade.getApplication(), timesKey(), 0)
                return true
            }
        }

        fun recordShown() {
            if (!GlobalUser.isLoggedIn()) {
                return
            }
            // Saves the current time first, so the next shouldShowDialog on the same day takes the
            // counting branch.
            val showTimeMillis = System.currentTimeMillis()

            SpUtils.put(AppFacade.getApplication(), showKey(), showTimeMillis)
            // Both times come from nearly the same instant, so this check is normally true and the
            // count rises by one, for example from 0 to 1 on the first show of a day.
            if (isSameDay(showTimeMillis)) {
                val times =
                    SpUtils.get(AppFacade.getApplication(), timesKey(), 0) as Int

                AppLog.debug(
                    "call_back",
                    "CallbackStarDialogDelegate: setShowDialog: times=${times+1}"
                )
                SpUtils.put(AppFacade.getApplication(), timesKey(), times+1)
            }


        }

        /**
         * Both keys include the user id, so the show time and count are kept separately for each
         * account.
         */
        fun showKey(): String {
            return "key_is_show_callback_dialog_" + GlobalUser.getUserId()
        }

        fun timesKey(): String {
            return "key_callback_dialog_times_" + GlobalUser.getUserId()
        }
    }
}
