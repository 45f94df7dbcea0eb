/*
 * Drives the vote panel shown during a sing PK: a tips line, a score badge and two fan rows with
 * up to three avatars each. Callers pass detail entities to updateDetail, showVoteTips,
 * showVotePanel, hideTips and resetDetail, and every one of them ends by recording the entity's
 * stage and pkId. The score and fan refreshes read the detail cached in LiveRoomInOneStaticCache
 * rather than the argument, and onVoteUpdate merges newer vote pushes into that cached entity. A
 * main-thread handler re-posts one runnable every 5 seconds to alternate the score wording, until
 * hideTips with fullSync, reset or destroy clears it. bindView must run first, or every view call
 * below acts on null and does nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkAdditionHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity.SingPKVoteEntity

/**
 * K歌PK 投票面板及提示
 */
class SingPkVotePanel(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val startSelfFlag: Boolean
) : ResettableMediaDelegate(activity, liveRoom) {

    /**
     * All delayed work goes through this main-looper handler; reset clears all of it with
     * removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())
    private var _attached = false

    fun isAttached() = _attached

    private var panelView: View? = null
    private var tipsText: TextView? = null
    private var selfPanel: FansPanel? = null
    private var guestPanel: FansPanel? = null
    private var badgeView: View? = null
    private var scoreText: TextView? = null
    /**
     * Guards showPanelView and hidePanel, so the visibility change and the PkAdditionHelper call
     * happen only once per show or hide transition.
     */
    private var panelShown: Boolean = false
    private var selfRankView: View? = null
    private var guestRankView: View? = null
    /**
     * Flipped every 5 seconds by toggleSelfLeading. When true, the second row of the score text
     * shows the addition-score wording. When false, it says which side's support leads.
     */
    private var selfLeading: Boolean = false

    /**
     * Stage and pkId from the last saved detail. Both go back to 0 on reset, so the next detail
     * counts as changed unless it also has stage 0 and pkId 0.
     */
    private var stage = 0

    private var pkId = 0L

    private var fansView: View? = null

    /**
     * Set when the vote tips are shown for a stage. While it is true, showVoteTips does not call
     * showPanel. It is cleared by reset, and by hidePanel when the panel was showing.
     */
    private var tipsShown: Boolean = false

    /**
     * Decides three things: the panel's anchor rule, the tips height (wrap content on tablets) and
     * whether PkAdditionHelper is called.
     */
    private val isTablet: Boolean = DisplayUtils.isTablet(activity)

    /**
     * Together with hideTipsRunnable this forms a loop: flip the wording, refresh without forcing
     * fan backgrounds, then post the same runnable again after 5000 ms.
     */
    private fun toggleSelfLeading() {
        selfLeading = !selfLeading
        refreshPanels(false)
        handler.removeCallbacks(hideTipsRunnable)
        handler.postDelayed(hideTipsRunnable, 5000)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        _attached = true
        view?.let { root ->
            // 面板可能是 ViewStub，需要先 inflate
            val panelStub = root.findViewById<android.view.View?>(AppResources.IdRes.sing_pk_vote_panel)
            // A ViewStub is replaced by its inflated layout. Otherwise the id already points at
            // the real panel.
            panelView = if (panelStub is ViewStub) panelStub.inflate() else root.findViewById(AppResources.IdRes.sing_pk_vote_panel)
            badgeView = panelView?.findViewById(AppResources.IdRes.sing_pk_vote_badge)
            fansView = panelView?.findViewById(AppResources.IdRes.sing_pk_vote_fans)
            tipsText = root.findViewById(AppResources.IdRes.sing_pk_vote_tips)
            scoreText = panelView?.findViewById(AppResources.IdRes.sing_pk_vote_score)
            // Both fan rows look up their views inside the same fans container, and isSelf picks
            // which set of ids is used.
            selfPanel = FansPanel(fansView, true)
            guestPanel = FansPanel(fansView, false)
            selfRankView = panelView?.findViewById<View>(AppResources.IdRes.sing_pk_vote_self_rank)
            selfRankView?.setOnClickListener { v: View? -> openRankDialog(true) }
            guestRankView = panelView?.findViewById<View>(AppResources.IdRes.sing_pk_vote_guest_rank)
            guestRankView?.setOnClickListener { v: View? -> openRankDialog(false) }

            val panelLp = panelView?.layoutParams
            // On tablets the panel's bottom aligns with the anchor; on phones it sits below it.
            // The opposite rule is removed first so both rules are never active together.
            if (panelLp is RelativeLayout.LayoutParams) {
                if (isTablet) {
                    panelLp.removeRule(RelativeLayout.BELOW)
                    panelLp.addRule(RelativeLayout.ALIGN_BOTTOM, AppResources.IdRes.sing_pk_vote_anchor)
                } else {
                    panelLp.removeRule(RelativeLayout.ALIGN_BOTTOM)
                    panelLp.addRule(RelativeLayout.BELOW, AppResources.IdRes.sing_pk_vote_anchor)
                }
                panelView?.layoutParams = panelLp
            }
            val tipsLp = tipsText?.layoutParams
            if (tipsLp is RelativeLayout.LayoutParams) {
                val id = panelView?.id
                // The tips view is placed below the panel only when the panel has a non-zero id to
                // refer to.
                if (id != null && id != 0) {
                    tipsLp.addRule(RelativeLayout.BELOW, id)
                    tipsText?.layoutParams = tipsLp
                }
            }
        }
    }

    /**
     * Does nothing without a cached detail. The URL comes from config, falling back to the H5 host
     * path when empty. The click is logged as 1 for self or 2 for guest, even when star info is
     * missing. Only when star info exists does it append pkId, starKugouId and isSelf (1 or 0) and
     * post an event that opens a web dialog with display = 1.
     */
    private fun openRankDialog(isSelf: Boolean) {
        val detailEntity = LiveRoomInOneStaticCache.getSingPkDetailEntity() ?: return
        var cfgUrl = FxConfigManager.getInstance()
            .getConfigValue(FxConfigKey("html.mfanxing.sing_pk.goldrank"))
        if (TextUtils.isEmpty(cfgUrl)) {
            cfgUrl = AppConfig.getH5Host() + "/cterm/music_battle/m/views/index.html/rank"
        }
        val info: SingPkDetailEntity.SingPkStarInfo? =
            if (isSelf) detailEntity.getSelfStarInfo() else detailEntity.getGuestStarInfo()
        val value = if (isSelf) "1" else "2"
        StatisticsEvents.onLiveRoomEvent(
            activity,
            "fx_pkmusic_rank_starheadpic_click",
            value
        )
        if (info != null) {
            cfgUrl = ImageUrlUtils.appendParam(
                cfgUrl,
                "pkId",
                detailEntity.pkId.toString()
            )
            cfgUrl = ImageUrlUtils.appendParam(cfgUrl, "starKugouId", info.kugouId.toString())
            cfgUrl = ImageUrlUtils.appendParam(cfgUrl, "isSelf", if (isSelf) "1" else "0")
            val param = WebDialogParams.getDefaultParams(getActivity(), false).apply {
                display = 1
            }
            EventBus2.getDefault().post(GetCommonWebUrlEvent(cfgUrl, param))
        }
    }

    /**
     * Each run starts the next toggle, so the 5 second loop keeps going until its callbacks are
     * removed.
     */
    private val hideTipsRunnable = Runnable {
        toggleSelfLeading()
    }

    /**
     * Hides the panel and records the stage, so a later showVoteTips compares against this detail.
     */
    fun updateDetail(detail: SingPkDetailEntity, fullSync: Boolean) {
        hidePanel()
        saveStage(detail)
    }

    /**
     * Returns at once when voting is closed in the cache. stageChanged is computed before
     * saveStage at the end, so it compares against the previous call's detail.
     */
    fun showVoteTips(detail: SingPkDetailEntity, fullSync: Boolean) {
        if (!LiveRoomInOneStaticCache.isSingPkVoteOpen()) {
            return
        }
        showPanelView()
        val stageChanged = isStageChanged(detail)
        // Tips appear once per stage change and only when the countdown is greater than 6.
        // Example: the saved stage is 10, the detail has stage 20 and countdown 30. The tips show
        // now, and 5 s later the panel replaces them.
        if (stageChanged && detail.countdown > 6 && !tipsShown) {
            tipsShown = true
            badgeView?.visibility = View.GONE
            tipsText?.visibility = View.VISIBLE
            // selfMaster == 1 picks the master-styled tips background.
            if (detail.selfMaster == 1) {
                setBackgroundIfChanged(tipsText, AppResources.DrawableRes.sing_pk_vote_master_bg)
            } else {
                setBackgroundIfChanged(tipsText, AppResources.DrawableRes.sing_pk_vote_bg)
            }
            tipsText?.text = detail.voteTips
            // Applies only on phones; setTipsHeight forces wrap content on tablets.
            setTipsHeight(DisplayUtil.dipToPx(40))
            // After 5 s the panel replaces the tips only if the cached detail is then in stage 20.
            // It starts with the "which side leads" wording and restarts the toggle loop, and the
            // captured stageChanged forces the fan backgrounds to refresh. If the cached stage is
            // not 20, the tips stay up.
            handler.postDelayed({
                val currentDetail = LiveRoomInOneStaticCache.getSingPkDetailEntity()
                if (currentDetail != null && currentDetail.stage == 20) {
                    selfLeading = false
                    showPanel(stageChanged)
                    handler.removeCallbacks(hideTipsRunnable)
                    handler.postDelayed(hideTipsRunnable, 5000)
                }
            }, 5000)
        }
        // Shows the panel directly unless tips are showing from this call or an earlier call in
        // the same stage.
        if (!tipsShown) {
            showPanel(stageChanged)
        }
        saveStage(detail)
    }

    private fun setTipsHeight(value: Int) {
        val lp = tipsText?.layoutParams
        if (lp != null) {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so tablets ignore the given height.
            lp.height = if (isTablet) -2 else value
            tipsText?.layoutParams = lp
        }
    }

    /**
     * Switches from tips to badge and fans, refreshes from the cache, then restarts the 5 second
     * toggle loop so two loops never run at once.
     */
    private fun showPanel(force: Boolean) {
        badgeView?.visibility = View.VISIBLE
        tipsText?.visibility = View.GONE
        fansView?.visibility = View.VISIBLE
        refreshPanels(force)
        handler.removeCallbacks(hideTipsRunnable)
        handler.postDelayed(hideTipsRunnable, 5000)
    }

    /**
     * Uses the cached detail, not a passed one, and does nothing without it. The master side gets
     * the master styling: self when selfMaster == 1, otherwise guest. Missing star info counts as
     * 0 votes.
     */
    private fun refreshPanels(force: Boolean) {
        val d = LiveRoomInOneStaticCache.getSingPkDetailEntity() ?: return
        selfPanel?.updateFans(d.selfFans, d.selfMaster == 1, force, true)
        guestPanel?.updateFans(d.guestFans, d.selfMaster != 1, force, false)
        val selfVotes = d.selfStarInfo?.votes ?: 0L
        val guestVotes = d.guestStarInfo?.votes ?: 0L
        updateScore(selfVotes, guestVotes, d.voteAdditionScore, d.selfMaster)
    }

    /**
     * Example: self 120 and guest 80 give diff 40, so the text is "超40" with either the addition
     * wording or "我方支持领先". Equal votes show "势均力敌", or "暂无支持" when both are 0. Self 50 and guest
     * 70 show "差20". Colours and badge background also depend on selfMaster.
     */
    private fun updateScore(selfVotes: Long, guestVotes: Long, pkScoreAddition: Int, selfMaster: Int) {
        val diff = selfVotes - guestVotes
        if (diff > 0) {
            if (selfLeading) {
                scoreText?.text = "超${diff}\n保持领先得${pkScoreAddition}分加成"
            } else {
                scoreText?.text = "超${diff}\n我方支持领先"
            }
            if (selfMaster == 1) {
                setBackgroundIfChanged(badgeView, AppResources.DrawableRes.sing_pk_vote_lead_master_bg)
                setScoreColor(AppResources.ColorIds.sing_pk_master_lead)
            } else {
                setScoreColor(AppResources.ColorIds.sing_pk_competitor_lead)
                setBackgroundIfChanged(badgeView, AppResources.DrawableRes.sing_pk_vote_lead_bg)
            }
            return
        }
        if (selfVotes == guestVotes) {
            scoreText?.text = if (selfVotes > 0) "势均力敌" else "暂无支持"
            if (selfMaster == 1) {
                setBackgroundIfChanged(badgeView, AppResources.DrawableRes.sing_pk_vote_master_bg)
            } else {
                setBackgroundIfChanged(badgeView, AppResources.DrawableRes.sing_pk_vote_bg)
            }
            setScoreColor(AppResources.ColorIds.sing_pk_even)
            return
        }
        if (selfMaster == 1) {
            setScoreColor(AppResources.ColorIds.sing_pk_competitor_lead)
            setBackgroundIfChanged(badgeView, AppResources.DrawableRes.sing_pk_vote_behind_master_bg)
        } else {
            setScoreColor(AppResources.ColorIds.sing_pk_master_lead)
            setBackgroundIfChanged(badgeView, AppResources.DrawableRes.sing_pk_vote_behind_bg)
        }
        if (selfLeading) {
            scoreText?.text = "差${guestVotes - selfVotes}\n保持领先得${pkScoreAddition}分加成"
        } else {
            scoreText?.text = "差${guestVotes - selfVotes}\n对方支持领先"
        }
    }

    /**
     * Does nothing when scoreText is not bound.
     */
    private fun setScoreColor(colorId: Int) {
        val context = scoreText?.context
        context?.resources?.getColor(colorId)?.let {
            scoreText?.setTextColor(it)
        }
    }

    /**
     * The view's tag stores the last resource id applied, so repeated refreshes skip
     * setBackgroundResource. Any non-Int tag is overwritten, so the tags of tipsText and badgeView
     * belong to this helper.
     */
    private fun setBackgroundIfChanged(view: View?, resId: Int) {
        view?.let {
            val tag = it.tag
            if (!(tag is Int && tag == resId)) {
                it.setBackgroundResource(resId)
                it.tag = resId
            }
        }
    }

    /**
     * Fan backgrounds are not forced here, so they only change on a fan row's first update. Master
     * and competitor votes are mapped to self and guest: with selfMaster != 1, masterVotes 10 and
     * competitorVotes 30 become self 30 and guest 10, which shows "ahead by 20".
     */
    fun onVoteUpdate(voteEntity: SingPKVoteEntity) {
        selfPanel?.updateFans(voteEntity.selfFans, voteEntity.selfMaster == 1, false, true)
        guestPanel?.updateFans(voteEntity.guestFans, voteEntity.selfMaster != 1, false, false)
        var selfVotes = voteEntity.masterVotes
        var guestVotes = voteEntity.competitorVotes
        if (voteEntity.selfMaster != 1) {
            selfVotes = voteEntity.competitorVotes
            guestVotes = voteEntity.masterVotes
        }
        // The score is redrawn only when a cached detail exists, and it uses that detail's
        // addition score and selfMaster rather than the push's.
        val detailEntity = LiveRoomInOneStaticCache.getSingPkDetailEntity()
        if (detailEntity != null) {
            applyVoteToDetail(voteEntity, detailEntity)
            updateScore(selfVotes, guestVotes, detailEntity.voteAdditionScore, detailEntity.selfMaster)
        }
    }

    /**
     * Writes into the cached entity only for the same pkId and a strictly newer time. Equal or
     * older times and other PKs are ignored, so out-of-order pushes cannot roll the votes back.
     */
    private fun applyVoteToDetail(voteEntity: SingPKVoteEntity, detailEntity: SingPkDetailEntity) {
        if (voteEntity.time > detailEntity.time && voteEntity.pkId == detailEntity.pkId) {
            detailEntity.master?.votes = voteEntity.masterVotes
            detailEntity.competitor?.votes = voteEntity.competitorVotes
            detailEntity.masterTops = voteEntity.masterTops
            detailEntity.competitorTops = voteEntity.competitorTops
            detailEntity.time = voteEntity.time
        }
    }

    /**
     * On full sync it forces a refresh from the cache, restarts the toggle loop and lets the tips
     * wrap their content. Badge, fans and tips are then all made visible, and the fan rows are
     * updated from the passed detail, forced only on full sync.
     */
    fun showVotePanel(detail: SingPkDetailEntity, fullSync: Boolean) {
        showPanelView()
        if (fullSync) {
            refreshPanels(true)
            handler.removeCallbacks(hideTipsRunnable)
            handler.postDelayed(hideTipsRunnable, 5000)
            setTipsHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        badgeView?.visibility = View.VISIBLE
        fansView?.visibility = View.VISIBLE
        tipsText?.visibility = View.VISIBLE
        // Passes a colour resource, which setBackgroundResource applies as a plain colour.
        setBackgroundIfChanged(tipsText, AppResources.ColorIds.sing_pk_vote_tips_bg)
        selfPanel?.updateFans(detail.selfFans, detail.selfMaster == 1, fullSync, true)
        guestPanel?.updateFans(detail.guestFans, detail.selfMaster != 1, fullSync, false)
        tipsText?.text = StringUtils2.toDisplayText(detail.voteTips)
        saveStage(detail)
    }

    /**
     * Only a full sync hides the tips and stops the toggle loop; otherwise the loop keeps running
     * after the panel is hidden.
     */
    fun hideTips(detail: SingPkDetailEntity, fullSync: Boolean) {
        if (fullSync) {
            tipsText?.visibility = View.GONE
            handler.removeCallbacks(hideTipsRunnable)
        }
        hidePanel()
        saveStage(detail)
    }

    /**
     * Same effect as updateDetail: hide the panel and record the stage.
     */
    fun resetDetail(detail: SingPkDetailEntity, fullSync: Boolean) {
        hidePanel()
        saveStage(detail)
    }

    /**
     * Clearing the fan rows' initialized flags makes the next updateFans reapply backgrounds.
     * Zeroing stage and pkId makes the next showVoteTips see a change. Removing all handler work
     * cancels both the toggle loop and any pending tips-to-panel switch.
     */
    fun reset() {
        tipsText?.visibility = View.GONE
        tipsShown = false
        selfPanel?.clearInitialized()
        guestPanel?.clearInitialized()
        hidePanel()
        stage = 0
        pkId = 0L
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Does nothing when the panel is already hidden. On phones it also hides the PK addition of
     * type 4096.
     */
    fun hidePanel() {
        if (panelShown) {
            panelShown = false
            panelView?.visibility = View.GONE
            tipsShown = false
            if (!isTablet) {
                PkAdditionHelper.hidePkAddition(4096)
            }
        }
    }

    /**
     * Mirrors hidePanel. On phones it shows the PK addition with type 4096 and 37.
     */
    fun showPanelView() {
        if (!panelShown) {
            panelShown = true
            panelView?.visibility = View.VISIBLE
            if (!isTablet) {
                PkAdditionHelper.showPkAdditionWithType(4096, 37)
            }
        }
    }

    /**
     * Either a new stage or a new pkId counts as a change.
     */
    private fun isStageChanged(detail: SingPkDetailEntity) = detail.stage != stage || detail.pkId != pkId

    private fun saveStage(detail: SingPkDetailEntity) {
        stage = detail.stage
        pkId = detail.pkId
    }

    /**
     * Runs reset after the base teardown so no delayed callback touches views afterwards.
     */
    override fun destroy() {
        super.destroy()
        reset()
    }

    fun onClear() {
    }

    /**
     * One row of fans, either self or guest, chosen by the ids it looks up. Tapping its title
     * opens gift sending to that side's star.
     */
    inner class FansPanel(view: View?, isSelf: Boolean) {
        private var titleText: TextView? = null
        private var avatarOne: ImageView? = null
        private var avatarTwo: ImageView? = null
        private var avatarThree: ImageView? = null
        private var initialized = false

        init {
            if (isSelf) {
                titleText = view?.findViewById(AppResources.IdRes.sing_pk_vote_self_title)
                avatarOne = view?.findViewById(AppResources.IdRes.sing_pk_vote_self_avatar1)
                avatarTwo = view?.findViewById(AppResources.IdRes.sing_pk_vote_self_avatar2)
                avatarThree = view?.findViewById(AppResources.IdRes.sing_pk_vote_self_avatar3)
            } else {
                titleText = view?.findViewById(AppResources.IdRes.sing_pk_vote_guest_title)
                avatarOne = view?.findViewById(AppResources.IdRes.sing_pk_vote_guest_avatar1)
                avatarTwo = view?.findViewById(AppResources.IdRes.sing_pk_vote_guest_avatar2)
                avatarThree = view?.findViewById(AppResources.IdRes.sing_pk_vote_guest_avatar3)
            }
            // Without a cached detail or star info no gift event is posted, but the click is still
            // logged (1 for self, 2 for guest). A guest gift is marked as sent to the other PK
            // side, with that star's room and source 15.
            titleText?.setOnClickListener {
                val detail = LiveRoomInOneStaticCache.getSingPkDetailEntity() ?: return@setOnClickListener
                if (isSelf) {
                    val info = detail.getSelfStarInfo()
                    if (info != null) {
                        val target = GiftTarget(info.userId, info.kugouId, info.nickname, info.userLogo)
                        val event = GiftSendEvent(target, false, 30)
                        EventBus2.getDefault().post(event)
                    }
                } else {
                    val info = detail.getGuestStarInfo()
                    if (info != null) {
                        val target = GiftTarget(info.userId, info.kugouId, info.nickname, info.userLogo)
                        target.isSendToPkOthers = true
                        target.roomId = info.roomId.toInt()
                        target.fromSource = 15
                        val event = GiftSendEvent(target, false, 30)
                        EventBus2.getDefault().post(event)
                    }
                }
                StatisticsEvents.onLiveRoomEvent(
                    this@SingPkVotePanel.activity,
                    "fx_pkmusic_rank_zhichita_click",
                    if (isSelf) "1" else "2"
                )
            }
        }

        /**
         * Callers pass whether this side is the master as isLeading. Backgrounds are applied only
         * on the first call after init or clearInitialized, or when forced. Avatars are rebound on
         * every call, and a null list hides all three.
         */
        fun updateFans(fans: List<SingPkDetailEntity.SingPkFansInfo?>?, isLeading: Boolean, force: Boolean, isSelf: Boolean) {
            if (force || !initialized) {
                initialized = true
                if (isLeading) {
                    if (isSelf) {
                        titleText?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_title_master_self_bg)
                    } else {
                        titleText?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_title_master_guest_bg)
                    }
                } else {
                    if (isSelf) {
                        titleText?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_title_self_bg)
                    } else {
                        titleText?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_title_guest_bg)
                    }
                }
                if (isLeading) {
                    avatarOne?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_avatar_master_bg)
                    avatarTwo?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_avatar_master_bg)
                    avatarThree?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_avatar_master_bg)
                } else {
                    avatarOne?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_avatar_bg)
                    avatarTwo?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_avatar_bg)
                    avatarThree?.setBackgroundResource(AppResources.DrawableRes.sing_pk_fans_avatar_bg)
                }
            }
            if (fans == null) {
                avatarOne?.visibility = View.GONE
                avatarTwo?.visibility = View.GONE
                avatarThree?.visibility = View.GONE
                return
            }
            bindFanAvatar(fans, 0, avatarOne)
            bindFanAvatar(fans, 1, avatarTwo)
            bindFanAvatar(fans, 2, avatarThree)
        }

        /**
         * Hides the avatar when the list has no entry at index or the entry is null. For example,
         * a two-item list hides the third avatar. Otherwise it loads the 85x85 sized logo with a
         * default placeholder.
         */
        private fun bindFanAvatar(
            fans: List<SingPkDetailEntity.SingPkFansInfo?>,
            index: Int,
            view: ImageView?
        ) {
            if (fans.size > index) {
                val fan = fans[index]
                if (fan != null) {
                    view?.visibility = View.VISIBLE
                    ImageLoader.with2(view?.context)
                        .build()
                        .placeholder(AppResources.DrawableRes.sing_pk_fans_avatar_default)
                        .load(ImageUrlHelper.getSizedUrl(fan.userLogo, "85x85"))
                        .into(view)
                } else {
                    view?.visibility = View.GONE
                }
            } else {
                view?.visibility = View.GONE
            }
        }

        /**
         * Called by reset so the next updateFans reapplies the title and avatar backgrounds.
         */
        fun clearInitialized() {
            initialized = false
        }
    }
}
