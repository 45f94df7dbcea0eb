/*
 * Shows a half-screen panel for either a song headline or a dance headline reward, chosen by an
 * integer type read from the fragment arguments, where 1 means song and any other value means
 * dance. onViewCreated runs argument reading, view binding and pager setup in that order. The
 * order matters because bindViews and the pager adapter both read halfScreenType, headlineCoin and
 * protect, which readArguments sets first. The pager holds a single page whose fragment comes from
 * ComponentFactory's liveRoomHelper and receives the coin value and protect flag.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.adapter.ComponentFactory
import com.zaltatro.dorvatia.allinone.watch.playtogether.ui.BaseHalfScreenFragment

import kotlin.jvm.JvmStatic

/**
 * 歌头条/舞头条
 */

@PageInfoAnnotation(id = 426952413)
class HeadlineRewardFragment : BaseHalfScreenFragment() {

    private var titleView: TextView? = null
    private var headlineTipView: TextView? = null
    private var closeIcon: ImageView? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: HeadlinePagerAdapter? = null
    // 1: song headline, otherwise dance headline
    private var halfScreenType = 1
    private var headlineCoin = 0
    private var protect = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ResourceIds.LayoutRes.fragment_headline_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews(view)
        setupPager()
    }

    private fun readArguments() {
        // With no arguments the defaults stay in place: type 1 (song), coin 0 and protect false.
        val arg = arguments ?: return
        halfScreenType = arg.getInt("SING_DANCE_HALF_SCREEN_TYPE", 1)
        headlineCoin = arg.getInt("SING_HEAD_LINE_COIN_VALUE", 0)
        protect = arg.getBoolean("SING_HEAD_LINE_COIN_PROTECT", false)
    }

    private fun bindViews(view: View) {
        closeIcon = view.findViewById(ResourceIds.IdRes.headline_close)
        titleView = view.findViewById(ResourceIds.IdRes.headline_title)
        headlineTipView = view.findViewById(ResourceIds.IdRes.reward_header_tip)
        viewPager = view.findViewById(ResourceIds.IdRes.headline_pager)

        closeIcon?.setOnClickListener { closePanel() }
        // Song mode shows the tip line under the title, and dance mode removes it with GONE.
        titleView?.text = if (halfScreenType == 1) "抢点歌头条" else "抢点舞头条"
        headlineTipView?.visibility = if (halfScreenType == 1) View.VISIBLE else View.GONE
        // The title's bottom constraint follows the tip's visibility, so the title never stays
        // chained to a view that is gone.
        val layoutParams = titleView?.layoutParams as ConstraintLayout.LayoutParams?
        if (halfScreenType == 1) {
            layoutParams?.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            // In song mode the title's bottom is tied to the top of the tip view, which keeps the
            // title above it.
            layoutParams?.bottomToTop = ResourceIds.IdRes.reward_header_tip
        } else {
            // In dance mode the chain to the hidden tip is cleared first and the title is then
            // pinned to the parent's bottom.
            layoutParams?.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams?.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    private fun setupPager() {
        // childFragmentManager makes the page fragment a child of this fragment, so it lives and
        // is restored with it.
        pagerAdapter = HeadlinePagerAdapter(childFragmentManager)
        viewPager?.adapter = pagerAdapter
    }

    private inner class HeadlinePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * The position is ignored because getCount is 1, and the page type is decided by
         * halfScreenType when the adapter first asks for the item.
         */
        override fun getItem(position: Int): Fragment {
            return if (halfScreenType == 1) {
                ComponentFactory.getInstance().liveRoomHelper.createSongHeadlineFragment(headlineCoin, protect)
            } else {
                ComponentFactory.getInstance().liveRoomHelper.createDanceHeadlineFragment(headlineCoin, protect)
            }
        }

        override fun getCount(): Int {
            return 1
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): HeadlineRewardFragment {
            val fragment = HeadlineRewardFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
