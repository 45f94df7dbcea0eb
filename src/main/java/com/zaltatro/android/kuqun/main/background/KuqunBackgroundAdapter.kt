/*
 * Shows two groups of background choices in a RecyclerView, recommended background entries
 * (bgItems) and package prop entries (propItems), and gives each group a tip header row. Taps are
 * reported through BackgroundClickListener. Adapter positions are worked out from the two list
 * sizes alone, so getItemViewType, getItemCount, toRecIndex, toPropIndex, selectedItem and
 * selectItem must all agree on the same layout. The mutators useProp, applyBgItem, cancelPropItem
 * and updateBgItem change status fields on the items in place and then rebind everything with
 * notifyDataSetChanged. Prop countdowns are computed from currentTime, which stays 0 until
 * setCurrentTime is called.
 */
package com.zaltatro.android.kuqun.main.background

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.packprop.PackagePropUtils
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem
import com.zaltatro.common.skinpro.color.SkinManager2
import com.zaltatro.common.skinpro.entity.YSSkinColorType
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader

/**
 * The context is used for inflation, string and drawable lookup, and image loading. The listener
 * may be null, in which case taps pass the index checks and are then dropped.
 */
class KuqunBackgroundAdapter(
    private val context: Context,
    val listener: BackgroundClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onAddClick fires for the add entry, a rec item of type 3. onItemClick receives the adapter
     * position, counted with tip rows, and the bound KuqunRecBgItem or PackagePropItem.
     */
    interface BackgroundClickListener {
        fun onAddClick()
        fun onItemClick(position: Int, item: Any)
    }

    companion object {
        /**
         * TYPE_NONE is returned for any position outside both groups. It gets an unsized
         * BgViewHolder that onBindViewHolder leaves unbound.
         */
        const val TYPE_NONE = 0
        const val TYPE_PROP = 1
        const val TYPE_REC = 2
        const val TYPE_REC_TIP = 3
        const val TYPE_PROP_TIP = 4
    }

    /**
     * This is subtracted directly from starttime and expiretime in bindPropItem, and useProp
     * copies it into starttime, so all of these values share one unit.
     */
    var currentTime: Long = 0L
        private set
    /**
     * Holds the adapter position of the highlighted card, with tip rows counted, and -1 means
     * nothing is selected. The selection is shown only by the cover ring visibility set at bind
     * time.
     */
    private var selectedPosition = -1
    /**
     * Both lists are public and mutable. The position math reads their sizes on every call, so a
     * caller that edits them directly must also notify the adapter.
     */
    val propItems = ArrayList<PackagePropItem>()
    val bgItems = ArrayList<KuqunRecBgItem>()
    /**
     * Card sizes come from KuqunBgHelper.getItemSize. itemWidthWithPadding adds 7.5dp and is used
     * for the root and info widths. itemPadding (2dp) widens the cover frame on every side.
     */
    private var itemWidth: Int
    private var itemHeight: Int
    private var itemWidthWithPadding: Int
    private var itemPadding: Int
    /**
     * These drawables are shared by all holders: one for the add card, one for the type-1 default
     * card, and a placeholder plus card fill shown until an image loads or after it fails.
     */
    private val addItemBgDrawable: Drawable
    private val defaultBgDrawable: Drawable
    private val placeholderDrawable: Drawable
    private val cardBgDrawable: Drawable

    /**
     * Positions come from the tag set at bind time. Every list mutation calls
     * notifyDataSetChanged, so tags are rebound before clicks can see a stale index. A type-3 rec
     * item (the add entry) reports onAddClick instead of an item.
     */
    private val itemClickListener = View.OnClickListener { v ->
        if (v.id == R.id.ivBg) {
            // The tag is the adapter position written by bindBgItem or bindPropItem. Only ivBg
            // gets this listener, and tip rows never set a tag.
            val position = v.tag as Int
            // Example with 3 rec and 2 prop items: positions 1..3 are rec cards, so toRecIndex(2)
            // gives 1.
            if (getItemViewType(position) == TYPE_REC) {
                val index = toRecIndex(position)
                if (index >= 0 && index < bgItems.size) {
                    val item = bgItems[index]
                    if (item.type == 3) {
                        listener?.onAddClick()
                    } else {
                        listener?.onItemClick(position, item)
                    }
                }
            }
            // With the same sizes, position 5 is the first prop card: toPropIndex(5) = 5 - 3 - 1 -
            // 1 = 0.
            if (getItemViewType(position) == TYPE_PROP) {
                val index = toPropIndex(position)
                if (index >= 0 && index < propItems.size) {
                    val item = propItems[index]
                    listener?.onItemClick(position, item)
                }
            }
        }
    }

    init {
        val sizePair = KuqunBgHelper.getItemSize(context)
        itemWidth = sizePair.first
        itemHeight = sizePair.second
        itemWidthWithPadding = itemWidth + SystemUtils.dpToPx(7.5f)
        val radius = SystemUtils.dpToPx(10f).toFloat()
        itemPadding = SystemUtils.dpToPx(2f)
        // -0x1 is the Int 0xFFFFFFFF, the same colour the card fill uses. The add card and the
        // empty card therefore share one 10% alpha fill.
        addItemBgDrawable = LevelStyleHelper.createSolidDrawableRaw(ColorUtils2.withAlphaFraction(-0x1, 0.1f), radius)
        
        // Corners are applied only when the theme drawable is a GradientDrawable; any other
        // drawable keeps the shape it was created with.
        defaultBgDrawable = KuQunThemeColors.createDefaultGradientDrawable()
        (defaultBgDrawable as? GradientDrawable)?.cornerRadius = radius
        
        placeholderDrawable = context.resources.getDrawable(R.drawable.kuqun_chat_bg_placeholder)
        cardBgDrawable = LevelStyleHelper.createSolidDrawableRaw(ColorUtils2.withAlphaFraction(0xFFFFFFFF.toInt(), 0.1f), radius)
    }

    /**
     * Sizes are set once per holder here, not at bind time. Recycled holders keep these dimensions
     * whatever card they show next.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        if (viewType == TYPE_PROP || viewType == TYPE_REC) {
            view = LayoutInflater.from(context).inflate(R.layout.kuqun_bg_item_layout, parent, false)
            val holder = BgViewHolder(view)
            // The image gets itemWidth by itemHeight. The cover frame below is 2 * itemPadding
            // larger in both directions, so its stroke surrounds the image.
            val imageParams = holder.imageView.layoutParams
            if (imageParams != null) {
                imageParams.width = itemWidth
            }
            val imageParams2 = holder.imageView.layoutParams
            if (imageParams2 != null) {
                imageParams2.height = itemHeight
            }
            // The placeholder and card fill stay visible until loadImage succeeds, which clears
            // the background.
            holder.imageView.setImageDrawable(placeholderDrawable)
            holder.imageView.setBackground(cardBgDrawable)
            val infoParams = holder.infoLayout.layoutParams
            if (infoParams != null) {
                infoParams.width = itemWidthWithPadding
            }
            val rootParams = holder.rootView.layoutParams
            if (rootParams != null) {
                rootParams.width = itemWidthWithPadding
            }
            val coverParams = holder.coverLayout.layoutParams
            if (coverParams != null) {
                coverParams.width = itemWidth + itemPadding * 2
            }
            val coverParams2 = holder.coverLayout.layoutParams
            if (coverParams2 != null) {
                coverParams2.height = itemHeight + itemPadding * 2
            }
            // This cast requires shadowView to sit in a RelativeLayout. Its bottom margin equals
            // itemPadding, the same inset the cover frame adds.
            val shadowParams = holder.shadowView.layoutParams as RelativeLayout.LayoutParams
            shadowParams.width = itemWidth
            shadowParams.bottomMargin = itemPadding
            return holder
        } else if (viewType == TYPE_PROP_TIP || viewType == TYPE_REC_TIP) {
            view = LayoutInflater.from(context).inflate(R.layout.kuqun_bg_item_tip_layout, parent, false)
            return TipViewHolder(view)
        }
        // Only TYPE_NONE reaches this point. The card layout is inflated without the size setup
        // and without the placeholder.
        view = LayoutInflater.from(context).inflate(R.layout.kuqun_bg_item_layout, parent, false)
        return BgViewHolder(view)
    }

    // Layout: [rec tip, rec items...] followed by [prop tip, prop items...], each part only when non-empty
    override fun getItemViewType(position: Int): Int {
        // Example: 3 rec and 2 prop items give 0 REC_TIP, 1..3 REC, 4 PROP_TIP, 5..6 PROP, for a
        // count of 7. With no rec items the prop tip moves to position 0.
        val recCount = bgItems.size
        val propCount = propItems.size
        val recCountWithTip = if (recCount > 0) recCount + 1 else recCount
        val allCount = recCountWithTip + if (propCount > 0) propCount + 1 else propCount

        if (recCount > 0) {
            if (position == 0) return TYPE_REC_TIP
            if (position in 1..recCount) return TYPE_REC
        }
        if (propCount > 0) {
            // The prop tip follows the last rec card, or sits at 0 when there are no rec items.
            val propTipIndex = recCount + if (recCount > 0) 1 else 0
            if (position == propTipIndex) return TYPE_PROP_TIP
            if (position > propTipIndex && position <= allCount) return TYPE_PROP
        }
        return TYPE_NONE
    }

    /**
     * An empty group adds nothing, not even its tip row, so two empty lists give a count of 0.
     */
    override fun getItemCount(): Int {
        val recCount = bgItems.size
        val propCount = propItems.size
        return (if (recCount > 0) recCount + 1 else recCount) + (if (propCount > 0) propCount + 1 else propCount)
    }

    /**
     * An index out of range skips binding, and the holder then keeps whatever content it showed
     * before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == TYPE_PROP) {
            val index = toPropIndex(position)
            if (index >= 0 && index < propItems.size) {
                val item = propItems[index]
                bindPropItem(position, item, holder as BgViewHolder)
            }
        } else if (viewType == TYPE_REC) {
            val index = toRecIndex(position)
            if (index >= 0 && index < bgItems.size) {
                val item = bgItems[index]
                bindBgItem(position, item, holder as BgViewHolder)
            }
        } else if (viewType == TYPE_PROP_TIP || viewType == TYPE_REC_TIP) {
            bindTipItem(position, viewType, holder as TipViewHolder)
        }
    }

    /**
     * This is valid only for rec positions, because the rec tip is always position 0 whenever rec
     * items exist.
     */
    private fun toRecIndex(position: Int): Int = position - 1

    /**
     * Subtracts every row before the first prop card: the rec cards, the rec tip if there is one,
     * and the prop tip.
     */
    private fun toPropIndex(position: Int): Int {
        val recCount = bgItems.size
        val propCount = propItems.size
        return position - recCount - (if (recCount > 0) 1 else 0) - (if (propCount > 0) 1 else 0)
    }

    /**
     * Maps selectedPosition back to an item. A rec position gives a negative prop index (3 rec, 2
     * prop, position 1: 1 - 3 - 1 - 1 = -3), so the prop branch cannot overwrite a rec result.
     */
    val selectedItem: Any?
        get() {
            if (selectedPosition < 0) return null
            val recCount = bgItems.size
            val propCount = propItems.size
            var item: Any? = null
            if (recCount > 0 && selectedPosition in 1..recCount) {
                 val index = toRecIndex(selectedPosition)
                 if (index >= 0 && index < bgItems.size) item = bgItems[index]
            }
            if (propCount > 0) {
                val index = toPropIndex(selectedPosition)
                if (index >= 0 && index < propItems.size) item = propItems[index]
            }
            return item
        }
        
    /**
     * Without notify, the new time shows only when cards are next bound.
     */
    fun setCurrentTime(time: Long, notify: Boolean) {
        currentTime = time
        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * With notify false, cards found in rv simply toggle their cover and are not rebound. A card
     * that is not found (off screen, a tip holder, or rv is null) goes through notifyItemChanged,
     * so bind picks up the new selectedPosition.
     */
    fun setSelectedPosition(position: Int, notify: Boolean, rv: RecyclerView?) {
        val oldPos = selectedPosition
        selectedPosition = position
        if (notify) {
            notifyDataSetChanged()
        } else if (oldPos != position) {
            var oldHolder: BgViewHolder? = null
            val h = rv?.findViewHolderForAdapterPosition(oldPos)
            if (h is BgViewHolder) oldHolder = h
            var newHolder: BgViewHolder? = null
            val h2 = rv?.findViewHolderForAdapterPosition(position)
            if (h2 is BgViewHolder) newHolder = h2

            if (newHolder != null) {
                newHolder.coverLayout.setVisibility(View.VISIBLE)
            } else {
                notifyItemChanged(position)
            }
            if (oldHolder != null) {
                oldHolder.coverLayout.setVisibility(View.INVISIBLE)
            } else {
                notifyItemChanged(oldPos)
            }
        }
    }

    /**
     * A null list leaves the current items untouched, and an empty list clears the group along
     * with its tip row. selectedPosition is kept and is read against the new sizes.
     */
    fun setPropItems(items: List<PackagePropItem>?) {
        if (items != null) {
            propItems.clear()
            if (items.isNotEmpty()) propItems.addAll(items)
            notifyDataSetChanged()
        }
    }

    /**
     * A null list is ignored here as well. Items are copied in their given order, which becomes
     * their rec position order after the tip.
     */
    fun setBgItems(items: List<KuqunRecBgItem>?) {
        if (items != null) {
            bgItems.clear()
            bgItems.addAll(items)
            notifyDataSetChanged()
        }
    }

    val recBgCount: Int
        get() = bgItems.size

    val propBgCount: Int
        get() = propItems.size

    /**
     * Moves an in-use prop (status 1) to status 3. It then marks only the first type-1 rec item as
     * in use (useStatus 1); other rec items keep their useStatus.
     */
    fun cancelPropItem(item: PackagePropItem) {
        if (item.status == 1) item.status = 3
        var active: KuqunRecBgItem? = null
        val it = bgItems.iterator()
        while (it.hasNext()) {
            val i = it.next()
            if (i.type == 1) {
                active = i
                break
            }
        }
        active?.useStatus = 1
        notifyDataSetChanged()
    }

    /**
     * Only one prop per type stays at status 1: others of the same type that are in use move to 3.
     * Every rec item in use drops to useStatus 0, so a prop and a rec background are never both
     * checked.
     */
    fun useProp(targetProp: PackagePropItem) {
        for (prop in propItems) {
            if (prop.type == targetProp.type && prop.id != targetProp.id && prop.status == 1) {
                prop.status = 3
            }
        }
        for (bg in bgItems) {
            if (bg.useStatus == 1) {
                bg.useStatus = 0
            }
        }
        // A prop at status 0 gets starttime = currentTime, narrowed to Int. A prop already at any
        // other status keeps its earlier starttime, so its countdown continues.
        if (targetProp.status == 0) {
            targetProp.starttime = currentTime.toInt()
        }
        targetProp.status = 1
        notifyDataSetChanged()
    }

    /**
     * Sets activeItem's useStatus, then adjusts every other card except the add entry (type 3).
     * Cards are matched by bgId, so an entry with the same bgId as activeItem is left alone.
     */
    fun applyBgItem(activeItem: KuqunRecBgItem, isRemove: Boolean) {
        activeItem.useStatus = if (isRemove) 0 else 1
        for (bg in bgItems) {
            if (bg.bgId != activeItem.bgId && bg.type != 3) {
                // When applying, any other in-use rec card is cleared to 0, leaving activeItem as
                // the only checked one.
                if (!isRemove) {
                    if (bg.useStatus == 1) {
                        bg.useStatus = 0
                    }
                } else if (activeItem.type == 2 && bg.type == 1) {
                    bg.useStatus = 1
                }
            }
        }
        // In both apply and remove, every in-use prop moves to status 3, so prop use ends whenever
        // a rec background changes.
        for (prop in propItems) {
            if (prop.status == 1) prop.status = 3
        }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the rec list as default card, optional earlier type-2 card, item, add entry. When
     * item.useStatus is 1, the earlier type-2 cards are dropped. Otherwise the kept card is the
     * last one with useStatus 0 or 1, or, if there is none and item.useStatus is 3, the first one
     * with useStatus 2.
     */
    fun updateBgItem(item: KuqunRecBgItem) {
        var addItem: KuqunRecBgItem? = null
        val recList = ArrayList<KuqunRecBgItem>()
        var defaultItem: KuqunRecBgItem? = null
        var bgItem: KuqunRecBgItem? = null

        for (i in bgItems) {
            if (i.type == 1) {
                defaultItem = i
                continue 
            }
            
            if (i.type == 2) {
                if (item.useStatus == 1) continue
                if (i.useStatus == 1 || i.useStatus == 0) {
                    bgItem = i
                    continue
                }
                if (i.useStatus == 2 && item.useStatus == 3 && bgItem == null) {
                    bgItem = i
                }
            }
            if (i.type == 3) {
                addItem = i
                continue
            }
        }

        if (defaultItem != null) recList.add(defaultItem)
        if (item.useStatus == 1) {
            recList.add(item)
        } else {
            if (bgItem != null) recList.add(bgItem)
            recList.add(item)
        }
        if (addItem != null) recList.add(addItem)

        bgItems.clear()
        bgItems.addAll(recList)
        // Positions shift after the rebuild, so the selection is cleared rather than remapped.
        selectedPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Converts an item to its adapter position and rebinds everything. A rec item adds 1 for the
     * tip. A prop example with 3 rec items and prop index 1 gives 1 + 3 + 1 + 1 = 6. indexOf
     * matches with equals, so the first equal entry is the one chosen.
     */
    fun selectItem(item: Any?) {
        if (item is KuqunRecBgItem) {
            val index = bgItems.indexOf(item as Any)
            if (index != -1) {
                val size = bgItems.size
                setSelectedPosition(index + if (size > 0) 1 else 0, true, null)
            }
        } else if (item is PackagePropItem) {
            val index = propItems.indexOf(item)
            if (index != -1) {
                val recSize = bgItems.size
                val tipAdjust = if (recSize > 0) 1 else 0
                val propSize = propItems.size
                val propTipAdjust = if (propSize > 0) 1 else 0
                setSelectedPosition(index + recSize + tipAdjust + propTipAdjust, true, null)
            }
        }
    }

    /**
     * Looks up every child view once. The cover ring and the bottom shadow drawables are built
     * separately for each holder.
     */
    class BgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById(R.id.rootView)
        val shadowView: View = itemView.findViewById(R.id.shadowView)
        val imageView: ImageView = itemView.findViewById(R.id.ivBg)
        val coverLayout: FrameLayout = itemView.findViewById(R.id.flCover)
        val checkIcon: ImageView = itemView.findViewById(R.id.ivCheck)
        val recentLayout: View = itemView.findViewById(R.id.llRecent)
        val statusText: TextView = itemView.findViewById(R.id.tvStatus)
        val statusIcon: ImageView = itemView.findViewById(R.id.ivRecent)
        val labelText: TextView = itemView.findViewById(R.id.tvLabel)
        val addView: View = itemView.findViewById(R.id.flAdd)
        val addIcon: ImageView = itemView.findViewById(R.id.ivAdd)
        val infoLayout: View = itemView.findViewById(R.id.llInfo)
        val nameText: TextView = itemView.findViewById(R.id.tvName)
        val extraText: TextView = itemView.findViewById(R.id.tvExtra)

        init {
            val mainColor = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET)
            // The skin's COMMON_WIDGET colour is read when the holder is created and baked into
            // the stroke drawable. A later skin change reaches only holders created after it.
            LevelStyleHelper.setBackgroundCompat(coverLayout, LevelStyleHelper.createRoundedStrokeDrawable(0, 10.5f, mainColor, 2.0f))
            val gd = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(0x4D000000, 0))
            val radius = SystemUtils.dpToPx(10f).toFloat()
            // cornerRadii pairs run top-left, top-right, bottom-right, bottom-left, so only the
            // bottom corners are rounded.
            gd.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            gd.gradientType = GradientDrawable.LINEAR_GRADIENT
            shadowView.background = gd
        }
    }

    class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipText: TextView = itemView.findViewById(R.id.tvTip)
    }

    /**
     * Rec cards hide the info row and show the label. The branches reset the add, check, badge and
     * shadow visibility that a recycled holder may carry over from an earlier card.
     */
    private fun bindBgItem(position: Int, item: KuqunRecBgItem, holder: BgViewHolder) {
        holder.infoLayout.visibility = View.GONE
        holder.labelText.visibility = View.VISIBLE
        holder.coverLayout.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.imageView.tag = position
        holder.imageView.setOnClickListener(itemClickListener)

        when (item.type) {
            3 -> {
                holder.labelText.text = ""
                holder.addView.visibility = View.VISIBLE
                holder.checkIcon.visibility = View.GONE
                holder.recentLayout.visibility = View.GONE
                holder.shadowView.visibility = View.GONE
                holder.imageView.setImageDrawable(addItemBgDrawable)
            }
            2 -> {
                // Cards at useStatus 2 or 3 get an empty label and show a badge in recentLayout
                // instead.
                val statusStr = if (item.useStatus == 2 || item.useStatus == 3) "" else context.resources.getString(R.string.kuqun_store)
                holder.labelText.text = statusStr
                holder.addView.visibility = View.GONE
                holder.shadowView.visibility = View.VISIBLE
                loadImage(item.bgImgUrl, holder.imageView)
                
                when (item.useStatus) {
                    0 -> {
                        holder.checkIcon.visibility = View.GONE
                        holder.recentLayout.visibility = View.GONE
                    }
                    1 -> {
                        holder.checkIcon.visibility = View.VISIBLE
                        holder.recentLayout.visibility = View.GONE
                    }
                    2 -> {
                        holder.checkIcon.visibility = View.GONE
                        holder.recentLayout.visibility = View.VISIBLE
                        holder.statusText.text = context.resources.getString(R.string.kuqun_store_bg_replace)
                        LevelStyleHelper.setBackgroundCompat(holder.statusText, LevelStyleHelper.createSolidDrawableRaw(Color.parseColor("#12c886"), SystemUtils.dpToPx(8.0f).toFloat()))
                        holder.statusIcon.visibility = View.VISIBLE
                        // Left padding is 12dp when statusIcon is shown and 2dp when it is hidden.
                        // The existing right padding is kept.
                        val pad = SystemUtils.dpToPx(12.0f)
                        holder.statusText.setPadding(pad, 0, holder.statusText.paddingRight, 0)
                    }
                    3 -> {
                        holder.checkIcon.visibility = View.GONE
                        holder.recentLayout.visibility = View.VISIBLE
                        holder.statusText.text = context.resources.getString(R.string.kuqun_use_bg_replace)
                        LevelStyleHelper.setBackgroundCompat(holder.statusText, LevelStyleHelper.createSolidDrawableRaw(Color.parseColor("#e73978"), SystemUtils.dpToPx(8.0f).toFloat()))
                        holder.statusIcon.visibility = View.GONE
                        val pad = SystemUtils.dpToPx(2f)
                        holder.statusText.setPadding(pad, 0, holder.statusText.paddingRight, 0)
                    }
                }
            }
            1 -> {
                holder.labelText.text = context.resources.getString(R.string.kuqun_default_bg)
                holder.addView.visibility = View.GONE
                holder.shadowView.visibility = View.VISIBLE
                holder.imageView.setImageDrawable(defaultBgDrawable)
                holder.recentLayout.visibility = View.GONE
                if (item.useStatus == 1) {
                    holder.checkIcon.visibility = View.VISIBLE
                } else {
                    holder.checkIcon.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Prop cards hide the add view, label and shadow, and show the info row with the name and
     * validity text. The check icon appears only at status 1.
     */
    private fun bindPropItem(position: Int, item: PackagePropItem, holder: BgViewHolder) {
        holder.addView.visibility = View.GONE
        holder.labelText.visibility = View.GONE
        holder.infoLayout.visibility = View.VISIBLE
        holder.coverLayout.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.imageView.tag = position
        holder.imageView.setOnClickListener(itemClickListener)
        holder.shadowView.visibility = View.GONE
        
        val bgUrlStr = item.extra?.backgroundUrl
        loadImage(bgUrlStr, holder.imageView)
        
        holder.nameText.text = item.name
        if (item.status == 1) {
            holder.checkIcon.visibility = View.VISIBLE
        } else {
            holder.checkIcon.visibility = View.GONE
        }

        // Status 2 or a validtime of 0 hides the validity text. A starttime of 0 shows the full
        // validtime. Otherwise left = validtime - (currentTime - starttime): validtime 3600,
        // starttime 1000 and currentTime 2800 give 1800. A result of 0 or less hides the text but
        // keeps its space.
        if (item.status != 2) {
            if (item.validtime != 0) {
                if (item.starttime == 0) {
                    holder.extraText.text = PackagePropUtils.formatValidityText(item.validtime.toLong(), false)
                    holder.extraText.visibility = View.VISIBLE
                } else {
                    val elapsed = currentTime - item.starttime
                    val left = item.validtime - elapsed
                    if (left > 0) {
                         holder.extraText.text = PackagePropUtils.formatValidityText(left, true)
                         holder.extraText.visibility = View.VISIBLE
                    } else {
                         holder.extraText.visibility = View.INVISIBLE
                    }
                }
            } else {
                holder.extraText.visibility = View.INVISIBLE
            }
        } else {
            holder.extraText.visibility = View.INVISIBLE
        }

        // The badge appears only at status 0, and an expiretime of -1 disables it. For example,
        // expiretime 5000 and currentTime 4000 leave 1000, which is passed to formatDurationText.
        if (item.status == 0 && item.expiretime != -1) {
            val remaining = item.expiretime - currentTime
            if (remaining > 0) {
                holder.recentLayout.visibility = View.VISIBLE
                LevelStyleHelper.setBackgroundCompat(holder.statusText, LevelStyleHelper.createSolidDrawableRaw(0x33000000, SystemUtils.dpToPx(8.0f).toFloat()))
                holder.statusText.text = PackagePropUtils.formatDurationText(remaining)
            } else {
                holder.recentLayout.visibility = View.GONE
            }
        } else {
            holder.recentLayout.visibility = View.GONE
        }
    }

    /**
     * Each bind starts a request into target. Success switches to CENTER_CROP and drops the card
     * fill. Failure, including cancellation, restores the placeholder, card fill and
     * CENTER_INSIDE, which undoes an earlier success on a recycled view.
     */
    private fun loadImage(url: String?, target: ImageView) {
        val request = ImageLoader.with2(context)
            .buildRequest(url)
            .resize(itemWidth, itemHeight)
            .roundedCorners(SystemUtils.dpToPx(10f))
            .scaleType(ImageView.ScaleType.CENTER_CROP)

        request.addListener(object : ImageLoadCallback2<Drawable>() {
            override fun onResult(result: Drawable) {
                target.scaleType = ImageView.ScaleType.CENTER_CROP
                target.background = null
                target.setImageDrawable(result)
            }
            override fun onError(isCancelled: Boolean) {
                target.scaleType = ImageView.ScaleType.CENTER_INSIDE
                target.background = cardBgDrawable
                target.setImageDrawable(placeholderDrawable)
            }
        }).into(target)
    }

    /**
     * The first row gets a 12.5dp top margin. A tip further down, which is the prop tip after rec
     * items, gets 11.5dp.
     */
    private fun bindTipItem(position: Int, type: Int, holder: TipViewHolder) {
        if (type == TYPE_PROP_TIP) {
             holder.tipText.text = context.resources.getString(R.string.kuqun_prop)
        }
        if (type == TYPE_REC_TIP) {
             holder.tipText.text = context.resources.getString(R.string.kuqun_bg)
        }
        
        val params = holder.tipText.layoutParams as ViewGroup.MarginLayoutParams
        val marginTop = SystemUtils.dpToPx(if (position == 0) 12.5f else 11.5f)
        params.topMargin = marginTop
    }
}
