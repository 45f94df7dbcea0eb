/*
 * Binds one dynamics post to a RecyclerView row and routes taps on it. The row has a date column,
 * rich content text, and comment, like and gift counters. bind stores the item and its per-item
 * state, then runs resetViews, bindDate, bindContent and updateCounts in that order, and each step
 * reads the dynamicsItem that bind stored. Subclasses supply the row body through inflateStub,
 * which runs inside init before any view lookup. Taps pass through click throttles and
 * DynamicsItemValidator, then reach handleClick, which hands them to ActionListener or opens the
 * detail screen.
 */
package com.zaltatro.allinone.watch.dynamic.holder

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter
import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig
import com.zaltatro.allinone.watch.dynamic.helper.ArtPkPanel
import com.zaltatro.allinone.watch.dynamic.helper.DynamicDetailNavigator
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsItemValidator
import com.zaltatro.allinone.watch.dynamic.helper.SpanAppender
import com.zaltatro.allinone.watch.dynamic.helper.TopicSpanHelper
import com.zaltatro.allinone.watch.dynamic.shineview.ShineButton
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.common.view.SimpleExpandableTextView
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.ClickableTextSpan
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity

/**
 * Subclasses must implement inflateStub. dataSource must be set before bind is called with a
 * non-null item, because bind, bindDate and updateExpandState dereference it with !!.
 */
abstract class DynamicsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Supplies list-level data one row cannot know alone: whether an id is in the feed, the
     * neighbouring item used for the year rule, and a text check whose true result makes the
     * expand label appear.
     */
    interface DataSource2 {
        fun containsId(dynamicId: String): Boolean
        fun getItem(position: Int): DynamicsDetailEntity.DynamicsItem?
        fun fitsText(maxWidth: Int, text: CharSequence, maxLines: Int): Boolean
    }

    /**
     * Callbacks to the host. The action values sent through handleClick are 0 for body and row
     * taps, 4 for the comment area and 1 for the gift area.
     */
    interface ActionListener {
        fun onItemClick(item: DynamicsDetailEntity.DynamicsItem?)
        fun onTabClick(item: DynamicsDetailEntity.DynamicsItem, tab: Int, likeState: Int)
        fun onActionClick(item: DynamicsDetailEntity.DynamicsItem?, action: Int)
        fun onFollowChanged(follow: Boolean, starKugouId: Long, dynamicId: String)
    }

    /**
     * Origin code copied into the topic span config and passed to DynamicDetailNavigator.
     */
    var source: Int = 0
    var dataSource: DataSource2? = null
    var listener: ActionListener? = null

    /**
     * Set only by bind and read by every bind step and click handler. handleClick returns early
     * while it is null.
     */
    var dynamicsItem: DynamicsDetailEntity.DynamicsItem? = null
        private set
    private var starInfo: DynamicsDetailEntity.StarInfo? = null
    /**
     * Passed unchanged to the detail screen by openDetail.
     */
    var isFollowed: Boolean = false
        private set
    private var isIdol: Boolean = false
    private var inFeed: Boolean = false
    /**
     * Recomputed by updateCounts. It is true when the logged-in user or the post's star has a
     * roomId above 0, and it gates the gift button.
     */
    var inLiveRoom: Boolean = false
        private set

    val context: Context = itemView.context

    private val topLabel: ImageView
    private val dayText: TextView
    private val monthText: TextView
    private val yearText: TextView
    val contentText: SimpleExpandableTextView
    val expandText: TextView
    private val bottomBar: View
    private val commentText: TextView
    private val commentIcon: ImageView
    private val likeText: TextView
    private val likeLayout: RelativeLayout
    val likeButton: ShineButton
    val likeBackground: ImageView
    private val commentLayout: View
    private val giftText: TextView
    private val giftLayout: View
    private val contentBlank: View

    init {
        // inflateStub runs first so the views it inflates exist for the lookups below. Because
        // this is the superclass init, a subclass's own property initializers have not run yet
        // when inflateStub is called.
        val stub = itemView.findViewById<View>(R.id.fa_dynamics_item_view_stub) as ViewStub
        inflateStub(stub)

        dayText = itemView.findViewById(R.id.room_dynamic_tv_time_day)
        monthText = itemView.findViewById(R.id.room_dynamic_tv_time_month)
        yearText = itemView.findViewById(R.id.room_dynamic_tv_time_year)
        contentText = itemView.findViewById(R.id.fa_dynamics_item_content_parent)
        expandText = itemView.findViewById(R.id.fa_dynamics_item_content_expand)
        commentText = itemView.findViewById(R.id.fa_dynamics_item_comment)
        bottomBar = itemView.findViewById(R.id.fa_dynamics_item_bottom)
        contentBlank = itemView.findViewById(R.id.fa_dynamics_item_view_content_blank)
        likeText = itemView.findViewById(R.id.fa_dynamics_item_like_tv)
        likeButton = itemView.findViewById(R.id.fa_dynamics_item_like_sb)
        // The ShineButton is not directly clickable. likeClick runs its checks and then calls
        // performClick, so every tap on the like views passes those guards before the button
        // toggles.
        likeButton.setAllowRandomColor(true)
        likeButton.isClickable = false
        likeBackground = itemView.findViewById(R.id.fa_dynamics_item_like_bg)
        commentIcon = itemView.findViewById(R.id.fa_dynamics_item_comment_iv)
        likeLayout = itemView.findViewById(R.id.fa_dynamics_item_like_iv)
        giftText = itemView.findViewById(R.id.fa_dynamics_item_tv_gift)
        giftLayout = itemView.findViewById(R.id.fa_dynamics_item_ll_gift)
        commentLayout = itemView.findViewById(R.id.fa_dynamics_item_comment_lin)
        topLabel = itemView.findViewById(R.id.room_dynamic_iv_top_label)

        // Body and row taps share handleClick(0) behind a 500 ms throttle.
        contentText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                handleClick(0)
            }
        })
        // Toggling fires the expand state listener below, which swaps the label between its two
        // texts.
        expandText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                contentText.toggle()
            }
        })
        contentText.setOnExpandStateChangeListener(object : SimpleExpandableTextView.OnExpandStateChangeListener {
            override fun onExpand(textView: SimpleExpandableTextView) {
                expandText.text = "收起"
            }
            override fun onCollapse(textView: SimpleExpandableTextView) {
                expandText.text = "全文"
            }
        })
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire500ms()) return
                handleClick(0)
            }
        })
        // The comment area uses a longer 800 ms throttle and must pass the validator before
        // handleClick(4) runs.
        commentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire800ms()) return
                if (DynamicsItemValidator.isItemOperable(itemView.context, dynamicsItem)) {
                    handleClick(4)
                }
            }
        })

        // Shared by the like icon and the like count. The order is throttle, validator, network,
        // then login, so an offline or logged-out tap never reaches the button. Just before the
        // click, the animated button is shown and the static background is hidden.
        val likeClick = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire1000ms()) return
                if (!DynamicsItemValidator.isItemOperable(itemView.context, dynamicsItem)) return
                if (!NetworkUtils.isNetworkAvailable()) {
                    FxToast.show(itemView.context, "网络似乎不太好哦", 0, 0)
                    return
                }
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(itemView.context)
                    return
                }
                likeButton.visibility = View.VISIBLE
                likeBackground.visibility = View.INVISIBLE
                likeButton.performClick()
            }
        }
        likeLayout.setOnClickListener(likeClick)
        likeText.setOnClickListener(likeClick)

        // Runs after the button has changed state. On a network or validator failure it reverts
        // with setChecked(!checked). On success it posts a LikeChangeEvent with the new count:
        // likeCnt 5 becomes 6 when checked and 4 when unchecked, and 0 stays 0 because of the max.
        likeButton.setOnCheckStateChangeListener(object : ShineButton.OnCheckStateChangeListener {
            override fun onCheckedChanged(view: View, checked: Boolean) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    FxToast.show(itemView.context, "网络似乎不太好哦", 0, 0)
                    likeButton.setChecked(!checked)
                    return
                }
                if (!DynamicsItemValidator.isItemOperable(itemView.context, dynamicsItem)) {
                    likeButton.setChecked(!checked)
                    return
                }
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(itemView.context)
                    return
                }
                if (checked) {
                    EventBus2.getDefault().post(
                        LikeChangeEvent(dynamicsItem!!.id, null, 1, dynamicsItem!!.likeCnt + 1))
                } else {
                    EventBus2.getDefault().post(
                        LikeChangeEvent(dynamicsItem!!.id, null, 0, Math.max(dynamicsItem!!.likeCnt - 1, 0L)))
                }
                // The host is notified through onItemClick after the event is posted.
                listener?.onItemClick(dynamicsItem)
            }
        })

        // When the user is logged in but inLiveRoom is false, the gift tap shows an unavailable
        // toast instead of calling handleClick(1). The same condition dims giftLayout to 0.3 alpha
        // in updateCounts.
        giftLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!DynamicsItemValidator.isItemOperable(itemView.context, dynamicsItem)) return
                if (GlobalUser.isLogin() && !inLiveRoom) {
                    FxToast.show(AppFacade.getApplication(), R.string.fa_dynamics_gift_unavailable, 0, 1)
                    return
                }
                handleClick(1)
            }
        })
    }

    open fun bind(item: DynamicsDetailEntity.DynamicsItem?) {
        dynamicsItem = item
        // The row view's tag holds the item, so code that has only the view can reach it.
        itemView.setTag(item)

        // For a null item, starInfo, isIdol and inFeed keep the values from the previous binding.
        if (item != null) {
            starInfo = item.starInfo
            isIdol = item.isIdolFans == 1
            inFeed = dataSource!!.containsId(item.id)
        }

        // resetViews must run before bindContent so a recycled row starts collapsed, with the
        // expand label, top label and year hidden.
        resetViews()
        bindDate()
        bindContent()
        updateCounts()
    }

    /**
     * Clears state that a recycled row may carry over from the item it showed last.
     */
    fun resetViews() {
        topLabel.visibility = View.GONE
        contentText.reset()
        expandText.text = "全文"
        expandText.visibility = View.GONE
        yearText.visibility = View.GONE
    }

    fun bindDate() {
        dayText.visibility = View.VISIBLE
        monthText.visibility = View.VISIBLE
        // addTime is in seconds; multiplying by 1000 gives the milliseconds that splitDate
        // receives.
        val split = TimeUtils.splitDate(dynamicsItem!!.addTime * 1000)
        dayText.text = split.day.toString()
        monthText.text = split.month.toString() + "月"
        if (split.year != 0) {
            // The year is only shown when it differs from the previous item's year
            var showYear = false
            if (position == 0) {
                showYear = true
            } else {
                // For example, if this item is from 2023 and the previous one from 2024, 2023 is
                // shown; two items from the same year leave it hidden. A missing previous item, or
                // one with addTime at or below 0, also shows the year.
                val prevItem = dataSource!!.getItem(position - 1)
                if (prevItem == null) {
                    showYear = true
                } else if (prevItem.addTime <= 0) {
                    showYear = true
                } else {
                    val prevSplit = TimeUtils.splitDate(prevItem.addTime * 1000)
                    if (split.year != prevSplit.year) {
                        showYear = true
                    }
                }
            }
            if (showYear) {
                yearText.visibility = View.VISIBLE
                yearText.text = split.year.toString()
            }
        }
    }

    /**
     * An empty contentTitle hides both the text and its spacer, and skips all span building.
     */
    fun bindContent() {
        val item = dynamicsItem
        if (TextUtils.isEmpty(item!!.contentTitle)) {
            contentText.visibility = View.GONE
            contentBlank.visibility = View.GONE
            return
        }
        contentText.visibility = View.VISIBLE
        contentBlank.visibility = View.VISIBLE

        val builder = SpannableStringBuilder()
        // Each related star becomes a clickable "@nickname " prefix placed before the body. A tap
        // parses the stored id to Long and opens that user's info; the catch swallows parse
        // failures.
        if (item.relateStarInfos != null && item.relateStarInfos!!.size > 0) {
            val dialogCallback = object : ClickableTextSpan.OnSpanClickListener {
                override fun onSpanClick(kugouId: String) {
                    try {
                        if (ClickThrottle.tryAcquire500ms()) {
                            DorvatiaRouter.showUserInfoByAccountIdFlagged(
                                context, kugouId.toLong(), 2, false)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            for (relateInfo in item.relateStarInfos!!) {
                SpanAppender.appendClickableText(builder,
                    "@" + relateInfo.relateNickName + " ", "" + relateInfo.relateKugouId,
                    Color.parseColor("#FF3C639F"), dialogCallback)
            }
        }

        // The body goes through emoji parsing, then day or night colours, then topic spans, then
        // at-info spans, and is appended after any mention prefixes.
        var contentSpan = TextEmojiHelper.parseEmoji(context, true, contentText, item.contentTitle)
        val spanConfig = TopicSpanHelper.SpanConfig()
        spanConfig.source = source
        // isNightModeEnabled returns true, so NightModeManager alone picks the colour branch.
        if (isNightModeEnabled()) {
            contentSpan = if (NightModeManager.getInstance().isNightMode()) {
                spanConfig.textColor = ContextCompat.getColor(context, R.color.fa_dynamics_text_night)
                spanConfig.highlightColor = ContextCompat.getColor(context, R.color.fa_dynamics_highlight_night)
                contentText.setTextColor(ContextCompat.getColor(context, R.color.fa_dynamics_text_night))
                contentSpan
            } else {
                spanConfig.textColor = ContextCompat.getColor(context, R.color.fa_dynamics_text_day)
                spanConfig.highlightColor = ContextCompat.getColor(context, R.color.fa_dynamics_highlight_day)
                contentText.setTextColor(ContextCompat.getColor(context, R.color.fa_dynamics_text_day))
                contentSpan
            }
        }
        contentSpan = TopicSpanHelper.applyTopics(context, contentSpan, item.topics, spanConfig)
        builder.append(TopicSpanHelper.applyAtInfo(context, contentSpan, item.atInfo, spanConfig))
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        contentText.setText(builder)
        updateExpandState(builder)
    }

    /**
     * The width is the screen width minus 26 dp. When fitsText returns true for the collapsed line
     * count, the text is toggled and the expand label shown; otherwise the label stays hidden.
     */
    private fun updateExpandState(text: CharSequence) {
        val maxWidth = DisplayUtils.getScreenWidth(context) - DisplayUtil.dipToPx(26)
        val showExpand = dataSource!!.fitsText(maxWidth, text, contentText.collapsedMaxLines)
        if (showExpand) {
            contentText.toggle()
        }
        expandText.visibility = if (showExpand) View.VISIBLE else View.GONE
    }

    /**
     * A count at or below 0 shows its placeholder string instead of a number; positive counts go
     * through NumberFormatUtils.
     */
    fun updateCounts() {
        val userInfo = GlobalUser.getUserInfo()
        inLiveRoom = (userInfo != null && userInfo.roomId > 0) ||
            (starInfo != null && starInfo!!.roomId > 0)
        giftLayout.alpha = if (GlobalUser.isLogin() && !inLiveRoom) 0.3f else 1.0f

        val item = dynamicsItem
        if (item != null) {
            commentText.text = if (item.commentCnt <= 0) {
                context.getText(R.string.fa_dynamics_comment)
            } else NumberFormatUtils.format(item.commentCnt.toDouble())

            likeText.text = if (item.likeCnt <= 0) {
                context.getText(R.string.fa_dynamics_like)
            } else NumberFormatUtils.format(item.likeCnt.toDouble())

            giftText.text = if (item.giftCnt <= 0) {
                context.getText(R.string.fa_dynamics_gift)
            } else NumberFormatUtils.format(item.giftCnt.toDouble())

            // bottomBar carries the id as its plain tag and the item under a keyed tag.
            bottomBar.tag = item.id
            bottomBar.setTag(R.id.fa_dynamics_item_data_tag, dynamicsItem)
        }
        // The like state is applied even when the item is null.
        DynamicsAdapter.bindLikeState(context, likeButton, likeBackground, likeText, dynamicsItem)
    }

    /**
     * When the hot-tab list is enabled and the item can go full screen, the action goes to the
     * listener; otherwise openDetail opens the detail page with the same action.
     */
    fun handleClick(action: Int) {
        val item = dynamicsItem ?: return
        if (HotTabConfig.isListEnabled() && item.canJumpToFullScreen()) {
            listener?.onActionClick(item, action)
            return
        }
        openDetail(action)
    }

    /**
     * In Dorvatia mode the art PK panel is dismissed first. Only an available item opens the
     * detail screen, and if its followStateChanged flag is set, the listener is told with follow
     * set to true.
     */
    fun openDetail(action: Int) {
        if (CoreProvider.isDorvatiaMode()) {
            ArtPkPanel.getInstance().dismiss()
        }
        if (DynamicsItemValidator.isItemAvailable(itemView.context, dynamicsItem)) {
            DynamicDetailNavigator.openDynamicDetail(
                itemView.context, source, dynamicsItem, starInfo, isFollowed, isIdol, action)
            val item = dynamicsItem
            if (item!!.followStateChanged) {
                listener?.onFollowChanged(true, item.kugouId, item.id)
            }
        }
    }

    private fun isNightModeEnabled(): Boolean = true

    /**
     * Called from init, before any subclass property has been initialized.
     */
    abstract fun inflateStub(stub: ViewStub)
}
