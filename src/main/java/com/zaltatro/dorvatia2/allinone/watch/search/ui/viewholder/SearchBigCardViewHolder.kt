package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.widget.BlurTransformation
import com.zaltatro.dorvatia.allinone.common.widget.RippleView
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.search.KeywordHighlighter
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper
import com.zaltatro.dorvatia.allinone.watch.playermanager.AbsFAStreamListener
import com.zaltatro.dorvatia.allinone.watch.playermanager.FALiveStreamTextureView
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity
import com.zaltatro.dorvatia.modul.follow.LiveStatusAnimImageView
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity
import com.zaltatro.dorvatia2.allinone.watch.search.helper.LivingLabelAnimHelper
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchStatHelper
import com.zaltatro.dorvatia2.allinone.watch.search.ui.ISearch

class SearchBigCardViewHolder(view: View, private val iSearch: ISearch) :
    RecyclerView.ViewHolder(view), View.OnClickListener {

    private val context: Context = itemView.context

    private val userLogoImg: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_user_logo) }

    private val liveStatusBackgroundView: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_live_status_bg) }

    private val liveStatusAnimView: LiveStatusAnimImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_live_status_anim) }

    private val nickNameTv: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_nickname) }

    private val levelImg: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_level) }

    private val vSingerImg: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_singer_icon) }

    private val followTv: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_follow) }

    private val fansTv: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_fans) }

    val liveStreamContainer: View by lazy { itemView.findViewById<View>(R.id.fa_search_item_player_layout) }

    private val liveStreamBackgroundImg: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_stream_bg) }

    private val channelRoomLabelTv by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fa_search_big_card_channel_label) }
    private val livingStateLL by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<LinearLayout>(R.id.fa_search_big_card_living_state) }
    private val livingLabelAnimImg by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<ImageView>(R.id.fa_search_living_label_anim) }
    private val livingLabelTv by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fa_search_living_label_text) }

    private val liveStreamTextureView: FALiveStreamTextureView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_texture_view) }

    private val liveCoverImg: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_live_cover) }

    private val ysLiveStatusRippleView: RippleView by lazy(LazyThreadSafetyMode.NONE){
        itemView.findViewById<RippleView>(R.id.fa_search_ys_live_status_ripple)
    }
    private val ysCoverUserLogoImg: ImageView by lazy(LazyThreadSafetyMode.NONE){
        itemView.findViewById<ImageView>(R.id.fa_search_ys_cover_userlogo)
    }

    private val loadingView: FACommonLoadingView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<FACommonLoadingView>(R.id.fa_search_big_card_loading) }

    private val errorTv: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_error) }

    val soundCheckBox: CheckBox by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_sound) }

    private val topicLayout: View by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_topic_layout) }

    private val topicImg: ImageView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_topic_img) }

    private val topicTv: TextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById(R.id.fa_search_big_card_topic_text) }

    private var starEntity: StarEntity? = null

    private var lastExposeTime: Long = 0

    // Kept as a single Runnable instance so that the posted action can be removed again
    private val retryAction = Runnable {
        setLoadingVisible(false)
        starEntity?.let {
            if (it.isLiving){
                updateLiveStatusIcon(false)
                updateTopicLayout(true)
            }
        }
    }

    init {
        itemView.setOnClickListener(this)

        liveStreamTextureView.addSizeListener(BigCardStreamListener())

        followTv.background =  GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
            cornerRadius = DisplayUtil.dpToPxFloat(2f)
            setColor(DisplayUtil.parseColor(""))
        }
        channelRoomLabelTv.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
            cornerRadius = DisplayUtil.dpToPxFloat(11f)
            colors = arrayOf("", "").map { DisplayUtil.parseColor(it) }.toIntArray()
        }

        ysLiveStatusRippleView.setDrawable(GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,null).apply {
            shape = GradientDrawable.OVAL
            setColor(AppFacade.getApplication().resources.getColor(R.color.fa_search_ys_ripple))
        })

        topicLayout.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
            cornerRadius =  DisplayUtil.dpToPxFloat(5f)
            setColor(AppFacade.getApplication().resources.getColor(R.color.fa_search_topic_bg))
            val params = Stroke(0.5f, R.color.fa_search_topic_stroke)
            setStroke(DisplayUtil.dpToPxFloat(params.width).toInt(), params.color,
                DisplayUtil.dpToPxFloat(params.dashWidth), DisplayUtil.dpToPxFloat(params.dashGap))
        }

        // the status animation repeats by itself until stopLoop

        itemView.findViewById<View>(R.id.fa_search_big_card_shadow_top_view).background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = arrayOf(R.color.fa_search_shadow_edge, R.color.fa_search_shadow_center).map {
                AppFacade.getApplication().resources.getColor(it)
            }.toIntArray()
        }
        itemView.findViewById<View>(R.id.fa_search_big_card_shadow_bottom_view).background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
            colors = arrayOf(R.color.fa_search_shadow_center, R.color.fa_search_shadow_edge).map {
                AppFacade.getApplication().resources.getColor(it)
            }.toIntArray()
        }
    }

    fun bind(entity: StarEntity?, position: Int) {
        starEntity = entity
        if (entity == null) return

        bindCover(entity)
        bindInfo(entity)
        if (entity.isLiving) {
            setLiveStatusVisible(true)
            bindLiveTitle(entity)
        } else {
            setOfflineState()
        }
        val tag = liveStreamTextureView.tag
        //判断playerView是否绑定的是当前的stream，若不是则解绑
        if (tag != null && tag != entity.roomId) {
            unbindStream()
        } else {
            setCoverVisible(true)
        }
        bindTags(entity)
        updateLayoutSize()
    }


    private fun bindCover(entity: StarEntity) {
        val coverImage = entity.coverImage
        val tag = liveStreamBackgroundImg.tag
        if (tag != null && TextUtils.equals(tag.toString(), coverImage)) {
            return
        }

        liveStreamBackgroundImg.tag = coverImage
        ImageLoader.with2(context).load(coverImage).transform(BlurTransformation(Color.argb(51, 0, 0, 0), 12, 8))
                .placeholder(R.drawable.fa_search_cover_default).into(liveStreamBackgroundImg)
    }

    private fun bindInfo(entity: StarEntity) {
        ImageLoader.with2(context).load(ImageUrlHelper.formatLogoUrl(entity.logo, "")).dontAnimate()
            .placeholder(R.drawable.fa_default_user_logo)
            .into(userLogoImg)

        val s = NumberFormatUtils.formatNumber(entity.fansCount)
        fansTv.text = "$s"
        followTv.visibility = if (entity.isFollow == 1) View.VISIBLE else View.GONE
        var s1 = if (TextUtils.isEmpty(entity.nickname)) "" else StringUtils2.ellipsize(entity.nickname.trim(), 18, true)
        val string = SpannableString(s1)
        iSearch.getKeyword()?.let { keyword ->
            s1?.run {
                KeywordHighlighter.highlight(keyword.toLowerCase(), entity.nickname.toLowerCase(), string, 0, itemView)
            }
        }
        nickNameTv.text = string

        if (entity.isChannelRoom) {
            levelImg.visibility = View.GONE
            vSingerImg.visibility = View.GONE
            channelRoomLabelTv.visibility = View.VISIBLE
        } else {
            channelRoomLabelTv.visibility = View.GONE
            levelImg.visibility = View.VISIBLE
            RichLevelUtils.setStarLevelImage(itemView.context, entity.starLevel, levelImg)
            var singerExt: SingerExtEntity? = null
            val show =
                entity.verifyInfo?.run {
                    if (isOfficialSinger){
                        singerExt = entity.verifyInfo.getSingerExt()
                        SingerAuthHelper.isShowSingerIcon(true, singerExt)
                    }else{
                        false
                    }
                }?:false
            if (show) {
                if (singerExt != null) {
                    val iconId = SingerAuthHelper.getSingerIcon(entity.verifyInfo.isOfficialSinger, singerExt!!.level, true)
                    if (iconId == -2) {
                        vSingerImg.visibility = View.GONE
                    } else {
                        val id = if (iconId == -1) R.drawable.fa_singer_default_icon else iconId
                        vSingerImg.visibility = View.VISIBLE
                        vSingerImg.setImageDrawable(context.resources.getDrawable(id))
                    }
                } else {
                    vSingerImg.visibility = View.GONE
                }
            } else {
                vSingerImg.visibility = View.GONE
            }
        }
    }

    private fun updateLayoutSize() {
        val vlayout = starEntity?.isVerticalLayout?: true
        val realValue = starEntity?.let {
           !it.isYSRoom && !it.isPartyRoom && it.isVerticalLayout
        }?:vlayout
        if (realValue) {
            liveStreamContainer.layoutParams.width = CARD_WIDTH
            liveStreamContainer.layoutParams.height = (4f * CARD_WIDTH / 3f).toInt()
            liveStreamTextureView.setVerticalWidth(CARD_WIDTH)
        } else {
            liveStreamContainer.layoutParams.width = CARD_WIDTH
            val height = (3f * CARD_WIDTH / 5f).toInt()
            liveStreamContainer.layoutParams.height = height
            liveStreamTextureView.setHorizontalHeight(height)
        }
    }

    private fun bindLiveTitle(entity: StarEntity) {
        var s:String?
        if (entity.gameRoomInfo == null || TextUtils.isEmpty(entity.gameRoomInfo.gameName) || TextUtils.isEmpty(entity.gameRoomInfo.gameLogo)) {
            topicImg.setImageResource(R.drawable.fa_search_topic_default)
            s = entity.topicContent
        } else {
            ImageLoader.with2(context).load(entity.gameRoomInfo.gameLogo).placeholder(R.color.fa_search_topic_icon_placeholder).into(topicImg)
            s = "" + entity.gameRoomInfo.gameName
        }
        if (TextUtils.isEmpty(s)) {
            val labelV2 = entity.labelV2
            if (labelV2 != null) {
                s = labelV2.title
                ImageLoader.with2(context).load(labelV2.icon?.url).placeholder(R.color.fa_search_topic_icon_placeholder).into(topicImg)
            }
        }

       s?.takeUnless { TextUtils.isEmpty(it) }?.run {
           topicLayout.visibility = View.VISIBLE
           val string = SpannableString(this)
           iSearch.getKeyword()?.let {
               if (!TextUtils.isEmpty(it)) {
                   KeywordHighlighter.highlight(it, this, string, 0, itemView)
               }
           }
           topicTv.text = string
       }?:let {
           topicLayout.visibility = View.GONE
       }
    }

    private fun bindTags(t:StarEntity){
        if (t.isYSRoom|| t.isPartyRoom){
            liveStreamTextureView.visibility = View.GONE
            soundCheckBox.visibility = View.GONE
        }else{
            liveStreamTextureView.visibility = View.VISIBLE
            soundCheckBox.visibility = View.VISIBLE
        }

    }

    private fun onStreamStart() {
        CoreProvider.getProvider().getPlayerFactory().onAttach(context)
        ThreadUtils.post(retryAction)
        markStartTime()
    }
    
    private fun onPlayEnd(){
        setLoadingVisible(false)
        if (NetworkUtils.isNetworkAvailable()){
            starEntity?.liveStatus = 0
            setOfflineState()
        }
        setCoverVisible(true)
        reportStayDuration()
    }

    private fun setOfflineState(){
        setLiveStatusVisible(false)
        topicLayout.visibility = View.GONE
    }

    private val streamListener = object : AbsFAStreamListener() {
        override fun onBeginRetry(streamId: Long, code: Int, arg1: Int, arg2: Int) {
            super.onBeginRetry(streamId, code, arg1, arg2)
            setLoadingVisible(true)
        }

        override fun onError2(streamId: Long, code: Int, @RetryEndReason reason: Int, @PlayerError playerError: Int, extra: Int) {
            super.onError2(streamId, code, reason, playerError, extra)
            onPlayEnd()
        }

        override fun onRendered(streamId: Long, code: Int, arg1: Int) {
            super.onRendered(streamId, code, arg1)
            onStreamStart()
        }

        override fun onPrepared(streamId: Long, code: Int, arg1: Int, arg2: Int) {
            super.onPrepared(streamId, code, arg1, arg2)
            onStreamStart()
        }

    }

    private fun setLoadingVisible(visible: Boolean) {}

    private fun setLiveStatusVisible(visible:Boolean){
        updateLiveStatusIcon(visible)
        updateTopicLayout(visible)
    }

    private fun updateLiveStatusIcon(visible: Boolean){
        if (visible){
            liveStatusBackgroundView.visibility = View.VISIBLE
            liveStatusAnimView.visibility = View.VISIBLE
            starEntity?.run {
                if (!isYSRoom && !isPartyRoom && !isVideoPartyRoom){
                    liveStatusAnimView.setStatusType(ColorUtils2.parseColorOrDefault("", R.color.fa_search_live_status_anim))
                    liveStatusBackgroundView.setImageResource(R.drawable.fa_search_live_status_bg)
                }else{
                    liveStatusAnimView.setStatusType(ColorUtils2.parseColorOrDefault("", R.color.fa_search_live_status_anim))
                    liveStatusBackgroundView.setImageResource(R.drawable.fa_search_voice_live_status_bg)
                }
            }
            liveStatusAnimView.startLoop()
        }else{
            liveStatusBackgroundView.visibility = View.GONE
            liveStatusAnimView.visibility = View.GONE
            liveStatusAnimView.stopLoop()
        }
    }

    private fun updateTopicLayout(visible: Boolean){
        if (visible){
            livingStateLL.visibility = View.VISIBLE
            starEntity?.run {
                livingStateLL.run{
                    if (isYSRoom || isPartyRoom || isVideoPartyRoom){
                        livingLabelTv.text = ""
                    }else{
                        livingLabelTv.text = ""
                    }

                    background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,null).apply{
                        cornerRadius = DisplayUtil.dpToPxFloat(11f)
                        colors = arrayOf("","").map { DisplayUtil.parseColor(it) }.toIntArray()
                    }
                }
            }
            LivingLabelAnimHelper.startAnim(livingLabelAnimImg)
        }else{
            livingStateLL.visibility = View.GONE
            LivingLabelAnimHelper.stopAnim(livingLabelAnimImg)
        }
    }

    override fun onClick(view: View) {
        if (!ClickThrottle.canClick()) {
            return
        }
        onItemClick(starEntity)
        SearchStatHelper.onBigCardEvent(SearchStatHelper.BIG_CARD_CLICK, starEntity)

    }

    private fun onItemClick(entity: StarEntity?) {
        entity?.run {
            if (AppFacade.tryShowUserInfoByKugouId(context, kugouId, isCommonOfflineRoom)) {
                return
            }
            StatisticsEvents.onEvent(context, "fx3_search_have_resourt_enterroom")
            when (iSearch.getSearchSource()) {
                0 -> StatisticsEvents.onEvent(context, "fx3_search_search_history_enterroom")
                1 -> StatisticsEvents.onEvent(context, "fx3_search_recmmend_enterroom")
                2 -> StatisticsEvents.onEvent(context, "fx3_search_searchresourt_enterroom")
            }

            val roomId = if (isPartyRoom) partyRoom.roomId else this.roomId
            val entity = MobileLiveRoomListEntity(false)
            entity.setLiveRoomLists(StarEntity.translateFromTransformBean(iSearch.getResultList()))
            entity.setCurrentPositionRoom(roomId)
            entity.setHasNextPage(false)
            if (isYSRoom) {
                val bundle = Bundle()
                bundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true)
                LiveRoomEntityCache.put(entity as ILiveRoomListEntity)
                val source = if (CoreProvider.isDorvatiaMode()) "2_3" else SearchEntryHelper.getEnterRoomSuffix()
                    CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragmentByKgId(context as Activity, voiceLiveMasterId, 31, "", source, bundle)
            } else {
                FALiveRoomRouter.obtain().setLiveRoomListEntity(entity as ILiveRoomListEntity).setRefer(901)
                    .setIsNotShowFloatWindowExitRoomForce(true).also {
                        it.setStarSignType(signType)
                    }.setFAKeySource(SearchEntryHelper.getEnterSource())
                    .setCategorySource(0, "new_search_1").setIsOfficialChannelRoom(isChannelRoom).setIsPartyRoom(isPartyRoom).enter(context)
            }
        }

    }



    private fun setCoverVisible(visible:Boolean){
        AppLog.debug("SearchBigCard","showCover $visible")
        if (visible){
            val isLiving = starEntity?.isLiving?:false
            val isKuQunRoom = starEntity?.isYSRoom?:false
            val isPartRoom = starEntity?.isPartyRoom?:false

            if (isLiving && (isKuQunRoom || isPartRoom)){
                setLiveCover(false)
                setLogoCover(true)
            }else{
                setLogoCover(false)
                setLiveCover(true)
            }
        }else{
            setLogoCover(false)
            setLiveCover(false)
        }
    }

    private fun setLogoCover(visible: Boolean){
        if (!visible){
            ysLiveStatusRippleView.stopRipple()
            ysCoverUserLogoImg.visibility = View.GONE
        }else{
            ysLiveStatusRippleView.startRipple()
            ysCoverUserLogoImg.visibility = View.VISIBLE
            starEntity?.run{
                if (ysCoverUserLogoImg.tag == null || !TextUtils.equals(ysCoverUserLogoImg.tag.toString(),logo)){
                    ysCoverUserLogoImg.tag = logo
                    ImageLoader.with2(context).load(ImageUrlHelper.formatLogoUrl(logo, "")).placeholder(R.drawable.fa_default_user_logo).dontAnimate().into(ysCoverUserLogoImg)
                }
            }
        }
    }

    private fun setLiveCover(visible:Boolean) {
        if (!visible) {
            liveCoverImg.visibility = View.GONE
            errorTv.visibility = View.GONE
        } else {
            val key_cover = R.id.fa_search_big_card_live_cover
            val key_blur = R.id.fa_search_big_card_texture_view
            val key_vertical = R.id.fa_search_big_card_living_state
            val tagCover = liveCoverImg.getTag(key_cover)
            val tagBlur = liveCoverImg.getTag(key_blur)
            val tagVertical = liveCoverImg.getTag(key_vertical)
            liveCoverImg.visibility = View.VISIBLE
            starEntity?.run {
                errorTv.visibility = if (isLiving) View.GONE else View.VISIBLE
                val formatImgUrl = ImageUrlHelper.formatCoverUrl(coverImage, if (isVerticalLayout) "" else "")
                val realBlurRadius = if (!isLiving) DisplayUtil.parseColor("") else 0
                val realIsVerticalLayout = isVerticalLayout
                if (tagCover != null && tagBlur != null && tagVertical != null
                    && ((tagBlur is Int && realBlurRadius == tagBlur && TextUtils.equals(tagCover.toString(), formatImgUrl))) && tagVertical is Boolean
                    && tagVertical == realIsVerticalLayout
                ) {
                    AppLog.debug("SearchBigCard","showLiveCover 复用")
                } else {
                    liveCoverImg.setTag(key_cover, formatImgUrl)
                    liveCoverImg.setTag(key_blur, realBlurRadius)
                    liveCoverImg.setTag(key_vertical, realIsVerticalLayout)
                    //加载新图片
                    AppLog.debug("SearchBigCard","showLiveCover: $adapterPosition  $formatImgUrl")
                    val loader = ImageLoader.with2(context).load(formatImgUrl)
                            .let {
                                if (realBlurRadius != 0) it.transform(BlurTransformation(realBlurRadius, 12, 8))
                                        .placeholder(R.color.fa_search_live_cover_placeholder)
                                else it.placeholder(R.drawable.fa_search_cover_default)
                            }
                    loader.into(liveCoverImg)
                }
            }

        }
    }


    fun canPlay(): Boolean {
        return starEntity ?.canPlayLiveStream() ?: false
    }

    fun unbindStream() {
        AppLog.debug("SearchBigCard","unbindStream ${liveStreamTextureView.tag}")
        liveStreamTextureView.stopPlay()
        liveStreamTextureView.removeStreamListener(streamListener)
        liveStreamTextureView.setStream(null)
        setCoverVisible(true)
        liveStreamTextureView.tag = null
        ThreadUtils.remove(retryAction)
        reportStayDuration()

    }

    fun bindStream(faStream: LiveStream) {
        starEntity?.let {
            AppLog.debug("SearchBigCard","bindStream $adapterPosition ${it.roomId}")
            liveStreamTextureView.setStream(faStream)
            liveStreamTextureView.attach()
            liveStreamTextureView.addStreamListener(streamListener)
            setLoadingVisible(true)
            liveStreamTextureView.play(it.roomId.toLong())
            liveStreamTextureView.tag = it.roomId
        }
    }

    fun isRealPlaying(): Boolean {
        return liveStreamTextureView.isRealPlaying
    }

    companion object {
        private val CARD_WIDTH = DisplayUtils.getScreenWidth(AppFacade.getApplication()) - DisplayUtil.dpToPx(28)
    }

    fun markStartTime(){
        lastExposeTime = SystemClock.elapsedRealtime()
    }

    fun reportStayDuration(){
        if (lastExposeTime <=0 ) return
        starEntity?.let {
            val duration = SystemClock.elapsedRealtime() - lastExposeTime
            StatisticsEvents.onEvent(context, SearchStatHelper.BIG_CARD_PLAY_DURATION, duration.toString(),it.kugouId.toString())
            lastExposeTime = 0
        }
    }

}
