/*
 * Rounded dialog showing the last-hour song ranking for the current room. The content view is
 * inflated once, with a close button that is tinted for day or night, and the ranking view is
 * inserted as the root's second child. show creates the dialog on first use, asks the ranking view
 * to load the rank for the current room id, then displays it. A message carrying the
 * show-last-hour code takes the same path. Tapping a ranking row whose tag is a SongHourEntity for
 * another room enters that room, passing the current room's details as the last room.
 */
package com.zaltatro.dorvatia.allinone.watch.music.dialog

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
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongLastHourView
import com.zaltatro.dorvatia.allinone.watch.music.MusicComponentDelegate
import com.zaltatro.dorvatia.allinone.watch.music.message.MessageHandler
import com.zaltatro.dorvatia.router.FALiveRoomRouter

class SongLastHourDialog(
    activity: FragmentActivity,
    liveRoom: LiveRoomHost,
    private val iMusicCallback: MessageHandler
) : DialogMediaDelegate(activity, liveRoom), View.OnClickListener, MessageHandler {

    private var rootView: View? = null
    private var closeButton: ImageView? = null

    /**
     * First accessed from attachSongLastHourView, so the ranking view is built only once the
     * dialog's root exists.
     */
    private val songLastHourView: SongLastHourView by lazy {
        SongLastHourView(activity, true).apply {
            setOnRankClickListener { v ->
                if (v != null && v.tag != null && v.tag is SongHourEntity) {
                    val entity = v.tag as SongHourEntity
                    // Rows for the room already being watched do nothing; only a different roomId
                    // navigates.
                    if (entity.roomId != LiveRoomInOneStaticCache.getRoomId3().toLong()) {
                        // The entry carries the row's room id and nickname.
                        val roomListEntity = LiveRoomEntityFactory2.createRoomListEntity(
                            0, entity.roomId, "", entity.nickName
                        )
                        // The current room's id, ids, type, nickname and logo are passed as the
                        // last room before entering the chosen one.
                        FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(roomListEntity)
                            .setRefer(if (CoreProvider.isDorvatiaMode()) 0 else 2116)
                            .setLiveRoomType(false)
                            .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3().toLong())
                            .setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId2())
                            .setLastRoomType(LiveRoomInOneStaticCache.getLastRoomType())
                            .setLastRoomNickName(LiveRoomInOneStaticCache.getLastRoomNickName())
                            .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                            .enter(mActivity)
                    }
                }
            }
            // hidden when the panel is shown inside this dialog
            val rank = rootView.findViewById<View>(ResourceIds.IdRes.songHourDialogHiddenView)
            // Inside apply, rootView resolves to the ranking view's own root, not this dialog's.
            // If that id is not found, the safe call leaves everything unchanged.
            rank?.visibility = View.GONE
        }
    }

    override fun isRoundedDialog(): Boolean {
        return true
    }

    override fun getContentView(): View {
        // Listener setup and ranking-view attachment run only on the first call.
        if (rootView == null) {
            rootView = LayoutInflater.from(contextGetter).inflate(ResourceIds.LayoutRes.songLastHourDialog, null)
            closeButton = rootView?.findViewById(ResourceIds.IdRes.songLastHourClose)
            closeButton?.setOnClickListener(this)
            attachSongLastHourView()
        }
        return rootView!!
    }

    override fun onDialogShown() {
        super.onDialogShown()
        // Tint is recomputed on every show, so a day/night switch made while the dialog was hidden
        // is picked up.
        applyNightMode()
    }

    private fun applyNightMode() {
        val isNight = NightModeManager.getInstance().isNightMode
        closeButton?.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                contextGetter,
                if (isNight) ResourceIds.ColorIds.closeIconNight else ResourceIds.ColorIds.closeIconDay
            )
        )
    }

    private fun attachSongLastHourView() {
        val content = rootView as ViewGroup?
        if (content != null && content.childCount < 2) {
            content.addView(
                songLastHourView.rootView,
                1,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    override fun onClick(v: View?) {
        // Only the close button hides the panel; clicks from other views are ignored.
        if (v?.id == ResourceIds.IdRes.songLastHourClose) {
            hidePanel()
        }
    }

    override fun onDestroy2() {
    }

    override fun handleMessage4(msg: Message): Boolean {
        if (msg.what == MusicComponentDelegate.getShowLastHourWhat()) {
            show()
        }
        // The result is false in every case, including after show has run.
        return false
    }

    fun show() {
        if (dialog == null) {
            dialog = createGravityDialog(dialogWidth, DialogSizeHelper.getDialogHeight(), dialogGravity, true, true)
        }
        // The rank is reloaded on each show for the room current at that moment, before the dialog
        // appears.
        songLastHourView.loadRank(LiveRoomInOneStaticCache.getRoomId3().toLong())
        dialog.show()
    }

    override fun isDesignDialog(): Boolean {
        return FAConstant.isDialogCloseOptimizeEnabled()
    }

    override fun shouldRegisterFold(): Boolean {
        return true
    }
}
