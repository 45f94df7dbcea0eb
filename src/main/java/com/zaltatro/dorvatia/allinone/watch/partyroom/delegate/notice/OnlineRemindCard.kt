package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.notice

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.router.FALiveRoomRouter

/**
 * 后院上线通知提醒卡片
 */
class OnlineRemindCard(activity: Activity?, host: LiveRoomHost?) :
    DialogMediaDelegate(activity, host), View.OnClickListener {

    private var nickNameView: TextView? = null
    private var avatarView: ImageView? = null
    private var returnButton: TextView? = null
    private var closeButton: ImageView? = null
    private var starLevelIcon: ImageView? = null
    private var richLevelIcon: ImageView? = null
    private var roomId = 0

    init {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.qr, null)
        }
        nickNameView = view?.findViewById(R.id.cjY)
        avatarView = view?.findViewById(R.id.cjW)
        returnButton = view?.findViewById(R.id.cjV)
        returnButton?.setOnClickListener(this)
        closeButton = view?.findViewById(R.id.cjX)
        closeButton?.setOnClickListener(this)
        starLevelIcon = view.findViewById(R.id.cka)
        richLevelIcon = view.findViewById(R.id.cjZ)
    }

    override fun onDestroy2() {}

    override fun getContentView(): View {
        return view
    }

    fun show(
        roomId: Int, starImgUrl: String, starName: String, starLevel: Int,
        richLevel: Int
    ) {
        if (dialog == null) {
            dialog = createDialog(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(context, 224f), true
            )
        }
        this.roomId = roomId
        StatisticsEvents.onEvent(
            context,
            "fx_party_audience_online_remind_card_show",
            LiveRoomInOneStaticCache.getRoomIdString()
        )
        val rich = RichLevelUtils.getRichLevelDrawable(context, richLevel)
        ViewBackgroundHelper.setBackground(richLevelIcon, rich)
        val star = RichLevelUtils.getStarLevelDrawable(context, starLevel)
        ViewBackgroundHelper.setBackground(starLevelIcon, star)
        nickNameView?.text = starName
        if (resources == null || context == null) {
            return
        }
        ImageLoader.with2(context)
            .load(ImageUrlHelper.getUrl(starImgUrl, ""))
            .border(DisplayUtils.dp2px(context, 2f), resources.getColor(R.color.iw))
            .placeholder(R.drawable.en)
            .build()
            .into(avatarView)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.cjV) {
            hidePanel()
            if (roomId > 0) {
                StatisticsEvents.onEvent(
                    context,
                    "fx_party_audience_online_card_return_click",
                    LiveRoomInOneStaticCache.getRoomIdString()
                )
                enterStarRoom()
            }
        } else if (v != null && v.id == R.id.cjX) {
            hidePanel()
        }
    }

    fun enterStarRoom() {
        val entity = LiveRoomEntityFactory.createRoomEntity(roomId.toLong(), "", 2, 0, 0, "")
        FALiveRoomRouter.obtain()
            .setLiveRoomListEntity(entity)
            .setLastRoomIsPartyRoom(true)
            .enter(activity)
    }
}
