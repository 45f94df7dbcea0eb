/*
 * Fills one fan row from a BaseFansInfo. It sets the nickname, loads the avatar as a 100x100
 * circle with a border and a default image on error, sets the rich-level icon, and shows the
 * intimacy plate only when intimacyLevel is positive. Subclasses call bind first and then fill
 * their own extra views. Every view lookup is nullable, so a layout that lacks one of these ids
 * simply skips that part.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.setting.entity.BaseFansInfo

/**
 * Description: 粉丝信息的 ViewHolder 基类
 */
open class FansInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * findViewById returns null when the inflated layout has no such id, so these fields are
     * nullable and every use below goes through a safe call.
     */
    private val avatarView: ImageView? = itemView.findViewById(AppResources.ResourceIds.IdRes.fansAvatar)
    private val nicknameView: TextView? = itemView.findViewById(AppResources.ResourceIds.IdRes.fansNickname)
    private val richLevelView: ImageView? = itemView.findViewById(AppResources.ResourceIds.IdRes.fansRichLevel)
    private val intimacyView: TextView? = itemView.findViewById(AppResources.ResourceIds.IdRes.fansIntimacy)

    fun bind(data: BaseFansInfo) {
        nicknameView?.text = data.nickName
        // The avatar URL asks for a "100x100" variant; if loading fails, the default avatar
        // drawable is shown instead.
        ImageLoader.with(itemView.context)
                .buildRequest(ImageUrlHelper.getUserLogoUrl(data.logo, "100x100"))
                .circle()
                .borderColor(AppResources.ResourceIds.ColorIds.avatarBorder)
                .error(AppResources.ResourceIds.DrawableRes.defaultAvatar)
                .into(avatarView)

        RichLevelUtils.setRichLevelIcon(itemView.context, data.richLevel, richLevelView)
        // A level of zero or below hides the plate with GONE, so it takes no space; a positive
        // level makes the view visible before its text arrives.
        if (data.intimacyLevel > 0) {
            intimacyView?.visibility = View.VISIBLE
            val intimacyConfig = GroupConfigManager.getInstance()
            // The plate request takes roleShow only after GroupConfigManager converts it with
            // toZeroBased; the lit state is applied before load starts.
            FansPlateHelper.createRequest(
                    itemView.context,
                    data.plateId,
                    data.intimacyLevel,
                    intimacyConfig.toZeroBased(data.roleShow),
                    data.plateName,
                    intimacyView
            ).setLighted(data.isLighted)
                    .load(object : FansPlateHelper.SpanCallback {
                        // The text is set only when the helper delivers the finished span, not
                        // synchronously in bind.
                        override fun onSpanReady(builder: SpannableStringBuilder) {
                            intimacyView?.text = builder
                        }
                    })
        } else {
            intimacyView?.visibility = View.GONE
        }
    }
}
