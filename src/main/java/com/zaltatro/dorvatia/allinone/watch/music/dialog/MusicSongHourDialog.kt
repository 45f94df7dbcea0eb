/*
 * Shows a dialog holding a SongHourRankPanel, which lists the hourly song ranking for the current
 * room. The dialog opens when handleMessage4 receives stepOpenSongHourDialog. getContentView
 * inflates the layout once and inserts the panel as its second child. showRankDialog builds the
 * dialog on first use, loads the ranking for the room id from LiveRoomInOneStaticCache and shows
 * it. Tapping another room's entry logs an event and routes into that room, while the panel title
 * forwards stepOpenLastHourRank to musicCallback. Under the old dialog manager, a dialog that is
 * pending when this one appears is held weakly and shown after this one is dismissed.
 */
package com.zaltatro.dorvatia.allinone.watch.music.dialog

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.music.MusicComponentDelegate
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys
import com.zaltatro.dorvatia.allinone.watch.music.message.MessageHandler
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DialogVisibilityHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongHourRankPanel
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.router.FALiveRoomRouter

import java.lang.ref.WeakReference

/**
 * Serves as both the dialog delegate and a MessageHandler; its own handleMessage4 acts only on the
 * open step and always returns false.
 */
class MusicSongHourDialog(
    activity: FragmentActivity,
    liveRoomHost: LiveRoomHost,
    iMusicCallback: MessageHandler
) : DialogMediaDelegate(activity, liveRoomHost), View.OnClickListener, ReadyCallback,
    MessageHandler {
    override fun onDestroy2() {
    }

    /**
     * Inflated on the first getContentView call and reused on every later call.
     */
    private var contentView: View? = null
    /**
     * Weak, so this panel does not keep the held-back dialog alive; onDialogShown sets it, and it
     * is cleared once shown after dismissal.
     */
    private var pendingDialog: WeakReference<Dialog>? = null
    /**
     * Receives the messages the panel raises, such as the request to open the last-hour rank.
     */
    val musicCallback: MessageHandler = iMusicCallback
    /**
     * Built on first access, usually from attachSongHourView during the first getContentView, or
     * earlier if refreshTheme or showRankDialog touches it first.
     */
    private val songHourView: SongHourRankPanel by lazy {
        SongHourRankPanel(activity, true).apply {
            setTipListener(object : SongHourRankPanel.TipListener {
                override fun onTitleClick() {
                    musicCallback.handleMessage4(
                        Delegate.obtainMessage(
                            MusicComponentDelegate.stepOpenLastHourRank
                        )
                    )
                }
            })
            setOnRankClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only views tagged with a SongHourEntity are handled; any other click does
                    // nothing.
                    if (v != null && v.tag != null && v.tag is SongHourEntity) {
                        (v.tag as SongHourEntity).run {
                            // Entries for the room already being watched are ignored, so tapping
                            // the current room does not re-enter it.
                            if (roomId != LiveRoomInOneStaticCache.getRoomId3().toLong()) {
                                // The same event name is sent in both branches; only live rooms
                                // add the live room parameter map.
                                if (this.isLive == 1) {
                                    val map = StatisticsEvents.getLiveRoomParams()
                                    StatisticsEvents.onEvent(
                                        context2,
                                        "fx_liveroom_xiangting_rank_enter_room",
                                        map
                                    )
                                } else {
                                    StatisticsEvents.onEvent(
                                        context2,
                                        "fx_liveroom_xiangting_rank_enter_room"
                                    )
                                }
                                // Builds the target room entry from its id and nickname; the
                                // remaining arguments are passed as 0 and an empty string.
                                val listEntity =
                                    LiveRoomEntityFactory2.createMobileLiveRoomEntity(
                                        0,
                                        roomId,
                                        "",
                                        nickName
                                    )
                                // Records the current room's id, kugou id, type, nickname and
                                // avatar as the last room before entering the target; the refer
                                // value depends on CoreProvider.isDorvatiaMode().
                                FALiveRoomRouter.obtain()
                                    .setFAKeySource(Source.FX_APP_ROOM_SONG_HOUR)
                                    .setLiveRoomListEntity(listEntity)
                                    .setRefer(if (CoreProvider.isDorvatiaMode()) 0 else 2116)
                                    .setLiveRoomType(false)
                                    .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3().toLong())
                                    .setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId2())
                                    .setLastRoomType(LiveRoomInOneStaticCache.getLiveRoomType())
                                    .setLastRoomNickName(LiveRoomInOneStaticCache.getStarNickName())
                                    .setLastRoomAvatar(
                                        LiveRoomInOneStaticCache.getUserLogo()
                                    )
                                    .enter(mActivity)
                            }
                        }
                    }
                }

            })
        }
    }
    /**
     * Assigned in getContentView; while it is null, refreshTheme skips tinting the icon.
     */
    private var closeView: ImageView? = null
    /**
     * Inflates without a parent, then finds the close button and routes its clicks to this class's
     * onClick before attaching the panel.
     */
    override fun getContentView(): View {
        if (contentView == null) {
            contentView =
                LayoutInflater.from(context2)
                    .inflate(ResourceIds.LayoutRes.musicSongHourDialog, null).also {
                        closeView =
                            it?.findViewById<ImageView>(ResourceIds.IdRes.closeButton)?.apply {
                                setOnClickListener(this@MusicSongHourDialog)
                            }
                    }
            attachSongHourView()
        }
        // Never null here, because the branch above assigns it on the first call.
        return contentView!!
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
        if (!DialogManagerProxy.isUsingNewManager()) {
            // show the dialog that was held back while this panel was open
            activity7.runOnUiThread {
                // If the activity is unavailable, the method returns before clearing, so
                // pendingDialog keeps its reference.
                if (isActivityUnavailable()) return@runOnUiThread
                pendingDialog?.get()?.show()
                pendingDialog = null
            }
        }
    }


    /**
     * Under the old manager, replaces any earlier reference with whatever DialogVisibilityHelper
     * reports as pending, or null. It then reapplies the theme and logs a show event against the
     * top activity.
     */
    override fun onDialogShown() {
        super.onDialogShown()
        if (!DialogManagerProxy.isUsingNewManager()) {
            //阻塞显示的dialog
            val pending = DialogVisibilityHelper.getPending()
            if (pending != null) {
                pendingDialog =
                    WeakReference(pending)
            } else {
                pendingDialog = null
            }
        }
        refreshTheme()
        StatisticsEvents.onEvent(
            DorvatiaRouter.getTopActivity(),
            OrderSongStatKeys.bloggerTimeListShow
        )
    }

    /**
     * Tints the close icon with the night or day colour from NightModeManager, then applies the
     * theme to the panel. Called on show, on ready and from showRankDialog.
     */
    private fun refreshTheme() {
        val manager = NightModeManager.getInstance()
        val isDark = manager.isNightMode()
        closeView?.imageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context2,
                    if (isDark) ResourceIds.ColorIds.closeIconTintNight else ResourceIds.ColorIds.closeIconTintDay
                )
            )
        songHourView.applyTheme()
    }

    private fun attachSongHourView() {
        (contentView as ViewGroup?)?.apply {
            // This guard prevents a second insertion. Index 1 puts the panel after the layout's
            // first child; for example, a layout with one child gains the panel as its second
            // child.
            if (this.childCount < 2) {
                addView(
                    songHourView.rootView,
                    1,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    /**
     * Only the close button is handled; a null view or any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.IdRes.closeButton -> {
                hidePanel()
            }
        }
    }

    override fun handleMessage4(msg: Message): Boolean {
        // Any other message code is ignored; the result is always false.
        if (msg.what == MusicComponentDelegate.stepOpenSongHourDialog) showRankDialog()
        return false
    }

    /**
     * The dialog is built once from dialogWidth, the DialogSizeHelper height and dialogGravity,
     * then reused. Each call reloads the ranking for the current room before showing the dialog.
     */
    fun showRankDialog() {
        if (dialog == null) {
            dialog = createGravityDialog(
                dialogWidth,
                DialogSizeHelper.getDialogHeight(),
                dialogGravity,
                true,
                true
            )
        }
        songHourView.loadRank(LiveRoomInOneStaticCache.getRoomId3().toLong())
        dialog?.show()
        refreshTheme()
    }

    /**
     * The ReadyCallback hook only reapplies the theme.
     */
    override fun onReady() {
        refreshTheme()
    }

    /**
     * Follows the FAConstant close-optimise flag at each call.
     */
    override fun isDesignDialog(): Boolean {
        return FAConstant.isDialogCloseOptimizeEnabled()
    }

    override fun shouldRegisterFold(): Boolean {
        return true
    }

    override fun isRoundedDialog(): Boolean {
        return true
    }
}
