/*
 * Shows a logged-in broadcaster a dialog with the number of fans waiting for them to go live and
 * up to three fan rows, and limits how many times a day each user sees it. showDialog checks
 * login, the daily limit and the feature flag, stores the star id, from-type and tag, then
 * requests the appointment list. On success, if the activity is still usable, fillStarFans builds
 * the dialog on first use, fills the views found in createView, binds the rows and shows it. The
 * show callback records the display through the companion object, which keeps a last-shown
 * timestamp and a daily count per user in shared preferences.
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
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.SubscribeStarFansListEntity
import com.zaltatro.dorvatia.common.helper.CollectionUtils
import com.zaltatro.dorvatia.follow.helper.FollowListHelper
import java.util.Calendar
import java.util.Date

class CallbackStarDialog(activity: Activity) : BaseDialogDelegate(activity) {

    private var titleView: TextView? = null
    private var lookAllView: TextView? = null
    private var liveForecastView: TextView? = null

    private var closeView: View? = null
    private var item1View: View? = null
    private var item1Holder: StarFansViewHolder? = null
    private var item2View: View? = null
    private var item2Holder: StarFansViewHolder? = null
    private var item3View: View? = null
    private var item3Holder: StarFansViewHolder? = null
    /**
     * Stay 0, 0 and empty until showDialog sets them; both button handlers send these stored
     * values.
     */
    private var starId: Long = 0
    private var fromType: Int = 0
    private var fromTag: String? = ""

    /**
     * Every view field stays null until this runs, so the later ?. writes in fillStarFans do
     * nothing before then.
     */
    override fun createView(): View {
        mView = View.inflate(context, R.layout.fa_callback_star_dialog, null)
        var bgView = mView.findViewById<ImageView>(R.id.fa_call_back_star_dialog_bg)
        val bgDr = SkinResourceManager.getInstance(context).getDrawable("fx_home_star_recommend_lyhhgl_bg")
        // The skin drawable replaces the background only when the skin manager returns one;
        // otherwise the layout's own background stays.
        if (bgDr != null && bgView != null) {
            bgView.background = bgDr
        }

        closeView = mView.findViewById<View>(R.id.fa_call_back_star_dialog_close_btn)
        closeView?.setOnClickListener({
            dialog?.dismiss()
        })

        titleView = mView.findViewById<TextView>(R.id.fa_call_back_star_dialog_title)

        lookAllView = mView.findViewById<TextView>(R.id.fa_call_back_star_dialog_look_all)
        // Opens the booking page for the stored star, with a null tag sent as an empty string, and
        // reports the click with code 2.
        lookAllView?.setOnClickListener({
            CallbackStarApi.showBookLivePage(it.context, starId, fromType.toLong(), fromTag
                    ?: "", 3, 1)
            FollowListHelper.reportRebookingTipsClick(starId, 2)

        })

        liveForecastView = mView.findViewById<TextView>(R.id.fa_call_back_star_dialog_live_forecast)
        liveForecastView?.setText("立即开播")
        // Works only while the activity reference is non-null; it dismisses first, starts the live
        // check only from MainFrameActivity, and reports code 1 for the click.
        liveForecastView?.setOnClickListener({
            var act = activity
            if (act != null) {
                dialog?.dismiss()
                if (act is MainFrameActivity) {
                    act.startLiveCheck(2)
                }
                FollowListHelper.reportRebookingTipsClick(starId, 1)
            }
        })

        item1View = mView.findViewById<View>(R.id.fa_call_back_star_dialog_item_1)
        // The !! throws if the layout lacks this id, so each of the three row ids must exist in
        // fa_callback_star_dialog.
        item1Holder = StarFansViewHolder(item1View!!)
        item2View = mView.findViewById<View>(R.id.fa_call_back_star_dialog_item_2)
        item2Holder = StarFansViewHolder(item2View!!)
        item3View = mView.findViewById<View>(R.id.fa_call_back_star_dialog_item_3)
        item3Holder = StarFansViewHolder(item3View!!)
        return mView
    }


    /**
     * Binds one fan row; one instance is kept per fixed row and reused, so bind must reset every
     * field it sets.
     */
    class StarFansViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var headView: ImageView? = itemView.findViewById<ImageView>(R.id.fa_callback_star_fans_head_iv)
        private var nameView: TextView? = itemView.findViewById<TextView>(R.id.fa_callback_star_fans_name_tv)
        private var richView: ImageView? = itemView.findViewById<ImageView>(R.id.fa_callback_star_fans_rich_iv)
        private var plateView: TextView? = itemView.findViewById<TextView>(R.id.fa_callback_star_fans_plate_tv)
        private var waitView: TextView? = itemView.findViewById<TextView>(R.id.fa_callback_star_fans_wait_time_tv)

        fun bind(bean: SubscribeStarFansListEntity.SubscribeStarFansSingleEntity?) {
            if (itemView == null) {
                return
            }
            // A null entry hides the whole row with GONE instead of leaving stale data from an
            // earlier bind.
            bean?.let {
                itemView.visibility = View.VISIBLE
                nameView?.text = it.nickName
                headView?.let { head ->
                    val userLogo: String? = it.userLogo
                    // Asks for the 100x100 size of the avatar URL, with a transparent placeholder
                    // and a default circle avatar if loading fails.
                    val logo = ImageUrlHelper.getUrlWithSize(userLogo ?: "", "100x100")
                    ImageLoader.with2(head.context)
                            .buildRequest(logo ?: "")
                            .build()
                            .placeholder(R.color.fa_transparent).error(R.drawable.fa_default_user_circle)
                            .into(head)
                }
                richView?.let { rich ->
                    RichLevelUtils.bindRichLevel(
                            rich.context,
                            it.richLevel,
                            rich
                    )
                }
                plateView?.let { plate ->

                    if (it.intimacyLevel > 0) {
                        plate.visibility = View.VISIBLE;
                        // The plate text arrives later through PlateTextCallback, so the view
                        // shows whatever text it had until the span is ready.
                        FansPlateHelper.createRequest(
                                plate.getContext(),
                                it.plateId,
                                it.intimacyLevel,
                                it.role,
                                it.plateName,
                                plate
                            )
                            .setLighted(it.isLighted)
                            .load(PlateTextCallback(plate))

                    } else {
                        plate.visibility = View.GONE;
                    }
                }
                // A missing wait text becomes empty so a reused row does not keep an earlier fan's
                // text.
                waitView?.text = it.waitText ?: ""

            } ?: run {
                itemView.visibility = View.GONE
            }
        }

        /**
         * Writes the finished plate span into the plate view; a null view makes it a no-op.
         */
        class PlateTextCallback(private val view: TextView?) : FansPlateHelper.SpanCallback {
            override fun onSpanReady(ssb: SpannableStringBuilder?) {
                view?.text = ssb
            }
        }
    }

    private fun requestStarFans(starId: Long, fromTag: String?) {
        // Asks for the appointment list with the tag, or an empty string when it is null, and the
        // fixed argument 1.
        CallbackStarApi.fetchAppointList(starId, fromTag
                ?: "", 1, object : NetworkCallbacks.ObjectCallback<SubscribeStarFansListEntity>() {
            override fun onSuccess(result: SubscribeStarFansListEntity?) {
                onStarsLoaded(result)
            }

            fun onStarsLoaded(entity: SubscribeStarFansListEntity?) {
                // Drops the result once the activity can no longer host a dialog, so nothing is
                // built for a finished screen.
                if (isActivityUnavailable) {
                    return
                }
                fillStarFans(entity)
            }

            // On server failure or a network error, nothing happens and the dialog is not shown.
            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }

            override fun onNetworkError() {
            }

        })
    }


    /**
     * The gates run in order: login, then today's display limit, then the feature flag; any
     * failure returns before the fields are stored or a request is sent.
     */
    fun showDialog(starId: Long, fromType: Int, fromTag: String?) {
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!SubscribeDialogDelegate.shouldShowDialog() || !FollowListHelper.isSubscribeHomeEnabled
        ) {
            return
        }
        this.starId = starId
        this.fromType = fromType
        this.fromTag = fromTag

        requestStarFans(starId, fromTag)
    }

    private fun fillStarFans(entity: SubscribeStarFansListEntity?) {
        // With no entity, a total of 0 or less, or an empty list, the method returns before the
        // dialog is created or shown.
        if (entity == null || entity.total <= 0 || CollectionUtils.isEmpty(entity.list)) {
            return
        }

        if (dialog == null) {
            createDialog(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                    true,
                    false
            )
        }
        // The title uses the server total, which can be larger than the rows shown; for example, a
        // total of 25 with three entries shows 25 in the title and three rows.
        titleView?.text = "${entity.total}人在等你开播"
        // All rows start INVISIBLE so they keep their layout space; only rows with an entry are
        // made visible below.
        item1View?.visibility = View.INVISIBLE
        item2View?.visibility = View.INVISIBLE
        item3View?.visibility = View.INVISIBLE

        // The nested checks bind one row per list entry in order; a list of 2 shows rows one and
        // two and leaves row three invisible, and entries past the third are ignored.
        if (!CollectionUtils.isEmpty(entity.list) && entity.list.size > 0) {
            item1View?.visibility = View.VISIBLE
            item1Holder?.bind(entity.list.get(0))
            if (entity.list.size > 1) {
                item2View?.visibility = View.VISIBLE
                item2Holder?.bind(entity.list.get(1))
                if (entity.list.size > 2) {
                    item3View?.visibility = View.VISIBLE
                    item3Holder?.bind(entity.list.get(2))
                }
            }
        }
        dialog.show()
        // The display is reported with the star id saved by showDialog.
        FollowListHelper.reportBookingTipsShow(this.starId)
    }


    override fun onShow(di: DialogInterface?) {
        super.onShow(di)
        // Each show adds one to the stored daily count, so shouldShowDialog can enforce the limit.
        SubscribeDialogDelegate.recordShown()
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
    }


    override fun destroy() {
        super.destroy()
    }

    /**
     * The dialog can be cancelled, as well as closed through the close button.
     */
    override fun isCancelable(): Boolean {
        return true
    }

    override fun needsEventBus(): Boolean {
        return false
    }


    /**
     * The keys include the user id, so each account on the device has its own timestamp and count.
     */
    companion object SubscribeDialogDelegate {

        fun getShowKey(): String {
            return "key_is_show_subscribe_dialog_" + GlobalUser.getUserId()
        }

        private fun getTimesKey(): String {
            return "key_subscribe_dialog_times_" + GlobalUser.getUserId()
        }

        /**
         * Reading and resetting happen here and counting happens in recordShown; on a new day the
         * count is reset to 0 before this call returns, so it starts fresh before the next show.
         */
        fun shouldShowDialog(): Boolean {
            val maxTimes = FAConstant.starSubscribeHomeAlertTimes()
            if (!GlobalUser.isLogin()) {
                return false
            }
            val lastShowTimeKey = getShowKey()
            val showDialogTime =
                    SpUtils.get(AppFacade.getApplication(), lastShowTimeKey, 0L) ?: 0L
            if (isSameDay(showDialogTime)) {
                val showDialogTimesKey = getTimesKey()
                val showDialogTimes =
                        SpUtils.get(AppFacade.getApplication(), showDialogTimesKey, 0) ?: 0
                if (AppLog.printLog) {
                    AppLog.debug("call_back", "SubscribeDialogDelegate: isShowDialog: times=$showDialogTimes")
                }
                // Blocks only when the limit is positive and has been reached; with a limit of 2,
                // a count of 2 returns false and 1 returns true, and a limit of 0 or less never
                // blocks.
                return !(showDialogTimes >= maxTimes && maxTimes > 0)
            } else {
                if (AppLog.printLog) {
                    AppLog.debug("call_back", "SubscribeDialogDelegate: isShowDialog: 直接展示")
                }
                val showDialogTimesKey = getTimesKey()
                // A stored time of 0, meaning never shown, falls on a different day, so first use
                // also resets the count and allows the dialog.
                SpUtils.put(AppFacade.getApplication(), showDialogTimesKey, 0)
                return true
            }
        }

        /**
         * Saves the current time as the last show, then adds one to the stored count, so 1 becomes
         * 2 and is compared with the limit on the next check.
         */
        fun recordShown() {
            if (!GlobalUser.isLogin()) {
                return
            }
            val lastShowTimeKey = getShowKey()
            val time = System.currentTimeMillis()
            SpUtils.put(AppFacade.getApplication(), lastShowTimeKey, time)
            if (isSameDay(time)) {
                val showDialogTimesKey = getTimesKey()
                var showDialogTimes =
                        SpUtils.get(AppFacade.getApplication(), showDialogTimesKey, 0) ?: 0
                showDialogTimes++
                if (AppLog.printLog) {
                    AppLog.debug("call_back", "SubscribeDialogDelegate: setShowDialog: times=$showDialogTimes")
                }
                SpUtils.put(AppFacade.getApplication(), showDialogTimesKey, showDialogTimes)
            }
        }


        /**
         * Compares year, month and day of month using the default time zone and locale of
         * Calendar.getInstance(), so two times on the same calendar day match even if they are
         * hours apart.
         */
        private fun isSameDay(time: Long): Boolean {
            try {
                val date = Date(System.currentTimeMillis())
                val oldDate = Date(time)
                val nowCalendar: Calendar = Calendar.getInstance()
                nowCalendar.setTime(date)
                val dateCalendar: Calendar = Calendar.getInstance()
                dateCalendar.setTime(oldDate)
                return (nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)
                        && nowCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH)
                        && nowCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH))
            } catch (e: Exception) {
                // Any exception counts as a different day, which makes shouldShowDialog reset the
                // count and allow the dialog.
                return false
            }
        }

    }
}
