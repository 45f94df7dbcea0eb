/*
 * Shows one entry at a time from a remotely fetched list of online users, with buttons to open a
 * chat with that user or to open a notice page for them. bindView must be called first: it looks
 * up the views into lateinit fields and hides the card. loadData then fetches the list and binds
 * its first entry, making the card visible. singleEntity holds the entry on screen, and both click
 * handlers act on it. After the host reports a chat with that user through refreshEntity, the card
 * reports it and moves to the next entry, hiding once the list runs out.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.RichManOnlineListEntity
import com.zaltatro.dorvatia.callbackstar.entity.RichManOnlineListEntity.SingleEntity

class RichManOnlineCard {

    /**
     * All of these are set in bindView; touching any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemView: View
    private lateinit var titleView: TextView
    private lateinit var moreLayout: View
    private lateinit var headView: ImageView
    private lateinit var nameView: TextView
    private lateinit var richLevelView: ImageView
    private lateinit var onlineTimeView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var chatView: TextView

    /**
     * The whole last successful response; getFirstEntity and getEntityAfter read its list.
     */
    private var listEntity: RichManOnlineListEntity? = null
    /**
     * The entry currently displayed. It is null until the first bind, and while it is null both
     * click handlers do nothing.
     */
    private var singleEntity: RichManOnlineListEntity.SingleEntity? = null

    fun bindView(view: View) {
        itemView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_entrance_layout)
        // Hidden until bindEntity has an entry to show, so a failed or empty load leaves no blank
        // card.
        itemView.visibility = View.GONE
        titleView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_entrance_title_tv)
        moreLayout = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_entrance_more_layout)
        moreLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps rejected by ClickThrottle are ignored. This button logs the click event
                // with "2", while the chat button logs "1" plus the user id.
                if (ClickThrottle.tryAcquire500ms()) {
                    singleEntity?.let {
                        CallbackStarApi.showNoticeAnchorLive(view.context, it.kugouId)
                        StatisticsEvents.onEvent(
                            itemView.context,
                            "fx_msgcenter_jzbbtab_click",
                            2.toString()
                        )
                    }
                }
            }
        })
        headView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_head_iv)
        nameView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_name_tv)
        richLevelView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_richlevel_iv)
        onlineTimeView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_online_time_tv)
        subTitleView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_subTitle_tv)
        chatView = view.findViewById(ResourceIds.IdRes.fx_rich_man_online_chat_tv)

        chatView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickThrottle.tryAcquire500ms()) {
                    singleEntity?.let {
                        // Opens the chat with the displayed user, then logs the click with that
                        // user's id as an extra field.
                        openChat(it.kugouId)
                        StatisticsEvents.onEvent(
                            itemView.context,
                            "fx_msgcenter_jzbbtab_click",
                            1.toString(),
                            it.kugouId.toString()
                        )
                    }
                }
            }
        })
    }

    private fun openChat(kugouId: Long) {
        // Source -125 is passed to ChatNavigator as given, together with the user id.
        val params = ChatEnterParams.create()
            .setKugouId(kugouId)
            .setSource(-125)
            .build()
        ChatNavigator.openChat(itemView.context, params)
    }

    fun loadData() {
        // Nothing is requested for a logged-out user, so the card stays hidden.
        if (!GlobalUser.isLogin()) {
            return
        }
        CallbackStarApi.fetchRicherOnlineList(
            3,
            0L,
            object : NetworkCallbacks.ObjectCallback<RichManOnlineListEntity>() {
                // Network errors and failures are ignored; the card keeps whatever it showed
                // before, and stays hidden if nothing was bound yet.
                override fun onNetworkError() {
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onSuccess(entity: RichManOnlineListEntity?) {
                    bindList(entity)
                }
            }
        )
    }

    fun refreshEntity(kugouId: Long) {
        // Acts only when the id is the one on screen; for any other id nothing is reported or
        // changed.
        if (singleEntity?.kugouId == kugouId) {
            var report = RichManOnlineCard.RefreshCallback()
            CallbackStarApi.reportRicherIm(kugouId, report)

            // 切换到列表中的下一位
            val nextEntity = getEntityAfter(kugouId)
            if (nextEntity != null) {
                bindEntity(nextEntity)
            } else {
                itemView.visibility = View.GONE
            }
        }
    }

    private fun getFirstEntity(): SingleEntity? {
        // Returns null when there is no response, no list, or an empty list.
        return listEntity?.let {
            it.list?.let { list ->
                if (list.size > 0) {
                    list[0]
                } else {
                    null
                }
            }
        }
    }

    private fun getEntityAfter(kugouId: Long): SingleEntity? {
        val itemList: List<SingleEntity?> = listEntity?.list ?: return null
        // The entry after a match is at index + 1. With three entries and a match at index 2,
        // findIndex becomes 3, which lies outside 0..<3, so null is returned.
        var findIndex = 0;
        for (index in itemList.indices) {
            if (itemList[index]?.kugouId == kugouId) {
                findIndex = index + 1;
                break
            }
        }
        return if (findIndex in 0..<itemList.size) {
            itemList[findIndex]
        } else {
            null
        }
    }

    private fun bindList(entity: RichManOnlineListEntity?) {
        // A null response is ignored and the previous list stays in place.
        if (null == entity) {
            return
        }
        listEntity = entity
        titleView.setText(entity.title)
        // If the list is empty, bindEntity receives null and returns, so the card keeps its
        // current visibility.
        bindEntity(getFirstEntity())
    }

    private fun bindEntity(entity: SingleEntity?) {
        if (null == entity) {
            return
        }
        // Stored before any view work so the click handlers act on this entry at once.
        singleEntity = entity;
        itemView.visibility = View.VISIBLE
        // The avatar URL is requested at 100x100; a color resource serves as the loading
        // placeholder and the default avatar as the fallback.
        var url = ImageUrlHelper.getUserLogoUrl(entity.userLogo, "100x100")
        ImageLoader.with2(itemView.context)
            .load(url)
            .dontAnimate()
            .placeholder(ResourceIds.ColorIds.fx_avatar_placeholder_bg)
            .fallback(ResourceIds.DrawableRes.fx_default_avatar)
            .into(headView)
        nameView.text = entity.nickName
        RichLevelUtils.setRichLevelIcon(itemView.context, entity.richLevel, richLevelView)
        // Optional lines are hidden when empty, so stale text from the previous entry never shows.
        if (TextUtils.isEmpty(entity.onlineDesc)) {
            onlineTimeView.visibility = View.GONE
        } else {
            onlineTimeView.visibility = View.VISIBLE
            onlineTimeView.text = entity.onlineDesc
        }
        if (TextUtils.isEmpty(entity.giftWatchDesc)) {
            subTitleView.visibility = View.GONE
        } else {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = entity.giftWatchDesc
        }
        // A show event is logged on every bind, so advancing in refreshEntity logs another one for
        // the new entry.
        StatisticsEvents.onEvent(
            itemView.context,
            "fx_msgcenter_jzbbtab_show",
            "",
            entity.kugouId.toString()
        )
    }

    /**
     * Passed to reportRicherIm. Every outcome is ignored, so the card advances whether or not the
     * report succeeds.
     */
    class RefreshCallback : NetworkCallbacks.BaseStringCallback() {
        override fun onFail(errorCode: Int?, errorMessage: String) {
        }

        override fun onNetworkError() {
        }

        override fun onSuccess(data: String) {
        }
    }
}
