package com.zaltatro.android.kuqun.richlevel.detail

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog
import com.zaltatro.android.kuqun.richlevel.detail.bean.KuqunWealthPrivilegeBean
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.CircleFlowIndicator
import com.zaltatro.common.widget.ViewPagerFixed

class PrivilegeDialog(contenxt: Context, private val levelColor: Int) : PaddedDialog(contenxt, KuqunResources.style.kuqun_wealth_privilege_dialog) {

    private var viewPager: ViewPagerFixed? = null
    private var indicator: CircleFlowIndicator? = null
    private var closeText: TextView? = null
    private var backgroundView: View? = null
    private var container: View? = null
    private var adapter: PrivilegePagerAdapter? = null
    private val context: Context = contenxt

    private var privileges: List<KuqunWealthPrivilegeBean>? = null

    private var titleView: View? = null

    init {
        setCanceledOnTouchOutside(true)
        initViews()
    }

    override fun getLayoutResId(): Int {
        return KuqunResources.layout.kuqun_wealth_privilege_dialog_layout
    }

    private fun initViews() {
        container = findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_container)
        viewPager = findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_pager) as ViewPagerFixed
        indicator = findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_indicator) as CircleFlowIndicator
        closeText = findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_close) as TextView
        backgroundView = findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_bg)
        val mRadius = SystemUtils.dpToPx(20f).toFloat()
        val drawable: Drawable = LevelStyleHelper.createRoundedDrawable(Color.parseColor(""), floatArrayOf(0f, 0f, 0f, 0f, mRadius, mRadius, mRadius, mRadius))
        LevelStyleHelper.setBackgroundCompat(backgroundView, drawable)
        LevelStyleHelper.setBackgroundColor(container, 0)
        LevelStyleHelper.setBackgroundSolid(closeText, levelColor, 18f)
        titleView = findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_title)
        indicator?.setActiveColor(levelColor)
        indicator?.setActiveStyle(CircleFlowIndicator.STYLE_FILL)
        indicator?.setInactiveColor(Color.parseColor(""))
        closeText?.setOnClickListener { dismiss() }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })
    }

    fun showPrivileges(privileges: List<KuqunWealthPrivilegeBean>, index: Int) {
        this.privileges = privileges
        adapter = PrivilegePagerAdapter(getContext(), privileges)
        viewPager?.setAdapter(adapter)
        viewPager?.setCurrentItem(index)
        indicator?.setCount(privileges.size)
        updateIndicator(index)
    }

    private fun updateIndicator(index: Int) {
        indicator?.setCurrentPosition(index)
    }

    class PrivilegePagerAdapter(private val context: Context, private val privileges: List<KuqunWealthPrivilegeBean>) : PagerAdapter() {

        private val grayFilter: ColorMatrixColorFilter
        private val placeholder = ColorDrawable(Color.parseColor(""))

        init {
            val saturationMatrix = ColorMatrix()
            saturationMatrix.setSaturation(0f)
            grayFilter = ColorMatrixColorFilter(saturationMatrix)
        }

        override fun isViewFromObject(view: View, obejct: Any): Boolean {
            return view == obejct
        }

        override fun getCount(): Int {
            return privileges.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(360f))
            layout.setBackgroundColor(0)
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dpToPx(200f))
            imageView.setBackgroundColor(0)
            val nameView = TextView(context)
            val nameLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            nameLayout.topMargin = SystemUtils.dpToPx(20f)
            nameLayout.gravity = Gravity.CENTER_HORIZONTAL
            nameView.setTextSize(16f)
            nameView.setTextColor(Color.parseColor(""))
            nameView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            nameView.layoutParams = nameLayout
            val descView = TextView(context)
            val descLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            descLayout.topMargin = SystemUtils.dpToPx(10f)
            descLayout.gravity = Gravity.CENTER_HORIZONTAL
            descView.setTextSize(13f)
            descView.setTextColor(Color.parseColor(""))
            descView.layoutParams = descLayout
            val bean = privileges[position]
            Glide.with(context).load(bean.promptImg).placeholder(placeholder).into(imageView)
            imageView.colorFilter = if (bean.enabled == null || bean.enabled != 1) grayFilter else null
            nameView.text = bean.name
            descView.text = bean.intro
            layout.addView(imageView)
            layout.addView(nameView)
            layout.addView(descView)
            container.addView(layout)
            return layout
        }
    }
}
