/*
 * Shows a two-page song panel in a dialog: page 0 is the song-sheet view from
 * StarSongSheetListDelegate and page 1 is the audience request view from StarSongListDialog. The
 * constructor creates both delegates and starts two optional network loads, one storing a play
 * config in StarSingAndPlaySongHelper and one reading an auto-ack flag for a checkbox. Views and
 * the dialog are built lazily on the first showPanel call, which later calls reuse. Lifecycle
 * callbacks and bus events are forwarded to the delegates and to StarSingAndPlaySongHelper, and a
 * dot badge on tab 1 follows selection counts reported by LiveSongHelper.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol.SongRankApi
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity.PresetSongInfo
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongSwitchEvent
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.StarSongListDialog
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.StarSongSheetListDelegate
import org.json.JSONException
import org.json.JSONObject

class StarSongPanel(activity: Activity, liveRoom: LiveViewerHelper) : BaseViewerPanel(activity, liveRoom) {

    private var autoAckLayout: LinearLayout? = null
    /**
     * Assigned only in inflateViews, so it stays null until the panel is first shown; callers must
     * tolerate null.
     */
    var autoAckCheckBox: CheckBox? = null
        private set
    /**
     * Holds 1 when auto-ack is on; any other value leaves the checkbox unchecked. It is kept
     * separately so a server reply that arrives before the views exist can still be applied when
     * they are inflated.
     */
    var autoAckState: Int? = 0
    
    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: SmartTabLayout? = null
    private var pagerAdapter: SongPagerAdapter? = null
    var songSheetDelegate: StarSongSheetListDelegate? = null
        private set
    var audienceDelegate: StarSongListDialog? = null
        private set
    private var handler: Handler? = null
    /**
     * Audience sub-tab requested by the last showPanel call; -1 means none, and instantiateItem
     * then falls back to sub-tab 0.
     */
    var selectedIndex = -1
        private set

    init {
        songSheetDelegate = StarSongSheetListDelegate(mActivity, liveRoom)
        audienceDelegate = StarSongListDialog(mActivity, liveRoom)
        handler = Handler()
        selectedIndex = -1
        autoAckState = 0

        // Both delegates are switched into their star-side modes before any of their views are
        // requested.
        songSheetDelegate!!.setViewMode(true)
        audienceDelegate!!.setStarMode(true)
        loadSongConfig()
        loadAutoAckState()
    }

    /**
     * Does nothing unless the auto-play switch is on. On success it stores the config globally and
     * refreshes the song-sheet list so the list can reflect it; failures are ignored.
     */
    fun loadSongConfig() {
        if (!StarSingAndPlaySongHelper.isAutoPlaySwitchOn()) return
        
        StarSingAndPlayApi.loadPlayConfig(object :
            ObjectCallback<StarSingAndPlayEntity.PlayConfigEntity>() {
            override fun onNetworkError() {
                onFail(-1, "当前无网络")
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onSuccess(playConfigEntity: StarSingAndPlayEntity.PlayConfigEntity?) {
                // The callback can arrive after the activity has finished, so the reply is dropped
                // rather than touching dead views.
                if (isActivityFinished()) return
                StarSingAndPlaySongHelper.playConfig = playConfigEntity
                songSheetDelegate?.refreshAdapter()
            }
        })
    }

    /**
     * Asks the server for the auto-ack flag only when the gold song rank feature is enabled.
     * Errors, null replies and malformed JSON leave the state at 0.
     */
    private fun loadAutoAckState() {
        if (!FAConstant.isStarGoldSongRankEnabled()) return
        SongRankApi.queryUploadAutoAck(object : BaseStringCallback() {
            override fun onNetworkError() {}
            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onSuccess(response: String?) {
                if (isActivityFinished()) return
                if (response != null) {
                    try {
                        val `object` = JSONObject(response)
                        // optInt yields 0 when the key is missing, so a reply such as "{}" turns
                        // auto-ack off.
                        autoAckState = `object`.optInt("uploadAutoAck")
                        // If the views already exist and the value differs, this change also
                        // reaches AutoAckListener, which uploads the same value.
                        autoAckCheckBox?.isChecked = autoAckState == 1
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Event type 1 plays the next song using the event's flag; type 3 only reports a heartbeat;
     * every other type is ignored.
     */
    fun onEventMainThread(event: SongSwitchEvent) {
        if (isActivityFinished()) return
        if (event.type == 1) {
            StarSingAndPlaySongHelper.playNextSong(activity, event.flag)
        } else if (event.type == 3) {
            StarSingAndPlaySongHelper.reportHeartbeat()
        }
    }

    fun onEventMainThread(event: HideEvent) {
        // A hide event refreshes the song-sheet list only while this panel is visible.
        if (isActivityFinished() || !isShowing) return
        songSheetDelegate?.refreshAdapter()
    }

    /**
     * Returns at once when the mode is off or the message is empty. The dialog is created once, so
     * a later call with a different message still shows the text from the first call.
     */
    fun showEndModeDialog(msg: String) {
        if (!StarSingAndPlaySongHelper.isModeEnabled || msg == "") return
        
        // When a hidden dialog already exists it is shown again and the method ends here.
        if (endModeDialog != null && !endModeDialog!!.isShowing) {
            endModeDialog!!.show()
            return
        }
        
        if (endModeDialog == null) {
            endModeDialog = DialogUtils2.createDialog(context, null, msg, "结束模式", "取消", object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    // Confirming calls openStarSingMode with false... rather, with true, handing
                    // mode control to the helper.
                    StarSingAndPlaySongHelper.openStarSingMode(mActivity, true)
                }

                override fun onCancelClick(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            })
        }
        endModeDialog?.show()
    }
    
    private var dialog: Dialog? = null
    private var endModeDialog: Dialog? = null

    override fun getContentView(): View? {
        return rootView
    }

    /**
     * index chooses the pager page and pageIndex the audience sub-tab. Example: showPanel(1, 2)
     * opens page 1 and selects sub-tab 2. showPanel(5, 0) opens page 0, because any index above 1
     * maps to 0.
     */
    fun showPanel(index: Int, pageIndex: Int) {
        // Stored before inflation so that the first instantiateItem for page 1 opens the requested
        // sub-tab.
        selectedIndex = pageIndex
        if (dialog == null) {
            inflateViews()
            // Built only once, passing -1 and 447 dp converted to pixels. Later calls reuse this
            // dialog and the views inflated for it.
            dialog = buildDialog(-1, DisplayUtils.dpToPx(context, 447.0f))
        }
        
        if (dialog != null) {
            dialog!!.show()
        }
        
        viewPager?.currentItem = if (index > 1) 0 else index
        // Only the visible page gets tips or visibility; the page listener in inflateViews repeats
        // this on swipes.
        songSheetDelegate?.setTipEnabled(viewPager?.currentItem == 0)
        audienceDelegate?.setVisibleState(viewPager?.currentItem == 1)
        
        // Sub-tab selection applies only on the audience page and only for values 0 to 2.
        if (index == 1 && pageIndex in 0..2) {
            audienceDelegate?.selectTab(pageIndex)
        }
        songSheetDelegate?.refreshAdapter()
    }

    /**
     * Guarded by rootView so that views, the adapter, the page listener and the LiveSongHelper
     * listener are each set up once.
     */
    private fun inflateViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.fx_star_song_layout_v2, null)
            viewPager = rootView?.findViewById(R.id.fx_star_song_viewpager)
            tabLayout = rootView?.findViewById(R.id.fx_star_song_tab)
            autoAckLayout = rootView?.findViewById(R.id.fa_auto_participate_gold_song_ll)
            autoAckCheckBox = rootView?.findViewById(R.id.fa_auto_participate_gold_song_checkbox)

            tabLayout?.setTabViewSelectTextBold(true)
            tabLayout?.setGameTab(true)
            
            pagerAdapter = SongPagerAdapter()
            viewPager?.adapter = pagerAdapter
            tabLayout?.setViewPager(viewPager)
            
            tabLayout?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
                
                override fun onPageSelected(position: Int) {
                    songSheetDelegate?.setTipEnabled(position == 0)
                    audienceDelegate?.setVisibleState(position == 1)
                }
            })

            // The auto-ack row is shown only when the rank feature is on. It starts from whatever
            // autoAckState holds at this point, and the listener is attached after that so the
            // initial value is not uploaded.
            if (FAConstant.isStarGoldSongRankEnabled()) {
                autoAckLayout?.visibility = View.VISIBLE
                autoAckCheckBox?.isChecked = autoAckState == 1
                autoAckCheckBox?.setOnCheckedChangeListener(AutoAckListener)
            }
            
            LiveSongHelper.addListener(object : LiveSongHelper.Listener {
                override fun onSelected(count: Int) {
                    // Tab 1 is the audience page; the count only toggles a dot.
                    updateTabBadge(1, count)
                }
            })
        }
    }

    /**
     * Passes the value straight to setNewSongCount on the delegate.
     */
    fun setSongSheetPage(page: Int) {
        songSheetDelegate?.setNewSongCount(page)
    }

    fun reloadSongSheet() {
        songSheetDelegate?.refresh()
    }

    fun setSongSheetState(state: Int) {
        songSheetDelegate!!.loadByType(state)
    }

    fun addPresetSong(songInfo: PresetSongInfo) {
        audienceDelegate?.addPresetSong(songInfo)
    }

    fun stopSongMode() {
        audienceDelegate?.refreshPanel()
        hide()
        if (StarSingAndPlaySongHelper.isModeEnabled) {
            StarSingAndPlaySongHelper.openStarSingMode(mActivity, false)
        }
    }

    /** The panel is open on the audience page (page 1). */
    private fun isListenTabActive(): Boolean = isShowing && viewPager?.currentItem == 1

    /**
     * True only when the panel is showing on page 1 and the audience delegate reports its listen
     * tab as active.
     */
    fun canSwitchSongMode(): Boolean {
        return isListenTabActive() && audienceDelegate!!.isListenTabActive
    }

    private fun updateTabBadge(position: Int, number: Int) {
        // Skips the update when views were never inflated or when position is out of the adapter's
        // range of 2.
        if (isActivityFinished() || tabLayout == null || (pagerAdapter?.count ?: 0) <= position) return
        
        val tabView = tabLayout?.getTabAt(position)
        if (tabView is SmartTabLayout.GameTabView) {
            val countTv = tabView.smartGameCount
            // The number itself is never displayed: zero or negative hides the view, and any
            // positive value shows an empty 9 dp square dot.
            if (number <= 0) {
                countTv.visibility = View.GONE
            } else {
                countTv.visibility = View.VISIBLE
                countTv.text = ""
                val params = countTv.layoutParams
                params.height = DisplayUtils.dpToPx(context, 9.0f)
                params.width = params.height
                countTv.layoutParams = params
                val builder = DrawableBuilder().setShape(1)
                builder.setSolidColor(resources.getColor(R.color.fa_c_ff5b8b))
                countTv.background = builder.build()
            }
        }
    }

    /**
     * Stops both delegates. The countdown check has to run before resetCountdown, otherwise a
     * running countdown would never mark the auto song card as shown.
     */
    override fun onHidden() {
        super.onHidden()
        songSheetDelegate!!.markStopped()
        audienceDelegate!!.onHidden()
        if (StarSingAndPlaySongHelper.isCountdownRunning()) {
            StarSingAndPlaySongHelper.markAutoSongCardShown(context)
        }
        StarSingAndPlaySongHelper.resetCountdown()
    }

    override fun onShow() {
        super.onShow()
        songSheetDelegate!!.onShow()
        audienceDelegate!!.markStarted()
    }

    override fun onResume() {
        super.onResume()
        songSheetDelegate?.refreshAdapter()
        songSheetDelegate!!.onResume()
        audienceDelegate!!.onResume()
    }

    /**
     * Destroys both delegates, dismisses any dialog that is still showing, and then clears the
     * helper's shared state.
     */
    override fun onDestroy() {
        super.onDestroy()
        songSheetDelegate!!.onDestroy()
        audienceDelegate!!.onDestroy()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        if (endModeDialog != null && endModeDialog!!.isShowing) {
            endModeDialog!!.dismiss()
        }
        StarSingAndPlaySongHelper.resetState()
    }

    /**
     * Exactly two pages. Each page's view comes from its delegate on demand and is removed from
     * the container when the pager destroys it.
     */
    inner class SongPagerAdapter : PagerAdapter() {
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "自由播歌"
                1 -> "观众点歌"
                else -> "观众点歌"
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = if (position == 0) {
                songSheetDelegate!!.prepareView()
            } else {
                // A selectedIndex of 0 or below, including the initial -1, opens sub-tab 0.
                audienceDelegate!!.openTabView(if (selectedIndex > 0) selectedIndex else 0)
            }
            container.addView(view)
            return view!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int = 2

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
    }

    /**
     * A single stateless listener that uploads 1 for checked and 0 for unchecked on every toggle;
     * the replies are ignored, so the box is not reverted if the upload fails.
     */
    private object AutoAckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            SongRankApi.uploadAutoAck(if (isChecked) 1 else 0, object : BaseStringCallback() {
                override fun onSuccess(response: String?) {}
                override fun onFail(errorCode: Int?, errorMessage: String?) {}
                override fun onNetworkError() {}
            })
        }
    }
}
