/*
 * Rounded dialog holding two music panels, a coupon-style view and a tab view, created lazily and
 * registered with the shared delegate manager. getContentView inflates the layout once and binds
 * both panels to it. show builds the dialog on first call, then refreshes the panels' theme and
 * night mode. The shown and dismissed callbacks drive the panels' lifecycle. Under the old dialog
 * manager, the dialog pending when this one opened is held weakly and shown again after dismissal.
 * Messages route to hide, show or first-tab refresh.
 */
package com.zaltatro.dorvatia.allinone.watch.music.dialog

import android.app.Dialog
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DialogVisibilityHelper
import com.zaltatro.dorvatia.allinone.watch.music.MusicComponentDelegate
import com.zaltatro.dorvatia.allinone.watch.music.message.MessageHandler
import com.zaltatro.dorvatia.allinone.watch.music.ui.MusicTabViewDelegate
import com.zaltatro.dorvatia.allinone.watch.music.ui.SongCouponTabView
import java.lang.ref.WeakReference

class MusicDialog(
    activity: FragmentActivity,
    liveRoom: LiveRoomHost,
    iMusicCallback: MessageHandler,
    delegateManager: DelegateManager
) : DialogMediaDelegate(activity, liveRoom), MessageHandler {

    val musicCallback = iMusicCallback

    /**
     * Built on first access, from getContentView, and registers itself then; delegateManager is
     * declared below but is already set by the constructor before any lazy access runs.
     */
    private val musicUIStyleDelegate: SongCouponTabView by lazy {
        SongCouponTabView(activity, liveRoom, musicCallback).apply {
            this@MusicDialog.delegateManager.addDelegate(this)
        }
    }

    private val musicTabViewDelegate: MusicTabViewDelegate by lazy {
        // The lambda returns the current dialog on each call rather than a value fixed at
        // construction, since dialog stays null until show creates it.
        MusicTabViewDelegate(activity, liveRoom, musicCallback, { dialog }).apply {
            this@MusicDialog.delegateManager.addDelegate(this)
        }
    }
    val delegateManager: DelegateManager = delegateManager

    override fun isRoundedDialog(): Boolean {
        return true
    }

    override fun markInitDataed() {
        super.markInitDataed()
    }

    override fun onDestroy2() {
        hidePanel()
    }

    override fun destroy() {
        super.destroy()
        hidePanel()
    }

    private var contentView: View? = null

    override fun getContentView(): View {
        // Inflation and panel binding happen only on the first call; later calls return the same
        // view.
        if (contentView == null) {
            contentView = LayoutInflater.from(contextGetter)
                .inflate(ResourceIds.LayoutRes.musicDialog, null)
            musicUIStyleDelegate.bindViews(contentView)
            musicTabViewDelegate.bindView(contentView)
            contentView?.findViewById<View>(ResourceIds.IdRes.musicDialogClose)?.setOnClickListener {
                dialog.dismiss()
            }
        }
        return contentView!!
    }

    fun show() {
        if (dialog == null) {
            // Created on the first show with the shared dialog height and reused on later shows.
            dialog = createGravityDialog(dialogWidth, DialogSizeHelper.getDialogHeight(), dialogGravity, true, true)
        }
        dialog.show()
        musicUIStyleDelegate.refreshTheme()
        musicTabViewDelegate.applyNightMode()
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
        musicUIStyleDelegate.onResume()
        musicTabViewDelegate.pauseTabs()
        if (!DialogManagerProxy.isUsingNewManager()) {
            // re-show the dialog that was pending when this one opened
            activity7.runOnUiThread {
                if (isActivityUnavailable()) return@runOnUiThread
                dialogRef?.get()?.show()
                // Cleared so a pending dialog is re-shown at most once per open of this dialog.
                dialogRef = null
            }
        }
    }

    /**
     * Held weakly so this dialog does not keep the pending one alive; if it has been collected,
     * get() yields null and nothing is re-shown.
     */
    private var dialogRef: WeakReference<Dialog>? = null

    override fun onDialogShown() {
        super.onDialogShown()
        if (!DialogManagerProxy.isUsingNewManager()) {
            // A null pending dialog leaves dialogRef null, so dismissal then shows nothing.
            DialogVisibilityHelper.getPending().also {
                dialogRef = if (it != null) WeakReference(it) else null
            }
        }
        musicUIStyleDelegate.onPanelShown()
        musicTabViewDelegate.resetToFirstTab()
    }

    override fun isDesignDialog(): Boolean {
        return FAConstant.isDialogCloseOptimizeEnabled()
    }

    override fun shouldRegisterFold(): Boolean {
        return true
    }

    override fun handleMessage4(msg: Message): Boolean {
        when (msg.what) {
            MusicComponentDelegate.getDismissWhat() -> {
                hidePanel()
                return true
            }
            MusicComponentDelegate.getShowWhat() -> {
                show()
                return true
            }
            MusicComponentDelegate.getRefreshOrderWhat() -> {
                // While the panel is closed the refresh is skipped, yet the message still counts
                // as handled.
                if (!isPanelOpen()) return true
                musicTabViewDelegate.refreshFirstTab()
                return true
            }
        }
        // Any other message code returns false.
        return false
    }
}
