/*
 * Supplies the guide pages to a ViewPager. Each page is inflated from a layout, given the image
 * height set by the hosting dialog, loaded with a remote image through Glide using two transforms,
 * and labeled from a string resource. The page view itself is the key returned by instantiateItem,
 * which is why isViewFromObject compares by identity and destroyItem casts it back to remove it.
 * itemHeight must be assigned before the adapter is attached, since pages read it when they are
 * built.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.guide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.eventbus.TransformFactory
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.transform.RoundRectTransform

class GuidePagerAdapter(private val fragment: DelegateFragment) : PagerAdapter() {

    /**
     * pageCount must not exceed the three entries in imageUrls and titleResIds, since
     * createItemView indexes both by position.
     */
    companion object {
        var pageCount = 3
            private set
        /**
         * designWidth and designHeight give the image aspect ratio the dialog uses to derive
         * itemHeight.
         */
        var designWidth = 690
            private set
        var designHeight = 420
            private set
        private const val prop349Url = "http://img.example/prop_349.jpg"
        private const val prop350Url = "http://img.example/prop_350.jpg"
        private const val prop351Url = "http://img.example/prop_351.jpg"

        private val imageUrls = arrayOf(prop349Url, prop350Url, prop351Url)

        private val titleResIds = intArrayOf(
                KuqunResources.StringRes.guidePageText1, KuqunResources.StringRes.guidePageText2, KuqunResources.StringRes.guidePageText3
        )
    }

    var itemHeight = 0

    private var primaryView: View? = null

    private val transform = TransformFactory.createTransform(fragment.getHostContext())

    private val roundRect = RoundRectTransform(
            fragment.getHostContext(),
            KuQunThemeColors.getThemeColorWithAlpha(0.5f),
            SystemUtils.dpToPx(2f),
            SystemUtils.dpToPxFloat(8f),
            SystemUtils.dpToPxFloat(8f)
    )

    override fun getCount(): Int {
        return pageCount
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Returning POSITION_NONE makes the pager discard and recreate every page on
     * notifyDataSetChanged, so rebuilt pages pick up the current itemHeight.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        primaryView = `object` as View
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = createItemView(position, container)
        container.addView(item)
        return item
    }

    private fun createItemView(index: Int, container: ViewGroup): View {
        val itemView = View.inflate(fragment.getHostContext(), KuqunResources.LayoutRes.guidePageItem, null)
        val imageView = itemView.findViewById<View>(KuqunResources.IdRes.guideImage) as ImageView
        val textView = itemView.findViewById<View>(KuqunResources.IdRes.guideText) as TextView

        imageView.layoutParams.height = itemHeight
        // Glide.with(fragment) ties the request to the fragment lifecycle; the two transforms run
        // in order, the shared one first, then the rounded border.
        Glide.with(fragment).load(imageUrls[index]).transform(transform, roundRect).into(imageView)

        textView.setText(titleResIds[index])

        if (KgLog.isLogEnabled()) {
            KgLog.d("guidelog", "高度 --- height:" + imageView.layoutParams.height)
        }

        return itemView
    }
}
