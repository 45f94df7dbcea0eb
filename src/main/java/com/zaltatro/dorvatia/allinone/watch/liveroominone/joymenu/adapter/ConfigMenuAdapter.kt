/*
 * Shows joy menu configuration entries in a RecyclerView, either as compact icon items or, when
 * the row count is 1 or 2, as larger cards with a subtitle and a badge. The host fills it through
 * setData and sizes it with setRowCount, setColumnCount and setShowAll, which together cap how
 * many entries are shown. Those three setters do not notify, so they should be called before the
 * list is laid out or refreshed. Item holders decide a red dot either from a real-time flag or
 * from a time window checked against a per-user stored click time. Clicks from both holder types
 * go to one shared listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity
import kotlin.math.min

class ConfigMenuAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context = context
    /**
     * Backing list, replaced as a whole by setData and indexed directly by position when binding.
     */
    private var datas: MutableList<JoyMenuConfigEntity?> = ArrayList<JoyMenuConfigEntity?>()
    private var listener: OnConfigItemClickListener? = null
    /**
     * When true, getItemCount ignores the row × column cap.
     */
    private var showAll = false
    /**
     * Besides capping the count, this picks the holder type: 1 or 2 gives cards, any other value
     * gives compact items.
     */
    private var rowCount = 5
    /**
     * Is at least 1 whenever it is set through setColumnCount.
     */
    private var columnCount = 1

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The viewType argument is not used, so all holders created while rowCount is unchanged
        // share one class; onBindViewHolder tells them apart by class.
        when (this.rowCount) {
            1, 2 -> {
                return ConfigCardViewHolder(
                    LayoutInflater.from(this.context)
                        .inflate(AppResources.ResourceIds.LayoutRes.joy_menu_config_card_layout, parent, false)
                )
            }

            else -> {
                return ConfigItemViewHolder(
                    LayoutInflater.from(this.context)
                        .inflate(AppResources.ResourceIds.LayoutRes.joy_menu_config_item_layout, parent, false)
                )
            }
        }
    }

    public override fun getItemCount(): Int {
        // Unless showAll is set, at most rowCount × columnCount entries are shown. For example, 12
        // entries with 5 rows and 2 columns give min(12, 10) = 10, while 3 entries give 3.
        if (this.showAll) {
            return this.datas.size
        }
        return min(
            this.datas.size.toDouble(),
            (this.rowCount * this.columnCount).toDouble()
        ).toInt()
    }

    fun setData(data: List<JoyMenuConfigEntity?>?) {
        // A null or empty list is ignored and the current entries stay. Otherwise the entries are
        // copied into the adapter's own list and the whole list is redrawn.
        if (data != null && !data.isEmpty()) {
            this.datas.clear()
            this.datas.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun setShowAll(showAll: Boolean) {
        // Only stores the flag. getItemCount reads it on its next call, so the change shows only
        // after the adapter is refreshed, for example by setData.
        this.showAll = showAll
    }

    fun setRowCount(rowCount: Int) {
        // Only stores the value. It affects the count and the holder layout once the adapter is
        // refreshed.
        this.rowCount = rowCount
    }

    fun setColumnCount(columnCount: Int) {
        // Zero or negative values become 1, so the column count can never reduce the cap in
        // getItemCount to zero.
        if (columnCount <= 0) {
            this.columnCount = 1
        } else {
            this.columnCount = columnCount
        }
    }

    fun setListener(listener: OnConfigItemClickListener) {
        // Only one listener is kept, and a later call replaces it.
        this.listener = listener
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no entries nothing is bound. Otherwise the entry at position goes to whichever
        // holder class onCreateViewHolder built.
        if (this.datas.isEmpty()) {
            return
        }
        if (holder is ConfigItemViewHolder) {
            holder.bindItem(this.datas.get(position), position)
        } else if (holder is ConfigCardViewHolder) {
            holder.bindItem(this.datas.get(position), position)
        }
    }

    /**
     * Compact item holder with an icon, a marquee title and a red dot. The dot is either
     * real-time, with an optional count, or shown during a time window.
     */
    private inner class ConfigItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val icon: ImageView? = view.findViewById(AppResources.ResourceIds.ViewIds.joy_menu_icon)
        private val title: MarqueeTextView? = view.findViewById(AppResources.ResourceIds.ViewIds.joy_menu_title)
        private val redPointView: TextView? = view.findViewById(AppResources.ResourceIds.ViewIds.joy_menu_red_point)
        /**
         * The inflated layout's own background, kept so that a recycled holder which showed a
         * colored entry can return to it.
         */
        private val defaultBackground = view.background
        /**
         * The extParams values that allow a real-time red dot. init fills it once with a single
         * value.
         */
        private val redPointExtParams = ArrayList<String?>()

        init {
            this.redPointExtParams.clear()
            this.redPointExtParams.add("7")
        }

        fun bindItem(data: JoyMenuConfigEntity?, position: Int) {
            // Entries without itemEntity are skipped entirely, so the holder keeps whatever the
            // previous bind left, including its click listener.
            if (data?.itemEntity == null) {
                return
            }


            // 背景色--左右渐变
            if (!TextUtils.isEmpty(data.itemEntity.backgroundUrl)) {
                // Filled with one solid color parsed from backgroundUrl and rounded at 8dp.
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    null
                )
                drawable.setCornerRadius(DisplayUtil.dpToPx(8.0f).toFloat())
                drawable.setColor(DisplayUtil.parseColor(data.itemEntity.backgroundUrl))
                this.itemView.setBackground(drawable)
            } else {
                this.itemView.setBackground(this.defaultBackground)
            }


            // Reset on every bind. Only the time-window branch below sets it back to true, and
            // only when the dot is shown.
            data.mShowRedPoint = false

            val itemEntity = data.itemEntity
            // Key, per activity and per user, under which the last click time in seconds is
            // stored. The time-window check compares the window against this value.
            val keyShowRed: String =
                "SP_IS_SHOW_RED_POINT_V2" + itemEntity.getActivityKey() + "_" + GlobalUser.getUserId()

            this.hideRedPointView()

            // The default drawable is shown as a placeholder until the icon loads.
            val requestBuilder = ImageLoader.with2(this.itemView.getContext())
            requestBuilder.load(itemEntity.getPicUrl())
                .placeholder(AppResources.ResourceIds.DrawableRes.joy_menu_icon_default).into(this.icon)
            this.title?.setText(itemEntity.getActivityName())

            // 设置字体颜色
            if (this.title != null) {
                if (NightModeManager.getInstance().isNightMode()) {// 夜间模式
                    this.title.setTextColor(
                        this.itemView.getContext().getResources()
                            .getColor(AppResources.ResourceIds.ColorIds.joy_menu_text_night)
                    )
                } else {
                    this.title.setTextColor(
                        this.itemView.getContext().getResources()
                            .getColor(AppResources.ResourceIds.ColorIds.joy_menu_text)
                    )
                }
            }

            // The dot is reset to hidden, empty and small before either branch decides, so a
            // recycled holder never keeps a previous entry's dot or count.
            this.redPointView?.setVisibility(View.GONE)
            this.redPointView?.setText("")

            this.setRedPointSmallSize()
            // A real-time dot shows whatever the stored click time is. A non-empty count switches
            // the dot to the larger size that fits the text.
            if (isRealTimeRedPoint(data)) {
                if (this.redPointView != null) {
                    this.showRedPointView()
                    if (!TextUtils.isEmpty(data.redPointCount)) {
                        this.redPointView.setText(data.redPointCount)
                        this.setRedPointLargeSize()
                    }
                }
            } else {
                // Time-window dot. With start 1000, end 87400 and now 5000, the dot shows unless
                // the stored click time lies strictly between start and end: a stored 2000 hides
                // it, and the default 0 shows it. Any exception, such as a non-numeric time
                // string, leaves the dot hidden.
                try {
                    val spRedPointShowTime =
                        SpUtils.get(
                            this.itemView.getContext(),
                            keyShowRed,
                            0L
                        ) as Long
                    if (!TextUtils.isEmpty(itemEntity.getLastShowHotTipsTime())) {
                        // These times are treated as seconds, to match currentTimeMillis / 1000
                        // and the stored click time.
                        val startTime: Long = itemEntity.getLastShowHotTipsTime().toLong()
                        val currentTime: Long = System.currentTimeMillis() / 1000
                        // The default end is start plus getJoyMenuRedPointValidTime() hours. For
                        // example, start 1000 with a value of 24 gives 1000 + 86400 = 87400. A
                        // non-empty showRedPointEndTime replaces this end.
                        var endTime: Long =
                            itemEntity.getLastShowHotTipsTime()
                                .toLong() + 60 * 60 * FAConstant.getJoyMenuRedPointValidTime()
                        if (!TextUtils.isEmpty(itemEntity.getShowRedPointEndTime())) {
                            endTime = itemEntity.getShowRedPointEndTime().toLong()
                        }
                        // Outside the window, or when the start time is empty, the dot stays
                        // hidden.
                        if (startTime < currentTime && currentTime < endTime) {
                            if (startTime < spRedPointShowTime && spRedPointShowTime < endTime) {
                                this.hideRedPointView()
                            } else {
                                data.mShowRedPoint = true
                                this.showRedPointView()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // The listener keeps this bind's entry, key and position.
            this.itemView.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    if (!TextUtils.isEmpty(keyShowRed)) {
                        val currentTime: Long = System.currentTimeMillis() / 1000
                        // Storing the click time inside the current window makes later binds hide
                        // the time-window dot until a new window no longer contains it.
                        SpUtils.put(
                            itemView.getContext(),
                            keyShowRed,
                            currentTime
                        )
                    }

                    //点击后隐藏实时红点
                    if (isRealTimeRedPoint(data)) {
                        // Clearing the flag and count on the entry itself keeps the dot hidden
                        // when the holder is bound again.
                        hideRedPointView()
                        redPointView?.setText("")
                        data.realTimeShowRedPoint = false
                        data.redPointCount = ""
                    }

                    // The listener runs after the dot state is updated, and it gets the position
                    // from bind time.
                    listener?.onItemClick(data, position)
                }
            })
        }

        /**
         * Makes a 10.5dp square dot without text. requestLayout is needed because the layout
         * params are changed in place.
         */
        private fun setRedPointSmallSize() {
            if (this.redPointView == null) {
                return
            }
            val params = this.redPointView.getLayoutParams()
            params.width = DisplayUtils.dip2px(this.itemView.getContext(), 10.5f)
            params.height = DisplayUtils.dip2px(this.itemView.getContext(), 10.5f)
            this.redPointView.requestLayout()
        }

        /**
         * Used only when a real-time count is shown. The height becomes 15dp.
         */
        private fun setRedPointLargeSize() {
            if (this.redPointView == null) {
                return
            }
            val params = this.redPointView.getLayoutParams()
            // The dot widens to fit the count text.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = DisplayUtils.dip2px(this.itemView.getContext(), 15.0f)
            this.redPointView.requestLayout()
        }

        private fun hideRedPointView() {
            this.redPointView?.setVisibility(View.GONE)
        }

        private fun showRedPointView() {
            this.redPointView?.setVisibility(View.VISIBLE)
        }

        /**
         * True only when the entry's real-time flag is set, extParamsType is 2 and extParams is in
         * redPointExtParams.
         */
        private fun isRealTimeRedPoint(data: JoyMenuConfigEntity): kotlin.Boolean {
            return data.realTimeShowRedPoint && data.extParamsType == 2 && redPointExtParams.contains(
                data.extParams
            )
        }
    }

    /**
     * Card holder used for 1 or 2 rows, with an icon, a title, a subtitle and a badge but no red
     * dot.
     */
    private inner class ConfigCardViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val icon: RoundedImageView? = view.findViewById(AppResources.ResourceIds.ViewIds.joy_menu_icon)
        private val title: MarqueeTextView? = view.findViewById(AppResources.ResourceIds.ViewIds.joy_menu_title)
        private val subtitle: MarqueeTextView? = view.findViewById(AppResources.ResourceIds.ViewIds.joy_menu_subtitle)
        private val badge: TextView? = view.findViewById(AppResources.ResourceIds.ViewIds.joy_menu_badge)
        /**
         * Kept so that an entry without a color restores the layout's own background.
         */
        private val defaultBackground = view.background

        fun bindItem(data: JoyMenuConfigEntity?, position: Int) {
            if (data?.itemEntity == null) {
                return
            }


            // 背景色--左右渐变
            if (!TextUtils.isEmpty(data.itemEntity.backgroundUrl)) {
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    null
                )
                drawable.setCornerRadius(DisplayUtil.dpToPx(8.0f).toFloat())
                drawable.setColor(DisplayUtil.parseColor(data.itemEntity.backgroundUrl))
                this.itemView.setBackground(drawable)
            } else {
                this.itemView.setBackground(this.defaultBackground)
            }


            val itemEntity = data.itemEntity
            val requestBuilder = ImageLoader.with2(this.itemView.getContext())
            requestBuilder.load(itemEntity.getPicUrl())
                .placeholder(AppResources.ResourceIds.DrawableRes.joy_menu_icon_default).into(
                this.icon
            )
            this.title?.setText(itemEntity.getActivityName())

            // 设置字体颜色
            if (this.title != null) {
                if (NightModeManager.getInstance().isNightMode()) {// 夜间模式
                    this.title.setTextColor(
                        this.itemView.getContext().getResources()
                            .getColor(AppResources.ResourceIds.ColorIds.joy_menu_text_night)
                    )
                } else {
                    this.title.setTextColor(
                        this.itemView.getContext().getResources()
                            .getColor(AppResources.ResourceIds.ColorIds.joy_menu_text)
                    )
                }
            }

            // The subtitle has its own night color but shares its day color with the title.
            this.subtitle?.setText(data.itemEntity.subTitle)

            // 设置字体颜色
            if (this.subtitle != null) {
                if (NightModeManager.getInstance().isNightMode()) {// 夜间模式
                    this.subtitle.setTextColor(
                        this.itemView.getContext().getResources()
                            .getColor(AppResources.ResourceIds.ColorIds.joy_menu_subtitle_night)
                    )
                } else {
                    this.subtitle.setTextColor(
                        this.itemView.getContext().getResources()
                            .getColor(AppResources.ResourceIds.ColorIds.joy_menu_text)
                    )
                }
            }


            // The badge background is rebuilt on every bind. At night it is one solid color; by
            // day it is a left-to-right gradient between the two listed colors. Both versions have
            // 14dp corners.
            if (this.badge != null) {
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    null
                )
                drawable.setCornerRadius(DisplayUtil.dpToPx(14.0f).toFloat())

                if (NightModeManager.getInstance().isNightMode()) {// 夜间模式
                    val id: Int = AppResources.ResourceIds.ColorIds.joy_menu_badge_night
                    drawable.setColor(AppFacade.getApplication().resources.getColor(id))
                } else {
                    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                    val colorList = arrayOf<String?>("#77F7DE", "#70FAAF")
                    val colors = colorList.size
                    val intColors: MutableList<Int> = ArrayList<Int>(colors)
                    for (index in 0..<colors) {
                        intColors.add(DisplayUtil.parseColor(colorList[index]))
                    }
                    drawable.setColors(intColors.toIntArray())
                }
                this.badge.setBackground(drawable)
            }


            // Unlike the item holder, a card click stores nothing and changes no dot state.
            this.itemView.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    listener?.onItemClick(data, position)
                }
            })
        }
    }

    /**
     * Receives the clicked entry and the position it had when it was bound.
     */
    interface OnConfigItemClickListener {
        fun onItemClick(bean: JoyMenuConfigEntity?, position: Int)
    }
}
