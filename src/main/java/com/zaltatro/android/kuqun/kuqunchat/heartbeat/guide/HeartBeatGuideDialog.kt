/*
 * Dialog that walks the user through the guide pages. It builds the pager with a
 * GuidePagerAdapter, sizes it from the dialog width, links a page indicator, and styles the
 * background and the next button. currentIndex follows the selected page through the page-change
 * listener, and the button reads it to either advance one page or, on the last page, dismiss.
 * Building the dialog also records in KuqunPreference that it was auto shown, and a lifecycle
 * observer on the fragment dismisses it when the fragment reports state 4 or 7.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.guide

import android.graphics.PorterDuff
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zaltatro.android.app.widget.CirclePageIndicator
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver
import com.zaltatro.common.utils.SystemUtils
import java.lang.ref.WeakReference

/**
 * 心动模式Guide
 */
class HeartBeatGuideDialog(private val fragment: DelegateFragment) :
    PaddedDialog(fragment.getHostContext(), KuqunResources.StyleRes.dialogTheme) {

    lateinit var mViewPager: ViewPager
    lateinit var mCirclePageIndicator: CirclePageIndicator
    lateinit var nextTv: TextView
    lateinit var mAdapter: GuidePagerAdapter

    var currentIndex = 0

    init {
        initViews()
        KuqunPreference.setHeartbeatModeDialogAutoShown()

        // The observer holds the dialog only weakly, so registering it on the fragment does not
        // keep a dismissed dialog alive; get() may then return null.
        val dialogRef = WeakReference(this)
        fragment.addLifeCycleObserver(object : KGLifeCycleObserver {
            override fun onStateChanged(event: KGLifeCycleEvent?, state: Int) {
                if (state == 4 || state == 7) {
                    dialogRef.get()?.dismiss()
                }
            }
        })
    }

    override fun getLayoutResId(): Int {
        return KuqunResources.LayoutRes.guideDialog
    }

    private fun initViews() {
        mViewPager = findViewById<View>(KuqunResources.IdRes.guideViewPager) as ViewPager
        mCirclePageIndicator = findViewById<View>(KuqunResources.IdRes.guideIndicator) as CirclePageIndicator
        nextTv = findViewById<View>(KuqunResources.IdRes.guideNextButton) as TextView

        mAdapter = GuidePagerAdapter(fragment)

        // Scales the width left after 40dp to the 690:420 design ratio, multiplying before
        // dividing to keep integer precision; e.g. width 1000px with 40dp = 120px gives 880 * 420
        // / 690 = 535, and the pager gets 50dp more, 685px at 3x density.
        val itemHeight = (getDialogWidth() - SystemUtils.dpToPx(40f)) *
            GuidePagerAdapter.designHeight / GuidePagerAdapter.designWidth
        // Must be set before the adapter is attached a few lines below, because pages read it when
        // they are built.
        mAdapter.itemHeight = itemHeight
        mViewPager.layoutParams.height =
            itemHeight + SystemUtils.dpToPx(50f)
        mViewPager.adapter = mAdapter

        mCirclePageIndicator.setViewPager(mViewPager)
        mCirclePageIndicator.setFillColor(KuQunThemeColors.getThemeColorWithAlpha(1f))
        mCirclePageIndicator.setVisibility(View.VISIBLE)

        val parent = dialogRoot
        parent.background.setColorFilter(
            0xFF672FA1.toInt(),
            PorterDuff.Mode.SRC_IN
        )

        // The radius is given in dp; setBackgroundGradient converts it.
        LevelStyleHelper.setBackgroundGradient(
            nextTv,
            3,
            intArrayOf(0xFFFF64A5.toInt(), 0xFF7D44FF.toInt()),
            18f
        )

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentIndex = position
                if (position == GuidePagerAdapter.pageCount - 1) {
                    nextTv.text = "我知道了"
                } else {
                    nextTv.text = "下一步"
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // currentIndex starts at 0, matching the pager's first page; advancing with a smooth
        // scroll fires onPageSelected, which updates it and the button label.
        nextTv.setOnClickListener {
            if (currentIndex >= GuidePagerAdapter.pageCount - 1) {
                // 看完了
                dismiss()
                return@setOnClickListener
            }

            mViewPager.setCurrentItem(currentIndex + 1, true)
        }
    }
}
