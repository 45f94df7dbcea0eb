/*
 * Drives a vertical stack of adapter views from a main-thread Handler. startFlipping posts
 * flipRunnable, which moves firstPosition on by one page through showNext and then posts itself
 * again, while bindItems maps that window onto reusable holders. Adapter changes reach the view
 * through dataObserver, which rewinds to the first items. Window attach and detach pause and
 * resume the posted runnable without changing the flipping flag.
 */
package com.zaltatro.dorvatia.modul.mobilelive.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the items of a RecyclerView adapter a few at a time (displayCount, stacked), and moves on
 * to the next ones every flipInterval ms while flipping; after the last items it starts again
 * from the first.
 */
class ViewsFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var displayCount = 1
    private var flipInterval = 3000L
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private val holders = ArrayList<RecyclerView.ViewHolder>()
    private var firstPosition = 0
    private var flipping = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posts itself again after each flip, so one post keeps the cycle going until removeCallbacks
     * cancels it; a new flipInterval applies from the next post.
     */
    private val flipRunnable = object : Runnable {
        override fun run() {
            showNext()
            handler.postDelayed(this, flipInterval)
        }
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            firstPosition = 0
            bindItems()
        }
    }

    init {
        orientation = VERTICAL
    }

    fun setDisplayCount(count: Int) {
        displayCount = if (count > 0) count else 1
        bindItems()
    }

    fun setFlipInterval(intervalMs: Int) {
        flipInterval = intervalMs.toLong()
    }

    fun setAdapter(newAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {
        // Unhooking the old adapter first keeps its later changes from rebinding this view; its
        // holders are dropped as well, since that adapter made them.
        adapter?.unregisterAdapterDataObserver(dataObserver)
        adapter = newAdapter
        newAdapter?.registerAdapterDataObserver(dataObserver)
        removeAllViews()
        holders.clear()
        firstPosition = 0
        bindItems()
    }

    fun startFlipping() {
        // The flag keeps repeated starts from stacking posts; the first flip comes one interval
        // after the start.
        if (flipping) return
        flipping = true
        handler.postDelayed(flipRunnable, flipInterval)
    }

    fun stopFlipping() {
        flipping = false
        handler.removeCallbacks(flipRunnable)
    }

    private fun showNext() {
        val count = adapter?.itemCount ?: 0
        if (count <= displayCount) return
        // E.g. 5 items shown 2 at a time: firstPosition goes 0, 2, 4, then back to 0, since 4 + 2
        // >= 5; at 4 the second slot has no item and is hidden.
        firstPosition = if (firstPosition + displayCount >= count) 0 else firstPosition + displayCount
        bindItems()
    }

    /** Binds the shown slots to the items from firstPosition; slots past the end are hidden. */
    private fun bindItems() {
        val current = adapter ?: return
        val count = current.itemCount
        for (slot in 0 until displayCount) {
            val position = firstPosition + slot
            if (position >= count) {
                if (slot < holders.size) holders[slot].itemView.visibility = GONE
                continue
            }
            val viewType = current.getItemViewType(position)
            // Holders are created lazily, one per slot, and appended so that child order matches
            // slot order.
            if (slot >= holders.size) {
                val holder = current.createViewHolder(this, viewType)
                holders.add(holder)
                addView(holder.itemView)
            }
            holders[slot].itemView.visibility = VISIBLE
            current.bindViewHolder(holders[slot], position)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (flipping) {
            handler.removeCallbacks(flipRunnable)
            handler.postDelayed(flipRunnable, flipInterval)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(flipRunnable)
    }
}
