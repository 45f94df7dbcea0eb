/*
 * Serves a replaceable list of prebuilt page views to a ViewPager, adding each view to the
 * container on demand and matching pages by identity.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class GiftPagerAdapter : PagerAdapter() {
    private val viewList: MutableList<View> = ArrayList<View>()

    /**
     * A null list is ignored; otherwise the pages are replaced wholesale and the pager is told to
     * rebuild.
     */
    fun setViews(viewList: ArrayList<View>?) {
        if (viewList != null) {
            this.viewList.clear()
            this.viewList.addAll(viewList)
            notifyDataSetChanged()
        }
    }


    override fun getCount(): Int {
        return viewList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The list can shrink after setViews while the pager still destroys old positions, so the page object is removed.
        if (`object` is View) {
            container.removeView(`object`)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewList[position])
        return viewList[position]
    }

    /**
     * Identity comparison works because instantiateItem returns the very view it added as the page
     * key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

}
