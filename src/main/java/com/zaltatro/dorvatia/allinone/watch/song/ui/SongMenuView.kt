/*
 * Decides on a repeating timer whether the live-room song entry should show, and handles taps on
 * the entry and on its tip. bindView looks up the views and posts checkRunnable on the Handler. In
 * local mode the runnable decides from config and LiveRoomInOneStaticCache. In online mode it
 * sends an HTTP request and SongMenuStatusCallback decides instead. Each decision is stored in
 * LiveRoomInOneStaticCache.songEntryShowing and posted as a SingSongEnterEvent, while the views
 * themselves change only through setRootVisibility and setEntryVisibility. The loop re-arms
 * through postCheckDelayed, and onRoomReset and destroy remove the pending runnable.
 */
package com.zaltatro.dorvatia.allinone.watch.song.ui

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongMenuStatusEnetity
import com.zaltatro.dorvatia.allinone.watch.song.event.SingSongEnterEvent
import com.zaltatro.dorvatia.allinone.watch.song.order.SongListTracker
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.lang.ref.WeakReference

/**
 * 歌单入口视图：根据配置或接口结果控制入口的展示，并处理入口点击。
 */
class SongMenuView(activity: Activity, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom) {
	private var rootLayout: RelativeLayout? = null
	private var entryLayout: LinearLayout? = null
	private var tipLayout: LinearLayout? = null
	private var titleView: TextView? = null
	private var iconView: ImageView? = null

	/**
	 * Set only through updateTitle, and read by the entry click: in mode 1 the click is sent to
	 * media as a message, and in any other mode it opens the song list.
	 */
	private var mode = 0 // 0=演唱歌单, 1=歌词按钮
	/**
	 * Blocks overlapping status requests; it is set in requestStatus and cleared only by the
	 * callback when the delegate is still alive.
	 */
	private var requesting = false
	private var reported = false
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so
	 * checkRunnable and its re-posts run on that thread.
	 */
	private var handler: Handler? = Handler()

	override fun bindView(pActivity: View) {
		super.bindView(pActivity)
		bindViews(pActivity)
		// The first check is posted at once rather than after the loop delay.
		scheduleRefresh()
	}

	fun scheduleRefresh() {
		// When both switches are off, nothing is posted and the entry state is never decided here.
		if (FAConstant.isLiveroomSingsongEnterEnabled() || FAConstant.isLyricBtnAlwaysShow()) {
			// Removing first keeps at most one checkRunnable queued, even when scheduleRefresh is
			// called repeatedly.
			handler?.removeCallbacks(checkRunnable)
			handler?.post(checkRunnable)
		}
	}

	private val checkRunnable = object : Runnable {
		override fun run() {
			if (FactoryProvider.isLocalMode()) {
				// Local mode re-arms before deciding, whereas online mode re-arms only from the
				// callback; in any other mode the loop stops here.
				postCheckDelayed()
				var showing = false
				// Local mode only ever shows the lyric mode: with the always-show switch on and
				// the entry not blocked, the mode becomes 1 and showing is true; otherwise showing
				// is false and the title keeps its earlier mode.
				if (FAConstant.isLyricBtnAlwaysShow() && !LiveRoomInOneStaticCache.isLyricEntryBlocked()) {
					updateTitle(1)
					showing = true
				} else {
					showing = false
				}
				// The entry is hidden when it is restricted, disabled or hidden.
				if (LiveRoomInOneStaticCache.isSongEntryRestricted() || LiveRoomInOneStaticCache.isSongEntryDisabled() || LiveRoomInOneStaticCache.isSongEntryHidden()) {
					showing = false
				}
				LiveRoomInOneStaticCache.songEntryShowing = showing
				// Local mode always sends true as the third flag, even when showing is false.
				EventBus2.getDefault().post(SingSongEnterEvent(showing, LiveRoomInOneStaticCache.getKugouId2(), true))
			} else if (FactoryProvider.isOnlineMode()) {
				// The current star id is captured so that handleStatus can drop a response that
				// arrives after the room has changed.
				requestStatus(SongMenuStatusCallback(LiveRoomInOneStaticCache.getKugouId2(), this@SongMenuView))
			}
		}
	}

	private fun bindViews(pActivity: View?) {
		if (pActivity == null) return
		rootLayout = ViewStubHelper.findViewOrInflate(pActivity, AppResources.id.song_menu_stub, AppResources.id.song_menu_root) as RelativeLayout?
		if (rootLayout != null) {
			entryLayout = rootLayout!!.findViewById(AppResources.id.song_menu_entry)
			if (entryLayout != null) {
				titleView = entryLayout!!.findViewById(AppResources.id.song_menu_title)
				// Binding starts in mode 0; a later check may switch it to 1.
				updateTitle(0)
				// For example, with an offset of 100 px and a density where 5 dp is 10 px, the top
				// margin requested is 110 px; applyMargins replaces it with 10 dp when zoom is
				// allowed.
				applyMargins(LiveRoomInOneStaticCache.getEntryTopOffset() + DisplayUtils.dip2px(context, 5.0f))
				if (entryLayout != null) {
					entryLayout!!.setOnClickListener(object : View.OnClickListener {

						override fun onClick(p1: View?) {
							// The same throttle gates the tip click, so a tap on either one can
							// suppress a second tap on the other.
							if (!ClickThrottle.tryAcquire()) return
							if (mode == 1) {
								if (media != null) media.handleMessage(Delegate.createMessage(9211))
								SongListTracker.reportLongClick(context, "0")
							} else {
								openSongMenu()
							}
						}
					})
				}
				iconView = entryLayout?.findViewById(AppResources.id.song_menu_icon)
				updateIcon()
			}
		}
	}

	/**
	 * The mode is stored even when titleView is not bound yet. Mode 1 uses the configured lyric
	 * title and falls back to "歌单" when that is null or empty; mode 0 always shows "演唱歌单".
	 */
	private fun updateTitle(newMode: Int) {
		mode = newMode
		if (mode == 1) {
			if (!TextUtils.isEmpty(FAConstant.getSingLyricTitleConfig())) {
				if (titleView != null) titleView!!.setText(FAConstant.getSingLyricTitleConfig())
			} else {
				if (titleView != null) titleView!!.setText("歌单")
			}
		} else {
			if (titleView != null) titleView!!.setText("演唱歌单")
		}
	}

	private fun updateIcon() {
		if (iconView == null) return

		val sequence: CharSequence? = FAConstant.getSingLyricIconConfig()
		// A null or empty icon config gives the bundled default; otherwise the configured image is
		// loaded, with the same default as placeholder and as error image.
		if (sequence == null || sequence.length == 0) {
			iconView!!.setImageResource(AppResources.drawable.song_menu_default_icon)
			return
		}
		ImageLoader.with(iconView!!.context)
			.buildRequest(FAConstant.getSingLyricIconConfig())
			.placeholder(AppResources.drawable.song_menu_default_icon)
			.error(AppResources.drawable.song_menu_default_icon)
			.into(iconView!!)
	}

	fun openSongMenu() {
		SongListTracker.openSongListPage()
		SongListTracker.reportEntryClick(context)
	}

	/**
	 * The tip starts hidden, and its click always opens the song list, whatever the mode.
	 */
	fun bindTipView(pView: View) {
		tipLayout = pView.findViewById(AppResources.id.song_menu_tip)
		if (tipLayout != null) {
			tipLayout!!.setVisibility(View.GONE)
		}
		if (tipLayout != null) {
			tipLayout!!.setOnClickListener(object : View.OnClickListener {

				override fun onClick(p1: View?) {
					if (!ClickThrottle.tryAcquire()) return
					openSongMenu()
				}
			})
		}
	}

	fun setEntryVisibility(visibility: Int) {
		// Only the tip is affected, and only in online mode; in local mode calls are ignored.
		if (FactoryProvider.isOnlineMode() && tipLayout != null && tipLayout!!.getVisibility() != visibility)
			tipLayout!!.setVisibility(visibility)

	}

	fun setRootVisibility(visibility: Int) {
		if (rootLayout != null) {
			if (rootLayout!!.getVisibility() != visibility) {
				rootLayout!!.setVisibility(visibility)
			}
			// The show is reported once per visible cycle. reported is cleared only by onRoomReset
			// or destroy.
			if (visibility == View.VISIBLE && !this.reported) {
				this.reported = true
				SongListTracker.reportLongShow(context, "1")
			}
		}
	}

	fun getEntryView(): View? {
		return entryLayout
	}

	fun isRootVisible(): Boolean {
		return rootLayout != null && rootLayout!!.getVisibility() == View.VISIBLE
	}


	/**
	 * The left margin is set to 10 dp and the right to 60 dp in every case. When zoom is allowed,
	 * the argument is ignored in favour of 10 dp. No requestLayout is issued here, so the new
	 * margins wait for the next layout pass.
	 */
	fun applyMargins(topMargin: Int) {
		val lp = if (entryLayout != null) entryLayout!!.layoutParams else null
		if (lp is ViewGroup.MarginLayoutParams) {
			if (ViewerFeatureSwitch.isZoomAllowed()) {
				(entryLayout!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.dip2px(context, 10.0f)
			} else {
				(entryLayout!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
			}
			(entryLayout!!.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = DisplayUtils.dip2px(context, 10.0f)
			(entryLayout!!.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DisplayUtils.dip2px(context, 60.0f)
		}
	}

	/**
	 * The entry never sits above minTop: a top margin below it is raised to it.
	 */
	fun setMinTop(minTop: Int) {
		// Layout is requested only when the margin actually changes.
		val lp = entryLayout?.layoutParams
		if (lp is ViewGroup.MarginLayoutParams && lp.topMargin < minTop) {
			lp.topMargin = minTop
			entryLayout!!.requestLayout()
		}
	}

	private fun requestStatus(callback: ObjectCallback<SongMenuStatusEnetity?>) {
		// A call made while a request is in flight is dropped, not queued.
		if (requesting) return
		requesting = true
		HttpClientFactory.newDefaultClient()
			.url("https://api.example/flow/songdiversion/starsing/user/getSongMenuEnable")
			.param("kugouId", GlobalUser.getKugouId())
			.param("starKugouId", LiveRoomInOneStaticCache.getKugouId2())
			.param("deviceInfo", DorvatiaRouter.getFxDeviceId())
			.param("platform", AppConstants.PLATFORM)
			.param("version", DorvatiaRouter.getVersionCode())
			.requestType(HttpRequestType.SONG_MENU_STATUS)
			.referenceKey(if (activity != null) activity.javaClass else null)
			.build()
			.enqueue(callback)
	}

	private fun postCheckDelayed() {
		if (FAConstant.isLiveroomSingsongEnterEnabled() || FAConstant.isLyricBtnAlwaysShow()) {
			if (handler != null) {
				handler!!.removeCallbacks(checkRunnable)
				// The retry interval comes from config, and removing first keeps a single pending
				// check.
				handler!!.postDelayed(checkRunnable, FAConstant.getLiveroomSingsongEnterLoopTime())
			}
		}
	}

	fun onRoomReset() {
		// The margins are restored to the bind-time value, and both views are hidden before the
		// loop is cancelled.
		applyMargins(LiveRoomInOneStaticCache.getEntryTopOffset() + DisplayUtils.dip2px(context, 5.0f))
		setRootVisibility(View.GONE)
		setEntryVisibility(View.GONE)
		dismissLegacy(0)
		if (handler != null) {
			// The flag requesting is not cleared here, so a response already in flight can still
			// re-arm the loop; otherwise checks resume only through scheduleRefresh.
			handler!!.removeCallbacks(checkRunnable)
		}
		// Clearing this lets the next VISIBLE call report the show again.
		reported = false
	}

	override fun destroy() {
		if (handler != null) {
			handler!!.removeCallbacks(checkRunnable)
		}
		reported = false
		super.destroy()
	}

	@Deprecated("在使用新的UI交互下，这个方法没作用了")
	fun dismissLegacy(duration: Int) {
	}

	/**
	 * A weak reference keeps a pending request from holding the view; a response is ignored if the
	 * view has been collected or its activity is unavailable.
	 */
	private class SongMenuStatusCallback constructor(
		private val starKugouId: Long,
		delegate: SongMenuView
	) : ObjectCallback<SongMenuStatusEnetity?>() {
		private var delegateRef: WeakReference<SongMenuView?>? = null

		init {
			delegateRef = WeakReference(delegate)
		}

		override fun onSuccess(data: SongMenuStatusEnetity?) {
			handleStatus(data)
		}

		/**
		 * A failure posts no event, so the previous songEntryShowing stays, and the check is
		 * retried after the loop delay.
		 */
		override fun onFail(errorCode: Int?, errorMessage: String?) {
			if (delegateRef != null) {
				val delegate = delegateRef!!.get()
				if (delegate != null && !delegate.isActivityUnavailable()) {
					delegate.requesting = false
					delegate.postCheckDelayed()
				}
			}
		}

		override fun onNetworkError() {
			// A network error is handled as a failure with code -1.
			onFail(-1, "网络异常")
		}

		fun handleStatus(enetity: SongMenuStatusEnetity?) {
			if (delegateRef != null) {
				val delegate = delegateRef!!.get()
				if (delegate != null && !delegate.isActivityUnavailable()) {
					delegate.requesting = false
					delegate.postCheckDelayed()
					// The title is reset to mode 0 before each decision, so the lyric mode stays
					// only while this response picks it.
					delegate.updateTitle(0)
					// A null body, a star id of zero or below, or a room switch since the request
					// all fall through to the hide event below.
					if (enetity != null && starKugouId > 0L && starKugouId == LiveRoomInOneStaticCache.getKugouId2()) {
						var showing = enetity.enable
						var onlySingSongEnter = true
						// When enable is true, the entry shows in mode 0 with the flag false. When
						// enable is false but the lyric button is always shown and not blocked, it
						// shows in mode 1 with the flag true. Otherwise it is hidden with the flag
						// false.
						if (enetity.enable) {
							onlySingSongEnter = false
						} else if (FAConstant.isLyricBtnAlwaysShow() && !LiveRoomInOneStaticCache.isLyricEntryBlocked()) {
							delegate.updateTitle(1)
							showing = true
						} else {
							onlySingSongEnter = false
						}
						// Restriction, disabling or hiding overrides every case above, including
						// an enabled server response.
						if (LiveRoomInOneStaticCache.isSongEntryRestricted() || LiveRoomInOneStaticCache.isSongEntryDisabled() || LiveRoomInOneStaticCache.isSongEntryHidden()) {
							showing = false
							onlySingSongEnter = false
						}
						LiveRoomInOneStaticCache.songEntryShowing = showing
						EventBus2.getDefault().post(SingSongEnterEvent(showing, starKugouId, onlySingSongEnter))
						return
					}
					LiveRoomInOneStaticCache.songEntryShowing = false
					EventBus2.getDefault().post(SingSongEnterEvent(false, starKugouId, false))
				}
			}
		}
	}
}
