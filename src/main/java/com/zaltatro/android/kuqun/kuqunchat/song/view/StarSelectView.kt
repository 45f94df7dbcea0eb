/*
 * Combines a horizontal list of OrderMemberItem entries with a pill-shaped toggle button that
 * locks or unlocks clicks in the list. The adapter is created only in setListener, so before then
 * setItems and notifyAdapter do nothing and getSelectedItem returns null. A tap or
 * setSelectedState stores the flag, redraws the button background, hands the flag to the adapter
 * as its click lock and refreshes the list. Only a tap also reports the change to the listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongListAdapter2
import com.zaltatro.android.kuqun.kuqunchat.song.entity.OrderMemberItem
import com.zaltatro.android.kuqun.kuqunchat.song.page.ItemSpacingDecoration
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.yusheng.pr.util.LoginChecker

class StarSelectView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) , View.OnClickListener {

    private var recyclerView: KuqunRecyclerView? = null
    private var toggleView: TextView? = null

    private var adapter: SongListAdapter2? = null
    private var listener: SongListAdapter2.SongSelectListener? = null
    /**
     * True while the toggle is on; it picks the button colors and is the lock value handed to the
     * adapter.
     */
    private var selected = false

    init {
        initViews()
    }

    private fun initViews() {
        View.inflate(context, KuqunResources.LayoutRes.star_select_view, this)

        recyclerView = findViewById(KuqunResources.IdRes.star_recycler_view)
        toggleView = findViewById(KuqunResources.IdRes.star_select_button)

        toggleView?.setOnClickListener(this)
    }


    /**
     * Sets the state from outside without notifying the listener, unlike a tap in onClick.
     */
    fun setSelectedState(isSelected: Boolean) {
        selected = isSelected
        refreshBackground()
        adapter?.setClickLocked(isSelected)
        notifyAdapter()
    }

    /**
     * Builds a new pill drawable on every call, with a 1dp border and 18dp corners. When selected
     * it is filled with the theme background and outlined in white; otherwise it has a
     * porcelain_gray fill and an ashen_gray outline.
     */
    fun refreshBackground() {
        val strokeWidth = SystemUtils.dpToPx(1f)
        val cornerRadius = SystemUtils.dpToPx(18f)

        var solidColor = context.resources.getColor(KuqunResources.ColorRes.porcelain_gray)
        val drawable = GradientDrawable()

        if (selected) {
            solidColor = KuQunThemeColors.getBackgroundColor(context)
            drawable.setStroke(strokeWidth, Color.WHITE)
        } else {
            drawable.setStroke(strokeWidth, context.resources.getColor(KuqunResources.ColorRes.ashen_gray))
        }

        drawable.setColor(solidColor)

        drawable.cornerRadius = cornerRadius.toFloat()

        LevelStyleHelper.setBackgroundCompat(toggleView, drawable)
    }

    fun setListener(listener: SongListAdapter2.SongSelectListener?) {
        // Only the first call takes effect; later calls return here and keep the first listener
        // and adapter.
        if (adapter != null) {
            return
        }

        this.listener = listener

        // The wrapper forwards both adapter callbacks to the listener passed into this call.
        adapter = SongListAdapter2(context, object : SongListAdapter2.SongSelectListener {
            override fun onSongSelected(item: OrderMemberItem?) {
                listener?.onSongSelected(item)
            }

            override fun onClickLockChanged(isClickLocked: Boolean) {
                listener?.onClickLockChanged(isClickLocked)
            }

        })

        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.addItemDecoration(ItemSpacingDecoration());
        recyclerView?.adapter = adapter

        refreshBackground()
    }

    fun getSelectedItem(): OrderMemberItem? {
        return adapter?.selectedItem
    }

    fun setItems(it: List<OrderMemberItem>?, position: Int) {
        adapter?.setData(it, position)
    }

    fun notifyAdapter() {
        adapter?.notifyDataSetChanged()
    }


    override fun onClick(v: View?) {
        // Taps are ignored while no user is logged in, so the state stays unchanged.
        if (!LoginChecker.isLoggedIn()){
            return
        }

        when (v?.id) {
            KuqunResources.IdRes.star_select_button -> {
                selected = !selected
                refreshBackground()
                adapter?.setClickLocked(selected)
                notifyAdapter()
                listener?.onClickLockChanged(selected)
            }

        }
    }
}
