/*
 * Supplies banner pages from a list of strings. Each page inflates the song banner layout into a
 * CoverImageHolder and loads the string at its position as an image. setTitles replaces the list,
 * and getCount follows its size.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zaltatro.dorvatia.res.R
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.CoverImageHolder
import com.zaltatro.dorvatia.modul.mainframe.widget.banner.BannerAdapter as BannerAdapter2
import com.zaltatro.dorvatia.modul.mainframe.widget.banner.BannerViewPager

class BannerAdapter(context: Context?) : BannerAdapter2<Any>() {

    /**
     * Stays null when the constructor gets a null context, and createItemHolder then returns null.
     */
    private var inflater: LayoutInflater? = null

    private val titles: MutableList<String>? = ArrayList()

    init {
        context?.let { inflater = LayoutInflater.from(it) }
    }

    fun setTitles(list: List<String>?) {
        titles?.clear()
        list?.let { titles?.addAll(it) }
    }

    override fun createItemHolder(parent: ViewGroup): BannerViewPager.ItemHolder? {
        val root = inflater?.inflate(R.layout.fx_mainframe_headline_song_banner, parent, false)
        return root?.let { CoverImageHolder(it) }
    }

    override fun bindItemHolder(holder: BannerViewPager.ItemHolder?, position: Int) {
        // With 3 titles, position 3 returns here before get() could throw; holders that are not
        // CoverImageHolder are left untouched.
        if (position < 0 || getCount() <= position || holder == null) return
        when (holder) {
            is CoverImageHolder -> holder.loadImage(titles?.get(position))
        }
    }

    override fun getCount(): Int {
        return titles?.size ?: 0
    }
}
