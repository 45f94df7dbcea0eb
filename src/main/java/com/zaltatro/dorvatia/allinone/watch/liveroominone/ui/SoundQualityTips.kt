/*
 * Posts a one-time bottom tip anchored to the bound view, five seconds after scheduling, trying a
 * sound-effect tip first and a quality tip only when the sound tip is not posted. scheduleShowTip
 * queues a message on TipHandler, whose handleMessage calls showTipsIfNeeded if the delegate still
 * exists. Each tip's shown flag is read lazily from SpUtils into companion state shared by all
 * instances, then written back as 1 once the tip is posted through EventBus2. bindView must run
 * first, since neither tip is posted without an anchor view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouUtils
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SoundEffectHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate.TipEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import java.lang.ref.WeakReference

internal class SoundQualityTips(activity: Activity, liveRoom: LiveRoomHost) :
  ResettableMediaDelegate(activity, liveRoom) {
  companion object {
    /**
     * Exposes the message code so the nested TipHandler can match incoming messages against it.
     */
    fun getShowTipWhat() = showTipWhat
    private var showTipWhat = 1

    private var soundTipsKey = "KEY_HAVE_SHOW_SOUND_TIPS"
    private var qualityTipsKey = "KEY_HAVE_SHOW_QUALITY_TIPS"

    /**
     * -1 means the flag has not been read from SpUtils yet; after the first read it holds 0 or 1
     * for the rest of the process, so later calls skip storage.
     */
    private var soundTipsState = -1
    private var qualityTipsState = -1
  }

  /**
   * Set by bindView; while it is null both tips are skipped and their shown flags stay unset, so a
   * later attempt can still post them.
   */
  private var anchorView: View? = null

  override fun bindView(view: View) {
    super.bindView(view)
    anchorView = view
  }

  private val tipHandler = TipHandler(this)

  /**
   * 延迟5秒后检查是否需要显示底部提示
   */
  fun scheduleShowTip() {
    // Dropping every pending message first makes repeated calls restart the delay: calls at 0 s
    // and 3 s give a single check at 8 s.
    tipHandler.removeCallbacksAndMessages(null)
    tipHandler.sendMessageDelayed(
      Delegate.createMessage(
        showTipWhat
      ), 5000
    )
  }

  fun showTipsIfNeeded() {
    // The sound tip has priority; the quality tip is tried only when the sound tip was not posted
    // on this pass.
    if (tryShowSoundTips()) {
      return
    }

    tryShowQualityTips()
  }

  fun tryShowSoundTips(): Boolean {
    // 开关是否打开
    if (!FAConstant.isBottomSoundTipsEnabled()) return false
    // SP是否已经显示过
    if (soundTipsState == -1) {
      soundTipsState = SpUtils.get(context2, soundTipsKey, 0) as Int
    }
    if (soundTipsState == 1) return false
    // Offered only when sound effects are available but not yet turned on.
    if (SoundEffectHelper.getInstance().isAvailable() && !SoundEffectHelper.getInstance().isOpened()) {
      if (LiveRoomInOneStaticCache.isTipsSuppressed()) return false

      val streamFacade = AppLifeCycleAgent.getInstance()
      val streamInfo = streamFacade.getStreamManager().getStreamId(LiveRoomInOneStaticCache.getLiveRoomId().toLong())
      val audios = streamFacade.getStreamManager().getStreamTypes(streamInfo)
      // The safe call yields null for a missing list, and null != false is true, so both a null
      // and an empty stream type list end the attempt.
      if (audios?.isEmpty() != false) return false
      anchorView?.let {
        val tips = TipEntity().apply {
          gravity = true
          displayMs = 5000
          type = 41 // 提示的类型
          anchorView = it // 提示的锚点View
          // Building the tip also switches the sound effect mode: 0 when a headset is connected, 2
          // otherwise, and the same value travels as the tip's payload.
          val mode = if (UserHelper.isHeadsetConnected()) 0 else 2
          SoundEffectHelper.getInstance().setMode(mode)
          payload = mode
        }
        // 底部语音tips
        EventBus2.getDefault().post(BgCallbackEvent(tips))
        // Both the in-memory and the stored flag are set, so this tip is not offered again, even
        // in a later process.
        soundTipsState = 1
        SpUtils.put(context2, soundTipsKey, 1)
        return true
      }
    }
    return false
  }
  fun tryShowQualityTips() {
    // 开关是否打开
    if (!FAConstant.isBottomQualityTipsEnabled()) return
    // SP是否已经显示过
    if (qualityTipsState == -1) {
      qualityTipsState = SpUtils.get(context2, qualityTipsKey, 0) as Int
    }
    if (qualityTipsState == 1) return
    if (LiveRoomInOneStaticCache.isTipsSuppressed()) return
    if (!KugouUtils.isEnabled(context2)) return

    val streamFacade = AppLifeCycleAgent.getInstance()
    val streamInfo = streamFacade.getStreamManager().getStreamId(LiveRoomInOneStaticCache.getLiveRoomId().toLong())
    val manager = streamFacade.getStreamManager()
    // A negative stream id skips the quality lookup and passes -1 as the current quality index.
    val index = if (streamInfo >= 0) manager.getCurrentQuality(streamInfo) else -1
    val audios = manager.getStreamTypes(streamInfo)
    val qualities = if (!audios.isNullOrEmpty())  manager.getQualityList(streamInfo, audios[0], index) else null
    // At least two qualities are required for the first stream type; a list of one entry returns
    // here just like null or empty.
    if (qualities.isNullOrEmpty() || qualities.size <= 1) return
    anchorView?.let {
      val tips = TipEntity().apply {
        gravity = true
        displayMs = 5000
        type = 42 // 提示的类型
        anchorView = it // 提示的锚点View
      }
      EventBus2.getDefault().post(BgCallbackEvent(tips))
      qualityTipsState = 1
      SpUtils.put(context2, qualityTipsKey, 1)
    }
  }

  /**
   * Clearing pending messages here and in onDestroy2 keeps a queued check from running after
   * teardown.
   */
  override fun destroy() {
    super.destroy()
    tipHandler.removeCallbacksAndMessages(null)
  }

  /**
   * Handler() binds to the looper of the thread creating the delegate; the weak reference keeps a
   * queued message from holding the delegate, and once it is collected the message does nothing.
   */
  private class TipHandler(delegate: SoundQualityTips) : Handler() {

    private val delegateRef = WeakReference(delegate)

    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      val delegate = delegateRef.get()
      if (delegate != null && msg.what == getShowTipWhat()) {
        delegate.showTipsIfNeeded()
      }
    }
  }

  override fun onDestroy2() {
    tipHandler.removeCallbacksAndMessages(null)
  }

}
