/*
 * Binds one streamer card in a search result grid. bindLayout runs once from init and sizes the
 * card from screen width and column count. bind runs for each item: it fills the cover, live
 * status label, keyword-highlighted nickname and topic, channel label and follow tag, then
 * attaches a click handler. On click the handler reports statistics, then may stop at
 * AppFacade.tryShowUserInfoByKugouId, or open a YS chat room, post a game-room jump event, or
 * enter the live room through FALiveRoomRouter. Keyword, list type, page and tab come from the
 * adapter only when it is a SearchResultAdapter; otherwise fixed defaults are used.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALivingLabelView
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.LiveStatusStyle
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper
import com.zaltatro.dorvatia.allinone.watch.search.KeywordHighlighter
import com.zaltatro.dorvatia.allinone.watch.searchhelper.SearchStatNames
import com.zaltatro.dorvatia.allinone.watch.searchhelper.event.SearchJumpEvent
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.TagViewHelper
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchStatHelper
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * type picks the horizontal margins: 1 for the first column, 2 for the last column, anything else
 * for a middle column.
 */
class StarSearchViewHolder(myItemView: View, type: Int, private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) : RecyclerView.ViewHolder(myItemView) {

    private val itemRoot: View = myItemView

    /**
     * Set by bindStatus and read by the click handler for statistics, so it reflects the item
     * bound most recently.
     */
    private var labelShown = false

    /**
     * The view fields are nullable because findViewById returns null when the inflated layout
     * lacks that id, and every use checks for null.
     */
    private val coverImage: RoundedImageView? = itemView.findViewById(ResourceIds.IdRes.starCover)

    private val livingLabel: FALivingLabelView? = itemView.findViewById(ResourceIds.IdRes.livingLabel)

    //游戏房间
    private val gameRoomLayout: RelativeLayout? = itemView.findViewById(ResourceIds.IdRes.gameRoomLayout)
    private val gameLogoView: ImageView? = itemView.findViewById(ResourceIds.IdRes.gameLogo)
    private val topicText: TextView? = itemView.findViewById(ResourceIds.IdRes.topicText)

    private val nicknameText: TextView? = itemView.findViewById(ResourceIds.IdRes.nickname)

    private val statusText: TextView? = itemView.findViewById(ResourceIds.IdRes.liveStatusText)
    private val channelLabel : TextView? = itemView.findViewById(ResourceIds.IdRes.channelLabel)

    private val followTag: TextView? = itemView.findViewById(ResourceIds.IdRes.followTag)

    init {
        bindLayout(myItemView, type)
    }

    /**
     * Example with density 3, a 1080px screen and 2 columns: padding 45px, margin 30px, allMargins
     * 30px, so itemWidth = (1080 - 45 - 30 - 45) / 2 = 480px.
     */
    private fun bindLayout(view: View, type: Int) {
        val padding = DisplayUtils.dp2px(AppFacade.getApplication(), 15F)
        val margin = DisplayUtils.dp2px(AppFacade.getApplication(), 10F)
        val allMargins = margin * (GridSpanHelper.getColumnCount() - 1)
        //单个卡片的宽度
        val itemWidth = (DisplayUtils.getScreenWidth(itemRoot.context) - padding - allMargins - padding) / GridSpanHelper.getColumnCount()
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Outer columns get the full padding on their screen edge and half the gap inside; two
        // neighbouring halves make one full margin between cards. The top margin is the padding
        // and the bottom margin is 0.
        when (type) {
            1 -> {
                params.setMargins(padding, padding, margin / 2, 0)
            }
            2 -> {
                params.setMargins(margin / 2, padding, padding, 0)
            }
            else -> {
                params.setMargins(margin / 2, padding, margin / 2, 0)
            }
        }
        view.layoutParams = params

        coverImage?.layoutParams?.apply {
            this.width = itemWidth
            coverImage?.layoutParams = this
        }

        // Runs after the width is set, and scaling is based on the same itemWidth.
        RoomScaleHelper.applyScaledSize(coverImage, itemWidth)
    }

    fun bind(entity: StarEntity?, position: Int) {
        // A null entity hides only the labels. The cover, texts and click listener keep whatever
        // an earlier bind set.
        if (entity == null) {
            livingLabel?.setLabelVisible(false)
            statusText?.visibility = View.GONE
            followTag?.visibility = View.GONE
            return
        }

        loadCover(entity.coverImage, entity.logo)
        bindStatus(entity)

        bindNickname(entity)
        bindGameInfo(entity)
        bindChannelLabel(entity)
        bindFollowTag(entity)

        itemRoot.setOnClickListener(createClickListener(entity))
    }

    /**
     * The logo is consulted only when cover is non-null; a null cover always ends in the
     * placeholder. Platform URLs (matched by path segment) are resized, and a non-platform logo is
     * used unchanged.
     */
    private fun loadCover(cover: String?, logo: String?) {
        coverImage?.apply {
            var coverImg = ""
            if (cover != null) {
                // 只有平台图片地址才使用封面，否则回退到头像
                if (!cover.isBlank() && (cover.contains("/v2/fxroomcover/") || cover.contains("/v2/fxmobilecover/") || cover.contains("/v2/fxuserlogo/"))) {
                    coverImg = resizeCoverUrl(cover)
                }

                if (coverImg.isBlank() && logo != null) {
                    coverImg = if (!logo.isBlank()) {
                        if (logo.contains("/v2/fxroomcover/") || logo.contains("/v2/fxmobilecover/") || logo.contains("/v2/fxuserlogo/")) {
                            resizeCoverUrl(logo)
                        } else {
                            logo
                        }
                    } else {
                        coverImg
                    }
                }
            }

            loadImage(this, coverImg, ResourceIds.ColorIds.coverPlaceholder)
        }
    }

    /**
     * Matches a trailing size suffix such as "_200x300.jpg". Both numbers must be positive with no
     * leading zero, and because of the $ anchor at most one match exists.
     */
    private val sizePattern = Pattern.compile("_([1-9]\\d*)x([1-9]\\d*)\\.(png|jpg|jpeg)$")

    /**
     * Example: "a/b_200x300.jpg" becomes "a/b_480x480.jpg". A URL with no size suffix, such as
     * "a/b.png", gets "_480x480.png" appended after the existing extension.
     */
    private fun resizeCoverUrl(imgPath: String): String {
        if (TextUtils.isEmpty(imgPath)) {
            return imgPath
        }
        val matcher = sizePattern.matcher(imgPath)
        return if (matcher.find()) {
            val res = matcher.replaceAll("_480x480" + this.getImageExtension(imgPath))
            res
        } else {
            imgPath + "_480x480" + this.getImageExtension(imgPath)
        }
    }

    /**
     * Falls back to ".jpg" for null input or any other ending, so a URL ending in ".webp" is
     * treated as ".jpg".
     */
    private fun getImageExtension(url: String?): String {
        if (url != null) {
            if (url.endsWith(".png")) {
                return ".png"
            }
            if (url.endsWith(".jpg")) {
                return ".jpg"
            }
            if (url.endsWith(".jpeg")) {
                return ".jpeg"
            }
        }
        return ".jpg"
    }

    /**
     * 专门适用RecyclerView的加载策略
     */
    @SuppressLint("ResourceAsColor")
    private fun loadImage(view: ImageView, url: String?, placeholder: Int) {
        // A tag of any non-String type does not come from this code. The image is reset and no
        // load starts in that bind; the next bind will load because the tag is now null.
        if (view.tag != null && view.tag !is String) {
            view.setImageResource(placeholder)
            view.tag = null
            return
        }

        // The tag holds the URL of the last successful load (set in CoverLoadCallback). A matching
        // URL skips the request, so scrolling back to the same item does not reload the image.
        val oldUrl = view.tag as? String
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(oldUrl) || url != oldUrl) {
                ImageLoader.with2(view.context)
                        .buildRequest(url)
                        .setPlaceholder(placeholder)
                        .listener(CoverLoadCallback(view, url))
                        .into(view)
            }
        } else {
            // An empty URL shows the placeholder colour and clears the tag, so a later real URL is
            // always loaded.
            view.setImageResource(placeholder)
            view.tag = null
        }
    }

    /**
     * Status codes passed to the label: 1 living, 2 video party, 3 party, 5 YS. Room-type checks
     * run after the living check and override it; for example, a living party room ends with 3.
     */
    private fun bindStatus(entity: StarEntity) {
        //是否隐藏开播状态标签
        var liveStatus = 0
        labelShown = false
        if (entity.isLiving) {
            liveStatus = 1
        } else if (entity.lastLiveTime > 0L) {
            // lastLiveTime is in seconds and is multiplied by 1000 to get milliseconds for
            // TimeUtils.
            statusText?.text = TimeUtils.formatLiveTime(entity.lastLiveTime * 1000) + "直播"
            statusText?.setBackgroundResource(ResourceIds.DrawableRes.lastLiveBackground)
            statusText?.setCompoundDrawables(null, null, null, null)
            statusText?.visibility = View.VISIBLE
        } else {
            statusText?.visibility = View.GONE
        }

        if (entity.isVideoPartyRoom) {
            liveStatus = 2
        } else if (entity.isPartyRoom) {
            liveStatus = 3
        } else if (entity.isYSRoom) {
            liveStatus = 5
        }
        // When the label can show the status, the text badge is hidden so both are never visible
        // together. An offline streamer with a last live time keeps the text only when liveStatus
        // stays 0 or is otherwise invalid.
        labelShown = LiveStatusStyle.isValidStatus(liveStatus)
        if (labelShown) {
            statusText?.visibility = View.GONE
        }
        livingLabel?.setLiveStatus(liveStatus)
    }

    private fun bindNickname(entity: StarEntity) {
        if (nicknameText == null) return

        if (!TextUtils.isEmpty(entity.nickname)) {
            nicknameText.visibility = View.VISIBLE

            val content = SpannableString(entity.nickname)
            val keyword = getKeyword()
            if (keyword != null && entity.nickname != null) {
                // Matching runs on lower-cased copies so the search ignores case. The spans are
                // applied to content, which keeps the nickname's original case.
                KeywordHighlighter.highlight(keyword.toLowerCase(Locale.getDefault()), entity.nickname.toLowerCase(Locale.getDefault()), content, 0, itemRoot)
            }
            nicknameText.setText(content)
        } else {
            nicknameText.visibility = View.GONE
        }
    }

    private fun bindGameInfo(entity: StarEntity) {
        // A game is shown only when both the game name and the logo are non-empty. Otherwise the
        // default topic icon is shown with the topic text, and a blank topic becomes null so the
        // whole block hides.
        val gameName = if (entity.gameRoomInfo != null && !TextUtils.isEmpty(entity.gameRoomInfo.gameName) && !TextUtils.isEmpty(entity.gameRoomInfo.gameLogo)) {
            gameLogoView?.apply {
                ImageLoader.with2(context)
                        .buildRequest(entity.gameRoomInfo.gameLogo)
                        .setPlaceholder(ResourceIds.ColorIds.gameLogoPlaceholder)
                        .into(this)
            }
            "在玩: ${entity.gameRoomInfo.gameName}"
        } else {
            gameLogoView?.setImageResource(ResourceIds.DrawableRes.defaultTopicIcon)
            val topic = entity.topicContent
            if (topic.isNullOrBlank()) null else topic
        }

        if (gameName.isNullOrBlank()) {
            gameRoomLayout?.visibility = View.GONE
        } else {
            gameRoomLayout?.visibility = View.VISIBLE
            if (topicText != null) {
                val content = SpannableString(gameName)
                val keyword = getKeyword()
                if (keyword != null) {
                    // gameName cannot be null here because the isNullOrBlank check above ruled it
                    // out.
                    KeywordHighlighter.highlight(keyword.toLowerCase(Locale.getDefault()), gameName!!.toLowerCase(Locale.getDefault()), content, 0, itemRoot)
                }
                topicText.setText(content)
            }
        }
    }

    private fun bindChannelLabel(entity: StarEntity){
        if (entity.isChannelRoom){
            channelLabel?.visibility = View.VISIBLE
            channelLabel?.text = entity.roomLabel?:""
            // Only the exact label "公会频道" gets the guild background; every other label, including
            // an empty one, gets the default channel background.
            if ("公会频道" == entity.roomLabel) {
                channelLabel?.setBackgroundResource(ResourceIds.DrawableRes.guildChannelBackground)
            } else {
                channelLabel?.setBackgroundResource(ResourceIds.DrawableRes.channelLabelBackground)
            }
        }else{
            channelLabel?.visibility = View.GONE
        }
    }

    private fun bindFollowTag(entity: StarEntity) {
        if (followTag == null) return

        // Both the feature switch and the follow state are needed. The tag uses fixed colours and
        // text, and TagViewHelper applies them to followTag.
        if (FAConstant.isSearchLiveTabFollowTagEnabled() && entity.isFollow()) {
            val tag = FAMusicTagEntity()
            tag.colorEnd = "#B3FFE64F"
            tag.colorStart = "#B3FFE64F"
            tag.fontColor = "#101010"
            tag.tagColor = "#4D000000"
            tag.tagName = "关注"
            TagViewHelper.bindTag(followTag, tag)
        } else {
            followTag.visibility = View.GONE
        }
    }

    /**
     * entity is captured when bind runs. position is the holder's position, read at click time.
     */
    private fun createClickListener(entity: StarEntity?): View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (entity == null || view == null) return

            val kugouId = entity.kugouId
            // labelShown comes from the last bindStatus call and marks whether the status label
            // was visible.
            SearchStatHelper.onSearchEvent(SearchStatHelper.CLICK_EVENT, kugouId, labelShown)

            val listType = getListType()
            val listTypeName: String = SearchStatNames.getListTypeName(listType)
            // Format is listTypeName#keyword#page. Pages above 99 are capped, so 120 gives "99+",
            // and a missing keyword becomes an empty segment.
            val p2 = "$listTypeName#${getKeyword() ?: ""}#${if (getPageIndex() > 99) "99+" else getPageIndex()}"
            val map = HashMap<String, String>()
            map["p1"] = "${SearchStatNames.getTabName(getTabIndex())}#${getSubtitle()}"
            map["p2"] = p2
            // Example: kugouId 123 with a label shown, in a channel room, at position 4 gives
            // "123#1#2#4".
            map["p3"] = kugouId.toString() + "#" + (if (labelShown) "1" else "0") + "#" + (if (entity.isChannelRoom) "2" else "0") + "#" + position
            StatisticsEvents.onEvent(view.context, FAStatisticsKey.fx_search_pg_result_livetab_click.key, map)
            // If this call reports the click as handled, room entry stops here, after the
            // result-click event has already been sent.
            if (AppFacade.tryShowUserInfoByKugouId(view.context, entity.kugouId, entity.isCommonOfflineRoom)) {
                return
            }

            StatisticsEvents.onEvent(view.context, "fx3_search_have_resourt_enterroom")
            // List types 2, 0 and 1 each add one more enter-room event; other values, including
            // the default -1, add none.
            if (listType == 2) {
                StatisticsEvents.onEvent(view.context, "fx3_search_searchresourt_enterroom")
            } else if (listType == 0) {
                StatisticsEvents.onEvent(view.context, "fx3_search_search_history_enterroom")
            } else if (listType == 1) {
                StatisticsEvents.onEvent(view.context, "fx3_search_recmmend_enterroom")
            }

            if (entity.isYSRoom) {
                val coreAdapter = CoreProvider.getProvider()
                // YS rooms are opened by voiceLiveMasterId through the core provider and never
                // reach the router below. The source suffix is fixed in Dorvatia mode and comes
                // from SearchEntryHelper otherwise.
                coreAdapter.getYsRoomHost().openKuqunChatFragmentByKgId(AppFacade.getTopActivity(), entity.voiceLiveMasterId, 30, "搜索结果进房", if (CoreProvider.isDorvatiaMode()) "2_3" else SearchEntryHelper.getEnterRoomSuffix(), null)
                return
            }

            // The router gets a list holding only this room, with hasNextPage false.
            val listEntity = MobileLiveRoomListEntity(false)
            val liveRoomLists = ArrayList<MobileLiveRoomListItemEntity>()
            val liveRoomListEntity = MobileLiveRoomListItemEntity()
            if (entity.isPartyRoom) {
                // A party or video-party room uses the room id of its sub-object when that object
                // is present, and falls back to entity.roomId otherwise.
                liveRoomListEntity.roomId = (entity.partyRoom?.roomId ?: entity.roomId).toLong()
            } else if (entity.isVideoPartyRoom) {
                liveRoomListEntity.roomId = (entity.videoPartyRoom?.roomId ?: entity.roomId).toLong()
            } else {
                liveRoomListEntity.roomId = entity.roomId.toLong()
            }
            liveRoomListEntity.nickName = entity.nickname ?: ""
            liveRoomLists.add(liveRoomListEntity)

            listEntity.setLiveRoomLists(liveRoomLists)
            listEntity.setHasNextPage(false)

            val router = FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(listEntity)
                    .setRefer(901)

            // The stat listener is notified before the game-room check, so it also fires when the
            // click ends in a game-room jump.
            getStatListener()?.onItemClicked(view, "live", "" + kugouId, position)
            // A valid game room is handled by the posted event, and the router built above is
            // dropped without entering.
            if (reportGameRoom(entity)) return

            router.setStarSignType(entity.getSignType())

            val sourceObj: Source = SearchEntryHelper.getEnterSource()
            // Dorvatia mode overwrites sourceType with -1 on the object from SearchEntryHelper and
            // sets no category source. The other mode tags the entry as "new_search_1" and marks
            // either a party room or a channel room.
            if (CoreProvider.isDorvatiaMode()) {
                sourceObj.sourceType = -1
                router.setFAKeySource(sourceObj)
                        .setIsOfficialChannelRoom(entity.isChannelRoom)
                        .enter(itemView.context)
            } else {
                if (entity.isPartyRoom) {
                    router.setFAKeySource(sourceObj)
                            .setCategorySource(0, "new_search_1")
                            .setIsPartyRoom(true)
                            .enter(itemView.context)
                } else {
                    router.setFAKeySource(sourceObj)
                            .setCategorySource(0, "new_search_1")
                            .setIsOfficialChannelRoom(entity.isChannelRoom)
                            .enter(itemView.context)
                }
            }
        }
    }

    /**
     * 游戏房间参数有效时发送进房事件，返回是否已处理
     */
    private fun reportGameRoom(entity: StarEntity?): Boolean {
        // Any exception while checking or serialising is swallowed and returns false, so the click
        // falls through to normal room entry.
        try {
            if (entity?.gameRoomInfo?.isEnterRoomParamsValid() == true) {
                EventBus2.getInstance().post(SearchJumpEvent().apply {
                    setIndex(1)
                    // The title carries the whole gameRoomInfo as JSON, and index 1 marks the jump
                    // target for the event's receiver.
                    setTitle(JsonUtils2.toJson(entity.gameRoomInfo))
                })
                return true
            }
        } catch (ignore: Exception) {
        }

        return false
    }

/**
 * These getters read search context from the adapter only when it is a SearchResultAdapter.
 * Otherwise the defaults are -1 for list and tab, 0 for page, null keyword, empty subtitle and no
 * listener.
 */
private fun getListType(): Int = if (adapter is SearchResultAdapter) adapter.mode else -1

/**
 * The page value used in statistics is the adapter's columnCount.
 */
private fun getPageIndex(): Int = if (adapter is SearchResultAdapter) adapter.columnCount else 0

/**
 * Returns "" rather than null when the adapter is a SearchResultAdapter without a keyword.
 * Highlighting then runs with an empty keyword, and it is skipped only for other adapters.
 */
private fun getKeyword(): String? = if (adapter is SearchResultAdapter) adapter.keyword ?: "" else null

private fun getTabIndex(): Int = if (adapter is SearchResultAdapter) adapter.tabIndex else -1

private fun getSubtitle(): String {
    return if (adapter is SearchResultAdapter) {
        adapter.subtitle ?: "";
    } else {
        ""
    }
}

private fun getStatListener(): BaseSearchListDelegate.ItemListener? {
    return if (adapter is SearchResultAdapter) adapter.actionInfo else null
}

/**
 * Only records the URL in the view's tag when a load succeeds. Setting the image itself is left to
 * the loader's into call. A load that fails leaves the old tag, so the same URL is requested again
 * on the next bind.
 */
class CoverLoadCallback(private val view: ImageView, private val url: String?) : ImageLoadCallback2<Any>() {
    override fun onResult(result: Any?) {
        // The unchecked cast assumes the loader delivers a Drawable; any other result type throws
        // here.
        applyDrawable(result as Drawable)
    }

    fun applyDrawable(drawable: Drawable) {
        view.tag = url
    }
}

}
