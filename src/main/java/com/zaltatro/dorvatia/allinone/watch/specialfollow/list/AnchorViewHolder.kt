package com.zaltatro.dorvatia.allinone.watch.specialfollow.list

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper
import com.zaltatro.dorvatia.modul.follow.LiveStatusAnimImageView
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity

/**
 * 特别关注主播项ViewHolder
 */
class AnchorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val avatarView: ImageView? = itemView.findViewById(AppResources.ResourceIds.IdRes.special_follow_item_avatar)
    private val liveIconView: ImageView? = itemView.findViewById(AppResources.ResourceIds.IdRes.special_follow_item_live_icon)
    private val liveAnimView: LiveStatusAnimImageView? = itemView.findViewById(AppResources.ResourceIds.IdRes.special_follow_item_live_anim)
    private val nicknameView: TextView? = itemView.findViewById(AppResources.ResourceIds.IdRes.special_follow_item_nickname)
    private val nameplateView: TextView? = itemView.findViewById(AppResources.ResourceIds.IdRes.special_follow_item_nameplate)
    private val starLevelView: ImageView? = itemView.findViewById(AppResources.ResourceIds.IdRes.special_follow_item_star_level)

    private val container: View? = itemView.findViewById(AppResources.ResourceIds.IdRes.special_follow_item_container)

    private var clickListener: OnItemClickListener? = null

    fun setClickListener(listener: OnItemClickListener?) {
        clickListener = listener
    }

    init {
        container?.let { v ->
            v.background = DrawableBuilder()
                .setCornerRadius(DisplayUtil.dpToPx(4).toFloat())
                .setStroke(DisplayUtil.dpToPx(1), ColorUtils2.parseColorOrDefault("", Color.WHITE))
                .build()
            
            v.setOnClickListener {
                if (!ClickThrottle.tryAcquire()) return@setOnClickListener
                val pos = adapterPosition
                if (pos < 0) return@setOnClickListener
                clickListener?.onItemClick(pos)
            }
        }
    }

    fun bind(model: CategoryAnchorInfo?) {
        if (model == null) return
        bindAvatar(model)
        bindLiveStatus(model)
        bindNickname(model)
        bindStarLevel(model)
    }

    private fun bindAvatar(model: CategoryAnchorInfo) {
        val avatarUrl = ImageUrlUtils.normalize(ImageUrlHelper.resolve(model.getUserLogo(), ""))
        ImageLoader.with2(itemView.context)
            .buildRequest(avatarUrl)
            .circleCrop()
            .placeholder(AppResources.ResourceIds.DrawableRes.avatar_placeholder)
            .into(avatarView)
    }

    private fun bindLiveStatus(model: CategoryAnchorInfo) {
        val status = model.partyRoom

        val isLive = model.isLiving()

        if (status != null && status.isPartting()) {
            liveIconView?.setImageResource(AppResources.ResourceIds.DrawableRes.party_room_status_icon)
            liveIconView?.visibility = View.VISIBLE
            liveAnimView?.setStatusType(ColorUtils2.parseColorOrDefault("", AppResources.ResourceIds.ColorIds.live_status_anim_color))
            liveAnimView?.startLoop()
            liveAnimView?.visibility = View.VISIBLE
        } else if (isLive) {
            liveIconView?.setImageResource(AppResources.ResourceIds.DrawableRes.live_status_icon)
            liveIconView?.visibility = View.VISIBLE
            liveAnimView?.setStatusType(ColorUtils2.parseColorOrDefault("", AppResources.ResourceIds.ColorIds.live_status_anim_color))
            liveAnimView?.startLoop()
            liveAnimView?.visibility = View.VISIBLE
        } else {
            liveIconView?.visibility = View.GONE
            liveAnimView?.stopLoop()
            liveAnimView?.visibility = View.GONE
        }
    }

    private fun bindNickname(model: CategoryAnchorInfo) {
        applyNickname(nicknameView, model.nickName, model.isOfficialSinger(), model.singerExt)
    }

    private fun applyNickname(nicknameView: TextView?, nickname: String?, isOfficialSinger: Boolean, singerExtEntity: SingerExtEntity?) {
        if (nicknameView == null) return
        val nickText = nickname ?: ""
        val drawableEnd = when {
            nickText.isNotEmpty() && isOfficialSinger && singerExtEntity != null &&
                    singerExtEntity.isSinger && singerExtEntity.level > 0 -> AppResources.ResourceIds.DrawableRes.official_singer_icon
            else -> 0
        }
        nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableEnd, 0)
        nicknameView.text = nickText
    }

    private fun bindStarLevel(model: CategoryAnchorInfo) {
        bindNameplate(model)
        RichLevelUtils.showStarLevel(itemView.context, model.getStarLevel(), starLevelView)
    }

    private fun bindNameplate(model: CategoryAnchorInfo) {
        // 先隐藏粉丝铭牌，如果有则显示
        nameplateView?.visibility = View.GONE
        if (!model.isStar()) {
            // 如果不是主播直接不显示铭牌
            return
        }
        
        val intimacyVo = model.intimacyVo
        
        if (intimacyVo != null && intimacyVo.level > 0) {
            val guardLev = if (intimacyVo.isKucyRoom) {
                intimacyVo.guardLevel
            } else {
                FansStatHelper.getGuardLevel(intimacyVo.isLittleGuard, intimacyVo.isMonthGuard, intimacyVo.isYearGuard)
            }
            FansPlateHelper.createRequest(
                itemView.context,
                intimacyVo.plateId,
                intimacyVo.level,
                guardLev,
                intimacyVo.nameplate,
                nameplateView
            )
                .setVip(intimacyVo.isKucyRoom)
                .setLighted(intimacyVo.isLightUp)
                .load(object : FansPlateHelper.SpanCallback {
                    override fun onSpanReady(spanBuilder: SpannableStringBuilder) {
                        nameplateView?.let {
                            it.text = spanBuilder
                            it.visibility = View.VISIBLE
                        }
                    }
                })
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
