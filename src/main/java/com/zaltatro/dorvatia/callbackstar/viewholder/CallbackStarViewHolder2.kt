/*
 * Shows one star row in a list, with the star's avatar, title texts and a call button, and sends
 * view and click statistics. The row looks different depending on whether the star has already
 * been called. bindEntity fills the views from an entity and keeps it, and the click listeners
 * read that kept entity. A click on an uncalled star sends a call request. On success the row is
 * rebound, the wrapper and list entry are replaced, and a StarInfo2 event is posted. A tip popup
 * opens from the info icon, only one is open at a time, and it closes itself after five seconds
 * through a handler that is created when first needed.
 */
package com.zaltatro.dorvatia.callbackstar.viewholder

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity
import com.zaltatro.dorvatia.callbackstar.model.StarInfo2

/**
 * source stays fixed for the life of the holder and picks both the statistics code and the type
 * sent with the call request.
 */
class CallbackStarViewHolder2(itemView: View, val source: Int) : RecyclerView.ViewHolder(itemView) {
    /**
     * The item bound most recently. Both click listeners read it, and it stays null until
     * bindEntity gets a non-null item.
     */
    private var entity: CallbackStarListEntity.CallbackStarSingleEntity? = null

    /**
     * Set only by bind. After a successful call, the wrapper that was clicked gets its data
     * replaced by the server result.
     */
    private var entityWrap: CallbackStarListEntity.CallbackStarSingleEntityWrap? = null

    private lateinit var starHeadView: ImageView
    private lateinit var titleView: TextView
    private lateinit var confuseIcon: ImageView
    private lateinit var subTitleView: TextView
    private lateinit var calledLayout: View
    private lateinit var fansHead1View: ImageView
    private lateinit var fansHead2View: ImageView
    private lateinit var fansHead3View: ImageView
    private lateinit var fansCountView: TextView
    private lateinit var callButton: TextView
    /**
     * Created on the first scheduleDismiss call and then reused. Clearing it cancels any pending
     * auto-dismiss.
     */
    private var handler: Handler? = null

    /**
     * The tip that is showing now. showPopTips closes it before it builds a new one, so at most
     * one tip is open from this holder.
     */
    private var popup: PopupBuilder? = null

    /**
     * Built on first use and then reused on every later bind of this holder.
     */
    private var uncalledBackground: GradientDrawable? = null

    private var calledBackground: GradientDrawable? = null

    /**
     * bindEntity overwrites this on every call, and bind passes null. So replaceEntityInList only
     * works on a list passed by the latest bindEntity call.
     */
    private var entityList: MutableList<CallbackStarListEntity.CallbackStarSingleEntity>? = null

    /**
     * Once true it stays true for this holder. After that, only an isRefresh bind sends the show
     * event again.
     */
    private var callShowReported: Boolean = false

    /**
     * Kept so that the rebind after a successful call uses the same avatar setting as before.
     */
    private var showHead: Boolean = true


    companion object {
        private val itemLayoutRes: Int = R.layout.fa_callback_star_item

    }

    init {
        starHeadView = itemView.findViewById(R.id.fa_callback_star_head_iv)

        titleView = itemView.findViewById(R.id.fa_callback_star_title_tv)

        confuseIcon = itemView.findViewById(R.id.fa_callback_star_confuse_iv)

        // 弹气泡提示
        confuseIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                val entity0 = entity
                if (entity0 != null) {
                    if (TextUtils.isEmpty(entity0.titleTip)) {
                        showPopTips(confuseIcon, "我们将短信通知主播，让Ta看到你的等待")
                    } else {
                        showPopTips(confuseIcon, entity0.titleTip)
                    }
                }
            }
        })
        subTitleView = itemView.findViewById(R.id.fa_callback_star_sub_title_tv)


        calledLayout = itemView.findViewById(R.id.fa_callback_star_called_layout)
        fansHead1View = itemView.findViewById(R.id.fa_callback_star_fans1_head_iv)
        fansHead2View = itemView.findViewById(R.id.fa_callback_star_fans2_head_iv)
        fansHead3View = itemView.findViewById(R.id.fa_callback_star_fans3_head_iv)
        fansCountView = itemView.findViewById(R.id.fa_callback_star_fans_count_tv)

        callButton = itemView.findViewById(R.id.fa_callback_star_btn_tv)

        // itemView is passed both as the context source and as the anchor. The click statistics
        // take their context from the anchor.
        callButton.setOnClickListener(CallClickListener(itemView, this, itemView))


        val corner: Float = 8.0f

        // 背景圆角
        val v0 = GradientDrawable()
        // The 8dp corner radius is turned into pixels for the current screen density.
        v0.setCornerRadius(DisplayUtils.dip2px(itemView.context, corner).toFloat())
        // 背景左右渐变
        v0.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        v0.setColors(intArrayOf(itemView.context.resources.getColor(R.color.fa_callback_star_item_start), itemView.context.resources.getColor(R.color.fa_callback_star_item_end)))
        itemView.setBackground(v0)

        // Gives the row a click listener that does nothing, so taps on empty parts of the row are
        // consumed here.
        itemView.setOnClickListener(EmptyClickListener)
    }

    /**
     * 关闭气泡
     */
    fun dismissPopTips() {
        // Cancels the pending auto-dismiss first and then closes the current tip. Does nothing if
        // neither exists yet.
        val b0 = handler
        b0?.removeCallbacksAndMessages(null)
        val j0 = popup
        j0?.dismiss()
    }

    /**
     * Finds the first entry with the same kugouId and puts the new item in its place without
     * moving it. For example, [A, B, C] with a new B' becomes [A, B', C]. Nothing happens if the
     * list is null or no entry matches.
     */
    private fun replaceEntityInList(entity: CallbackStarListEntity.CallbackStarSingleEntity) {
        val b0 = this.entityList
        if (b0 == null) return
        var old = null as? CallbackStarListEntity.CallbackStarSingleEntity
        for (entry in b0) {
            if (entry.kugouId.equals(entity.kugouId)) {
                old = entry;
                break
            }
        }
        if (old != null) {

            // The index is read before removal, so the add puts the new item back in the same
            // slot.
            val index = b0.indexOf(old)
            b0.remove(old)
            b0.add(index, entity)
        }
    }

    fun showPopTips(anchor: View, popTips: String) {
        // An empty text shows no tip, and any tip already open stays open.
        if (TextUtils.isEmpty(popTips)) return

        val a0 = DisplayUtils.dip2px(itemView.context, 8.0f).toInt()

        val v0: EasyTipsViewV2 = EasyTipsViewV2(
            itemView.context,
            itemView.context.resources.getColor(R.color.fa_callback_star_tips_bg),
            0,
            0.5f,
            a0 * 2,
            a0,
            DisplayUtils.dip2px(itemView.context, 10.0f).toInt(),
            DisplayUtils.dip2px(itemView.context, 10.0f).toInt()
        )
        v0.setMaxWidth(DisplayUtils.dip2px(itemView.context, 193.0f).toInt())
        v0.setText(popTips)
        v0.setAnchorView(anchor)
        v0.setTextSize(14f)
        v0.setTextColor(itemView.context.resources.getColor(R.color.fa_callback_star_tips_text))

        // Done before this.popup is replaced, so the old tip is closed and its timer is cancelled,
        // instead of being lost.
        dismissPopTips()

        this.popup = PopupBuilder.create().setContentView(v0 as View).setOutsideTouchable(true).build()

        val p0 = this.popup
        // Any kind of dismissal, whether by outside touch, dismissPopTips or the timer, clears the
        // pending callbacks, so a later tip is not closed early by an old timer.
        p0?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val b0 = handler
                b0?.removeCallbacksAndMessages(null)
            }
        })

        val anyV0: View = anchor
        val anyGravity0: Int = 2
        val anyOffsetX0: Int = 0
        val anyOffsetY0: Int = 0
        val anyArrowMargin0: Int = DisplayUtils.dip2px(itemView.context, 3f).toInt()
        p0?.showAtAnchorView(anyV0, anyGravity0, anyOffsetX0, anyOffsetY0, anyArrowMargin0)

        scheduleDismiss()
    }

    // 5 秒后自动关闭气泡
    private fun scheduleDismiss() {
        // The no-argument Handler is tied to the looper of the calling thread, so the first tip
        // must be shown from a thread that has a looper.
        if (handler == null) {
            this.handler = Handler()
        }
        val b0 = handler
        val r0: Runnable = object : Runnable {
            override fun run() {
                // The popup is read when the callback runs, not when it is posted. The
                // dismissPopTips call inside showPopTips clears timers left over from older tips.
                val p0 = popup
                p0?.dismiss()
            }
        }

        b0?.postDelayed(r0, 5 * 1000L)
    }

    fun bind(entityWrap0: CallbackStarListEntity.CallbackStarSingleEntityWrap?, isFirst: Boolean) {
        // A null wrapper is ignored, so the row keeps whatever it showed before.
        if (entityWrap0 == null) return

        entityWrap = entityWrap0
        // isRefresh is false and the list is null here, so the show event is sent only once and
        // replaceEntityInList does nothing after a call from this path.
        bindEntity(false, null, entityWrap0.data, isFirst)
    }

    fun bindEntity(isRefresh: Boolean, entityList0: MutableList<CallbackStarListEntity.CallbackStarSingleEntity>?, entity0: CallbackStarListEntity.CallbackStarSingleEntity?, showHead0: Boolean) {
        // The list is assigned before the null check, so even a null entity replaces the stored
        // list.
        entityList = entityList0
        if (entity0 == null) {
            return
        }
        // 坑位曝光上报，刷新时重报，否则只报一次
        if (isRefresh || !callShowReported) {
            callShowReported = true

            val v0: String

            // Source 3 maps to "1", 4 to "2", 5 to "3" and 6 to "5". Any other source sends an
            // empty string.
            if (source.equals(3)) {
                v0 = "1"
            } else if (source.equals(4)) {
                v0 = "2"
            } else if (source.equals(5)) {
                v0 = "3"
            } else if (source.equals(6)) {
                v0 = "5"
            } else {
                v0 = ""
            }

            val v1 = entity0.kugouId.toString()
            // "1" means not yet called and "2" means already called. The click event uses the same
            // codes.
            val v2 = if (!entity0.isCalled) "1" else "2"

            StatisticsEvents.onEvent(itemView.context, "fx_followtab_call_show", v0, v1, v2)
        }

        entity = entity0
        this.showHead = showHead0

        // 不展示头像
        if (!showHead0) {
            starHeadView.visibility = View.GONE
        } else {
            // 展示头像
            starHeadView.visibility = View.VISIBLE
            val logoV = starHeadView.getTag(R.id.fa_callback_star_logo_tag)
            // The tag holds the last loaded logo, so binding the same star again skips the image
            // load. A null starLogo stores a null tag, so the image loads on every bind.
            if (logoV == null || !logoV.equals(entity0.starLogo)) {
                val request = ImageLoader.with2(itemView.context).load(
                    ImageUrlHelper.getResizedUrl(
                        entity0.starLogo,
                        "100x100"
                    )
                ).dontAnimate().placeholder(R.color.fa_callback_star_head_placeholder).fallback(R.drawable.fa_callback_star_head_default)

                request.into(starHeadView)
                starHeadView.setTag(R.id.fa_callback_star_logo_tag, entity0.starLogo)
            }
        }

        if (entity0.isCalled) {

            if (TextUtils.isEmpty(entity0.callTitile)) {
                // The default is written back into the entity, so later binds of the same object
                // find a non-empty title.
                entity0.callTitile = "你已召唤主播，等待主播回归"
            }
            titleView.text = entity0.callTitile
            // 已召唤
            subTitleView.visibility = View.GONE

            calledLayout.visibility = View.VISIBLE
            // All three fan heads are hidden first, so a reused holder does not keep heads from an
            // earlier item.
            fansHead1View.visibility = View.GONE
            fansHead2View.visibility = View.GONE
            fansHead3View.visibility = View.GONE
            // One head is shown for each of the first three entries in callUserLogs. For example,
            // two entries show heads 1 and 2 and leave head 3 hidden.
            if (entity0.callUserLogs.size > 0) {
                val fansHead1 = entity0.callUserLogs.get(0)
                fansHead1View.visibility = View.VISIBLE
                val request1 = ImageLoader.with2(itemView.context).load(fansHead1).dontAnimate().placeholder(R.color.fa_callback_star_head_placeholder).fallback(R.drawable.fa_callback_star_head_default)
                request1.into(fansHead1View)
                if (entity0.callUserLogs.size > 1) {
                    val fansHead2 = entity0.callUserLogs.get(1)
                    fansHead2View.visibility = View.VISIBLE
                    val request1 = ImageLoader.with2(itemView.context).load(fansHead2).dontAnimate().placeholder(R.color.fa_callback_star_head_placeholder).fallback(R.drawable.fa_callback_star_head_default)
                    request1.into(fansHead2View)
                    if (entity0.callUserLogs.size > 2) {
                        val fansHead3 = entity0.callUserLogs.get(2)
                        fansHead3View.visibility = View.VISIBLE
                        val request1 = ImageLoader.with2(itemView.context).load(fansHead3).dontAnimate().placeholder(R.color.fa_callback_star_head_placeholder).fallback(R.drawable.fa_callback_star_head_default)
                        request1.into(fansHead3View)
                    }
                }
            }
            fansCountView.text = entity0.recallTitle

            if (calledBackground == null) {
                val v0 = GradientDrawable()
                v0.setCornerRadius(DisplayUtils.dip2px(itemView.context, 15f).toFloat())
                v0.setColor(itemView.context.resources.getColor(R.color.fa_callback_star_called_btn_bg))

                this.calledBackground = v0
            }

            callButton.text = "去看看"
            callButton.background = calledBackground
        } else {

            if (TextUtils.isEmpty(entity0.title)) {
                // As with callTitile, the default title is written back into the entity.
                entity0.title = "主播很久没来，快召唤Ta"
            }
            titleView.text = entity0.title

            // 未召唤
            subTitleView.visibility = View.VISIBLE

            calledLayout.visibility = View.GONE

            subTitleView.text = entity0.unRecallTitle

            if (uncalledBackground == null) {
                val v0 = GradientDrawable()
                v0.setCornerRadius(DisplayUtils.dip2px(itemView.context, 15f).toFloat())
                v0.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                v0.setColors(intArrayOf(itemView.context.resources.getColor(R.color.fa_callback_star_call_btn_start), itemView.context.resources.getColor(R.color.fa_callback_star_call_btn_end)))
                this.uncalledBackground = v0
            }

            callButton.text = "召唤"
            callButton.background = uncalledBackground
        }
    }


    /**
     * Reads the holder's current entity when the button is clicked, so a reused holder acts on the
     * item it shows now.
     */
    private class CallClickListener(private val itemView: View, private val holder: CallbackStarViewHolder2, private val anchor: View) : View.OnClickListener {

        override fun onClick(it: View) {

            val entity = holder.entity
            if (entity == null) {
                return
            }
            // Uses the same source mapping as the show event, but an unknown source sends "0" here
            // instead of an empty string.
            var type = 0
            if (holder.source.equals(3)) {
                type = 1
            } else if (holder.source.equals(4)) {
                type = 2
            } else if (holder.source.equals(5)) {
                type = 3
            } else if (holder.source.equals(6)) {
                type = 5
            }

            val v1 = entity.kugouId.toString()
            val v2 = if (!entity.isCalled) "1" else "2"

            StatisticsEvents.onEvent(anchor.context, "fx_followtab_call_click", type.toString(), v1, v2)

            // A star that is already called opens the full fans page. Only an uncalled star starts
            // the network request.
            if (entity.isCalled) {
                CallbackStarApi.showFullFansCallPage(itemView.context, entity.kugouId, holder.source)
            } else {
                // The wrapper and id are taken at click time, so the callback updates the clicked
                // item even if the holder is rebound while the request is running.
                val clickedWrap = holder.entityWrap
                val clickedId = entity.kugouId
                CallbackStarApi.fetchHighStarCall(entity.kugouId, type, object : NetworkCallbacks.ObjectCallback<CallbackStarListEntity.CallbackStarSingleEntity>() {
                    override fun onSuccess(b: CallbackStarListEntity.CallbackStarSingleEntity?) {
                        // A null result ends in onCallSuccess's early return.
                        var d = b
                        onCallSuccess(d)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        // Shows the server message when there is one, and otherwise the default
                        // failure text.
                        if (TextUtils.isEmpty(errorMessage)) {
                            FxToast.show(itemView.context, "召唤失败", 1)
                        } else {
                            FxToast.show(itemView.context, errorMessage, 1)
                        }
                    }

                    override fun onNetworkError() {
                        // A network error goes through onFail with an empty message, so the user
                        // sees the default failure toast.
                        onFail(0, "")
                    }

                    fun onCallSuccess(entity0: CallbackStarListEntity.CallbackStarSingleEntity?) {
                        if (entity0 == null) {
                            return
                        }
                        // The row is rebound only if it still shows the star that was clicked.
                        // Because isRefresh is false, the show event is not sent again for a
                        // holder that has already reported it.
                        if (holder.entity?.kugouId == clickedId) {
                            holder.bindEntity(false, holder.entityList, entity0, holder.showHead)
                        }
                        FxToast.show(itemView.context, "召唤成功", 1)

                        val e0 = clickedWrap
                        // This updates the wrapper captured at click time, even if bind has since
                        // stored a different one.
                        e0?.data = entity0

                        holder.replaceEntityInList(entity0)

                        val b0 = StarInfo2(0, entity0.kugouId, entity0.status)
                        // The update is posted with the new status, so other listeners can refresh
                        // the same star.
                        EventBus2.getDefault().post(b0)
                    }
                })
            }
        }
    }

    /**
     * A single shared instance. Setting it on the row only makes taps land on the row and end
     * there.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(it: View) {
            // 只消费条目点击，不做处理
        }
    }


}
