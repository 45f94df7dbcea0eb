/*
 * Shows a bottom-anchored, two-tab ranking dialog whose pages are YsChannelRankFragment instances
 * held in a pager that stays in step with a swipe tab bar. Calling show registers the dialog on
 * BusRegistry, and onEventMainThread then turns each ChannelRankType event into one of two actions
 * on the weakly held chat fragment: opening a member page or card, or jumping to another room. The
 * isHidden flag is shared by the event handler, onStart and the teardown methods, so a dialog that
 * was hidden behind a member card stays hidden when it restarts. dismiss, destroyDialog and
 * onDetach each unregister from the bus.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.channelrank.state.ChannelRankType
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.swipeTab.SwipeTabView
import com.zaltatro.common.swipeTab.SwipeViewPage
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.yusheng.pr.util.LoginChecker
import java.lang.ref.WeakReference

/**
 * Holds the chat fragment only weakly, so this dialog does not keep it alive; bus events are
 * ignored once it has been collected, or when the framework restored the dialog without one.
 */
class ChannelRankDialog(kuQunChatFragment: KuQunChatFragment? = null) : DialogFragment(), View.OnClickListener {

    private val TAG: String = ChannelRankDialog::class.java.simpleName
    private var tabView: SwipeTabView? = null
    private var viewPager: SwipeViewPage? = null
    private var closeButton: View? = null
    private var headerImage: ImageView? = null
    private var pagerAdapter: ChannelRankPagerAdapter? = null
    private var backgroundView: View? = null
    /**
     * Set to true when a member card is shown over this dialog, and read by onStart to hide it
     * again. show, destroyDialog and setHidden reset it. While it is true, the log lines in
     * dismiss and onDetach are skipped.
     */
    private var isHidden = false

    /**
     * Called from onDismiss after the framework's own dismiss handling has run.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Pages in the same order as the tab titles, so a pager position is also an index into this
     * list. The adapter and refreshCurrentPage both read it.
     */
    private val fragments: MutableList<YsChannelRankFragment> = ArrayList()
    private val chatFragmentRef: WeakReference<KuQunChatFragment> = WeakReference(kuQunChatFragment)

    fun getIsHidden(): Boolean {
        return isHidden
    }

    fun setHidden(hidden: Boolean) {
        isHidden = hidden
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A style value of 0 is DialogFragment.STYLE_NORMAL, so only the theme resource changes
        // how the dialog looks.
        setStyle(0, KuqunResources.StyleRes.channel_rank_dialog)
        setCancelable(true)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val inflate = layoutInflater.inflate(KuqunResources.LayoutRes.channel_rank_dialog, viewGroup, false)
        initViews(inflate)
        return inflate
    }

    /**
     * An exception from super.show is only printed. The flag reset and bus registration still run
     * whether or not the dialog was actually added.
     */
    override fun show(fragmentManager: FragmentManager, str: String?) {
        try {
            super.show(fragmentManager, str)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isHidden = false
        BusRegistry.register2(this.javaClass.classLoader, this.javaClass.name, this)
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    /**
     * A null event is ignored. Types other than firstType and secondType fall through the when
     * without any action.
     */
    fun onEventMainThread(channelRankType: ChannelRankType?) {
        channelRankType?.let {
            when (channelRankType.type) {
                ChannelRankType.firstType -> {
                    // Only a positive total is passed to KuQunMember. Nothing happens if the chat
                    // fragment has been collected.
                    if (channelRankType.total > 0) {
                        chatFragmentRef.get()?.let {
                            val kuQunMember = KuQunMember(channelRankType.total)
                            // At position 1 the member page opens and the dialog is dismissed only
                            // when the page is enabled. The return runs in both cases, so position
                            // 1 never shows the card. Any other position, such as 3, reaches
                            // showMemberCard instead.
                            if (channelRankType.position == 1) {
                                if (KuqunUtils.isMemberPageEnabled()) {
                                    KuqunUtils.openMemberPage(it, kuQunMember)
                                    dismiss()
                                }
                                return
                            }
                            KuqunUtils.showMemberCard(it, kuQunMember, false, null, 5)
                            // Hidden rather than dismissed; onStart keeps it hidden until reset
                            isHidden = true
                            dialog?.hide()
                        }
                    }
                }
                ChannelRankType.secondType -> {
                    // This check runs before the positivity check below, so being in the current
                    // room always produces the toast and stops.
                    if (OfficialChannelHelper.isCurrentChannelRoom(channelRankType.score.toInt())) {
                        KuqunUtils.showToast("已在当前房间")
                        return
                    }
                    // A score of zero or less does nothing. A positive score is truncated to Int
                    // and used as the jump target.
                    if (channelRankType.score > 0) {
                        chatFragmentRef.get()?.let {
                            // If the host activity's context is not ready, the event is dropped
                            // without dismissing the dialog.
                            if (!KuqunUtilsCommon.isContextReady(
                                    it.getHostActivity()
                                )
                            ) {
                                return
                            } else {
                                val roomJumpEvent = RoomJumpEvent(
                                    2,
                                    channelRankType.score.toInt(),
                                    "/频道房榜单"
                                )
                                // A direct jump skips tryInterceptLink entirely.
                                // dismissAllowingStateLoss keeps the dismissal from throwing if
                                // state has already been saved before the jump.
                                if (KuQunGroupMembersManager.getInstance().isDirectJumpAllowed() && it.canLeaveWithoutConfirm()) {
                                    dismissAllowingStateLoss()
                                    it.handleRoomJump(roomJumpEvent)
                                    return
                                }
                                // When tryInterceptLink returns true, this method neither dismisses
                                // nor jumps.
                                if (!it.tryInterceptLink(1, roomJumpEvent)) {
                                    dismissAllowingStateLoss()
                                    it.handleRoomJump(roomJumpEvent)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog's dismiss listener is this fragment, which is how onDismiss runs and forwards to
     * dismissListener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnDismissListener(this)
        dialog.setCanceledOnTouchOutside(true)
        val screenWidth: Int = SystemUtils.getScreenWidth()
        dialog.window?.run {
            setGravity(Gravity.BOTTOM)
            decorView?.setPadding(0, 0, 0, 0)
            val attributes: WindowManager.LayoutParams? = attributes
            attributes?.run {
                width = screenWidth
                // The height is 70% of the screen height. For example, a screen 2000 px tall gives
                // a dialog 1400 px tall, while the width is the full screen width.
                height = (SystemUtils.getScreenHeight(activity) * 0.7f).toInt()
                horizontalMargin = 0f
                verticalMargin = 0f
            }
            setAttributes(attributes)
        }
        return dialog
    }

    fun initViews(view: View) {
        backgroundView = view.findViewById(KuqunResources.IdRes.channel_rank_container)
        // This is 10 dp converted to pixels. It is used for the container's corner radii, not for
        // any button.
        val closeButtonRadius: Int =
            SystemUtils.dpToPx(backgroundView?.context, 10f)
        val color: Int = Color.parseColor("#161824")
        // Only the top corners are rounded
        val shape: Drawable = LevelStyleHelper.createSolidRadiiDrawable(
            color, floatArrayOf(
                closeButtonRadius.toFloat(),
                closeButtonRadius.toFloat(),
                closeButtonRadius.toFloat(),
                closeButtonRadius.toFloat(),
                0f,
                0f,
                0f,
                0f
            )
        )
        backgroundView?.background = shape
        tabView =
            view.findViewById<SwipeTabView>(KuqunResources.IdRes.channel_rank_tab)
        tabView?.run {
            // Colour 0 is fully transparent, so the tab bar shows the rounded container behind it
            // and no indicator is drawn.
            setBackgroundColor(0)
            setDividerVisible(false)
            setTextSizes(15f, 15f)
            setIndicatorColor(0)
            val arrayList = ArrayList<String>()
            arrayList.add("热力榜")
            arrayList.add("主播闪耀榜")
            setTabTitles(arrayList)
            // If the fragment has no context, both colours fall back to the same constant, and the
            // selected tab looks like the others.
            val textColorNormal =
                this@ChannelRankDialog.context?.resources?.getColor(KuqunResources.ColorIds.channel_rank_tab_normal) ?: -0x1
            val textColorSelected =
                this@ChannelRankDialog.context?.resources?.getColor(KuqunResources.ColorIds.channel_rank_tab_selected) ?: -0x1
            setTabTextColor(
                SystemUtils.createColorStateList(
                    textColorNormal,
                    textColorSelected
                )
            )
        }
        // These are added in the same order as the tab titles above, so tab 0 and page 0 are the
        // same ranking.
        fragments.add(YsChannelRankFragment.newInstance("热力榜"))
        fragments.add(YsChannelRankFragment.newInstance("主播闪耀榜"))
        viewPager = view.findViewById(KuqunResources.IdRes.channel_rank_pager)
        // The child fragment manager nests the pages inside this dialog's fragment, so they share
        // its lifecycle.
        pagerAdapter = childFragmentManager.run {
            ChannelRankPagerAdapter(this)
        }
        viewPager?.run {
            setAdapter(pagerAdapter)
        }
        // Tapping a tab moves the pager. The pager's onPageSelected then updates the tab and
        // refreshes the page that was chosen.
        tabView?.setTabChangeListener(object : SwipeTabView.TabChangeListener {
            override fun onTabChanged(position: Int) {
                tabView?.setCurrentTab(position)
                viewPager?.setCurrentItem(position)
            }
        })
        viewPager?.run {
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Scroll offsets are forwarded so the tab bar can follow a swipe while it is in
                // progress.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    tabView?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSettled(position: Int) {}
                override fun onPageSelected(position: Int, manual: Boolean) {
                    tabView?.setCurrentTab(position)
                    refreshCurrentPage()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
        // Posting delays the first refresh until the pager has been attached, and it runs once for
        // whichever page is current then.
        viewPager?.post { refreshCurrentPage() }
        closeButton = view.findViewById<View>(KuqunResources.IdRes.channel_rank_close)
        closeButton?.setOnClickListener(this)
        headerImage = view.findViewById(KuqunResources.IdRes.channel_rank_header)
    }

    /**
     * A null currentItem falls back to index 0. The list index assumes the pager's position stays
     * within fragments.
     */
    fun refreshCurrentPage() {
        if (viewPager != null) {
            (fragments[viewPager?.currentItem ?: 0]).refreshCurrentFragment()
        }
    }

    /**
     * When the login check fails, the click is ignored. Only the channel_rank_close id is handled:
     * it opens the help page and then dismisses.
     */
    override fun onClick(view: View) {
        if (!LoginChecker.checkLogin()) {
            return
        }
        if (view.id == KuqunResources.IdRes.channel_rank_close) {
            KuqunNavigationUtils.openDorvatiaHelp()
            dismiss()
        }
    }

    /**
     * Clears the hidden state and leaves the bus, but does not dismiss the dialog.
     */
    fun destroyDialog() {
        if (isHidden) {
            isHidden = false
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "destroy")
            }
        }
        BusRegistry.unregister2(this)
    }

    /**
     * False when no dialog has been created yet, as well as when the dialog exists but is not
     * showing.
     */
    fun isDialogShowing(): Boolean {
        if (dialog != null && dialog?.isShowing == true) {
            return true
        }
        return false
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        dismissListener?.onDismiss(dialogInterface)
    }

    /**
     * The bus registration is dropped on every dismiss, so an event arriving later does not reach
     * this instance.
     */
    override fun dismiss() {
        super.dismiss()
        if (!isHidden && KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "dismiss")
        }
        BusRegistry.unregister2(this)
    }

    /**
     * DialogFragment shows its dialog during onStart. Hiding it again here keeps a dialog that was
     * hidden for a member card out of sight, for example after the app returns to the foreground.
     */
    override fun onStart() {
        super.onStart()
        if (isHidden) {
            dialog?.hide()
        }
    }

    /**
     * Unregisters again, so the bus link is cut even when the fragment is detached without dismiss
     * being called.
     */
    override fun onDetach() {
        super.onDetach()
        if (!isHidden && KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "onDetach")
        }
        BusRegistry.unregister2(this)
    }

    /**
     * The page count and the page at each position come straight from fragments, so the pager only
     * ever shows the instances created in initViews.
     */
    inner class ChannelRankPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
